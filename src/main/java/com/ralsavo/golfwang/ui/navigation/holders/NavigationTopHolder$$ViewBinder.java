/*
 * Looks up six views by resource id in the source and assigns them to the holder's fields, casting
 * the list to ItemRecyclerView and the two text fields to TextView, while the others stay plain
 * View. Each lookup is required and carries the field's description for its failure message.
 * unbind nulls exactly the same six fields so the holder drops its view references. The question
 * binder extends this one and calls super first, so these fields are filled before its own.
 */
package com.ralsavo.golfwang.ui.navigation.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.ui.navigation.ItemRecyclerView;

public class NavigationTopHolder$$ViewBinder<T extends NavigationTopHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scroll, "field 'recycler'");
    target.recycler = finder.<ItemRecyclerView>castView(view, R.id.scroll, "field 'recycler'");
    view = finder.findRequiredView(source, R.id.backToTop, "field 'backToTop'");
    target.backToTop = view;
    view = finder.findRequiredView(source, R.id.info, "field 'info'");
    target.info = view;
    view = finder.findRequiredView(source, R.id.infoTitle, "field 'infoTitle'");
    target.infoTitle = finder.<TextView>castView(view, R.id.infoTitle, "field 'infoTitle'");
    view = finder.findRequiredView(source, R.id.infoDescription, "field 'infoDescription'");
    target.infoDescription = finder.<TextView>castView(view, R.id.infoDescription, "field 'infoDescription'");
    view = finder.findRequiredView(source, R.id.shadow, "field 'shadow'");
    target.shadow = view;
  }

  @Override public void unbind(T target) {
    target.recycler = null;
    target.backToTop = null;
    target.info = null;
    target.infoTitle = null;
    target.infoDescription = null;
    target.shadow = null;
  }
}
