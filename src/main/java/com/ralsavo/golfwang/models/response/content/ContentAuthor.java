/*
 * Holds an author's name and email from JSON; neither field has a default, so either getter
 * returns null when its key is absent.
 */
package com.ralsavo.golfwang.models.response.content;

import com.google.gson.annotations.SerializedName;

public class ContentAuthor {
  @SerializedName("name") String name;
  @SerializedName("email") String email;

  public ContentAuthor() {
  }

  public String getEmail() {
    return email;
  }

  public String getName() {
    return name;
  }
}
