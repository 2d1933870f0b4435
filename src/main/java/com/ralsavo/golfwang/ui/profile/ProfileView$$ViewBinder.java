/*
 * Connects the fields and click handlers of a ProfileView to the views inside a given source. bind
 * looks up each required view by id, casts it to its field's type and stores it on the target, and
 * attaches click listeners that call the target's submit and choosePhoto methods. unbind clears
 * the stored view fields again.
 */
package com.ralsavo.golfwang.ui.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralsavo.golfwang.R;

public class ProfileView$$ViewBinder<T extends com.ralsavo.golfwang.ui.profile.ProfileView>
    implements ButterKnife.ViewBinder<T> {

  /**
   * Every lookup uses findRequiredView. If any id is absent from the source, Butter Knife throws,
   * and the description string such as "field 'countrySpinner'" names the binding in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is reused for every binding. Each lookup is followed at once by castView,
    // which checks that the view fits the declared field type, for example Spinner or EditText.
    view = (View) finder.findRequiredView(source, R.id.country_spinner, "field 'countrySpinner'");
    target.countrySpinner = finder.castView(view, R.id.country_spinner, "field 'countrySpinner'");
    view = (View) finder.findRequiredView(source, R.id.size_spinner, "field 'sizeSpinner'");
    target.sizeSpinner = finder.castView(view, R.id.size_spinner, "field 'sizeSpinner'");
    view = (View) finder.findRequiredView(source, R.id.state_spinner, "field 'stateSpinner'");
    target.stateSpinner = finder.castView(view, R.id.state_spinner, "field 'stateSpinner'");
    view = (View) finder.findRequiredView(source, R.id.state_edit, "field 'stateEdit'");
    target.stateEdit = finder.castView(view, R.id.state_edit, "field 'stateEdit'");
    view = (View) finder.findRequiredView(source, R.id.mobile_number, "field 'mobileEdit'");
    target.mobileEdit = finder.castView(view, R.id.mobile_number, "field 'mobileEdit'");
    view = (View) finder.findRequiredView(source, R.id.email, "field 'emailEdit'");
    target.emailEdit = finder.castView(view, R.id.email, "field 'emailEdit'");
    view = (View) finder.findRequiredView(source, R.id.first_name, "field 'firstNameEdit'");
    target.firstNameEdit = finder.castView(view, R.id.first_name, "field 'firstNameEdit'");
    view = (View) finder.findRequiredView(source, R.id.last_name, "field 'lastNameEdit'");
    target.lastNameEdit = finder.castView(view, R.id.last_name, "field 'lastNameEdit'");
    view = (View) finder.findRequiredView(source, R.id.address, "field 'addressEdit'");
    target.addressEdit = finder.castView(view, R.id.address, "field 'addressEdit'");
    view = (View) finder.findRequiredView(source, R.id.zip, "field 'zipEdit'");
    target.zipEdit = finder.castView(view, R.id.zip, "field 'zipEdit'");
    view = (View) finder.findRequiredView(source, R.id.city, "field 'cityEdit'");
    target.cityEdit = finder.castView(view, R.id.city, "field 'cityEdit'");
    // The photo view is bound both as a field and as a click target, so the description names both
    // uses.
    view = (View) finder.findRequiredView(source, R.id.photo, "field 'photo' and method 'choosePhoto'");
    target.photo = finder.castView(view, R.id.photo, "field 'photo'");
    // DebouncingOnClickListener from Butter Knife drops repeat clicks that come in quick
    // succession, so one tap opens the photo chooser once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.choosePhoto();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.flag_spinner, "field 'flagSpinner'");
    target.flagSpinner = finder.castView(view, R.id.flag_spinner, "field 'flagSpinner'");
    // The submit view is only a click target and is not stored on the target.
    view = (View) finder.findRequiredView(source, R.id.submit, "method 'submit'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.submit();
      }
    });
    // A second view, back_photo, calls the same choosePhoto method as photo, so tapping either one
    // has the same effect.
    view = (View) finder.findRequiredView(source, R.id.back_photo, "method 'choosePhoto'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.choosePhoto();
      }
    });
  }

  /**
   * Only the thirteen view fields are nulled. The click listeners set in bind stay on their views.
   */
  @Override public void unbind(final T target) {
    target.countrySpinner = null;
    target.sizeSpinner = null;
    target.stateSpinner = null;
    target.stateEdit = null;
    target.mobileEdit = null;
    target.emailEdit = null;
    target.firstNameEdit = null;
    target.lastNameEdit = null;
    target.addressEdit = null;
    target.zipEdit = null;
    target.cityEdit = null;
    target.photo = null;
    target.flagSpinner = null;
  }
}
