/*
 * Binds QuoteHolder's quote field to the required TextView with id text in source and sets the
 * field back to null on unbind.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class QuoteHolder$$ViewBinder<T extends QuoteHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'quote'");
    target.quote = finder.castView(view, R.id.text, "field 'quote'");
  }

  @Override public void unbind(T target) {
    target.quote = null;
  }
}
