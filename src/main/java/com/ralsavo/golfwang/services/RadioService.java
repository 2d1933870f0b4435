/*
 * Runs radio playback in the background: it plays a network audio stream through ExoPlayer, polls
 * a song-info URL and a history URL, and reports results as broadcasts. Callers use the static
 * helpers, which send a command string to this service with startService, and onStartCommand picks
 * the action by that string. The player, the playing state, the cached song and history, and the
 * three URLs are fields shared across commands and the polling runnables, all on the main-thread
 * Handler. PLAY does nothing until updateStreamUrl has supplied a stream URL. Each polling loop
 * reschedules itself only while the app is in the foreground, and restartInfoUpdates starts it
 * again later.
 */
package com.ralsavo.golfwang.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.Util;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.response.radio.ChannelModel;
import com.ralsavo.golfwang.models.response.radio.HistoryItemModel;
import com.ralsavo.golfwang.models.response.radio.HistoryModel;
import com.ralsavo.golfwang.models.response.radio.RadioSongInfo;
import com.ralsavo.golfwang.network.api.RadioApi;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * onBind returns null, so clients cannot bind; they send commands through startService and listen
 * for broadcasts filtered by createIntentFilter.
 */
public class RadioService extends Service {
  /**
   * Every outgoing broadcast uses this one action, the simple class name, so receivers tell state,
   * song and history apart by which extra key is present.
   */
  private static final String BROADCAST_RADIO = RadioService.class.getSimpleName();

  /**
   * These keys are public for receivers; EXTRA_ACCESS is also read from incoming command intents.
   */
  public static final String EXTRA_STATE = "state";
  public static final String EXTRA_HISTORY = "history";
  public static final String EXTRA_SONG = "song_info";
  public static final String EXTRA_ACCESS = "access";
  private static final String ARG_COMMAND = "command";
  private static final String ARG_HISTORY_URL = "history_url";
  private static final String ARG_STREAM_URL = "stream_url";
  private static final String ARG_SONG_INFO_URL = "song_info_url";
  private static final String COMMAND_PLAY = "play";
  private static final String COMMAND_STOP = "stop";
  private static final String COMMAND_REQUEST_STATE = "request_state";
  private static final String COMMAND_REQUEST_SONG_INFO = "request_song_info";
  private static final String COMMAND_REQUEST_HISTORY = "request_history";
  private static final String COMMAND_UPDATE_HISTORY_URL = "history_url_update";
  private static final String COMMAND_UPDATE_STREAM_URL = "stream_url_update";
  private static final String COMMAND_UPDATE_SONG_INFO = "song_info_update";
  private static final String COMMAND_RESTART_UPDATES = "restart_updates";
  /**
   * Caps the cached history list; the capacity of 100 given at construction only pre-sizes the
   * list.
   */
  private static final int RADIO_HISTORY_MAX_SIZE = 20;
  /**
   * Buffer math: 64 * 1024 = 65,536 bytes per segment, times 256 segments = 16,777,216 bytes (16
   * MiB) passed as the sample source's buffer size.
   */
  private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
  private static final int BUFFER_SEGMENT_COUNT = 256;
  /**
   * Holds the last scheduled history poll so removeCallbacks can cancel it before a new loop
   * starts.
   */
  private Runnable pendingHistoryUpdate;
  private PlayingState state = PlayingState.STOPPED;
  private ArrayList<HistoryItemModel> radioHistory = new ArrayList<>(100); // for local cache
  private RadioSongInfo currentSong = new RadioSongInfo(); // current song information (needs network call)
  private ExoPlayer player;
  private boolean hasAccess;
  private String currentSongInfoUrl;
  private String historyUrl;
  private String streamUrl;
  /**
   * Built during field setup on the thread that creates the service, so every polling runnable and
   * broadcast runs on that thread's looper.
   */
  private Handler infoUpdateHandler = new Handler();
  private Runnable pendingSongInfoUpdate;

  /**
   * The helpers return nothing; startService creates the service if needed and hands the command
   * to onStartCommand, and any result arrives later as a broadcast.
   */
  public static void play() {
    GolfApplication.getInstance().getApplicationContext().startService(new Intent(GolfApplication.getInstance().getApplicationContext(), RadioService.class).putExtra(ARG_COMMAND, COMMAND_PLAY));
  }

  public static void stop() {
    GolfApplication.getInstance().getApplicationContext().startService(new Intent(GolfApplication.getInstance().getApplicationContext(), RadioService.class).putExtra(ARG_COMMAND, COMMAND_STOP));
  }

