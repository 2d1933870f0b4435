/*
 * Bundles a song list, a position in it and an int id, all set once in the constructor and read
 * through getters. getSongs hands back an empty list when the list given was null.
 */
package com.ralsavo.golfwang.events.models.music;

import android.support.annotation.NonNull;

import com.ralsavo.golfwang.models.IMusicSongInfo;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayerUpdateEvent {

    private final List<IMusicSongInfo> songs;
    private final int position;
    private final int id;

    public MusicPlayerUpdateEvent(List<IMusicSongInfo> songs, int position, int id) {
        this.songs = songs;
        this.position = position;
        this.id = id;
    }

    @NonNull
    public List<IMusicSongInfo> getSongs() {
        // A null list gives a new empty list on each call, so items added to that list are not
        // kept.
        return songs == null ? new ArrayList<>() : songs;
    }

    public int getPosition() {
        return position;
    }

    public int getId() {
        return id;
    }
}
