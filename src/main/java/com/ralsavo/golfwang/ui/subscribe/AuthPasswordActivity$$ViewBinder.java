/*
 * Binds the six view fields of AuthPasswordActivity to their layout views by id and sets them back
 * to null on unbind. Every lookup is required, so a layout that lacks any of these ids makes the
 * bind fail instead of leaving a field null.
 */
package com.ralsavo.golfwang.ui.subscribe;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class AuthPasswordActivity$$ViewBinder<T extends AuthPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair finds the view in source and then casts it to the field's declared type. The
    // quoted text names the field in any failure message. The submit field maps to the textAction
    // id.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'title'");
    target.title = finder.castView(view, R.id.toolbar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.passwordConfirm, "field 'passwordConfirm'");
    target.passwordConfirm = finder.castView(view, R.id.passwordConfirm, "field 'passwordConfirm'");
    view = finder.findRequiredView(source, R.id.textAction, "field 'submit'");
    target.submit = finder.castView(view, R.id.textAction, "field 'submit'");
    view = finder.findRequiredView(source, R.id.forgotPassword, "field 'forgotPassword'");
    target.forgotPassword = finder.castView(view, R.id.forgotPassword, "field 'forgotPassword'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.title = null;
    target.password = null;
    target.passwordConfirm = null;
    target.submit = null;
    target.forgotPassword = null;
  }
}
