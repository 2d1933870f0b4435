/*
 * Binds the fragment's progress indicator field and routes clicks on the close image to
 * onCloseClicked. The click goes through a debouncing listener, which drops a click that follows
 * another too closely. Unbind clears only the field; the click listener stays on the view.
 */
package com.ralsavo.golfwang.ui.livePlayer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavo.golfwang.R;

public class ExoFragment$$ViewBinder<T extends com.ralsavo.golfwang.ui.livePlayer.ExoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressIndicator, "field 'mProgressIndicator'");
    target.mProgressIndicator = finder.castView(view, R.id.progressIndicator, "field 'mProgressIndicator'");
    view = finder.findRequiredView(source, R.id.imageClose, "method 'onCloseClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mProgressIndicator = null;
  }
}
