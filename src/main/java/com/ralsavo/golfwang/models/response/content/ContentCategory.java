/*
 * Gson model of a content category with an id, a path and a title. getType maps the numeric id to
 * a ContentVariant through a fixed table of six ids, and any other id, including the default 0,
 * gives UNKNOWN.
 */
package com.ralsavo.golfwang.models.response.content;

import com.google.gson.annotations.SerializedName;

public class ContentCategory {

  /**
   * These are category ids and follow a different numbering from ContentType's: for example, 21
   * maps to FILM here, while ContentType uses 39 for FILM.
   */
  private static final int TYPE_EVENT = 23;
  private static final int TYPE_SHOP = 24;
  private static final int TYPE_ARTICLE = 25;
  private static final int TYPE_RADIO = 20;
  private static final int TYPE_VIDEO = 21;
  private static final int TYPE_GALLERY = 36;
  @SerializedName("id") int id = 0;
  @SerializedName("path") String path = "";
  @SerializedName("title") String title = "";

  public ContentCategory() {
  }

  public int getId() {
    return id;
  }

  public String getPath() {
    return path;
  }

  public String getTitle() {
    return title;
  }

  public ContentVariant getType() {
    ContentVariant value;
    switch (getId()) {
      case (TYPE_RADIO):
        value = ContentVariant.RADIO;
        break;
      case (TYPE_VIDEO):
        value = ContentVariant.FILM;
        break;
      case (TYPE_GALLERY):
        value = ContentVariant.GALLERY;
        break;
      case (TYPE_ARTICLE):
        value = ContentVariant.ARTICLE;
        break;
      case (TYPE_EVENT):
        value = ContentVariant.EVENT;
        break;
      case (TYPE_SHOP):
        value = ContentVariant.SHOP;
        break;
      default:
        value = ContentVariant.UNKNOWN;
        break;
    }
    return value;
  }
}
