/*
 * Binds the required view with id text to UnorderedListHolder's list field as a TextView, and
 * nulls the field on unbind.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class UnorderedListHolder$$ViewBinder<T extends com.ralsavo.golfwang.ui.content.holders.UnorderedListHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'list'");
    // castView fails if the view is not a TextView, naming the list field in the error.
    target.list = finder.<TextView>castView(view, R.id.text, "field 'list'");
  }

  @Override public void unbind(T target) {
    target.list = null;
  }
}
