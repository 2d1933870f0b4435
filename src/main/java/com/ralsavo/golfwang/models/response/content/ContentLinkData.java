/*
 * Gson model of a link's style, description, text and label. Only getLabel guards against null,
 * returning an empty string without changing the field; the other getters return null if their
 * field holds null.
 */
package com.ralsavo.golfwang.models.response.content;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class ContentLinkData {
  @SerializedName("link_style") String style = "";
  @SerializedName("link_description") String description = "";
  @SerializedName("link_text") String text = "";
  @SerializedName("link_label") String label = "";

  public ContentLinkData() {
  }

  public String getStyle() {
    return style;
  }

  public String getDescription() {
    return description;
  }

  public String getText() {
    return text;
  }

  public @NonNull String getLabel() {
    return label == null ? "" : label;
  }
}
