/*
 * Fills a MusicHeaderHolder's view fields from a source by resource id and attaches click handling
 * for the two read views. Each findRequiredView call needs its id to be present in the source, so
 * the layout must hold all eleven ids. Views whose fields have a concrete widget type pass through
 * castView. Views whose fields are plain View are assigned directly. unbind clears the nine fields
 * but leaves the listeners on the read views in place.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavo.golfwang.R;

public class MusicHeaderHolder$$ViewBinder<T extends MusicHeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only labels the field in the error raised when the id is absent.
    // castView turns the found view into the field's declared widget type.
    view = finder.findRequiredView(source, R.id.image1, "field 'cover'");
    target.cover = finder.castView(view, R.id.image1, "field 'cover'");
    view = finder.findRequiredView(source, R.id.album, "field 'album'");
    target.album = finder.castView(view, R.id.album, "field 'album'");
    view = finder.findRequiredView(source, R.id.artist, "field 'artist'");
    target.artist = finder.castView(view, R.id.artist, "field 'artist'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.seekBar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.seekBar, "field 'seekBar'");
    view = finder.findRequiredView(source, R.id.play, "field 'play'");
    target.play = finder.castView(view, R.id.play, "field 'play'");
    view = finder.findRequiredView(source, R.id.prev, "field 'previous'");
    // previous, next and lock are declared as plain View, so no cast is needed.
    target.previous = view;
    view = finder.findRequiredView(source, R.id.next, "field 'next'");
    target.next = view;
    view = finder.findRequiredView(source, R.id.read_lock, "field 'lock'");
    target.lock = view;
    view = finder.findRequiredView(source, R.id.read, "method 'readClick'");
    // DebouncingOnClickListener drops a click that arrives right after another one, so a fast
    // double tap calls readClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.readClick();
      }
    });
    // A second id is routed to the same readClick method, so tapping either read view has the same
    // effect.
    view = finder.findRequiredView(source, R.id.read_arrow, "method 'readClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.readClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.cover = null;
    target.album = null;
    target.artist = null;
    target.title = null;
    target.seekBar = null;
    target.play = null;
    target.previous = null;
    target.next = null;
    target.lock = null;
  }
}
