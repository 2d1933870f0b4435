/*
 * Event variant of the header block that reports the fixed block type 900. Photo, title and the
 * restricted flag go to HeaderBlock, while performer, date, location and tickets URL are kept
 * here. getFormattedTime renders the date and the hour in English.
 */
package com.ralsavo.golfwang.models.ui.blocks;

import com.ralsavo.golfwang.models.response.content.ContentPhoto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventHeaderBlock extends HeaderBlock {

    private Date date;
    private String performer;
    private String location;
    private String ticketsUrl;

    public EventHeaderBlock(ContentPhoto photo, String title, String performer, Date date, String location, String ticketsUrl, boolean restricted) {
        // The title becomes HeaderBlock's label, which trims it.
        super(photo, title, restricted);
        this.performer = performer;
        this.date = date;
        this.location = location;
        this.ticketsUrl = ticketsUrl;
    }

    @Override
    public int getBlockType() {
        return 900;
    }

    public String getPerformer() {
        return this.performer;
    }

    public String getLocation() {
        return this.location;
    }

    public String getTicketsUrl() {
        return this.ticketsUrl;
    }

    public String getFormattedTime() {
        // h is the 1-12 hour and a the AM/PM marker, with no minutes: 15:30 prints as "3PM" after
        // the literal "AT".
        return new SimpleDateFormat("MMM d, yyyy 'AT' ha", Locale.ENGLISH).format(date);
    }

}
