package com.ralsavo.golfwang.ui.video;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

/**
 * Binds the toolbar, its title and the player layout; each id is required.
 */
public class OoyalaActivity$$ViewBinder<T extends OoyalaActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'title'");
    target.title = finder.castView(view, R.id.toolbar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.player_layout, "field 'playerLayout'");
    target.playerLayout = finder.castView(view, R.id.player_layout, "field 'playerLayout'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.title = null;
    target.playerLayout = null;
  }
}
