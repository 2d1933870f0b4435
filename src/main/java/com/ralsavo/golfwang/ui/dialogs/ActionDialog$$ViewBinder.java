/*
 * Copies the four views of an ActionDialog layout into the dialog's fields and clears them again,
 * after first letting the base binder handle the fields it owns. bind expects all four ids in the
 * layout and fails on a missing one, naming the field by the quoted description; unbind sets each
 * field back to null so the dialog keeps no view references.
 */
package com.ralsavo.golfwang.ui.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.ui.base.BaseDialog$$ViewBinder;

public class ActionDialog$$ViewBinder<T extends ActionDialog> extends BaseDialog$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.text1, "field 'title'");
    target.title = finder.castView(view, R.id.text1, "field 'title'");
    view = finder.findRequiredView(source, R.id.text2, "field 'message'");
    target.message = finder.castView(view, R.id.text2, "field 'message'");
    view = finder.findRequiredView(source, R.id.button1, "field 'buttonLeft'");
    target.buttonLeft = finder.castView(view, R.id.button1, "field 'buttonLeft'");
    view = finder.findRequiredView(source, R.id.button2, "field 'buttonRight'");
    target.buttonRight = finder.castView(view, R.id.button2, "field 'buttonRight'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.title = null;
    target.message = null;
    target.buttonLeft = null;
    target.buttonRight = null;
  }
}
