// Stand-in for the Ooyala SDK's OoyalaPlayer (com.ooyala.android), which no registry serves: a plain
// player that keeps its state, current item, playhead and seek position, advances the playhead with
// the clock while playing, and notifies its observers (java.util.Observable) with the SDK's
// notification names. It fetches and decodes nothing.
package com.ooyala.android;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ooyala.android.item.Video;

import java.util.Collections;
import java.util.Observable;
import java.util.Set;

public class OoyalaPlayer extends Observable {

    // Notification names; observers compare them by identity, so they are compile-time constants.
    public static final String STATE_CHANGED_NOTIFICATION = "stateChanged";
    public static final String TIME_CHANGED_NOTIFICATION = "timeChanged";
    public static final String CURRENT_ITEM_CHANGED_NOTIFICATION = "currentItemChanged";
    public static final String PLAY_COMPLETED_NOTIFICATION = "playCompleted";

    /** Length the stand-in gives an on-demand item, which it cannot measure. */
    public static final int STAND_IN_DURATION_MS = 120000;

    private static final long TICK_MS = 250;

    public enum State { INIT, LOADING, READY, PLAYING, PAUSED, SUSPENDED, ERROR }

    public enum SeekStyle { BASIC, ENHANCED }

    /** Player options: whether controls show over live items and over ads. */
    public static class Options {
        private final boolean showLiveControls;
        private final boolean showAdsControls;

        public Options(boolean showLiveControls, boolean showAdsControls) {
            this.showLiveControls = showLiveControls;
            this.showAdsControls = showAdsControls;
        }

        public boolean getShowLiveControls() {
            return showLiveControls;
        }

        public boolean getShowAdsControls() {
            return showAdsControls;
        }
    }

    /** Hands out the token a protected (DRM) item needs before it can be played. */
    public interface EmbedTokenGenerator {
        String getTokenForEmbedCode(String embedCode);
    }

    private final Options options;
    private final EmbedTokenGenerator tokenGenerator;
    private final Handler handler;

    private State state = State.INIT;
    private State stateBeforeSuspend;
    private Video currentItem;
    private boolean fullscreen;
    private int basePlayheadMs;
    private long playingSinceMs = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != State.PLAYING) {
                return;
            }
            if (!currentItem.isLive() && getPlayheadTime() >= getDuration()) {
                freezePlayhead();
                basePlayheadMs = getDuration();
                setState(State.PAUSED);
                notifyObservers(PLAY_COMPLETED_NOTIFICATION);
                return;
            }
            notifyObservers(TIME_CHANGED_NOTIFICATION);
            handler.postDelayed(this, TICK_MS);
        }
    };

    public OoyalaPlayer(Options options, EmbedTokenGenerator tokenGenerator) {
        this.options = options;
        this.tokenGenerator = tokenGenerator;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        this.handler = new Handler(looper);
    }

    /**
     * Loads the item with this embed code. A protected item without a token generator, or an empty
     * code, ends in ERROR and returns false. A code starting with "live" is a live item.
     */
    public boolean setEmbedCode(String embedCode, boolean protectedItem) {
        freezePlayhead();
        basePlayheadMs = 0;
        setState(State.LOADING);
        String token = null;
        if (protectedItem && tokenGenerator != null) {
            token = tokenGenerator.getTokenForEmbedCode(embedCode);
        }
        if (embedCode == null || embedCode.isEmpty() || (protectedItem && token == null)) {
            currentItem = null;
            setState(State.ERROR);
            return false;
        }
        boolean live = embedCode.startsWith("live");
        currentItem = new Video(embedCode, live, live ? 0 : STAND_IN_DURATION_MS);
        notifyObservers(CURRENT_ITEM_CHANGED_NOTIFICATION);
        setState(State.READY);
        return true;
    }

    public Video getCurrentItem() {
        return currentItem;
    }

    public Options options() {
        return options;
    }

    public State getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    /** The stand-in plays no ads. */
    public boolean isAdPlaying() {
        return false;
    }

    public boolean isShowingAd() {
        return false;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public SeekStyle getSeekStyle() {
        return SeekStyle.ENHANCED;
    }

    public void play() {
        if (currentItem == null || state == State.ERROR || state == State.PLAYING) {
            return;
        }
        // Playing from the end starts the item again.
        if (!currentItem.isLive() && basePlayheadMs >= getDuration()) {
            basePlayheadMs = 0;
        }
        playingSinceMs = SystemClock.elapsedRealtime();
        setState(State.PLAYING);
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (state != State.PLAYING) {
            return;
        }
        freezePlayhead();
        setState(State.PAUSED);
    }

    /** Keeps the playhead and stops playback, e.g. while the screen is in the background. */
    public void suspend() {
        if (state == State.SUSPENDED) {
            return;
        }
        stateBeforeSuspend = state;
        freezePlayhead();
        setState(State.SUSPENDED);
    }

    /** Returns to the state before suspend(), playing on if it was playing. */
    public void resume() {
        if (state != State.SUSPENDED) {
            return;
        }
        State previous = stateBeforeSuspend;
        setState(previous == State.PLAYING ? State.PAUSED : previous);
        if (previous == State.PLAYING) {
            play();
        }
    }

    /** Stops for good; observers are dropped. */
    public void destroy() {
        freezePlayhead();
        handler.removeCallbacksAndMessages(null);
        deleteObservers();
        state = State.SUSPENDED;
    }

    /** Duration in ms; 0 for a live item or while nothing is loaded. */
    public int getDuration() {
        return currentItem == null ? 0 : currentItem.getDuration();
    }

    public int getPlayheadTime() {
        int playhead = basePlayheadMs;
        if (playingSinceMs >= 0) {
            playhead += (int) (SystemClock.elapsedRealtime() - playingSinceMs);
        }
        return currentItem == null || currentItem.isLive() ? playhead : Math.min(playhead, getDuration());
    }

    public int getPlayheadPercentage() {
        int duration = getDuration();
        return duration <= 0 ? 0 : (int) (100L * getPlayheadTime() / duration);
    }

    /** Nothing is downloaded, so a loaded item is fully buffered. */
    public int getBufferPercentage() {
        return currentItem == null ? 0 : 100;
    }

    /** The stand-in's items carry no ad cue points. */
    public Set<Integer> getCuePointsInPercentage() {
        return Collections.emptySet();
    }

    public void seekToPercent(int percent) {
        if (currentItem == null || currentItem.isLive()) {
            return;
        }
        int clamped = Math.max(0, Math.min(100, percent));
        basePlayheadMs = (int) ((long) getDuration() * clamped / 100);
        if (playingSinceMs >= 0) {
            playingSinceMs = SystemClock.elapsedRealtime();
        }
        notifyObservers(TIME_CHANGED_NOTIFICATION);
    }

    private void freezePlayhead() {
        if (playingSinceMs >= 0) {
            basePlayheadMs = getPlayheadTime();
            playingSinceMs = -1;
        }
        handler.removeCallbacks(tick);
    }

    private void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        notifyObservers(STATE_CHANGED_NOTIFICATION);
    }

    @Override
    public void notifyObservers(Object notification) {
        setChanged();
        super.notifyObservers(notification);
    }
}