  public static void requestState() {
    GolfApplication.getInstance().getApplicationContext().startService(new Intent(GolfApplication.getInstance().getApplicationContext(), RadioService.class).putExtra(ARG_COMMAND, COMMAND_REQUEST_STATE));
  }

  public static IntentFilter createIntentFilter() {
    return new IntentFilter(BROADCAST_RADIO);
  }

  public static void requestHistory() {
    GolfApplication.getInstance().getApplicationContext().startService(new Intent(GolfApplication.getInstance().getApplicationContext(), RadioService.class)
                                                                                    .putExtra(ARG_COMMAND, COMMAND_REQUEST_HISTORY));
  }

  public static void requestCurrentSongInfo() {
    GolfApplication.getInstance().getApplicationContext().startService(new Intent(GolfApplication.getInstance().getApplicationContext(), RadioService.class)
                                                                                    .putExtra(ARG_COMMAND, COMMAND_REQUEST_SONG_INFO));
  }

  public static void updateHistoryUrl(String radioHistoryUrl) {
    GolfApplication.getInstance().getApplicationContext().startService(new Intent(GolfApplication.getInstance().getApplicationContext(), RadioService.class)
                                                                                    .putExtra(ARG_COMMAND, COMMAND_UPDATE_HISTORY_URL)
                                                                                    .putExtra(ARG_HISTORY_URL, radioHistoryUrl));
  }

  /**
   * The access extra carries the current user's subscription status; onStartCommand stores it and
   * broadcasts the state before handling the URL.
   */
  public static void updateStreamUrl(String streamUrl, boolean hasAccess) {
    GolfApplication.getInstance().getApplicationContext().startService(new Intent(GolfApplication.getInstance().getApplicationContext(), RadioService.class)
                                                                                    .putExtra(ARG_COMMAND, COMMAND_UPDATE_STREAM_URL)
                                                                                    .putExtra(EXTRA_ACCESS, GolfApplication.getInstance().getCurrentUser().isSubscribed())
                                                                                    .putExtra(ARG_STREAM_URL, streamUrl));
  }

  public static void updateSongInfoUrl(String infoUrl) {
    GolfApplication.getInstance().getApplicationContext().startService(new Intent(GolfApplication.getInstance().getApplicationContext(), RadioService.class)
                                                                                    .putExtra(ARG_COMMAND, COMMAND_UPDATE_SONG_INFO)
                                                                                    .putExtra(ARG_SONG_INFO_URL, infoUrl));
  }

  /**
   * Sends three separate commands, which produce a state broadcast, a song broadcast and a history
   * broadcast.
   */
  public static void requestAllInfoUpdate() {
    RadioService.requestState();
    RadioService.requestCurrentSongInfo();
    RadioService.requestHistory();
  }

  /**
   * Resumes the polling loops, which stop rescheduling once the app leaves the foreground.
   */
  public static void restartInfoUpdates() {
    GolfApplication.getInstance().getApplicationContext().startService(new Intent(GolfApplication.getInstance().getApplicationContext(), RadioService.class)
                                                                                    .putExtra(ARG_COMMAND, COMMAND_RESTART_UPDATES));
  }

  /**
   * Builds one poll: the request runs on an io thread, the result is delivered on the main thread
   * to setCurrentSong, and termination schedules a fresh copy of this runnable 5000 ms later.
   */
  private Runnable updateSongInfoRunnable() {
    return () -> RadioApi.getRadioApi().requestSongInfo(currentSongInfoUrl)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnTerminate(() -> {
        // doOnTerminate fires on success and on error alike, so a failed request still keeps the
        // loop going while the app is in the foreground.
        if (GolfApplication.getRunningState() == GolfApplication.RunningState.FOREGROUND) {
          pendingSongInfoUpdate = updateSongInfoRunnable();
          infoUpdateHandler.postDelayed(pendingSongInfoUpdate, 5000); //todo adjust update delay
        }
      })
      .subscribe(result -> {
        setCurrentSong(result); // update cache
      }, error -> {
        error.printStackTrace();
      });
  }

