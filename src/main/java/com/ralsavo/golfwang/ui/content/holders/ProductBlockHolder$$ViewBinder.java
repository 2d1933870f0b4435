/*
 * Extends the image-block binder. Its bind runs first for the inherited fields, then store is
 * looked up under id text1 and must exist; unbind likewise defers to the parent before clearing
 * store.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class ProductBlockHolder$$ViewBinder<T extends ProductBlockHolder> extends ImageBlockHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.text1, "field 'store'");
    target.store = finder.castView(view, R.id.text1, "field 'store'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.store = null;
  }
}
