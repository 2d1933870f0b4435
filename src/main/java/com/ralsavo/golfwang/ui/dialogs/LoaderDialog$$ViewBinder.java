/*
 * Fills and clears the progress image field of a LoaderDialog, chaining to the base binder first.
 * The progress id must be present in the bound layout, or bind fails with an error naming the
 * field.
 */
package com.ralsavo.golfwang.ui.dialogs;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.ui.base.BaseDialog$$ViewBinder;

public class LoaderDialog$$ViewBinder<T extends LoaderDialog> extends BaseDialog$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.progress = null;
  }
}
