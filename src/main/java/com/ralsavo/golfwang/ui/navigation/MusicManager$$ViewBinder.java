/*
 * Binds MusicManager's play button and its three text views. bind looks each one up by id in the
 * source, casts it and stores it in the target's field. unbind clears those fields. Because the
 * lookups are required, ButterKnife throws when an id is missing. The quoted field name is used in
 * that error message.
 */
package com.ralsavo.golfwang.ui.navigation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class MusicManager$$ViewBinder<T extends MusicManager> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.play, "field 'radioPlay'");
    target.radioPlay = (ImageView) finder.castView(view, R.id.play, "field 'radioPlay'");
    view = (View) finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    view = (View) finder.findRequiredView(source, R.id.artist, "field 'artist'");
    target.artist = (TextView) finder.castView(view, R.id.artist, "field 'artist'");
    view = (View) finder.findRequiredView(source, R.id.album, "field 'album'");
    target.album = (TextView) finder.castView(view, R.id.album, "field 'album'");
  }

  @Override public void unbind(T target) {
    target.radioPlay = null;
    target.title = null;
    target.artist = null;
    target.album = null;
  }
}
