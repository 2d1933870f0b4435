/*
 * A photo with its own size and URL, plus a map of alternative renditions and caption data.
 * getBestPhotos pools this photo with all renditions, keeps those that match this photo's
 * orientation and sorts them by how close their pixel count is to the screen's. getBestPhotoUrl
 * returns the first URL, or an empty string.
 */
package com.ralsavo.golfwang.models.response.content;

import android.support.annotation.NonNull;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.annotations.SerializedName;
import com.ralsavo.golfwang.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentPhoto extends FormattedPhoto {
  @SerializedName("formatted_photos") Map<String, FormattedPhoto> collection = new HashMap<>(0);
  @SerializedName("description") String description = "";
  @SerializedName("title") String title = "";
  @SerializedName("source") String source = "";

  public ContentPhoto() {
    this.url = "";
    this.width = 0;
    this.height = 0;
  }

  public String getDescription() {
    return description;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String newTitle) {
    this.title = newTitle;
  }

  public String getSource() {
    return source;
  }

  public List<FormattedPhoto> getBestPhotos() {
    return getBestPhotos(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());
  }

  public List<FormattedPhoto> getBestPhotos(int screenWidth, int screenHeight) {
    // Example: on a 1080x1920 screen, screenSize is 2073600. If this photo is 1200x800 and the
    // renditions are 1920x1280, 600x400 and 400x600, the vertical 400x600 is dropped and the rest
    // sort as 1920x1280 (distance 384000), 1200x800 (1113600), 600x400 (1833600).
    int screenSize = (screenHeight * screenWidth);
    // Orientation follows this photo's ratio, not the screen's; if this photo is 0x0 its ratio is
    // NaN, both flags are false, and nothing survives the filter.
    boolean horizontal = getHeightToWidth() <= 1;
    boolean vertical = getHeightToWidth() > 1;
    List<FormattedPhoto> all = new ArrayList<>(collection.values());
    all.add(this);
    // keep only photos with the same orientation; photos without a valid ratio match nothing
    return Stream.of(all).filter((value) -> {
      boolean valueIsHorizontal = value.getHeightToWidth() <= 1;
      boolean valueIsVertical = value.getHeightToWidth() > 1;
      return vertical && valueIsVertical || horizontal && valueIsHorizontal;
    }).sortBy((value) -> Math.abs(value.getSize() - screenSize)).collect(Collectors.toList());
  }

  public @NonNull String getBestPhotoUrl(int width, int height) {
    List<FormattedPhoto> photos = getBestPhotos(width, height);
    return photos.isEmpty() ? "" : photos.get(0).getUrl();
  }
}
