/*
 * Looks up each of the holder's views in the source by resource id and stores it in the matching
 * target field. A missing view fails with the quoted field name. The button2 view gets a
 * debouncing click listener that forwards to target.signIn. unbind nulls every stored field so the
 * holder no longer keeps the views.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavo.golfwang.R;

public class RestrictedHolder$$ViewBinder<T extends RestrictedHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = view;
    view = finder.findRequiredView(source, R.id.button1, "field 'signUp'");
    target.signUp = finder.castView(view, R.id.button1, "field 'signUp'");
    view = finder.findRequiredView(source, R.id.text1, "field 'textTitle'");
    target.textTitle = finder.castView(view, R.id.text1, "field 'textTitle'");
    view = finder.findRequiredView(source, R.id.text2, "field 'textPrice'");
    target.textPrice = finder.castView(view, R.id.text2, "field 'textPrice'");
    view = finder.findRequiredView(source, R.id.read, "field 'textMore'");
    target.textMore = finder.castView(view, R.id.read, "field 'textMore'");
    // button2 only gets a listener and is not stored, so unbind has nothing to clear for it; the
    // holder finds it again itself in bindModel.
    view = finder.findRequiredView(source, R.id.button2, "method 'signIn'");
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap opens sign-in once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signIn(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.root = null;
    target.signUp = null;
    target.textTitle = null;
    target.textPrice = null;
    target.textMore = null;
  }
}
