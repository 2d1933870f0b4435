/*
 * Fills an ImageBlockHolder's image and description fields from the views with ids image and text
 * in source. unbind sets both fields back to null so the holder no longer points at those views.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class ImageBlockHolder$$ViewBinder<T extends ImageBlockHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name labels the error that is reported when the view is missing from
    // source.
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.text, "field 'description'");
    target.description = finder.castView(view, R.id.text, "field 'description'");
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.description = null;
  }
}
