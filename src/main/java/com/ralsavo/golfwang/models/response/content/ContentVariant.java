package com.ralsavo.golfwang.models.response.content;

/**
 * FUCK is only returned by FuckItem.
 */
public enum ContentVariant {
  UNKNOWN, QUESTIONS, MESSAGES, RADIO, MUSIC, FILM, GALLERY,
  SHOP, EVENT, FUCK, ARTICLE
}
