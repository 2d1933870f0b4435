/*
 * Runs the profile form screen: it fills spinners with countries, states, shirt sizes and phone
 * flags, shows a user's data, and reads edited values back into a new User. The constructor binds
 * the views and gives each of the country, size and state spinners its own hint adapter. The data
 * must then come in through setCountries, setShirtSizes and setStatesProvider. Choosing a country
 * asks the provider for that country's states, and setStates switches between a state spinner and
 * a free-text field. The two listeners passed in through onSubmit and setPhotoListener receive the
 * submit and photo clicks. Validation messages come back in through the set…Error methods.
 */
package com.ralsavo.golfwang.ui.profile;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.User;
import com.ralsavo.golfwang.models.geo.Country;
import com.ralsavo.golfwang.models.geo.State;
import com.ralsavo.golfwang.ui.profile.adapters.CountryFlagAdapter;
import com.ralsavo.golfwang.ui.profile.adapters.NothingSelectedSpinnerAdapter;
import com.ralsavo.golfwang.ui.profile.interfaces.IProfileView;

import java.io.File;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ProfileView implements IProfileView {

  @Bind(R.id.country_spinner) Spinner countrySpinner;
  @Bind(R.id.size_spinner) Spinner sizeSpinner;
  @Bind(R.id.state_spinner) Spinner stateSpinner;
  @Bind(R.id.state_edit) EditText stateEdit;
  @Bind(R.id.mobile_number) EditText mobileEdit;
  @Bind(R.id.email) EditText emailEdit;
  @Bind(R.id.first_name) EditText firstNameEdit;
  @Bind(R.id.last_name) EditText lastNameEdit;
  @Bind(R.id.address) EditText addressEdit;
  @Bind(R.id.zip) EditText zipEdit;
  @Bind(R.id.city) EditText cityEdit;
  @Bind(R.id.photo) ImageView photo;
  @Bind(R.id.flag_spinner) Spinner flagSpinner;

  private NothingSelectedSpinnerAdapter<Country> countryArrayAdapter;
  private NothingSelectedSpinnerAdapter<String> sizeAdapter;
  private NothingSelectedSpinnerAdapter<State> stateArrayAdapter;
  private SubmitListener submitListener;
  private PhotoListener photoListener;
  private ProfilePresenter.StateProvider provider;
  private CountryFlagAdapter flagAdapter;

  /**
   * Reloads the state list whenever a country is picked. Nothing happens until setStatesProvider
   * has supplied a provider. The position i is looked up in the wrapping hint adapter, and a null
   * item is skipped.
   */
  private AdapterView.OnItemSelectedListener countrySelected = new AdapterView.OnItemSelectedListener() {
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
      if (provider != null) {
        Country selected = (Country) countryArrayAdapter.getItem(i);
        if (selected != null) {
          setStates(provider.getStates(selected.getName()));
        }
      }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
  };

  /**
   * ButterKnife.bind must run first, because every spinner used below is a bound field. Each
   * spinner gets a fresh ArrayAdapter, so the three lists never share their items.
   */
  public ProfileView(View root) {
    ButterKnife.bind(this, root);
    final Context context = root.getContext();
    countryArrayAdapter = getAdapterWithHint(context, getAdapter(context), R.string.txt_country);
    countrySpinner.setAdapter(countryArrayAdapter);
    countrySpinner.setOnItemSelectedListener(countrySelected);

    sizeAdapter = getAdapterWithHint(context, getAdapter(context), R.string.txt_size);
    sizeSpinner.setAdapter(sizeAdapter);

    stateArrayAdapter = getAdapterWithHint(context, getAdapter(context), R.string.txt_state);
    stateSpinner.setAdapter(stateArrayAdapter);

    flagAdapter = new CountryFlagAdapter(context);
    flagSpinner.setAdapter(flagAdapter);
  }

  /**
   * The old states are always cleared first. A non-empty list shows the spinner, hides the text
   * field and selects position 0. An empty list shows the free-text field instead, for countries
   * with no known states.
   */
  private void setStates(@NonNull List<State> states) {
    stateArrayAdapter.clear();
    if (!states.isEmpty()) {
      stateArrayAdapter.addAll(states);
      stateEdit.setVisibility(View.GONE);
      stateSpinner.setVisibility(View.VISIBLE);
      stateSpinner.setSelection(0);
    } else {
      stateEdit.setVisibility(View.VISIBLE);
      stateSpinner.setVisibility(View.GONE);
    }
  }

  /**
   * Fails if onSubmit has not set a listener before the first click.
   */
  @OnClick(R.id.submit)
  public void submit() {
    submitListener.onSubmit();
  }

  /**
   * Fails if setPhotoListener has not set a listener before the first click.
   */
  @OnClick({R.id.photo, R.id.back_photo})
  public void choosePhoto() {
    photoListener.onClickPhoto();
  }

  /**
   * Every country goes into the country spinner. Only countries with a non-empty calling code and
   * a non-null flag path go into the flag spinner, so the two spinners can list different
   * positions for the same country.
   */
  @Override public void setCountries(List<Country> countries) {
    countryArrayAdapter.addAll(countries);
    final List<Country> flags = Stream.of(countries)
        .filter(country -> !country.getCallingCode().isEmpty() && country.getFlagPath() != null)
        .collect(Collectors.toList());
    flagAdapter.addAll(flags);
  }

  @Override public void setStatesProvider(ProfilePresenter.StateProvider stateProvider) {
    this.provider = stateProvider;
  }

  @Override public void setShirtSizes(final List<String> sizes) {
    sizeAdapter.addAll(sizes);
  }

  @Override public void updateUserInfo(final User user) {
    mobileEdit.setText(user.getPhoneNumber());
    emailEdit.setText(user.getEmail());
    firstNameEdit.setText(user.getFirstName());
    lastNameEdit.setText(user.getLastName());
    // Detaches the country listener and reattaches it through a posted runnable. Selection
    // callbacks that the spinner delivers before that runnable runs then do not reload the state
    // list.
    countrySpinner.setOnItemSelectedListener(null);
    countrySpinner.post(() -> countrySpinner.setOnItemSelectedListener(countrySelected));
    // The shirt size is matched ignoring case, so "m" selects "M". The flag below is matched by
    // exact calling code.
    spinnerSelect(sizeSpinner, (Pair<Integer, String> pair) -> pair.second.equalsIgnoreCase(user.getShirtSize()));
    spinnerSelect(flagSpinner, (Pair<Integer, Country> pair) -> pair.second.getCallingCode().equals(user.getPhoneCode()));
    // An empty photo string skips loading, so the current image stays. After the centre crop the
    // bitmap is a square of getPhotoSize() pixels, and a corner radius of half that side turns it
    // into a circle. For example, a side of 224 px gives a radius of 112.
    if (!user.getPhoto().isEmpty()) {
      Glide.with(photo.getContext())
          .load(user.getPhoto())
          .override(getPhotoSize(), getPhotoSize())
          .placeholder(R.drawable.photo_placeholder)
          .bitmapTransform(new CenterCrop(photo.getContext()), new RoundedCornersTransformation(photo.getContext(), getPhotoSize()/2, 0))
          .into(photo);
    }
  }

  private int getPhotoSize() {
    return photo.getContext().getResources().getDimensionPixelSize(R.dimen.value_112_dp);
  }

  /**
   * Copies phone code, number, names, shirt size and email into a new User. A flag must be selected,
   * or the cast result is null.
   */
  @Override public User buildUser() {
    final User user = new User();
    user.setPhoneCode(((Country) flagSpinner.getSelectedItem()).getCallingCode());
    user.setPhoneNumber(mobileEdit.getText().toString());
    user.setShirtSize((String) sizeSpinner.getSelectedItem());
    user.setEmail(emailEdit.getText().toString());
    user.setFirstName(firstNameEdit.getText().toString());
    user.setLastName(lastNameEdit.getText().toString());
    return user;
  }

  /**
   * Walks positions 0 to count-1 and pairs each position with its adapter item. Null items are
   * dropped, and the first pair that matches the predicate is selected. If nothing matches, the
   * spinner keeps its current selection. The cast to T is unchecked, so a mismatched type fails
   * only inside the predicate.
   */
  private <T> void spinnerSelect(final Spinner spinner, Predicate<Pair<Integer, T>> predicate) {
    Stream.range(0, spinner.getAdapter().getCount())
        .map(pos -> Pair.create(pos, (T) spinner.getAdapter().getItem(pos)))
        .filter(pair -> pair.second != null)
        .filter(predicate)
        .findFirst()
        .ifPresent(pair -> spinner.setSelection(pair.first));
  }

  @Override public void setMobileFieldError(final int errorId) {
    setError(mobileEdit, errorId);
  }

  @Override public void setEmailFieldError(final int errorId) {
    setError(emailEdit, errorId);
  }

  @Override public void setFirstNameFieldError(final int errorId) {
    setError(firstNameEdit, errorId);
  }

  @Override public void setLastNameFieldError(final int errorId) {
    setError(lastNameEdit, errorId);
  }

  @Override public void setAddressFieldError(final int errorId) {
    setError(addressEdit, errorId);
  }

  @Override public void setCityFieldError(final int errorId) {
    setError(cityEdit, errorId);
  }

  /**
   * The error goes on whichever state input is currently visible. When the spinner is shown, the
   * error goes on its selected row view, read as a TextView.
   */
  @Override public void setStateFieldError(final int errorId) {
    setError(stateEdit.getVisibility() == View.VISIBLE ? stateEdit : (TextView) stateSpinner.getSelectedView(), errorId);
  }

  /**
   * A spinner has no error field of its own, so the error is shown on the view of its currently
   * selected row.
   */
  @Override public void setCountryFieldError(final int errorId) {
    setError((TextView) countrySpinner.getSelectedView(), errorId);
  }

  @Override public void setZipFieldError(final int errorId) {
    setError(zipEdit, errorId);
  }

  @Override public void setShirtSizeError(final int errorId) {
    setError((TextView) sizeSpinner.getSelectedView(), errorId);
  }

  @Override public void onSubmit(final SubmitListener listener) {
    submitListener = listener;
  }

  @Override
  public void setPhotoListener(PhotoListener listener) {
    this.photoListener = listener;
  }

  /**
   * Skipping both the memory and the disk cache makes Glide decode the file anew each time. A new
   * photo saved under the same path is therefore shown instead of a cached bitmap.
   */
  @Override public void updatePhoto(File newPhoto) {
    Glide.with(photo.getContext())
        .load(newPhoto)
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .bitmapTransform(new CenterCrop(photo.getContext()), new RoundedCornersTransformation(photo.getContext(), getPhotoSize()/2, 0))
        .into(photo);
  }

  private void setError(TextView field, int errorId) {
    field.setError(field.getContext().getString(errorId));
  }

  /**
   * The raw ArrayAdapter starts empty. Its closed spinner uses spinner_dropdown, and its open list
   * rows use item_profile_spinner.
   */
  private ArrayAdapter getAdapter(@NonNull final Context context) {
    ArrayAdapter adapter = new ArrayAdapter(context, R.layout.spinner_dropdown);
    adapter.setDropDownViewResource(R.layout.item_profile_spinner);
    return adapter;
  }

  /**
   * Wraps the adapter so that, when nothing is chosen, the spinner shows the hint string in upper
   * case using the profile_spinner_text layout.
   */
  private <T> NothingSelectedSpinnerAdapter<T> getAdapterWithHint(
      @NonNull Context context,
      ArrayAdapter adapter,
      @StringRes int hintText) {
    return new NothingSelectedSpinnerAdapter<T>(
        adapter,
        R.layout.profile_spinner_text,
        context,
        context.getString(hintText).toUpperCase());
  }
}
