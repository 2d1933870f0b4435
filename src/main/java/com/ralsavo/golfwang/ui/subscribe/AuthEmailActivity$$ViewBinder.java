/*
 * Binds the five widget fields of AuthEmailActivity to views found by resource id in the given
 * source, and clears them again on unbind. Each lookup uses findRequiredView, so a layout without
 * one of these ids fails during bind with a message naming the field; castView then converts the
 * view to the field's declared type.
 */
package com.ralsavo.golfwang.ui.subscribe;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class AuthEmailActivity$$ViewBinder<T extends AuthEmailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'title'");
    target.title = finder.castView(view, R.id.toolbar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.email, "field 'emailEdit'");
    target.emailEdit = finder.castView(view, R.id.email, "field 'emailEdit'");
    view = finder.findRequiredView(source, R.id.textAction, "field 'submit'");
    target.submit = finder.castView(view, R.id.textAction, "field 'submit'");
    view = finder.findRequiredView(source, R.id.text_registration, "field 'textRegistration'");
    target.textRegistration = finder.castView(view, R.id.text_registration, "field 'textRegistration'");
  }

  /**
   * Nulls the same five fields that bind set, so the activity no longer holds the views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.title = null;
    target.emailEdit = null;
    target.submit = null;
    target.textRegistration = null;
  }
}
