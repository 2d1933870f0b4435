/*
 * Binds the two text views with ids text1 and text2 from a source view into a ContentManager's
 * menuTitle and menuDescription fields, failing through the finder when either view is missing. On
 * unbind it clears both fields, so the target no longer holds those views.
 */
package com.ralsavo.golfwang.ui.navigation;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class ContentManager$$ViewBinder<T extends ContentManager> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text1, "field 'menuTitle'");
    target.menuTitle = finder.castView(view, R.id.text1, "field 'menuTitle'");
    view = finder.findRequiredView(source, R.id.text2, "field 'menuDescription'");
    target.menuDescription = finder.castView(view, R.id.text2, "field 'menuDescription'");
  }

  @Override public void unbind(T target) {
    target.menuTitle = null;
    target.menuDescription = null;
  }
}
