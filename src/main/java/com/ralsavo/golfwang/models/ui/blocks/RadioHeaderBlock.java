/*
 * Holds what a live radio header shows: cover URL, title, artist, album, playing state, a store
 * link and a restricted flag. It reports block type 1300. Setters store values as given, and merge
 * folds a newer block into this one field by field, so a partial update keeps the fields it leaves
 * out. Text getters turn null into "", while the cover URL and playing state may be null.
 */
package com.ralsavo.golfwang.models.ui.blocks;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.services.PlayingState;

/**
 * This represents live radio media header
 */
public class RadioHeaderBlock extends ContentBlock {

    private String coverUrl = "";
    private String title = "";
    private String artist = "";
    private String album = "";
    /**
     * Null means the state is not known yet; merge keeps the current state when the incoming one
     * is null.
     */
    private PlayingState playingState = null;
    private String marketUrl = "";
    private boolean restricted;

    public RadioHeaderBlock(boolean restricted) {
        this.restricted = restricted;
    }

    /**
     * Text fields take the incoming value only when it is non-empty: a current title "Live" merged
     * with "" stays "Live", and merged with "News" becomes "News". The cover URL is replaced
     * whenever the incoming one is non-null, even if empty. The restricted flag is always taken
     * from the incoming block. block must be non-null, and the method returns this.
     */
    public RadioHeaderBlock merge(RadioHeaderBlock block) {

        this.coverUrl = block.getCoverUrl() != null ? block.getCoverUrl() : coverUrl;
        this.title = !block.getTitle().isEmpty() ? block.getTitle() : title;
        this.artist = !block.getArtist().isEmpty() ? block.getArtist() : artist;
        this.album = !block.getAlbum().isEmpty() ? block.getAlbum() : album;
        this.playingState = block.getPlayingState() != null ? block.getPlayingState() : playingState;
        this.marketUrl = !block.getMarketUrl().isEmpty() ? block.getMarketUrl() : marketUrl;
        this.restricted = block.isRestricted();

        return this;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setPlayingState(PlayingState playingState) {
        this.playingState = playingState;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    @Override
    public int getBlockType() {
        return 1300;
    }

    @Nullable
    public String getCoverUrl() {
        return coverUrl;
    }

    @NonNull
    public String getTitle() {
        return this.title == null ? "" : title;
    }

    @NonNull
    public String getArtist() {
        return this.artist == null ? "" : this.artist;
    }

    @NonNull
    public String getAlbum() {
        return this.album == null ? "" : this.album;
    }

    @Nullable
    public PlayingState getPlayingState() {
        return playingState;
    }

    @NonNull
    public String getMarketUrl() {
        return this.marketUrl == null ? "" : marketUrl;
    }
}
