/*
 * Binds VideoBlockHolder's preview image and play view from the layout, and nulls both on unbind.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class VideoBlockHolder$$ViewBinder<T extends com.ralsavo.golfwang.ui.content.holders.VideoBlockHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'preview'");
    // preview must be an ImageView, or castView fails.
    target.preview = finder.<ImageView>castView(view, R.id.image, "field 'preview'");
    view = finder.findRequiredView(source, R.id.play, "field 'play'");
    // play stays a plain View with no cast; it only has to exist in the layout.
    target.play = view;
  }

  @Override public void unbind(T target) {
    target.preview = null;
    target.play = null;
  }
}
