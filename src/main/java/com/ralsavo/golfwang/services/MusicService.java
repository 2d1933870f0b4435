/*
 * Plays a playlist of songs in the background with ExoPlayer, driven by events on the shared Otto
 * bus. The static helpers at the end post play, pause, stop, seek, next and previous events, and
 * the @Subscribe handlers turn them into player calls. preparePlayer builds one player per song
 * and stopPlaying releases it, so at most one song is loaded at a time. Each setState call, and a
 * PlaylistBroadcaster repeating every 300 ms on the Handler, posts a MusicPlayerUpdateEvent with a
 * copy of the list, the current index and progress. The events reach the service only after
 * onCreate has registered it on the bus.
 */
package com.ralsavo.golfwang.services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import com.annimon.stream.Stream;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.PlayerControl;
import com.google.android.exoplayer.util.Util;
import com.squareup.otto.Subscribe;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.events.models.music.MusicNextEvent;
import com.ralsavo.golfwang.events.models.music.MusicPauseEvent;
import com.ralsavo.golfwang.events.models.music.MusicPlayerUpdateEvent;
import com.ralsavo.golfwang.events.models.music.MusicPlaylistEvent;
import com.ralsavo.golfwang.events.models.music.MusicPrevEvent;
import com.ralsavo.golfwang.events.models.music.MusicResumeEvent;
import com.ralsavo.golfwang.events.models.music.MusicSeekEvent;
import com.ralsavo.golfwang.events.models.music.MusicStopEvent;
import com.ralsavo.golfwang.events.provider.EventBusProvider;
import com.ralsavo.golfwang.models.IMusicSongInfo;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

import java.util.ArrayList;
import java.util.List;

public class MusicService extends Service {

    /**
     * Each buffer segment is 64 KiB, and with 256 segments the source may hold up to 64 * 1024 *
     * 256 bytes, which is 16 MiB of the song.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;
    /**
     * Non-null only between preparePlayer and stopPlaying; PlaylistBroadcaster reads it to skip
     * progress updates while buffering.
     */
    ExoPlayer player;
    /**
     * Gives position, duration, seek, start and pause for player, and is null whenever player is
     * null, which most handlers check before use.
     */
    private PlayerControl playerControl;
    /**
     * Service-wide state; setState also copies it onto the song at currentSongIndex.
     */
    PlayingState state = PlayingState.STOPPED;
    /**
     * Index into playList of the loaded song; PlaylistBroadcaster writes progress into this slot
     * while the list is not empty.
     */
    int currentSongIndex = 0;
    /**
     * Built with the service, so the progress loop runs on the looper of the thread that created
     * the service.
     */
    Handler broadcaster = new Handler();
    private Runnable broadcastPlaylist = new PlaylistBroadcaster(this);

    List<IMusicSongInfo> playList = new ArrayList<>(100);

    @Override
    public IBinder onBind(Intent intent) {
        throw null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Starts the repeating progress broadcast, which reposts itself every 300 ms until
        // onDestroy removes it.
        broadcaster.post(broadcastPlaylist);

        // Registering is what lets the @Subscribe handlers, and so the static helpers below, reach
        // this instance.
        EventBusProvider.getBus().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the song stops with the service and its player is released
        stopPlaying();
        // Ends the 300 ms loop, which would otherwise keep running and keep a reference to the
        // destroyed service.
        broadcaster.removeCallbacksAndMessages(null);
        EventBusProvider.getBus().unregister(this);
    }

    @Subscribe
    public void onPlaylistUpdated(MusicPlaylistEvent event) {

    }

    /**
     * Get current song play percentage.
     *
     * @return Percentage value in range [0..100]
     */
    final int getPlayPercentage() {
        // A duration of zero yields 0 instead of a division by zero. For example, at 30000 ms of a
        // 120000 ms song, 30000 / 120000 = 0.25, and times 100 this rounds to 25.
        return playerControl != null && playerControl.getDuration() != 0 ?
                Math.round(((float) playerControl.getCurrentPosition() / (float) playerControl.getDuration()) * 100.0F) :
                0;
    }

