/*
 * Gson model of an answered question: the question with its submitter, the answer text, the
 * answer's authors and a publish time. The author-based getters read only the first entry of
 * authors. They fall back to an empty photo or an empty string when that list is null or empty.
 */
package com.ralsavo.golfwang.models.response.content;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QuestionItem {
  /**
   * Unlike AnnouncementItem, zzzz is a real time-zone field, so the zone after the seconds is
   * parsed and applied to the result.
   */
  private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:sszzzzz";
  @SerializedName("authors") List<AnswerAuthor> authors; // collection of authors
  @SerializedName("published_from") String date = "";
  @SerializedName("question") Question question = new Question();
  @SerializedName("content") String content = "";
  @SerializedName("photo") ContentPhoto photo = new ContentPhoto();

  public QuestionItem() {
  }

  public @NonNull ContentPhoto getPhoto() {
    return authors != null && authors.size() > 0 ? authors.get(0).getPhoto() : new ContentPhoto();
  }

  public Date getDate() {
    Date date;
    try {
      // this.date names the field, because the local variable date shadows it; on a ParseException
      // the current time is returned instead.
      date = new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).parse(this.date);
    } catch (ParseException e) {
      date = new Date();
    }
    return date;
  }

  public Question getQuestion() {
    return question;
  }

  public String getAnswerAuthor() {
    return authors != null && authors.size() > 0 ? authors.get(0).getName() : "";
  }

  public String getAnswer() {
    return content;
  }

  public static class Question {
    @SerializedName("question") String question;
    @SerializedName("submitted_by") QuestionAuthor author;

    public QuestionAuthor getAuthor() {
      return author;
    }

    public String getText() {
      return question;
    }

    public void setText(String text) {
      this.question = text;
    }
  }

  public static class QuestionAuthor {
    @SerializedName("first_name") String firstName;
    @SerializedName("display_name") String name;
    @SerializedName("profile_photo") ContentPhoto photo;

    public QuestionAuthor() {
    }

    /**
     * Returns the first_name value, not display_name.
     */
    public String getName() {
      return firstName;
    }

    public @NonNull ContentPhoto getPhoto() {
      // When photo is null, a fresh empty ContentPhoto is built on each call and not stored, so
      // repeated calls return different objects.
      return photo == null ? new ContentPhoto() : photo;
    }
  }

  public static class AnswerAuthor {
    @SerializedName("name") String name;
    @SerializedName("photo") ContentPhoto photo;

    public ContentPhoto getPhoto() {
      return photo == null ? new ContentPhoto() : photo;
    }

    public String getName() {
      return name;
    }
  }
}
