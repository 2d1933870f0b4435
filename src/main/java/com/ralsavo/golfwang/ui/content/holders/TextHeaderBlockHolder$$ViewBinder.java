/*
 * Puts TextHeaderBlockHolder's four header text views from the layout into its headers list, and
 * clears that list on unbind.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class TextHeaderBlockHolder$$ViewBinder<T extends com.ralsavo.golfwang.ui.content.holders.TextHeaderBlockHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The list keeps the order text1 to text4, which the holder compares with the style index.
    // Each view is required, so if any is missing from the layout, bind fails.
    target.headers = ButterKnife.Finder.<TextView>listOf(
        finder.<TextView>findRequiredView(source, R.id.text1, "field 'headers'"), 
        finder.<TextView>findRequiredView(source, R.id.text2, "field 'headers'"), 
        finder.<TextView>findRequiredView(source, R.id.text3, "field 'headers'"), 
        finder.<TextView>findRequiredView(source, R.id.text4, "field 'headers'")
    );
  }

  @Override public void unbind(T target) {
    target.headers = null;
  }
}
