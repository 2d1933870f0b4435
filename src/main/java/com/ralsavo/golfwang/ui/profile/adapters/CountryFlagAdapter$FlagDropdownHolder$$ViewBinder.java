/*
 * Binds the three views of a flag dropdown row to a holder's fields and clears them again: bind
 * finds each required view by id in the source and casts it to the field's type, and unbind nulls
 * the same three fields.
 */
package com.ralsavo.golfwang.ui.profile.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class CountryFlagAdapter$FlagDropdownHolder$$ViewBinder<T extends CountryFlagAdapter.FlagDropdownHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field text is the label ButterKnife puts in its error if the id is absent from
    // the row.
    view = finder.findRequiredView(source, R.id.text1, "field 'countryCode'");
    target.countryCode = finder.castView(view, R.id.text1, "field 'countryCode'");
    view = finder.findRequiredView(source, R.id.image1, "field 'flag'");
    target.flag = finder.castView(view, R.id.image1, "field 'flag'");
    view = finder.findRequiredView(source, R.id.text2, "field 'countryName'");
    target.countryName = finder.castView(view, R.id.text2, "field 'countryName'");
  }

  @Override
  public void unbind(T target) {
    // After unbind, the holder must be bound again before its views are used.
    target.countryCode = null;
    target.flag = null;
    target.countryName = null;
  }
}
