/*
 * Copies views found by id into the matching fields of an AskQuestionActivity and clears them
 * again. bind casts each view to its field's type, and unbind nulls every field so the activity
 * stops holding its views.
 */
package com.ralsavo.golfwang.ui.content.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

// Generated code from Butter Knife. Do not modify!
public class AskQuestionActivity$$ViewBinder<T extends AskQuestionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error raised when a required id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.image1, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.image1, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.question, "field 'question'");
    target.question = finder.castView(view, R.id.question, "field 'question'");
    // submit is declared as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.button1, "field 'submit'");
    target.submit = view;
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.avatar = null;
    target.name = null;
    target.question = null;
    target.submit = null;
  }
}
