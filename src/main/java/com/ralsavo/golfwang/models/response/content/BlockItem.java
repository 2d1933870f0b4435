/*
 * Gson model of one content block: a type string plus a BlockData payload. BlockData is one flat
 * class that carries the fields of every block kind, so which fields are filled depends on the
 * type, and callers compare getType() with the TYPE_ constants to choose what to read. Most fields
 * start with empty defaults, while title, description and buyUrl have none and stay null when
 * absent.
 */
package com.ralsavo.golfwang.models.response.content;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BlockItem {

  public static final String TYPE_TEXT = "text";
  public static final String TYPE_ORDERED_LIST = "ordered_list";
  public static final String TYPE_UNORDERED_LIST = "unordered_list";
  public static final String TYPE_HEADER = "header";
  public static final String TYPE_IMAGE = "image";
  public static final String TYPE_FRAME = "iframe";
  public static final String TYPE_QUOTE = "quote";
  public static final String TYPE_RELATED = "related";
  public static final String TYPE_PRODUCT = "product";
  @SerializedName("type") String type = "";
  @SerializedName("data") BlockData data = new BlockData();

  public BlockItem() {
  }

  public String getType() {
    return type;
  }

  public BlockData getData() {
    return data;
  }

  public static class BlockData {

    @SerializedName("title") String title;
    /**
     * The JSON key cta_text is exposed through getRelatedTitle, not through getTitle.
     */
    @SerializedName("cta_text") String relatedTitle = "";
    @SerializedName("text") String text = "";
    /**
     * Kept as a raw Gson JsonObject, so attributes stay untyped and are read by key.
     */
    @SerializedName("attributes") JsonObject attributes = new JsonObject();
    @SerializedName("photo") ContentPhoto photo = new ContentPhoto();
    @SerializedName("level") int level = 0;
    @SerializedName("description") String description;
    @SerializedName("buy_url") String buyUrl;
    @SerializedName("items") List<String> items = new ArrayList<>();
    @SerializedName("publishable_id") int publishableId = 0;
    @SerializedName("audio_file") String audioFile = "";

    public String getAudioFile() {
      return audioFile;
    }

    public int getPublishableId() {
      return publishableId;
    }

    public @Nullable String getRelatedTitle() {
      return relatedTitle;
    }

    public String getText() {
      return text;
    }

    public ContentPhoto getPhoto() {
      return photo;
    }

    public JsonObject getAttributes() {
      return attributes;
    }

    public int getLevel() {
      return level;
    }

    public String getDescription() {
      return description;
    }

    public @Nullable String getBuyUrl() {
      return buyUrl;
    }

    /**
     * Only the items list is rebuilt when null; the other getters return whatever was
     * deserialized, null included.
     */
    public List<String> getItems() {
      if (items == null) {
        items = new ArrayList<>();
      }
      return items;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }
  }
}
