/*
 * Fills the RelatedBlockHolder view fields from a layout. bind looks up each required view by id
 * in source and casts it to the field type, and a missing view raises an error naming the field.
 * unbind nulls all fields.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class RelatedBlockHolder$$ViewBinder<T extends RelatedBlockHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    // The header field reads from the related id.
    view = finder.findRequiredView(source, R.id.related, "field 'header'");
    target.header = finder.castView(view, R.id.related, "field 'header'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    // The label field reads from the text1 id.
    view = finder.findRequiredView(source, R.id.text1, "field 'label'");
    target.label = finder.castView(view, R.id.text1, "field 'label'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.header = null;
    target.image = null;
    target.label = null;
  }
}
