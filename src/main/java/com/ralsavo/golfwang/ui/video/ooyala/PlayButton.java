/*
 * Image view used as the centred play/pause control; the caller sets its icon from the player
 * state. Touch down and up force a redraw before normal handling runs.
 */
package com.ralsavo.golfwang.ui.video.ooyala;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ralsavo.golfwang.R;

/**
 * An implementation of the PLAY/PAUSE button.
 */
class PlayButton extends ImageView {
  public PlayButton(Context context) {
    super(context);
  }

  /**
   * Shows the pause icon while playing, so the icon always names the action a tap will take.
   */
  void setPlaying(boolean isPlaying) {
    setScaleType(ImageView.ScaleType.FIT_CENTER);

    if (isPlaying) {
      setImageResource(R.drawable.video_pause);
    } else {
      setImageResource(R.drawable.video_play);
    }

    invalidate();
  }

  @Override public boolean onTouchEvent(MotionEvent event) {

    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      invalidate();
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      invalidate();
    }

    // Delegating keeps the default handling, so the click listener set on this view still fires.
    return super.onTouchEvent(event);
  }
}
