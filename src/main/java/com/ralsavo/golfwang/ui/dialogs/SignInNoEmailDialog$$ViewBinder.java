/*
 * Binds the dialog's four views to its fields after the base class has bound its own, and clears
 * them again on unbind. Each view is required, so a layout that lacks one of these ids fails at
 * bind time with the quoted field name in the message.
 */
package com.ralsavo.golfwang.ui.dialogs;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.ui.base.BaseDialog$$ViewBinder;

public class SignInNoEmailDialog$$ViewBinder<T extends SignInNoEmailDialog> extends BaseDialog$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.text1, "field 'tryNew'");
    // tryNew is declared as a plain View, so it is assigned without the cast the three TextView
    // fields get.
    target.tryNew = view;
    view = finder.findRequiredView(source, R.id.text2, "field 'tryNewSub'");
    target.tryNewSub = finder.castView(view, R.id.text2, "field 'tryNewSub'");
    view = finder.findRequiredView(source, R.id.text3, "field 'allTried'");
    target.allTried = finder.castView(view, R.id.text3, "field 'allTried'");
    view = finder.findRequiredView(source, R.id.text4, "field 'subscribe'");
    target.subscribe = finder.castView(view, R.id.text4, "field 'subscribe'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.tryNew = null;
    target.tryNewSub = null;
    target.allTried = null;
    target.subscribe = null;
  }
}
