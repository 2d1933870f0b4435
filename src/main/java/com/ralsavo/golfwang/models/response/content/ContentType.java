/*
 * Gson model of a content type with a name and a numeric id. getVariant picks a ContentVariant by
 * name first and by id second, so a matching name overrides any id.
 */
package com.ralsavo.golfwang.models.response.content;

import com.google.gson.annotations.SerializedName;

public class ContentType {

  public static final String NONE = "none";
  private static final String TYPE_ENDPOINT = "contentendpoint";
  private static final String TYPE_COLLECTION = "contentcollection";
  private static final int TYPE_MUSIC = 35;
  private static final int TYPE_ARTICLE = 10;
  private static final int TYPE_GALLERY = 29;
  private static final int TYPE_VIDEO = 39;
  private static final int TYPE_EVENT = 32;
  private static final int TYPE_RADIO = 86;
  @SerializedName("name") String name = "";
  @SerializedName("id") int id = 0;

  public ContentType() {
  }

  public String getName() {
    return name;
  }

  public int getId() {
    return id;
  }

  public ContentVariant getVariant() {
    ContentVariant value;
    // The name is lowercased before matching, so "ContentCollection" gives QUESTIONS and
    // "ContentEndpoint" gives MESSAGES whatever the id. With any other name, id 10 gives ARTICLE
    // and an unlisted id gives UNKNOWN.
    switch (getName().toLowerCase()) {
      case (TYPE_COLLECTION):
        value = ContentVariant.QUESTIONS;
        break;
      case (TYPE_ENDPOINT):
        value = ContentVariant.MESSAGES;
        break;
      default:
        switch (getId()) {
          case (TYPE_MUSIC):
            value = ContentVariant.MUSIC;
            break;
          case (TYPE_RADIO):
            value = ContentVariant.RADIO;
            break;
          case (TYPE_VIDEO):
            value = ContentVariant.FILM;
            break;
          case (TYPE_ARTICLE):
            value = ContentVariant.ARTICLE;
            break;
          case (TYPE_GALLERY):
            value = ContentVariant.GALLERY;
            break;
          case (TYPE_EVENT):
            value = ContentVariant.EVENT;
            break;
          default:
            value = ContentVariant.UNKNOWN;
        }
    }
    return value;
  }
}
