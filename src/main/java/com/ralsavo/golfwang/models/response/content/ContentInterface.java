/*
 * Reads the content_layout string from JSON and maps it to a ColorScheme.
 */
package com.ralsavo.golfwang.models.response.content;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.ralsavo.golfwang.models.ui.ColorScheme;

public class ContentInterface {
  @SerializedName("content_layout") String layout = "";

  public ContentInterface() {
  }

  public @NonNull String getLayout() {
    // Null becomes an empty string without being stored; getScheme depends on this, because a
    // switch on a null String throws.
    return layout == null ? "" : layout;
  }

  public ColorScheme getScheme() {
    ColorScheme value;
    // Matching is exact and case-sensitive: "layout_1" through "layout_5" each pick a scheme, and
    // anything else, the empty string included, falls to DEFAULT.
    switch (getLayout()) {
      case ("layout_1"):
        value = ColorScheme.YELLOWPINK;
        break;
      case ("layout_2"):
        value = ColorScheme.BLUEORANGE;
        break;
      case ("layout_3"):
        value = ColorScheme.PINKBLACK;
        break;
      case ("layout_4"):
        value = ColorScheme.BLUE;
        break;
      case ("layout_5"):
        value = ColorScheme.DARK;
        break;
      default:
        value = ColorScheme.DEFAULT;
    }
    return value;
  }
}
