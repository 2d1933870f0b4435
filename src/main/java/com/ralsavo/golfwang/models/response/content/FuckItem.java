/*
 * ContentItem subtype whose getContentVariant always returns ContentVariant.FUCK.
 */
package com.ralsavo.golfwang.models.response.content;

public class FuckItem extends ContentItem {
  public FuckItem() {
  }

  @Override public ContentVariant getContentVariant() {
    return ContentVariant.FUCK;
  }
}
