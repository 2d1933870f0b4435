/*
 * Binds the six views of a PassActivity to its fields: bind looks each up by id in the source,
 * failing with the quoted field name if it is absent, and casts those typed as specific views;
 * unbind clears the same six fields.
 */
package com.ralsavo.golfwang.ui.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.ralsavo.golfwang.R;

public class PassActivity$$ViewBinder<T extends com.ralsavo.golfwang.ui.profile.PassActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
    target.cancel = view;
    // The text1 id feeds checkinsCount, and image2 below feeds edit; the quoted string only names
    // the field in the failure message.
    view = finder.findRequiredView(source, R.id.text1, "field 'checkinsCount'");
    target.checkinsCount = finder.castView(view, R.id.text1, "field 'checkinsCount'");
    view = finder.findRequiredView(source, R.id.photo, "field 'photo'");
    target.photo = finder.castView(view, R.id.photo, "field 'photo'");
    view = finder.findRequiredView(source, R.id.image2, "field 'edit'");
    target.edit = view;
    view = finder.findRequiredView(source, R.id.qrCode, "field 'qrCode'");
    target.qrCode = finder.castView(view, R.id.qrCode, "field 'qrCode'");
    view = finder.findRequiredView(source, R.id.button1, "field 'showQrCode'");
    target.showQrCode = view;
  }

  @Override public void unbind(T target) {
    target.cancel = null;
    target.checkinsCount = null;
    target.photo = null;
    target.edit = null;
    target.qrCode = null;
    target.showQrCode = null;
  }
}
