/*
 * Finds the text view by resource id, fails with the quoted name if it is missing, stores it in
 * target.text, and unbind nulls it.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class TextBlockHolder$$ViewBinder<T extends TextBlockHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
  }

  @Override
  public void unbind(T target) {
    target.text = null;
  }
}
