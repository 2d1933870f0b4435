/*
 * One feed item read from XML by Simple XML: a title, description, link and a namespaced media
 * thumbnail whose url attribute is the image URL. It also travels between Android components as a
 * Parcelable. The parcel holds four strings in a fixed order that the Parcel constructor reads
 * back in that same order, and the thumbnail is flattened to just its URL.
 */
package com.ralsavo.golfwang.models.response.radio;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

@Element
public class HistoryItemModel implements Parcelable {
	public HistoryItemModel() {}

	@Element(name = "title", required = false)
	String title = "";

	@Element(name = "description", required = false)
	String description = "";

	/**
	 * The thumbnail element sits in the media namespace, and only its url attribute is kept.
	 */
	@Element(required = false)
	@Namespace(prefix = "thumbnail", reference = "media")
	Thumbnail thumbnail = new Thumbnail();

	@Element(name = "link", required = false)
	String link = "";

	protected HistoryItemModel(Parcel in) {
		title = in.readString();
		description = in.readString();
		// The stored URL is wrapped in a new Thumbnail. Because writeToParcel writes an empty
		// string when no URL existed, a round trip gives an empty URL rather than a missing
		// thumbnail.
		thumbnail = new Thumbnail(in.readString());
		link = in.readString();
	}

	@NonNull
	public String getLink() {
		if (link == null)
			link = "";
		return link;
	}

	@NonNull
	public String getTitle() {
		if (title == null)
			title = "";
		return title;
	}

	@NonNull
	public String getDescription() {
		if (description == null)
			description = "";
		return description;
	}

	public String getImageUrl() {
		// Returns an empty string when either the thumbnail or its url is missing.
		return thumbnail != null && thumbnail.url != null ? thumbnail.url : "";
	}

	public static final Creator<HistoryItemModel> CREATOR = new Creator<HistoryItemModel>() {
		@Override
		public HistoryItemModel createFromParcel(Parcel in) {
			return new HistoryItemModel(in);
		}

		@Override
		public HistoryItemModel[] newArray(int size) {
			return new HistoryItemModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Title and description are written as stored, while image URL and link go through
		// null-safe getters. Keep this order in step with the Parcel constructor.
		parcel.writeString(title);
		parcel.writeString(description);
		parcel.writeString(getImageUrl());
		parcel.writeString(getLink());
	}

	@Element
	@Namespace(prefix = "thumbnail", reference = "media")
	public static class Thumbnail {

		public Thumbnail() {}

		public Thumbnail(String url) {
			this.url = url;
		}

		@Attribute(name = "url")
		String url;
	}
}
