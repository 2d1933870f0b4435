/*
 * Fills the RadioHeaderHolder view fields from a layout and routes its click targets. bind finds
 * each required view by id in source, casts it to the field's type and assigns it to the target.
 * If a view is missing, the quoted string names the field or method in the error. Both read views
 * call readClick. unbind clears only the view fields and leaves the click listeners attached.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavo.golfwang.R;

public class RadioHeaderHolder$$ViewBinder<T extends RadioHeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.play, "field 'play'");
    target.play = finder.castView(view, R.id.play, "field 'play'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.artist, "field 'artist'");
    target.artist = finder.castView(view, R.id.artist, "field 'artist'");
    view = finder.findRequiredView(source, R.id.album, "field 'album'");
    target.album = finder.castView(view, R.id.album, "field 'album'");
    // The cover field is read from the image2 id, so the layout must contain image2 rather than a
    // view with a cover id.
    view = finder.findRequiredView(source, R.id.image2, "field 'cover'");
    target.cover = finder.castView(view, R.id.image2, "field 'cover'");
    view = finder.findRequiredView(source, R.id.get, "field 'get'");
    // get is a plain View, so it needs no cast.
    target.get = view;
    view = finder.findRequiredView(source, R.id.read, "method 'readClick'");
    // The debouncing listener filters rapid repeat taps before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.readClick();
      }
    });
    // read_arrow gets its own listener that calls the same readClick as read, so both views behave
    // identically.
    view = finder.findRequiredView(source, R.id.read_arrow, "method 'readClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.readClick();
      }
    });
  }

  /**
   * The listeners set in bind still hold target after unbind because only the fields are cleared.
   */
  @Override public void unbind(T target) {
    target.play = null;
    target.title = null;
    target.artist = null;
    target.album = null;
    target.cover = null;
    target.get = null;
  }
}
