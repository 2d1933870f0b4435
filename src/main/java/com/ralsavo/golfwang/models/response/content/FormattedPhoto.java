/*
 * One rendition of an image: pixel width, height and URL, with a derived ratio and area.
 */
package com.ralsavo.golfwang.models.response.content;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class FormattedPhoto {
  @SerializedName("width") int width = 0;
  @SerializedName("height") int height = 0;
  @SerializedName("image_url") String url = "";

  public FormattedPhoto() {
  }

  public int getWidth() {
    return width;
  }

  public float getHeightToWidth() {
    // Uses float division, so a zero width gives Infinity, or NaN when the height is also zero,
    // instead of throwing.
    return ((float) height / (float) width);
  }

  public int getHeight() {
    return height;
  }

  public int getSize() {
    return (width * height);
  }

  public @NonNull String getUrl() {
    return url == null ? "" : url;
  }
}
