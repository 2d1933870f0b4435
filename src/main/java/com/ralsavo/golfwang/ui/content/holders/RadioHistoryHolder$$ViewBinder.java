/*
 * Fills the RadioHistoryHolder view fields from a layout. bind finds each required view by id in
 * source and casts it to the field's type. A missing view raises an error named by the quoted
 * string. unbind nulls every field. No click handlers are wired here.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class RadioHistoryHolder$$ViewBinder<T extends RadioHistoryHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cover, "field 'cover'");
    target.cover = finder.castView(view, R.id.cover, "field 'cover'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.album, "field 'album'");
    target.album = finder.castView(view, R.id.album, "field 'album'");
    view = finder.findRequiredView(source, R.id.artist, "field 'artist'");
    target.artist = finder.castView(view, R.id.artist, "field 'artist'");
    view = finder.findRequiredView(source, R.id.get, "field 'get'");
    // get is kept as a plain View, so no cast is needed.
    target.get = view;
  }

  @Override public void unbind(T target) {
    target.cover = null;
    target.title = null;
    target.album = null;
    target.artist = null;
    target.get = null;
  }
}
