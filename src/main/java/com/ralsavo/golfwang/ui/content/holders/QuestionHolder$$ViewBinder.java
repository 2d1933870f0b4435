/*
 * Looks up the seven views of a question-and-answer card in source and assigns them to
 * QuestionHolder's fields, each required and cast to its field's type. Unbind sets every field
 * back to null so the holder stops referencing those views.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class QuestionHolder$$ViewBinder<T extends QuestionHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image1, "field 'avatarQ'");
    target.avatarQ = finder.castView(view, R.id.image1, "field 'avatarQ'");
    view = finder.findRequiredView(source, R.id.image2, "field 'avatarA'");
    target.avatarA = finder.castView(view, R.id.image2, "field 'avatarA'");
    // Ids pair by role: text1 and text2 hold the question's name and content, text3 and text4 the
    // answer's, and text5 the date. The assignments here are therefore not in numeric id order.
    view = finder.findRequiredView(source, R.id.text1, "field 'nameQ'");
    target.nameQ = finder.castView(view, R.id.text1, "field 'nameQ'");
    view = finder.findRequiredView(source, R.id.text3, "field 'nameA'");
    target.nameA = finder.castView(view, R.id.text3, "field 'nameA'");
    view = finder.findRequiredView(source, R.id.text2, "field 'contentQ'");
    target.contentQ = finder.castView(view, R.id.text2, "field 'contentQ'");
    view = finder.findRequiredView(source, R.id.text4, "field 'contentA'");
    target.contentA = finder.castView(view, R.id.text4, "field 'contentA'");
    view = finder.findRequiredView(source, R.id.text5, "field 'date'");
    target.date = finder.castView(view, R.id.text5, "field 'date'");
  }

  @Override public void unbind(T target) {
    target.avatarQ = null;
    target.avatarA = null;
    target.nameQ = null;
    target.nameA = null;
    target.contentQ = null;
    target.contentA = null;
    target.date = null;
  }
}
