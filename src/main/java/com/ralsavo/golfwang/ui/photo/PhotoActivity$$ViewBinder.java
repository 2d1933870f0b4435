package com.ralsavo.golfwang.ui.photo;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

/**
 * Binds the image and its progress indicator; both ids are required.
 */
public class PhotoActivity$$ViewBinder<T extends PhotoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo, "field 'photo'");
    target.photo = finder.castView(view, R.id.photo, "field 'photo'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = view;
  }

  @Override public void unbind(T target) {
    target.photo = null;
    target.progress = null;
  }
}
