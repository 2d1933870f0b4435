/*
 * Fills a MusicListHolder's play, title and artist fields by id, casting each to its declared
 * widget type. All three ids must be present in the layout. unbind sets the three fields back to
 * null.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class MusicListHolder$$ViewBinder<T extends MusicListHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.play, "field 'play'");
    target.play = finder.castView(view, R.id.play, "field 'play'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.artist, "field 'artist'");
    target.artist = finder.castView(view, R.id.artist, "field 'artist'");
  }

  @Override public void unbind(T target) {
    target.play = null;
    target.title = null;
    target.artist = null;
  }
}
