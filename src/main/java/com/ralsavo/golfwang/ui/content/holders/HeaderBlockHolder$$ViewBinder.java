/*
 * Fills the header holder's background image and its three read controls from the layout, casting
 * each one to its field type, and nulls them in unbind. The event header binder calls both methods
 * before handling its own fields.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class HeaderBlockHolder$$ViewBinder<T extends HeaderBlockHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails when its id is missing, so any layout used with this holder must contain
    // image, read, read_arrow and read_lock.
    view = finder.findRequiredView(source, R.id.image, "field 'background'");
    target.background = finder.castView(view, R.id.image, "field 'background'");
    view = finder.findRequiredView(source, R.id.read, "field 'read'");
    target.read = finder.castView(view, R.id.read, "field 'read'");
    view = finder.findRequiredView(source, R.id.read_arrow, "field 'readArrow'");
    target.readArrow = finder.castView(view, R.id.read_arrow, "field 'readArrow'");
    view = finder.findRequiredView(source, R.id.read_lock, "field 'readLock'");
    target.readLock = finder.castView(view, R.id.read_lock, "field 'readLock'");
  }

  @Override public void unbind(T target) {
    target.background = null;
    target.read = null;
    target.readArrow = null;
    target.readLock = null;
  }
}
