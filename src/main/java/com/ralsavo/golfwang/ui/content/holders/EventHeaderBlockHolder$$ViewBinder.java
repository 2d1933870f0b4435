/*
 * Binds the event header's own views on top of those set up by the header binder. bind and unbind
 * both call the parent first, so the background and read controls are handled before performer,
 * date, location and the tickets view.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class EventHeaderBlockHolder$$ViewBinder<T extends EventHeaderBlockHolder> extends HeaderBlockHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Here text1, text2 and text3 are performer, date and location, unlike the event block, where
    // the same ids are description, location and date.
    view = finder.findRequiredView(source, R.id.text1, "field 'performer'");
    target.performer = finder.castView(view, R.id.text1, "field 'performer'");
    view = finder.findRequiredView(source, R.id.text2, "field 'date'");
    target.date = finder.castView(view, R.id.text2, "field 'date'");
    view = finder.findRequiredView(source, R.id.text3, "field 'location'");
    target.location = finder.castView(view, R.id.text3, "field 'location'");
    view = finder.findRequiredView(source, R.id.button1, "field 'getTickets'");
    // The tickets view is stored as a plain View, so no cast is needed.
    target.getTickets = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.performer = null;
    target.date = null;
    target.location = null;
    target.getTickets = null;
  }
}
