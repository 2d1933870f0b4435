/*
 * Connects the activity's view fields to views in its layout. bind looks up each of nine ids in
 * the given source through the ButterKnife finder and stores the result in the matching field of
 * the target. unbind sets the same nine fields back to null so the target stops holding the views.
 */
package com.ralsavo.golfwang.ui.profile;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class AccountSettingsActivity$$ViewBinder<T extends AccountSettingsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so an id missing from the source makes the finder fail with the
   * quoted field description instead of leaving the field null.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // Only toolbar and logout are cast, because their fields are typed Toolbar and TextView; the
    // other seven fields take the plain View.
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.legal, "field 'legal'");
    target.legal = view;
    view = finder.findRequiredView(source, R.id.support, "field 'support'");
    target.support = view;
    view = finder.findRequiredView(source, R.id.pass, "field 'pass'");
    target.pass = view;
    view = finder.findRequiredView(source, R.id.logout, "field 'logout'");
    target.logout = finder.castView(view, R.id.logout, "field 'logout'");
    view = finder.findRequiredView(source, R.id.subscriptions, "field 'subscriptions'");
    target.subscriptions = view;
    view = finder.findRequiredView(source, R.id.profile, "field 'profile'");
    target.profile = view;
    view = finder.findRequiredView(source, R.id.subscribe, "field 'subscribe'");
    target.subscribe = view;
    view = finder.findRequiredView(source, R.id.full_profile, "field 'fullProfile'");
    target.fullProfile = view;
  }

  /**
   * Clears each field that bind set, one for one, so a field added to bind must also be cleared
   * here.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.legal = null;
    target.support = null;
    target.pass = null;
    target.logout = null;
    target.subscriptions = null;
    target.profile = null;
    target.subscribe = null;
    target.fullProfile = null;
  }
}
