/*
 * Gson-mapped author of an announcement, with a name, a description and a photo. The photo and
 * name getters replace a null field with an empty value and store it, so callers never get null
 * and later calls return that same object.
 */
package com.ralsavo.golfwang.models.response.content;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class AnnouncementAuthor {
  @SerializedName("description") String description;
  @SerializedName("name") String name;
  @SerializedName("photo") ContentPhoto photo;

  public AnnouncementAuthor() {
  }

  @NonNull public ContentPhoto getPhoto() {
    if (photo == null) {
      photo = new ContentPhoto();
    }
    return photo;
  }

  /**
   * There is no fallback here, so this returns null when the description key is absent.
   */
  public @Nullable String getDescription() {
    return description;
  }

  public @NonNull String getName() {
    if (name == null) {
      name = "";
    }
    return name;
  }
}
