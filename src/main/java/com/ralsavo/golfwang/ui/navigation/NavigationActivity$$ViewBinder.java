/*
 * Copies views out of a layout source into the six view fields of a NavigationActivity. bind looks
 * up each id, which fails if the id is missing, and casts the four typed fields to their declared
 * types. unbind nulls all six, so the activity stops holding the views.
 */
package com.ralsavo.golfwang.ui.navigation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class NavigationActivity$$ViewBinder<T extends NavigationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // root and banner are stored as plain View, so they skip castView. The quoted string names the
    // field in the error raised when its id is absent.
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'contentRecycler'");
    target.contentRecycler = finder.castView(view, R.id.recycler, "field 'contentRecycler'");
    view = finder.findRequiredView(source, R.id.menu_recycler, "field 'menuRecycler'");
    target.menuRecycler = finder.castView(view, R.id.menu_recycler, "field 'menuRecycler'");
    view = finder.findRequiredView(source, R.id.subscribeLink, "field 'subscribeLink'");
    target.subscribeLink = finder.castView(view, R.id.subscribeLink, "field 'subscribeLink'");
    view = finder.findRequiredView(source, R.id.accountLink, "field 'accountLink'");
    target.accountLink = finder.castView(view, R.id.accountLink, "field 'accountLink'");
    view = finder.findRequiredView(source, R.id.bannerText, "field 'banner'");
    target.banner = view;
  }

  @Override public void unbind(T target) {
    target.root = null;
    target.contentRecycler = null;
    target.menuRecycler = null;
    target.subscribeLink = null;
    target.accountLink = null;
    target.banner = null;
  }
}
