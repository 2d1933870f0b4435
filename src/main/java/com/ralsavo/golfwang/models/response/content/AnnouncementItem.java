/*
 * Gson model of one announcement: publish time, author, text, photo, id and a visibility flag.
 * Field initializers give defaults for keys absent from the JSON. The object getters rebuild an
 * empty value if a field is still null and store it for later calls. getPublishDate turns the raw
 * publish_from string into a Date.
 */
package com.ralsavo.golfwang.models.response.content;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AnnouncementItem {

  /**
   * The 'Z' is quoted, so it matches a literal letter and no zone is parsed; the formatter's
   * default time zone decides which instant the text means.
   */
  private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
  @SerializedName("publish_from") String publishFrom = "";
  @SerializedName("author") AnnouncementAuthor author = new AnnouncementAuthor();
  @SerializedName("content") String content = "";
  @SerializedName("photo") ContentPhoto photo = new ContentPhoto();
  @SerializedName("id") int id = 0;
  @SerializedName("visible") boolean visible = true;

  public AnnouncementItem() {
  }

  /**
   * Builds a new formatter on each call, because SimpleDateFormat is not thread-safe. If parsing
   * fails, or the date is null, the current time is returned instead of throwing.
   */
  public Date getPublishDate() {
    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
    Date date;
    try {
      // DateFormat.parse(String) may stop before the end of the text, so trailing characters after
      // the seconds are ignored rather than failing the parse.
      date = sdf.parse(getPublishFrom());
    } catch (ParseException | NullPointerException e) {
      date = new Date();
    }
    return date;
  }

  public @Nullable String getPublishFrom() {
    return publishFrom;
  }

  public @NonNull AnnouncementAuthor getAuthor() {
    if (author == null) {
      author = new AnnouncementAuthor();
    }
    return author;
  }

  public @NonNull String getContent() {
    if (content == null) {
      content = "";
    }
    return content;
  }

  public @NonNull ContentPhoto getPhoto() {
    if (photo == null) {
      photo = new ContentPhoto();
    }
    return photo;
  }

  public @Nullable int getId() {
    return id;
  }

  public @Nullable boolean isVisible() {
    return visible;
  }
}
