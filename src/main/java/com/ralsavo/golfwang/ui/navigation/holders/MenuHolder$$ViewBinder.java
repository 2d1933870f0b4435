/*
 * Fills a MenuHolder's image and progress fields from its item view and clears them again. bind
 * looks up each view by id, failing if it is absent, and casts it to the field's type; unbind sets
 * both fields to null.
 */
package com.ralsavo.golfwang.ui.navigation.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class MenuHolder$$ViewBinder<T extends MenuHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.progress = null;
  }
}
