package com.ralsavo.golfwang.ui.livePlayer;

import android.view.Surface;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.util.PlayerControl;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ExoPlayer wrapper for a live stream: builds the renderers through an HLSRendererBuilder, keeps
 * the surface and the mute state across prepare, and passes the player's events on to its
 * listeners.
 */
public class LivePlayer implements ExoPlayer.Listener {

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                float pixelWidthHeightRatio);
    }

    // A live stream starts after one second of buffer and resumes after five.
    private static final int MIN_BUFFER_MS = 1000;
    private static final int MIN_REBUFFER_MS = 5000;

    private final HLSRendererBuilder rendererBuilder;
    private final ExoPlayer player;
    private final PlayerControl playerControl;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private TrackRenderer videoRenderer;
    private TrackRenderer audioRenderer;
    private Surface surface;
    private boolean muted;

    public LivePlayer(HLSRendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        this.player = ExoPlayer.Factory.newInstance(HLSRendererBuilder.RENDERER_COUNT,
                MIN_BUFFER_MS, MIN_REBUFFER_MS);
        this.player.addListener(this);
        this.playerControl = new PlayerControl(player);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Builds the renderers and prepares the player; a surface or mute set before this is applied
     * to the new renderers.
     */
    public void prepare() {
        TrackRenderer[] renderers = rendererBuilder.buildRenderers();
        videoRenderer = renderers[HLSRendererBuilder.TYPE_VIDEO];
        audioRenderer = renderers[HLSRendererBuilder.TYPE_AUDIO];
        pushSurface(false);
        pushVolume();
        player.prepare(renderers);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        pushSurface(false);
    }

    /**
     * Drops the surface and waits until the video renderer has let go of it, as a surface that is
     * being destroyed must not be drawn on.
     */
    public void blockingClearSurface() {
        surface = null;
        pushSurface(true);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public void muteAudio(boolean mute) {
        muted = mute;
        pushVolume();
    }

    public PlayerControl getPlayerControl() {
        return playerControl;
    }

    public void release() {
        surface = null;
        listeners.clear();
        player.release();
    }

    private void pushSurface(boolean blocking) {
        if (videoRenderer == null) {
            return;
        }
        if (blocking) {
            player.blockingSendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
        } else {
            player.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
        }
    }

    private void pushVolume() {
        if (audioRenderer != null) {
            player.sendMessage(audioRenderer, MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, muted ? 0f : 1f);
        }
    }

    /* ==== ExoPlayer.Listener ==== */

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        for (Listener listener : listeners) {
            listener.onStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {
        // Only the state changes matter to the listeners, and they follow separately.
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        for (Listener listener : listeners) {
            listener.onError(error);
        }
    }
}
