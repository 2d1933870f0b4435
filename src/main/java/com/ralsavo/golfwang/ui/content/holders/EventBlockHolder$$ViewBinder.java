/*
 * Copies five views from the inflated layout into an event block holder's fields, and clears them
 * again on unbind. bind looks up each id, fails when a required view is missing, and casts the
 * view to the field's declared type.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class EventBlockHolder$$ViewBinder<T extends EventBlockHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image1, "field 'map'");
    target.map = finder.castView(view, R.id.image1, "field 'map'");
    view = finder.findRequiredView(source, R.id.image2, "field 'marker'");
    target.marker = finder.castView(view, R.id.image2, "field 'marker'");
    view = finder.findRequiredView(source, R.id.text1, "field 'description'");
    target.description = finder.castView(view, R.id.text1, "field 'description'");
    view = finder.findRequiredView(source, R.id.text2, "field 'location'");
    target.location = finder.castView(view, R.id.text2, "field 'location'");
    view = finder.findRequiredView(source, R.id.text3, "field 'date'");
    target.date = finder.castView(view, R.id.text3, "field 'date'");
  }

  /**
   * Nulls exactly the five fields that bind sets, so the holder stops holding those views.
   */
  @Override public void unbind(T target) {
    target.map = null;
    target.marker = null;
    target.description = null;
    target.location = null;
    target.date = null;
  }
}
