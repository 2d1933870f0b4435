/*
 * Fills LiveHelper's three @Bind view fields by looking up each id in the source view tree and
 * casting it to the field's type, and clears them again in unbind.
 */
package com.ralsavo.golfwang.ui.livePlayer;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class LiveHelper$$ViewBinder<T extends LiveHelper> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is missing, so a layout
   * without these views stops binding here.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layoutBanner, "field 'mLayoutBanner'");
    target.mLayoutBanner = finder.castView(view, R.id.layoutBanner, "field 'mLayoutBanner'");
    view = finder.findRequiredView(source, R.id.progressHolder, "field 'mProgressIndicator'");
    target.mProgressIndicator = finder.castView(view, R.id.progressHolder, "field 'mProgressIndicator'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
  }

  /**
   * Nulls the same three fields so the target stops holding the views.
   */
  @Override public void unbind(T target) {
    target.mLayoutBanner = null;
    target.mProgressIndicator = null;
    target.progress = null;
  }
}
