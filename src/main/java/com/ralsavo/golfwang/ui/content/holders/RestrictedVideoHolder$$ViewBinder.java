/*
 * Finds the surface, the subscribe button and the play button by resource id, fails with the
 * quoted name when one is missing, and stores them in the target. unbind nulls all three fields.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavo.golfwang.R;

public class RestrictedVideoHolder$$ViewBinder<T extends RestrictedVideoHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.surface, "field 'surface'");
    target.surface = finder.castView(view, R.id.surface, "field 'surface'");
    // button1 is both stored as subscribeButton and given a debouncing click listener that calls
    // target.signUp.
    view = finder.findRequiredView(source, R.id.button1, "field 'subscribeButton' and method 'signUp'");
    target.subscribeButton = finder.castView(view, R.id.button1, "field 'subscribeButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUp(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.play_button, "field 'playButton'");
    target.playButton = finder.castView(view, R.id.play_button, "field 'playButton'");
  }

  @Override
  public void unbind(T target) {
    target.surface = null;
    target.subscribeButton = null;
    target.playButton = null;
  }
}