    private void preparePlayer(String songUri) {
        player = ExoPlayer.Factory.newInstance(4);

        playerControl = new PlayerControl(player);

        Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
        final String userAgent = Util.getUserAgent(this, getResources().getString(R.string.app_name));
        DataSource dataSource = new DefaultUriDataSource(this, userAgent);
        // The song is read from its URI through DefaultUriDataSource into segments from the
        // allocator, up to the 16 MiB limit.
        SampleSource sampleSource = new ExtractorSampleSource(Uri.parse(songUri), dataSource, allocator,
                BUFFER_SEGMENT_SIZE * BUFFER_SEGMENT_COUNT);
        MediaCodecSelector mediaCodecSelector = MediaCodecSelector.DEFAULT;
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                mediaCodecSelector);
        // Only the audio renderer is prepared, and sound starts only after setPlayWhenReady(true),
        // which playItem calls right after this method.
        player.prepare(audioRenderer);
        // The listener moves to the next song when one ends and copies the player's play or pause
        // status into state.
        player.addListener(playerListener);

    }

    @Subscribe
    public void playPlaylist(MusicPlaylistEvent event) {
        RadioService.stop();
        // The lists are compared by song ids. A different list replaces the current one, which
        // also stops the player and sets state to STOPPED, so the resume branch below is then
        // skipped.
        if (!isPlayListEquals(event.getPlaylist())) {
            updatePlaylist(event.getPlaylist());
        }

        if (!playList.isEmpty()) {
            // The same position while paused resumes the loaded song where it stopped instead of
            // reloading it.
            if (playerControl != null && state == PlayingState.PAUSED &&
                    event.getPosition() == currentSongIndex) {

                playerControl.start();
            } else {
                playItem(event.getPosition());
            }
        }
    }

    /**
     * True only when both lists have the same size and the ids match position by position, so a
     * reordered list counts as different.
     */
    private boolean isPlayListEquals(List<IMusicSongInfo> playlist) {
        if (playlist.size() == playList.size()) {
            for (int i = 0; i < playlist.size(); i++) {
                if (playlist.get(i).getId() != playList.get(i).getId()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private void playItem(int position) {
        if (!playList.isEmpty()) {
            String fileUrl = getSongUrl(position);
            // An empty URL comes from an out-of-range position or a song without a file; for
            // positions above 0, playback falls back to the first song.
            if (fileUrl.isEmpty() && position > 0) playItem(0);
            else {
                //only send Track start or restart
                if (state == PlayingState.STOPPED) {
                    GoogleEvents.trackEvent(EventCategory.song, "start", getSongId(position),
                            getSongId(position), "", "");
                }
                GoogleEvents.trackEvent(EventCategory.song, "play", getSongId(position),
                        getSongId(position), "", "");

                if (position == currentSongIndex && state == PlayingState.PAUSED) {
                    playerControl.start();
                } else {
                    // The index is set before stopPlaying, so its setState broadcast already
                    // points at the new song, and the old player is released before a new one is
                    // built.
                    currentSongIndex = position;
                    stopPlaying();
                    preparePlayer(fileUrl);
                    player.setPlayWhenReady(true);

                    // Progress of every song is reset so no stale percentage is left from the
                    // previous track.
                    Stream.of(playList)
                            .forEach(song -> song.setPercent(0));
                    setState(PlayingState.PLAYING);
                }
            }

        }
    }

    private String getSongUrl(int position) {
        String fileUrl = "";
        // A negative or out-of-range position gives an empty string instead of an exception.
        if (!playList.isEmpty() && position < playList.size() && position >= 0) {
            fileUrl = playList.get(position).getFileUrl();
        }
        return fileUrl;
    }

    private String getSongId(int position) {
        String songId = "";
        if (!playList.isEmpty() && position < playList.size() && position >= 0) {
            // The id is turned into text for the analytics calls, under the same bounds rule as
            // getSongUrl.
            songId = String.valueOf(playList.get(position).getId());
        }
        return songId;
    }

    @Subscribe
    public void stopPlaying(MusicStopEvent event) {
        stopPlaying();
    }

    @Subscribe
    public void switchNext(MusicNextEvent event) {
        switchNext();
    }

    @Subscribe
    public void switchPrev(MusicPrevEvent event) {
        switchPrevious();
    }

    @Subscribe
    public void pause(MusicPauseEvent event) {
        if (playerControl != null) {
            GoogleEvents.trackEvent(EventCategory.song, "pause", getSongId(currentSongIndex),
                    getSongId(currentSongIndex), "", "");
            playerControl.pause();
            setState(PlayingState.PAUSED);
        }
    }

    @Subscribe
    public void seek(MusicSeekEvent event) {
        // Seeking needs a loaded player that can seek both ways. For example, progress 50 on a
        // 200000 ms song seeks to 200000 * 0.5 = 100000 ms, and the song's percent is set to 50 at
        // once instead of waiting for the next broadcast.
        if (playerControl != null && playerControl.canSeekBackward() && playerControl.canSeekForward()) {
            playerControl.seekTo((int) (playerControl.getDuration() * ((float) event.getProgress() / 100F)));
            if (currentSongIndex >= 0 && currentSongIndex < playList.size()) {
                playList.get(currentSongIndex).setPercent(event.getProgress());
            }

        }
    }

    @Subscribe
    public void resume(MusicResumeEvent event) {
        // Unlike pause, this tracks no analytics event and does not call setState itself.
        if (playerControl != null) {
            playerControl.start();
        }
    }

    /**
     * Only the song at currentSongIndex gets the state; all others are set to STOPPED. indexOf matches by
     * equals, so a repeated song takes the state of its first occurrence. Every call broadcasts.
     */
    public void setState(PlayingState state) {
        this.state = state;
        Stream.of(playList)
                .forEach(song -> song.setState(
                        playList.indexOf(song) == currentSongIndex ? state : PlayingState.STOPPED
                ));

        broadcastUpdate();
    }

    private void stopPlaying() {
        if (player != null) {
            // The player is stopped, its listener detached and then released, so a released player
            // sends no more callbacks into the service.
            player.stop();
            player.removeListener(playerListener);
            player.release();
            player = null;
            playerControl = null;
        }
        // Runs even when no player exists, so every stop broadcasts an update.
        setState(PlayingState.STOPPED);
    }

    private void updatePlaylist(List<IMusicSongInfo> playlist) {
        // Stopping first ensures no player keeps playing a song from the old list.
        stopPlaying();
        playList.clear();
        playList.addAll(playlist);
    }

    private void switchNext() {
        if (playList.size() > 0) {
            int nextPos = currentSongIndex + 1;
            // Wraps around. With 5 songs, index 4 gives 5, and 5 - 5 = 0, the first song.
            if (nextPos >= playList.size()) nextPos -= playList.size();
            // Goes through the bus as a MusicPlaylistEvent with this same list, so playPlaylist
            // finds equal ids, keeps the list and calls playItem.
            play(playList, nextPos);
        }
    }

    private void switchPrevious() {
        if (playList.size() > 0) {
            int nextPos = currentSongIndex - 1;
            if (nextPos < 0) {
                // With 5 songs, index 0 gives -1, and 5 + (-1) = 4, the last song.
                nextPos = playList.size() + nextPos;
            }
            play(playList, nextPos);
        }
    }

    private ExoPlayer.Listener playerListener = new ExoPlayer.Listener() {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // At the end of a song, completion is logged and playback moves on, wrapping from the
            // last song to the first.
            if (playbackState == ExoPlayer.STATE_ENDED) {
                //switch to next song
                GoogleEvents.trackEvent(EventCategory.song, "complete", getSongId(currentSongIndex),
                        getSongId(currentSongIndex), "", "");
                GoogleEvents.trackEvent(EventCategory.song, "nextsong", getSongId(currentSongIndex),
                        getSongId(currentSongIndex), "", "");
                switchNext();
            }
            // Copies the player's playing or paused status into the service state after every
            // player state change.
            setState(playerControl.isPlaying() ? PlayingState.PLAYING : PlayingState.PAUSED);
        }

        @Override
        public void onPlayWhenReadyCommitted() {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

    };

    final void broadcastUpdate() {
        // A new list is sent, so later clear or addAll calls on playList don't alter it, though
        // the song objects are shared. The parent id comes from the first song, or is 0 for an
        // empty list.
        EventBusProvider.getBus().post(new MusicPlayerUpdateEvent(
                new ArrayList<>(playList), currentSongIndex,
                (playList.size() > 0) ? playList.get(0).getParentId() : 0));
    }

    //static life cycle methods
    public static void pause() {
        // These helpers only post events, which take effect while a service instance is registered
        // on the bus.
        EventBusProvider.getBus().post(new MusicPauseEvent());
    }

    public static void stop() {
        EventBusProvider.getBus().post(new MusicStopEvent());
    }

    public static void play(List<IMusicSongInfo> songList, int position) {
        EventBusProvider.getBus().post(new MusicPlaylistEvent(songList, position));
    }

    public static void seek(int percent) {
        EventBusProvider.getBus().post(new MusicSeekEvent(percent));
    }

    public static void next() {
        EventBusProvider.getBus().post(new MusicNextEvent());
    }

    public static void previous() {
        EventBusProvider.getBus().post(new MusicPrevEvent());
    }
}
