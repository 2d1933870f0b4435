/*
 * Attaches OrderedListHolder's list field to the required view with id text inside source, failing
 * with the field name in the message if it is absent, and clears the field on unbind.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class OrderedListHolder$$ViewBinder<T extends OrderedListHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'list'");
    target.list = finder.castView(view, R.id.text, "field 'list'");
  }

  @Override public void unbind(T target) {
    target.list = null;
  }
}
