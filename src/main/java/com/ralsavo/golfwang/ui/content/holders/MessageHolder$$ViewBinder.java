/*
 * Fills a MessageHolder's avatar, photo, name, date and content fields by finding two image views
 * and three text views in source and casting each one. unbind sets all five fields back to null.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class MessageHolder$$ViewBinder<T extends MessageHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The layout ids are generic, so this mapping alone ties image1 to avatar and image2 to photo.
    // It also ties text1, text2 and text3 to name, date and content.
    view = finder.findRequiredView(source, R.id.image1, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.image1, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.image2, "field 'photo'");
    target.photo = finder.castView(view, R.id.image2, "field 'photo'");
    view = finder.findRequiredView(source, R.id.text1, "field 'name'");
    target.name = finder.castView(view, R.id.text1, "field 'name'");
    view = finder.findRequiredView(source, R.id.text2, "field 'date'");
    target.date = finder.castView(view, R.id.text2, "field 'date'");
    view = finder.findRequiredView(source, R.id.text3, "field 'content'");
    target.content = finder.castView(view, R.id.text3, "field 'content'");
  }

  @Override public void unbind(T target) {
    target.avatar = null;
    target.photo = null;
    target.name = null;
    target.date = null;
    target.content = null;
  }
}
