/*
 * Binds the base holder's six fields through super, then adds the ask-question layout by its id;
 * unbind clears the base fields and then that layout.
 */
package com.ralsavo.golfwang.ui.navigation.holders;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class QuestionsTopHolder$$ViewBinder<T extends QuestionsTopHolder> extends NavigationTopHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.button1, "field 'askQuestion'");
    target.askQuestion = finder.<LinearLayout>castView(view, R.id.button1, "field 'askQuestion'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.askQuestion = null;
  }
}
