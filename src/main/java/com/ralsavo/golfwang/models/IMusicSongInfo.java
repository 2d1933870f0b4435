/*
 * Describes a song entry with title, album, artist, file URL, cover, playback state and percent,
 * plus its parent id and the playlist it belongs to. Every getter except getId has a matching
 * setter, so an entry can be updated in place.
 */
package com.ralsavo.golfwang.models;

import android.support.annotation.NonNull;

import com.ralsavo.golfwang.models.response.content.ContentPhoto;
import com.ralsavo.golfwang.services.PlayingState;

import java.util.List;

public interface IMusicSongInfo {
    String getTitle();

    String getAlbum();

    String getArtist();

    /**
     * Implementations must return a non-null list here, even when setPlaylist was given null.
     */
    @NonNull
    List<IMusicSongInfo> getPlayList();

    int getId();

    int getParentId();

    String getFileUrl();

    PlayingState getState();

    int getPercent();

    ContentPhoto getCover();

    void setCover(ContentPhoto cover);

    void setState(PlayingState state);

    void setPercent(int percent);

    void setPlaylist(List<IMusicSongInfo> playList);

    void setParentId(int parentId);

    void setFileUrl(String fileUrl);

    void setTitle(String title);

    void setArtist(String artist);

    void setAlbum(String album);
}