  /**
   * Builds one history poll that gives up after 5 seconds, maps the response to the channel's item
   * list, and reschedules itself 20000 ms later while in the foreground.
   */
  private Runnable historyUpdateRunnable() {
    return () -> RadioApi.getRadioApi().requestHistory(historyUrl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .timeout(5, TimeUnit.SECONDS)
                    .map(HistoryModel::getChannel)
                    .map(ChannelModel::getHistoryItems)
                    .doOnTerminate(() -> {
                      if (GolfApplication.getRunningState() == GolfApplication.RunningState.FOREGROUND) {
                        pendingHistoryUpdate = historyUpdateRunnable();
                        infoUpdateHandler.postDelayed(pendingHistoryUpdate, 20000); // TODO adjust update delay
                      }
                    })
                    .subscribe(result -> {
                      // Each answer is the station's whole recent history, latest first, so it takes
                      // the place of the cached list; a longer one is trimmed to 20 at the tail.
                      radioHistory.clear();
                      radioHistory.addAll(result);
                      // Example: a 25-item answer has its last 5 items removed, one at a time,
                      // leaving indices 0 to 19.
                      while (radioHistory.size() > RADIO_HISTORY_MAX_SIZE) {
                        radioHistory.remove(radioHistory.size() - 1);
                      }
                    }, Throwable::printStackTrace, this::broadcastHistory);
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // A player exists from creation, so STOP, REQUEST_STATE and onDestroy have one to call even
    // before any stream URL arrives.
    player = ExoPlayer.Factory.newInstance(4);
  }

  /**
   * Replaces the player with one wired to the given URL and prepares it without starting;
   * COMMAND_PLAY starts it by setting playWhenReady.
   */
  private void preparePlayer(String streamUrl) {
    // the player before it is let go
    player.release();
    player = ExoPlayer.Factory.newInstance(4);
    Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
    Uri audioUri = Uri.parse(streamUrl);
    // The user agent sent with stream requests is built from the app name resource.
    String userAgent = Util.getUserAgent(this, getResources().getString(R.string.app_name));
    DataSource dataSource = new DefaultUriDataSource(this, userAgent);
    SampleSource sampleSource = new ExtractorSampleSource(audioUri, dataSource, allocator, BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE);
    MediaCodecSelector codec = MediaCodecSelector.DEFAULT;
    MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, codec);
    player.prepare(audioRenderer);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent, as the system may deliver when it restarts a service, yields an empty command
    // that matches no case.
    String command = intent != null ? intent.getStringExtra(ARG_COMMAND) : "";
    // Any command carrying EXTRA_ACCESS updates hasAccess and sends a state broadcast first, so a
    // stream-URL update broadcasts the state even when the URL is unchanged.
    if (intent != null && intent.hasExtra(EXTRA_ACCESS)) {
      hasAccess = intent.getBooleanExtra(EXTRA_ACCESS, hasAccess);
      broadcastCurrentState();
    }

    // getStringExtra gives null when the key is missing, and switching on a null String throws, so
    // null is mapped to an empty string.
    switch (command == null ? "" : command) {
      case COMMAND_PLAY:
        // Each play builds a fresh player from the last URL given to updateStreamUrl, because STOP
        // releases the player and a released player cannot be restarted. Before any URL there is
        // nothing to play.
        if (streamUrl == null) {
          break;
        }
        preparePlayer(streamUrl);
        player.setPlayWhenReady(true);
        setState(PlayingState.PLAYING);
        // Radio and music playback are kept exclusive by stopping the music service whenever the
        // radio starts.
        MusicService.stop(); // make sure music player is off
        break;
      case COMMAND_STOP:
        // STOP releases the player, so the next PLAY must build a new one through preparePlayer.
        player.stop();
        player.release();
        setState(PlayingState.STOPPED);
        break;
      case COMMAND_REQUEST_STATE:
        player.getPlaybackState();
        // Reports the service's own state field, not the player's playback state.
        broadcastCurrentState();
        break;
      case COMMAND_REQUEST_HISTORY:
        // Sends the cached list without a network call; fresh data comes only from the polling
        // loop.
        broadcastHistory();
        break;
      case COMMAND_UPDATE_HISTORY_URL:
        String radioHistoryUrl = intent != null ? intent.getStringExtra(ARG_HISTORY_URL) : "";
        // An empty URL, or one equal to the current URL, is ignored, so repeating the same URL
        // does not restart the loop.
        if (radioHistoryUrl != null && !radioHistoryUrl.isEmpty() && !radioHistoryUrl.equals(historyUrl)) {
          historyUrl = radioHistoryUrl;
          // the new loop takes the place of a pending one
          infoUpdateHandler.removeCallbacks(pendingHistoryUpdate);
          infoUpdateHandler.post(historyUpdateRunnable());
        }
        break;
      case COMMAND_UPDATE_STREAM_URL:
        String streamUrl = intent != null ? intent.getStringExtra(ARG_STREAM_URL) : "";
        if (streamUrl != null && !streamUrl.isEmpty() && !streamUrl.equals(this.streamUrl)) {
          this.streamUrl = streamUrl;
          // A new stream URL prepares a player but does not start playback; PLAY does that.
          preparePlayer(this.streamUrl);
        }
        break;
      case COMMAND_UPDATE_SONG_INFO:
        String songInfoUrl = intent != null ? intent.getStringExtra(ARG_SONG_INFO_URL) : "";
        if (songInfoUrl != null && !songInfoUrl.isEmpty() && !songInfoUrl.equals(currentSongInfoUrl)) {
          currentSongInfoUrl = songInfoUrl;
          // A new song-info URL cancels the pending poll and polls at once through updateSongInfo.
          updateSongInfo();
        }
        break;
      case COMMAND_REQUEST_SONG_INFO:
        broadcastCurrentSong();
        break;
      case COMMAND_RESTART_UPDATES:
        // Posts one immediate poll for each URL already known; each poll then reschedules itself
        // while the app is in the foreground.
        if (historyUrl != null && !historyUrl.isEmpty()) {
          infoUpdateHandler.post(historyUpdateRunnable());
        }
        if (currentSongInfoUrl != null && !currentSongInfoUrl.isEmpty()) {
          infoUpdateHandler.post(updateSongInfoRunnable());
        }
        break;
    }
    return super.onStartCommand(intent, flags, startId);
  }

