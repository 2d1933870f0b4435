/*
 * Copies the activity's views into its fields: bind looks up each required id in the source,
 * casting the recycler to RecyclerView, and unbind clears both fields so the activity no longer
 * holds those views.
 */
package com.ralsavo.golfwang.ui.login;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class AuthActivity$$ViewBinder<T extends com.ralsavo.golfwang.ui.login.AuthActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = finder.<RecyclerView>castView(view, R.id.recycler, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = view;
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.close = null;
  }
}
