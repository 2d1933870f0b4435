// Stand-in for ExoPlayer r1's player implementation (com.google.android.exoplayer), which no registry
// serves. It decodes nothing: it moves through PREPARING, BUFFERING and READY, keeps play/pause and a
// position that advances with the clock while playing, ends at a known duration, and reports every
// change to its listeners on the thread that created it.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

final class StandInExoPlayer implements ExoPlayer {

    private final int rendererCount;
    private final int minBufferMs;
    private final int minRebufferMs;
    private final Handler handler;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private TrackRenderer[] renderers = new TrackRenderer[0];
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    private long durationMs = UNKNOWN_TIME;
    // Position at the last start, pause or seek, and the clock at that moment while playing.
    private long basePositionMs;
    private long playingSinceMs = -1;

    private final Runnable endReached = this::onEndReached;

    StandInExoPlayer(int rendererCount, int minBufferMs, int minRebufferMs) {
        this.rendererCount = rendererCount;
        this.minBufferMs = minBufferMs;
        this.minRebufferMs = minRebufferMs;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        this.handler = new Handler(looper);
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        if (released) {
            return;
        }
        if (renderers.length > rendererCount) {
            throw new IllegalArgumentException(
                    renderers.length + " renderers for a player built for " + rendererCount);
        }
        this.renderers = renderers;
        basePositionMs = 0;
        durationMs = UNKNOWN_TIME;
        setState(STATE_PREPARING);
        // The sources are read off the caller's thread, as a playback thread would (reading a
        // header may take a network request); then buffering and ready each take one pass of the
        // looper.
        TrackRenderer[] preparing = renderers;
        new Thread(() -> {
            // The longest known duration among the renderers' sources is the media's duration.
            long duration = UNKNOWN_TIME;
            boolean playable = true;
            for (TrackRenderer renderer : preparing) {
                if (renderer != null && renderer.getDurationMs() != UNKNOWN_TIME) {
                    duration = Math.max(duration, renderer.getDurationMs());
                }
                playable &= renderer == null || renderer.canPlay();
            }
            long known = duration;
            boolean canPlay = playable;
            handler.post(() -> {
                if (released || state != STATE_PREPARING || this.renderers != preparing) {
                    return;
                }
                if (!canPlay) {
                    reportError(new ExoPlaybackException("No playable source: " + java.util.Arrays.toString(preparing)));
                    return;
                }
                durationMs = known;
                setState(STATE_BUFFERING);
                handler.post(() -> {
                    if (!released && state == STATE_BUFFERING) {
                        setState(STATE_READY);
                    }
                });
            });
        }, "exo-prepare").start();
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        updateClock();
        notifyState();
        handler.post(() -> {
            for (Listener listener : listeners) {
                listener.onPlayWhenReadyCommitted();
            }
        });
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void seekTo(long positionMs) {
        if (released) {
            return;
        }
        long target = Math.max(0, positionMs);
        if (durationMs != UNKNOWN_TIME) {
            target = Math.min(target, durationMs);
        }
        basePositionMs = target;
        if (playingSinceMs >= 0) {
            playingSinceMs = SystemClock.elapsedRealtime();
        }
        // Seeking away from the end makes the media ready again.
        if (state == STATE_ENDED && (durationMs == UNKNOWN_TIME || target < durationMs)) {
            setState(STATE_READY);
        } else {
            updateClock();
        }
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        long position = basePositionMs;
        if (playingSinceMs >= 0) {
            position += SystemClock.elapsedRealtime() - playingSinceMs;
        }
        return durationMs == UNKNOWN_TIME ? position : Math.min(position, durationMs);
    }

    @Override
    public int getBufferedPercentage() {
        // Nothing is downloaded, so the buffer is full once the media is ready.
        return state == STATE_READY || state == STATE_ENDED ? 100 : 0;
    }

    @Override
    public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
        handler.post(() -> deliver(target, messageType, message));
    }

    @Override
    public void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
        // There is no playback thread, so a blocking message is handled at once.
        deliver(target, messageType, message);
    }

    @Override
    public void stop() {
        if (released) {
            return;
        }
        freezeClock();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        freezeClock();
        state = STATE_IDLE;
        released = true;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        renderers = new TrackRenderer[0];
    }

    private void deliver(ExoPlayerComponent target, int messageType, Object message) {
        if (released) {
            return;
        }
        try {
            target.handleMessage(messageType, message);
        } catch (ExoPlaybackException e) {
            reportError(e);
        }
    }

    private void reportError(ExoPlaybackException error) {
        freezeClock();
        state = STATE_IDLE;
        for (Listener listener : listeners) {
            listener.onPlayerError(error);
        }
        notifyState();
    }

    private void setState(int newState) {
        state = newState;
        updateClock();
        notifyState();
    }

    private void notifyState() {
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    /**
     * The position advances only while ready and asked to play; the end is scheduled when the
     * duration is known.
     */
    private void updateClock() {
        boolean advancing = state == STATE_READY && playWhenReady;
        if (advancing && playingSinceMs < 0) {
            playingSinceMs = SystemClock.elapsedRealtime();
        } else if (!advancing) {
            freezeClock();
        }
        handler.removeCallbacks(endReached);
        if (advancing && durationMs != UNKNOWN_TIME) {
            handler.postDelayed(endReached, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void freezeClock() {
        if (playingSinceMs >= 0) {
            basePositionMs = getCurrentPosition();
            playingSinceMs = -1;
        }
        handler.removeCallbacks(endReached);
    }

    private void onEndReached() {
        if (!released && state == STATE_READY) {
            freezeClock();
            basePositionMs = durationMs;
            setState(STATE_ENDED);
        }
    }

    @Override
    public String toString() {
        return "StandInExoPlayer{state=" + state + ", playWhenReady=" + playWhenReady
                + ", minBufferMs=" + minBufferMs + ", minRebufferMs=" + minRebufferMs + "}";
    }
}
