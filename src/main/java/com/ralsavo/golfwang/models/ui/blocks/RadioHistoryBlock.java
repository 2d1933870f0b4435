/*
 * Turns one radio history entry into a display row made of a title, a cover image, and a
 * description split into artist and album text. splitDescription parses sentences of the form "by
 * <artist> from the album <album>". When the text does not fit that form, the artist is empty and
 * the whole description is kept. getLink builds a music store search from the artist and the full
 * title.
 */
package com.ralsavo.golfwang.models.ui.blocks;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.ralsavo.golfwang.models.response.radio.HistoryItemModel;
import com.ralsavo.golfwang.models.ui.ContentBlock;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RadioHistoryBlock extends ContentBlock {

    private final String title;
    private final String cover;
    private final String description;
    private final String artist;
    private static final String marketUrl = "https://play.google.com/store/search?q=%s %s&c=music";

    // by Nina Simone from the album Greatest Hits (2003)
    private static final Pattern pattern = Pattern.compile("((by|By|BY) (.*)) ((from|FROM|From) (the album) (.*))");

    public RadioHistoryBlock(HistoryItemModel historyItem) {
        this.title = historyItem.getTitle();
        this.cover = historyItem.getImageUrl();
        final Pair<String, String> parsed = splitDescription(historyItem.getDescription());
        this.artist = parsed.first;
        this.description = parsed.second;
    }

    @NonNull
    public String getLink() {
        return getSongUrl(this.getArtist(), this.title);
    }

    /**
     * Artist fills the first %s and title the second in the search query, each URL-encoded.
     */
    public static String getSongUrl(@NonNull String artist, @NonNull String title) {
        return String.format(marketUrl, Uri.encode(artist), Uri.encode(title));
    }

    /**
     * The pattern must match the whole string, with "the album" in lower case only. "by Some Band
     * from the album Hits" gives artist "Some Band" and description "Hits". A null description
     * throws from the matcher.
     */
    public static Pair<String, String> splitDescription(String description) {

        String artist = "", desc = description;
        final Matcher matcher = pattern.matcher(description);
        if (matcher.matches()) {
            // Group 3 is the text after "by" and group 7 the text after "the album"; both are
            // trimmed.
            artist = matcher.group(3).trim();
            desc = matcher.group(7).trim();
        }

        return Pair.create(artist, desc);
    }

    public String getTitle() {
        // Titles over 20 characters are cut to 20 and get "...", so a 25-character title shows as
        // 23 characters. getLink still uses the full title.
        if (this.title.length() > 20) {
            return this.title.substring(0, 20) + "...";
        }
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public String getArtist() {
        return this.artist;
    }

    public String getCover() {
        return this.cover;
    }

    @Override
    public int getBlockType() {
        return 1400;
    }

}
