/*
 * Builds an overlay of player controls in code on the Ooyala player layout: a centred play/pause
 * button, a bottom bar holding one of three alternative rows (a seek bar with elapsed and total
 * time, a plain live label, or a live seek bar with label), and a loading spinner. Player
 * notifications arrive through update, which syncs progress, buffer, cue points, time text,
 * visibility and readiness. User input flows the other way: seek bar drags and releases call
 * seekToPercent, and button taps call play or pause. Progress milestones and play/pause taps are
 * also reported as analytics events. A host toolbar is shown and hidden together with the
 * controls.
 */
package com.ralsavo.golfwang.ui.video.ooyala;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ooyala.android.LocalizationSupport;
import com.ooyala.android.OoyalaPlayer;
import com.ooyala.android.OoyalaPlayerLayout;
import com.ooyala.android.ui.AbstractDefaultOoyalaPlayerControls;
import com.ooyala.android.util.DebugMode;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.utils.DeviceUtils;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

import java.util.Observable;
import java.util.Observer;

/**
 * An implementation of the player controls that provides a default button UI.
 */
public class PlayerControls extends AbstractDefaultOoyalaPlayerControls
    implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, Observer {
  /**
   * Used only for the verbose log written when a drag ends.
   */
  private static final String TAG = "DefaultOoyalaPlayerInlineControls";

  /**
   * Non-live time label format, as current time followed by total time.
   */
  private static final String TIME_FORMAT = "%s / %s";
  private static final String INITIAL_TIME = "00:00:00";

  /**
   * Root of the controls overlay; its height feeds bottomBarOffset.
   */
  private RelativeLayout controlsBar = null;
  private LinearLayout bottomBar = null;
  private LinearLayout seekWrapper = null;
  private LinearLayout liveSliderModeWrapper = null;
  private LinearLayout liveWrapper = null;

  private PlayButton playButton = null;

  private CuePointsSeekBar seek = null;
  /**
   * Used in place of seek when a live stream shows live controls; update feeds both bars the same
   * values.
   */
  private CuePointsSeekBar seekLive = null;

  private TextView time = null;

  private TextView liveIndicator = null;
  private TextView liveDVRIndicator = null;

  /**
   * Added directly to the player layout, not to the controls overlay.
   */
  private ImageView spinner = null;
  /**
   * The spinner's frame animation, assigned together with spinner in setupControls; the
   * showSpinner and hideSpinner null checks on spinner cover this field too.
   */
  private AnimationDrawable mFrameAnimation;

  private View toolbar;
  /**
   * Optional bundle passed with every tracked event; a "duration" entry is written into it before
   * each event.
   */
  private Bundle analytics;
  /**
   * True between start and stop of a touch drag. While it is set, update leaves both bars'
   * progress untouched so the thumb does not jump under the finger.
   */
  private boolean seeking;
  /**
   * Last milestone label sent, so the same label is not sent again while progress stays in one
   * band.
   */
  private String lastTracked;

  /**
   * The layout and player must be set before setupControls, which reads _layout and _player and
   * ends by hiding the controls and the toolbar.
   */
  public PlayerControls(OoyalaPlayer player, OoyalaPlayerLayout playerLayout,
      @NonNull View toolbar, @Nullable Bundle analytics) {
    super();
    this.toolbar = toolbar;

    setParentLayout(playerLayout);
    setOoyalaPlayer(player);
    setupControls();

    this.analytics = analytics;
  }

  /**
   * Picks which bottom row is visible. Non-live items show seekWrapper, and its bar is disabled
   * during ads. Live items show liveWrapper when the live-controls option is off and
   * liveSliderModeWrapper when it is on. With no current item, visibility is left as it was.
   */
  @Override @SuppressLint("NewApi") protected void updateButtonStates() {
    if (playButton != null) playButton.setPlaying(_player.isPlaying());

    if (seekWrapper != null) {
      if (_player.getCurrentItem() != null) {
        if (_player.getCurrentItem().isLive()) {
          seekWrapper.setVisibility(View.GONE);
        } else {
          seekWrapper.setVisibility(View.VISIBLE);
          seekWrapper.setEnabled(!_player.isAdPlaying());
          seek.setEnabled(!_player.isAdPlaying());
        }
      }
    }

    if (liveWrapper != null && _player.getCurrentItem() != null) {
      liveWrapper.setVisibility(
          (_player.getCurrentItem().isLive() && !_player.options().getShowLiveControls()) ? View.VISIBLE
              : View.GONE);
      // View.setAlpha exists only from API 11; the live rows are dimmed to 40% while an ad is
      // shown.
      if (Build.VERSION.SDK_INT >= 11) {
        liveWrapper.setAlpha(_player.isShowingAd() ? 0.4f : 1.0f);
      }
    }

    if (liveSliderModeWrapper != null && _player.getCurrentItem() != null) {
      liveSliderModeWrapper.setVisibility(
          (_player.getCurrentItem().isLive() && _player.options().getShowLiveControls()) ? View.VISIBLE
              : View.GONE);
      if (Build.VERSION.SDK_INT >= 11) {
        liveSliderModeWrapper.setAlpha(_player.isShowingAd() ? 0.4f : 1.0f);
      }
    }
  }

  /**
   * Returns early without a parent layout, which leaves every view field null; the null checks
   * elsewhere depend on this. The resulting hierarchy is _layout containing the spinner, then
   * _baseLayout, which holds controlsBar; controlsBar holds bottomBar at the bottom and playButton
   * centred as a 112 dp square.
   */
  @Override protected void setupControls() {
    if (_layout == null) {
      return;
    }

    _baseLayout = new FrameLayout(_layout.getContext());
    _baseLayout.setBackgroundColor(Color.TRANSPARENT);

    FrameLayout.LayoutParams baseLP =
        new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    controlsBar = new RelativeLayout(_baseLayout.getContext());
    controlsBar.setBackgroundColor(Color.TRANSPARENT);

    bottomBar = new LinearLayout(controlsBar.getContext());
    bottomBar.setBackgroundColor(Color.TRANSPARENT);
    bottomBar.setOrientation(LinearLayout.HORIZONTAL);

    playButton = new PlayButton(controlsBar.getContext());
    playButton.setPlaying(_player.isPlaying());

    ViewGroup.LayoutParams pbLP =
        new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    playButton.setLayoutParams(pbLP);
    playButton.setOnClickListener(this);

    seekWrapper = new LinearLayout(bottomBar.getContext());
    seekWrapper.setOrientation(LinearLayout.HORIZONTAL);

    time = new TextView(seekWrapper.getContext());

    Typeface font = Typeface.createFromAsset(time.getContext().getAssets(), "fonts/Dosis-Bold.ttf");
    time.setTypeface(font);
    // Placeholder text until the first update call writes real times.
    time.setText(String.format(TIME_FORMAT, INITIAL_TIME, INITIAL_TIME));

    LinearLayout.LayoutParams timeParams =
        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    timeParams.gravity = Gravity.CENTER;

    timeParams.rightMargin = time.getResources().getDimensionPixelOffset(R.dimen.value_16_dp);
    timeParams.leftMargin = time.getResources().getDimensionPixelOffset(R.dimen.value_16_dp);

    time.setLayoutParams(timeParams);
    time.setTextColor(Color.WHITE);

    LayoutInflater li = LayoutInflater.from(seekWrapper.getContext());

    // The cast requires the root view of the seek_bar layout to be a CuePointsSeekBar. Because the
    // view is not attached here, it gets its layout params when added below.
    seek = (CuePointsSeekBar) li.inflate(R.layout.seek_bar, seekWrapper, false);

    // Zero width with weight 1 lets the bar take whatever width the time label leaves.
    LinearLayout.LayoutParams seekLP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    seekLP.gravity = Gravity.CENTER;
    seekLP.setMargins(0, seek.getResources().getDimensionPixelOffset(R.dimen.value_12_dp), 0,
        seek.getResources().getDimensionPixelOffset(R.dimen.value_12_dp));

    // Both bars share this listener, so onProgressChanged and the tracking callbacks handle either
    // one.
    seek.setOnSeekBarChangeListener(this);
    seekWrapper.addView(seek, seekLP);
    seekWrapper.addView(time);

    seekWrapper.setBackground(
        new ColorDrawable(seek.getResources().getColor(R.color.colorBlackWithOpacity25)));

    // The three rows each have weight 1 inside bottomBar. Rows set to GONE take no space, so the
    // single row left visible by updateButtonStates fills the bar.
    LinearLayout.LayoutParams seekWrapperLP =
        new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    seekWrapperLP.gravity = Gravity.CENTER;
    seekWrapper.setLayoutParams(seekWrapperLP);

    //Live mode design
    liveWrapper = new LinearLayout(bottomBar.getContext());
    // Starts hidden. The other two rows start visible until updateButtonStates runs.
    liveWrapper.setVisibility(View.GONE);
    liveWrapper.setOrientation(LinearLayout.HORIZONTAL);

    liveIndicator = new TextView(liveWrapper.getContext());
    liveIndicator.setText(LocalizationSupport.localizedStringFor("LIVE"));
    liveIndicator.setGravity(Gravity.CENTER_HORIZONTAL);

    LinearLayout.LayoutParams liveIndicatorLP =
        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    liveIndicatorLP.gravity = Gravity.CENTER;
    liveIndicator.setLayoutParams(liveIndicatorLP);

    liveWrapper.addView(liveIndicator);

    LinearLayout.LayoutParams liveWrapperLP =
        new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    liveWrapperLP.gravity = Gravity.CENTER;
    liveWrapperLP.leftMargin = DeviceUtils.dp2px(5);
    liveWrapperLP.rightMargin = DeviceUtils.dp2px(5);

    liveWrapper.setLayoutParams(liveWrapperLP);

    // Seek with live design
    liveSliderModeWrapper = new LinearLayout(bottomBar.getContext());
    liveSliderModeWrapper.setOrientation(LinearLayout.HORIZONTAL);

    // Built in code rather than inflated, so it uses the default seek bar style.
    seekLive = new CuePointsSeekBar(liveSliderModeWrapper.getContext());

    LinearLayout.LayoutParams seekLiveLP =
        new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    seekLiveLP.gravity = Gravity.CENTER;

    seekLiveLP.leftMargin = DeviceUtils.dp2px(5);
    seekLiveLP.rightMargin = DeviceUtils.dp2px(5);

    seekLive.setLayoutParams(seekLiveLP);
    seekLive.setOnSeekBarChangeListener(this);

    liveDVRIndicator = new TextView(liveSliderModeWrapper.getContext());
    liveDVRIndicator.setText(LocalizationSupport.localizedStringFor("LIVE"));

    LinearLayout.LayoutParams liveDVRIndicatorLP =
        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    liveDVRIndicatorLP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    liveDVRIndicator.setLayoutParams(liveDVRIndicatorLP);

    liveSliderModeWrapper.addView(seekLive);
    liveSliderModeWrapper.addView(liveDVRIndicator);

    LinearLayout.LayoutParams seekWrapperLiveLP =
        new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    seekWrapperLiveLP.gravity = Gravity.CENTER;
    seekWrapperLiveLP.leftMargin = DeviceUtils.dp2px(5);
    seekWrapperLiveLP.rightMargin = DeviceUtils.dp2px(5);
    liveSliderModeWrapper.setLayoutParams(seekWrapperLiveLP);

    bottomBar.addView(seekWrapper);
    bottomBar.addView(liveWrapper);
    bottomBar.addView(liveSliderModeWrapper);

    RelativeLayout.LayoutParams bottomBarLP =
        new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    bottomBarLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);

    controlsBar.addView(bottomBar, bottomBarLP);

    RelativeLayout.LayoutParams playButtonLP =
        new RelativeLayout.LayoutParams((int) controlsBar.getResources()
            .getDimension(R.dimen.value_112_dp),
            (int) controlsBar.getResources().getDimension(R.dimen.value_112_dp));
    playButtonLP.addRule(RelativeLayout.CENTER_IN_PARENT);
    controlsBar.addView(playButton, playButtonLP);

    FrameLayout.LayoutParams controlsBarLP =
        new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    _baseLayout.addView(controlsBar, controlsBarLP);

    // The spinner is added to _layout before _baseLayout, so the controls overlay is drawn on top
    // of it.
    spinner = new ImageView(_layout.getContext());
    spinner.setVisibility(View.GONE);
    spinner.setBackgroundResource(R.drawable.progress_animation);
    mFrameAnimation = (AnimationDrawable) spinner.getBackground();

    FrameLayout.LayoutParams spinnerLP =
        new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.CENTER);
    _layout.addView(spinner, spinnerLP);

    _layout.addView(_baseLayout, baseLP);

    // Controls start hidden; the player's state changes bring them up through update.
    hide();
  }

  /**
   * Keeps the host toolbar in step with the controls; the constructor requires a non-null toolbar.
   */
  @Override public void hide() {
    super.hide();
    toolbar.setVisibility(View.INVISIBLE);
  }

  @Override public void show() {
    super.show();
    toolbar.setVisibility(View.VISIBLE);
  }

  /**
   * Runs for user drags and for programmatic setProgress calls from update. While dragging, the
   * time label shows the dragged position: progress 50 on a 120000 ms item gives 50 * 120000 /
   * 100000 = 60 s, shown as "01:00 / 02:00". Live items show only the current time.
   */
  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (seeking) {
      String currentTime =
          DateUtils.formatElapsedTime((seekBar.getProgress() * _player.getDuration()) / (100 * 1000));

      if (_player.getPlayheadTime() < 0) {
        currentTime = "-" + currentTime;
      }

      String totalTime = DateUtils.formatElapsedTime(_player.getDuration() / 1000);
      time.setText(_player.getCurrentItem() != null && _player.getCurrentItem().isLive() ? currentTime
          : String.format(TIME_FORMAT, currentTime, totalTime));
    }

    // With the ENHANCED seek style the player follows the thumb during the drag; otherwise the
    // seek happens only on release.
    if (fromUser && _player.getSeekStyle() == OoyalaPlayer.SeekStyle.ENHANCED) {
      _player.seekToPercent(progress);
      update(null, null);
    }

    // Maps progress to a milestone band; for example, 30 gives "twentyfive", 80 gives
    // "seventyfive", and a value equal to the bar's max gives "complete". Because update also
    // moves the bar, normal playback reports these as well as drags do.
    String eventLabel = "";
    if (progress > 25 && progress < 50) {
      eventLabel = "twentyfive";
    } else if (progress > 50 && progress < 75) {
      eventLabel = "fifty";
    } else if (progress > 75 && progress < 96) {
      eventLabel = "seventyfive";
    } else if (progress > 96 && progress < seekBar.getMax()) {
      eventLabel = "ninetyseven";
    } else if (progress == seekBar.getMax()) {
      eventLabel = "complete";
    }

    // A label is sent only when it differs from the last one sent, so moving from the 25 band to
    // the 50 band and back sends "twentyfive" twice.
    if (!eventLabel.isEmpty() && !eventLabel.equals(lastTracked)) {
      if (analytics != null) analytics.putInt("duration", _player.getDuration());
      GoogleEvents.trackOoyalaEvent(eventLabel, analytics);
      lastTracked = eventLabel;
    }
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {
    seeking = true;
  }

  /**
   * update runs while seeking is still true, so it refreshes only the time text; the bars are next
   * set by a later player notification.
   */
  @Override public void onStopTrackingTouch(SeekBar seekBar) {
    DebugMode.logV(TAG, "onStopTrackingTouch(): percent=" + seekBar.getProgress());
    _player.seekToPercent(seekBar.getProgress());
    update(null, null);
    seeking = false;
  }

  /**
   * Toggles on the player's current state, tracks the matching event, then shows the controls so
   * they stay visible after the tap.
   */
  @Override public void onClick(View v) {
    if (v == playButton) {
      if (analytics != null) analytics.putInt("duration", _player.getDuration());

      if (_player.isPlaying()) {
        _player.pause();

        GoogleEvents.trackOoyalaEvent("pause", analytics);
      } else {
        _player.play();

        GoogleEvents.trackOoyalaEvent("play", analytics);
      }

      show();
    }
  }

  /**
   * Observer callback. notification carries the name, so update(null, null) only refreshes
   * bars and time.
   */
  @Override public void update(Observable observable, Object notification) {
    // Both bars receive the same playhead, buffer and cue-point percentages, even the one that is
    // hidden.
    if (seek != null && !seeking) {
      int playheadPercent = _player.getPlayheadPercentage();
      seek.setProgress(playheadPercent);
      seek.setSecondaryProgress(_player.getBufferPercentage());
      seek.setCuePoints(_player.getCuePointsInPercentage());
    }

    if (seekLive != null && !seeking) {
      int playheadPercent = _player.getPlayheadPercentage();
      seekLive.setProgress(playheadPercent);

      seekLive.setSecondaryProgress(_player.getBufferPercentage());
      seekLive.setCuePoints(_player.getCuePointsInPercentage());
    }

    if (time != null) {
      // The playhead is formatted as an absolute value and then prefixed, so -5000 ms becomes
      // "-00:05".
      String currentTime =
          DateUtils.formatElapsedTime((Math.abs(_player.getPlayheadTime()) / 1000));
      if (_player.getPlayheadTime() < 0) {
        currentTime = "-" + currentTime;
      }

      String totalTime = DateUtils.formatElapsedTime(_player.getDuration() / 1000);
      time.setText(_player.getCurrentItem() != null && _player.getCurrentItem().isLive() ? currentTime
          : String.format(TIME_FORMAT, currentTime, totalTime));
    }

    // When an ad starts, the player counts as ready. Controls are hidden unless the ads-controls
    // option asks for them.
    if (notification == "adStarted") {
      _isPlayerReady = true;
      if (!_player.options().getShowAdsControls()) {
        // do not show controls, when ad is playing
        hide();
      } else {
        // update control button states
        updateButtonStates();
      }
    }

    // Any ad ending, including a skip or an error, clears readiness until a later state change
    // sets it again.
    if (notification == "adCompleted" || notification == "adSkipped" || notification == "adError") {
      _isPlayerReady = false;
      updateButtonStates();
    }

    if (notification == "stateChanged") {
      OoyalaPlayer.State state = _player.getState();
      updateButtonStates();

      // The spinner is shown only while loading and while the controls are visible. This toggles
      // visibility only; the frame animation is started and stopped only by showSpinner and
      // hideSpinner.
      if (state == OoyalaPlayer.State.LOADING && _isVisible) {
        spinner.setVisibility(View.VISIBLE);
      } else {
        spinner.setVisibility(View.INVISIBLE);
      }

      if (state == OoyalaPlayer.State.READY
          || state == OoyalaPlayer.State.PLAYING
          || state == OoyalaPlayer.State.PAUSED) {
        _isPlayerReady = true;
      }

      // Suspended and errored players hide the controls and the toolbar.
      if (state == OoyalaPlayer.State.SUSPENDED || state == OoyalaPlayer.State.ERROR) {
        _isPlayerReady = false;
        hide();
      }

      // Brings the controls back after any other playable state if they are hidden and the player
      // is not fullscreen.
      if (!isShowing()
          && state != OoyalaPlayer.State.INIT
          && state != OoyalaPlayer.State.LOADING
          && state != OoyalaPlayer.State.ERROR
          && state != OoyalaPlayer.State.SUSPENDED
          && !_player.isFullscreen()) {
        show();
      }
    }
  }

  /**
   * The result is 10 dp as converted by DeviceUtils.dp2px, plus the overlay height while the
   * controls are showing.
   */
  @Override public int bottomBarOffset() {
    int offset = DeviceUtils.dp2px(10);

    if (isShowing() && controlsBar != null) {
      offset += controlsBar.getHeight();
    }

    return offset;
  }

  /**
   * Left empty because these controls build no fullscreen button.
   */
  @Override public void setFullscreenButtonShowing(boolean show) {

  }

  /**
   * The null check covers the case where setupControls returned early; in that case
   * mFrameAnimation is also unset.
   */
  public void showSpinner() {
    if (spinner != null) {
      spinner.setVisibility(View.VISIBLE);
      mFrameAnimation.start();
    }
  }

  public void hideSpinner() {
    if (spinner != null) {
      // Stops the frame animation before hiding, mirroring the order used in showSpinner.
      mFrameAnimation.stop();
      spinner.setVisibility(View.INVISIBLE);
    }
  }
}
