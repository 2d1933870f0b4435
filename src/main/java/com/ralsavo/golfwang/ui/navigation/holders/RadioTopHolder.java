/*
 * Shows a radio page whose list holds one header block and whose background fades toward each
 * model's radio color. Every bind pushes the model's history, stream and song-info URLs to
 * RadioService, but a full info refresh is requested at most once every 5 seconds per holder. The
 * last applied color is kept as a tag on the recycler, so it survives rebinds, and a new model
 * clears it before the base rebinds.
 */
package com.ralsavo.golfwang.ui.navigation.holders;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.response.content.ContentItem;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.blocks.RadioHeaderBlock;
import com.ralsavo.golfwang.services.RadioService;
import com.ralsavo.golfwang.ui.navigation.adapters.ItemAdapter;

import java.util.ArrayList;

public class RadioTopHolder extends NavigationTopHolder {
  /**
   * Time in milliseconds of the last full info request; 0 makes the first bind always request.
   */
  private long lastInfoUpdate = 0;

  public RadioTopHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void bindModel(ContentItem model) {
    // A new model gets its scheme's background from the base, so its radio color is applied anew.
    if (getLastModel() != model) {
      recycler.setTag(R.id.tag_radio_color, null);
    }
    super.bindModel(model);

    RadioService.updateHistoryUrl(model.getRadioHistoryUrl());
    RadioService.updateStreamUrl(model.getAudioStreamUrl(), model.isCanAccess());
    RadioService.updateSongInfoUrl(model.getSongInfoUrl());

    // Example: binds at 0 ms and 3000 ms request once, and a bind at 6000 ms requests again.
    if (System.currentTimeMillis() - lastInfoUpdate > 5000) {
      lastInfoUpdate = System.currentTimeMillis();
      RadioService.requestAllInfoUpdate();
    }

    // animation for radio background changing
    int lastColor = recycler.getTag(R.id.tag_radio_color) == null ?
            0 : (int)recycler.getTag(R.id.tag_radio_color);
    // An unchanged color starts no animation, so repeated binds of one model keep the current
    // background.
    if (lastColor != model.getRadioColor()) {
      animateColorChange(lastColor, model.getRadioColor());
    }
  }

  @Override
  protected ItemAdapter buildItemAdapter(ContentItem model) {
    return new ItemAdapter(new ArrayList<ContentBlock>() {{
      // The header is built with the negated subscription flag.
      add(new RadioHeaderBlock(!GolfApplication.getInstance().getCurrentUser().isSubscribed()));
    }});
  }

  public ItemAdapter getAdapter() {
    return (ItemAdapter) recycler.getAdapter();
  }

  public RecyclerView getRecycler() {
    return recycler;
  }

  private void animateColorChange(int colorFrom, int colorTo) {
    // Fades the background over 300 ms using ARGB interpolation.
    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
    colorAnimation.setDuration(300);
    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        recycler.setBackgroundColor((int) animator.getAnimatedValue());
      }

    });
    colorAnimation.start();

    // The target color is stored at the start of the fade, so a bind during it compares against
    // the target and does not restart it.
    recycler.setTag(R.id.tag_radio_color, colorTo);
  }
}
