/*
 * Holds one song's data and playback state for a playlist row. It can be built from a content item
 * alone, copied from another song, or filled from a slide. Fields start at "unset" values (null,
 * -1, STOPPED), and the getters smooth them over: null text reads as "", a negative id or percent
 * reads as 0, a missing cover as a fresh empty photo, and a missing playlist as a fresh empty
 * list. The block type is the fixed 1800.
 */
package com.ralsavo.golfwang.models.ui.blocks;

import android.support.annotation.NonNull;

import com.ralsavo.golfwang.models.IMusicSongInfo;
import com.ralsavo.golfwang.models.response.content.BlockItem;
import com.ralsavo.golfwang.models.response.content.ContentItem;
import com.ralsavo.golfwang.models.response.content.ContentPhoto;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.services.PlayingState;

import java.util.ArrayList;
import java.util.List;

public class MusicPlaylistBlock extends ContentBlock implements IMusicSongInfo {

    private ContentPhoto cover = null;
    private String title = null;
    private String artist = null;
    private String album = null;
    /**
     * -1 means "not set". getId reports it as 0, so callers cannot tell an unset id from id 0.
     */
    private int id = -1;
    private String fileUrl = null;
    /**
     * Also -1 until set; getPercent clamps any negative value to 0, so -1 reads as 0.
     */
    private int percent = -1;
    /**
     * Unlike id, getParentId returns this value raw, so -1 reaches callers.
     */
    private int parentId = -1;

    private List<IMusicSongInfo> playlist;

    private PlayingState state = PlayingState.STOPPED;

    /**
     * Links only the parent item; every song field keeps its default.
     */
    public MusicPlaylistBlock(ContentItem item) {
        setParentItem(item);
    }

    public MusicPlaylistBlock(IMusicSongInfo song, ContentItem item) {
        // Runs the item constructor first, then overwrites each field from the song.
        this(item);

        this.cover = song.getCover();
        this.title = song.getTitle();
        this.artist = song.getArtist();
        this.album = song.getAlbum();
        this.id = song.getId();
        this.fileUrl = song.getFileUrl();
        this.percent = song.getPercent();
        // Stores the song's list as returned, with no copy made here, so both objects see later
        // changes to it.
        this.playlist = song.getPlayList();
        this.parentId = song.getParentId();
        this.state = song.getState();
    }

    /**
     * Built from a slide: album is empty, progress 0, and playlist, parent id and state keep their
     * defaults (null, read as an empty list; -1; STOPPED).
     */
    public MusicPlaylistBlock(BlockItem slide, ContentItem item) {
        this(item);

        this.cover = slide.getData().getPhoto();
        this.title = slide.getData().getTitle();
        this.artist = slide.getData().getDescription();
        this.album = "";
        // The slide's publishable id becomes this song's id.
        this.id = slide.getData().getPublishableId();
        this.fileUrl = slide.getData().getAudioFile();
        this.percent = 0;
    }


    @Override
    public PlayingState getState() {
        return this.state;
    }

    @Override
    public void setState(PlayingState state) {
        this.state = state;
    }

    @Override
    public int getBlockType() {
        return 1800;
    }


    @Override
    public int getParentId() {
        return this.parentId;
    }

    @Override
    public void setParentId(int id) {
        this.parentId = id;
    }

    @Override
    public int getId() {
        // Clamps the -1 default, or any other negative id, to 0.
        return this.id < 0 ? 0 : this.id;
    }


    @Override
    public ContentPhoto getCover() {
        // Builds a fresh empty photo on each call when no cover is set.
        return cover == null ? new ContentPhoto() : cover;
    }


    @Override
    public void setCover(ContentPhoto cover) {
        this.cover = cover;
    }


    @Override
    public String getTitle() {
        return title == null ? "" : title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getArtist() {
        return this.artist == null ? "" : this.artist;
    }

    @Override
    public void setArtist(String artist) {
        this.artist = artist;
    }

    @Override
    public String getAlbum() {
        return this.album == null ? "" : this.album;
    }

    @Override
    public void setAlbum(String album) {
        this.album = album;
    }

    @Override
    @NonNull
    public String getFileUrl() {
        return fileUrl == null ? "" : fileUrl;
    }

    @Override
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public int getPercent() {
        return percent < 0 ? 0 : percent;
    }

    @Override
    public void setPercent(int percent) {
        this.percent = percent;
    }

    @Override
    @NonNull
    public List<IMusicSongInfo> getPlayList() {
        // Returns a new list on each call when none is set, so adding to the result stores
        // nothing; use setPlaylist to keep one.
        return this.playlist == null ? new ArrayList<>() : this.playlist;
    }

    @Override
    public void setPlaylist(List<IMusicSongInfo> playlist) {
        this.playlist = playlist;
    }

    public void setId(int id) {
        this.id = id;
    }
}
