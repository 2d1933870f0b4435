/*
 * Holds one event's details: coordinates, venue, address, description, date and an optional list
 * of extra info lines. It derives display strings from them and reports the fixed block type 1000.
 * getMapUrl turns the stored latitude and longitude into a static map image URL for a requested
 * size, getAddressEncoded makes the address usable in a query string, and getFormattedTime renders
 * the date as long English text. Coordinates stay strings and are joined, never parsed.
 */
package com.ralsavo.golfwang.models.ui.blocks;

import android.support.annotation.NonNull;

import com.ralsavo.golfwang.models.ui.ContentBlock;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventBlock extends ContentBlock {

    /**
     * Placeholders in order: width and height (the two %d), then the already encoded center.
     */
    private static final String URL_PATTERN = "https://maps.googleapis.com/maps/api/staticmap?size=%dx%d&scale=2&zoom=14&center=%s";
    String latitude;
    String longitude;
    String description;
    String venue;
    String address;
    Date date;
    List<String> additionalInfoList;

    public EventBlock(String latitude, String longitude, String description, String venue, String address, Date date) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.description = description;
        this.venue = venue;
        this.address = address;
        this.date = date;
    }

    /**
     * Stores the list by reference and returns this, so it can be chained right after the
     * constructor.
     */
    public EventBlock updateAdditionalInfoList(List<String> additionalInfoList) {
        this.additionalInfoList = additionalInfoList;
        return this;
    }

    @Override
    public int getBlockType() {
        return 1000;
    }

    public String getMapUrl(int width, int height) {

        try {
            // Joins the coordinates as "lat,lon" and URL-encodes them, so "40.7" and "-74.0"
            // become "40.7%2C-74.0".
            final String center = URLEncoder.encode(String.format("%s,%s", this.latitude, this.longitude), "utf8");
            // Locale.ENGLISH keeps the %d digits ASCII; a 300 by 200 request gives size=300x200.
            return String.format(Locale.ENGLISH, URL_PATTERN, width, height, center);

        } catch (UnsupportedEncodingException e) {
            // An unknown charset name gives the caller an empty URL rather than an exception.
            return "";
        }
    }

    @NonNull
    public List<String> getAdditionalInfoList() {
        // The list is created lazily and stored, so lines added to the returned list are kept for
        // later calls.
        if (this.additionalInfoList == null) {
            this.additionalInfoList = new ArrayList<>();
        }

        return this.additionalInfoList;
    }


    public String getDescription() {
        return this.description;
    }

    public String getVenue() {
        return this.venue;
    }

    public String getAddress() {
        return this.address;
    }

    public String getAddressEncoded() {
        String result;
        try {
            result = URLEncoder.encode(this.address, "utf-8");
        } catch (Exception e) {
            // Any failure, a null address included, falls back to the raw, unencoded value.
            result = this.address;
        }
        return result;
    }

    public String getFormattedTime() {
        // Full weekday and month names, an unpadded day and a four-digit year, always in English.
        return new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.ENGLISH).format(this.date);
    }
}
