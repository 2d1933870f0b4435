/*
 * Gson model of one video preview frame: a time, plain and SSL image URLs, and pixel size. Each
 * field defaults to 0 or an empty string when the JSON omits it.
 */
package com.ralsavo.golfwang.models.response.ooyala;

import com.google.gson.annotations.SerializedName;

public class VideoPreviewFrame {
	@SerializedName(value = "time")
	long time = 0;
	@SerializedName(value = "url")
	String url = "";
	@SerializedName(value = "url_ssl")
	String urlSsl = "";
	@SerializedName(value = "height")
	int height = 0;
	@SerializedName(value = "width")
	int width = 0;

	public long getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}

	public String getUrlSsl() {
		return urlSsl;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}
}
