/*
 * Pairs a playlist with a position, both set once in the constructor. getPlaylist never returns
 * null.
 */
package com.ralsavo.golfwang.events.models.music;

import android.support.annotation.NonNull;

import com.ralsavo.golfwang.models.IMusicSongInfo;

import java.util.ArrayList;
import java.util.List;

public class MusicPlaylistEvent {

    private final List<IMusicSongInfo> playlist;
    private final int position;

    public MusicPlaylistEvent(List<IMusicSongInfo> playlist, int position) {
        this.playlist = playlist;
        this.position = position;
    }

    @NonNull
    public List<IMusicSongInfo> getPlaylist() {
        // When no playlist was given, each call builds a fresh empty list, so anything added to it
        // is lost.
        return playlist != null ? playlist : new ArrayList<IMusicSongInfo>();
    }

    public int getPosition() {
        return position;
    }
}
