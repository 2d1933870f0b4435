/*
 * Connects the profile screen's view fields to the views in its layout, and detaches them again.
 * bind looks up each view by id in the source and casts it to the field's type. unbind sets the
 * same six fields back to null, so the fields hold views only between the two calls.
 */
package com.ralsavo.golfwang.ui.profile;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class ProfileActivity$$ViewBinder<T extends com.ralsavo.golfwang.ui.profile.ProfileActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout without one of these ids fails here instead of leaving a
   * null field. The quoted text names that field in the failure.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.image, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.image, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.first_name, "field 'firstName'");
    target.firstName = finder.castView(view, R.id.first_name, "field 'firstName'");
    view = finder.findRequiredView(source, R.id.last_name, "field 'lastName'");
    target.lastName = finder.castView(view, R.id.last_name, "field 'lastName'");
    view = finder.findRequiredView(source, R.id.submit, "field 'submit'");
    // submit is declared as a plain View, so the found view is assigned without a cast.
    target.submit = view;
  }

  @Override public void unbind(final T target) {
    target.toolbar = null;
    target.avatar = null;
    target.email = null;
    target.firstName = null;
    target.lastName = null;
    target.submit = null;
  }
}