  private void updateSongInfo() {
    // Cancels the scheduled next poll so the new loop replaces it rather than adding a second one.
    infoUpdateHandler.removeCallbacks(pendingSongInfoUpdate);
    infoUpdateHandler.post(updateSongInfoRunnable());
  }

  /**
   * The analytics event fires only on a transition: entering PLAYING logs "play", leaving it logs
   * "pause". A same-state call, such as STOP while stopped, logs nothing but still broadcasts.
   */
  private void setState(PlayingState state) {
    if (this.state != PlayingState.PLAYING && state == PlayingState.PLAYING) {
      GoogleEvents.trackEvent(EventCategory.radio, "play", "", "", "", "");
    } else if (this.state == PlayingState.PLAYING && state != PlayingState.PLAYING) {
      GoogleEvents.trackEvent(EventCategory.radio, "pause", "", "", "", "");
    }
    this.state = state;
    broadcastCurrentState();
  }

  final void setCurrentSong(RadioSongInfo info) {
    // Repeated polls that return info equal to the cached song send nothing; the "newsong" event
    // is logged only while playing.
    if (!currentSong.equals(info)) {
      currentSong = info;
      broadcastCurrentSong();
      if (state == PlayingState.PLAYING) {
        GoogleEvents.trackEvent(EventCategory.radio, "newsong", "", "", "", "");
      }
    }
  }

  private void broadcastCurrentSong() {
    // The access extra is the user's live subscription status, read at send time rather than from
    // the hasAccess field.
    sendBroadcast(new Intent(BROADCAST_RADIO).putExtra(EXTRA_SONG, currentSong).putExtra(EXTRA_ACCESS, GolfApplication.getInstance().getCurrentUser().isSubscribed()));
  }

  private void broadcastCurrentState() {
    Intent stateIntent = new Intent(BROADCAST_RADIO);
    stateIntent.putExtra(EXTRA_STATE, state);
    stateIntent.putExtra(EXTRA_ACCESS, GolfApplication.getInstance().getCurrentUser().isSubscribed());
    sendBroadcast(stateIntent);
  }

  final void broadcastHistory() {
    Intent historyIntent = new Intent(BROADCAST_RADIO);
    // The cached list goes out as it is, at most 20 items or empty before the first successful
    // poll.
    historyIntent.putParcelableArrayListExtra(EXTRA_HISTORY, radioHistory);
    historyIntent.putExtra(EXTRA_ACCESS, GolfApplication.getInstance().getCurrentUser().isSubscribed());
    sendBroadcast(historyIntent);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    player.stop();
    player.release();
    // Passing null removes every pending callback on this handler, ending both polling loops when
    // the service is destroyed.
    infoUpdateHandler.removeCallbacksAndMessages(null);
  }
}
