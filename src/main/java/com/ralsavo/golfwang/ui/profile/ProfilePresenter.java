/*
 * Connects a profile form to the user API: it checks the form, sends the profile fields and, when
 * one was picked, a new photo, then fills and saves the current user. The constructor registers
 * submit as the view's submit action and opens a camera-or-gallery choice from the photo listener.
 * avatarSubscribe stores the picked file in uploadPhoto, which submit reads later to build the
 * upload and clears after a successful image upload. executeFlow runs one save at a time off the
 * main thread, delivers results on the main thread and offers a retry dialog on failure.
 * updateUserProfile loads country, state and user data into the view.
 */
package com.ralsavo.golfwang.ui.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.galleto.rx_paparazzo.RxPaparazzo;
import com.galleto.rx_paparazzo.entities.Response;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.datasource.preferences.UserSource;
import com.ralsavo.golfwang.models.User;
import com.ralsavo.golfwang.models.UserUtils;
import com.ralsavo.golfwang.models.geo.State;
import com.ralsavo.golfwang.models.response.auth.GolfProfileModel;
import com.ralsavo.golfwang.network.ErrorHandler;
import com.ralsavo.golfwang.network.ServiceBuilder;
import com.ralsavo.golfwang.network.api.UserApi;
import com.ralsavo.golfwang.ui.dialogs.ActionDialog;
import com.ralsavo.golfwang.ui.dialogs.LoaderDialog;
import com.ralsavo.golfwang.ui.profile.interfaces.IProfileView;
import com.ralsavo.golfwang.utils.PhotoUtils;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Keeps one view and one fragment for its whole life; the fragment supplies the context, fragment
 * managers and resources used by dialogs, toasts and photo picks.
 */
@SuppressWarnings("unused")
public class ProfilePresenter {

    private IProfileView profileView;
    /**
     * Shared by avatarSubscribe, which sets it, and submit, which reads it; null means no new
     * photo will be uploaded.
     */
    private File uploadPhoto = null;
    /**
     * The subscription of the save started last, so that executeFlow can cancel it before starting
     * another.
     */
    private Subscription flowSubs = null;
    private Fragment fragment;

    /**
     * The choice dialog is dismissed as soon as the pick starts, and the subscription
     * avatarSubscribe returns is not stored, so executeFlow never cancels a pick.
     */
    private DialogInterface.OnClickListener takeGallery = (dialog, which) -> avatarSubscribe(RxPaparazzo.takeImage(fragment)
            .usingGallery()
            .doOnSubscribe(dialog::dismiss));

    private DialogInterface.OnClickListener takeCamera = (dialog, which) -> avatarSubscribe(RxPaparazzo.takeImage(fragment)
            .usingCamera()
            .doOnSubscribe(dialog::dismiss));

    /**
     * The field listeners read the fragment only when clicked, so they use the fragment passed
     * here.
     */
    ProfilePresenter(IProfileView view, Fragment fragment, boolean finishUp) {
        this.fragment = fragment;
        this.profileView = view;
        this.profileView.onSubmit(this::submit);
        this.profileView.setPhotoListener(() -> ActionDialog.showChoicePhotoSource(fragment.getChildFragmentManager(), takeCamera, takeGallery));
    }

    /**
     * Only results with RESULT_OK reach the file lookup. The picked file is kept in uploadPhoto
     * for the next submit. On completion the view gets whatever uploadPhoto holds, so after a
     * cancelled pick that is the earlier file; with none, the photo stays as it is.
     */
    private Subscription avatarSubscribe(Observable<Response<Fragment, String>> observable) {
        // An error from the pick or from the file lookup ends the stream in the error dialog, so
        // in that case the completion step does not run and the photo shown is not updated.
        return observable
                .filter(response -> response.resultCode() == Activity.RESULT_OK)
                .flatMap(response -> PhotoUtils.requestPhotoFile(fragment.getContext(), response.data()))
                .subscribe(response -> uploadPhoto = response,
                        throwable -> ErrorHandler.showErrorDialog(fragment.getContext(), throwable),
                        () -> {
                            if (uploadPhoto != null) {
                                profileView.updatePhoto(uploadPhoto);
                            }
                        });
    }

    /**
     * Emptiness is checked before the format, so an empty address gets the empty message and never
     * the invalid one; only the first failing rule sets an error.
     */
    private boolean checkEmailInput(String email) {
        if (TextUtils.isEmpty(email)) {
            profileView.setEmailFieldError(R.string.txt_status_email_empty);
            return false;
        }
        if (!UserUtils.isEmailValid(email)) {
            profileView.setEmailFieldError(R.string.txt_status_email_invalid);
            return false;
        }
        return true;
    }

    /**
     * Same two-stage order as the email check: empty first, then the phone pattern.
     */
    private boolean checkMobileNumberInput(String number) {
        if (TextUtils.isEmpty(number)) {
            profileView.setMobileFieldError(R.string.txt_status_phone_empty);
            return false;
        }
        if (!isNumberValid(number)) {
            profileView.setMobileFieldError(R.string.txt_status_phone_invalid);
            return false;
        }
        return true;
    }

    /**
     * Only emptiness is checked; any non-empty text, even a single space, passes.
     */
    private boolean checkShirtSize(String input) {
        if (TextUtils.isEmpty(input)) {
            profileView.setShirtSizeError(R.string.txt_status_shirt_size_empty);
            return false;
        }

        return true;
    }

    private boolean checkCountry(String input) {
        if (TextUtils.isEmpty(input)) {
            profileView.setCountryFieldError(R.string.txt_status_country_empty);
            return false;
        }

        return true;
    }

    private boolean checkState(String input) {
        if (TextUtils.isEmpty(input)) {
            profileView.setStateFieldError(R.string.txt_status_state_empty);
            return false;
        }

        return true;
    }

    private boolean checkZip(String input) {
        if (TextUtils.isEmpty(input)) {
            profileView.setZipFieldError(R.string.txt_status_zip_empty);
            return false;
        }

        return true;
    }

    private boolean checkCity(String input) {
        if (TextUtils.isEmpty(input)) {
            profileView.setCityFieldError(R.string.txt_status_city_empty);
            return false;
        }

        return true;
    }

    private boolean checkAddress(String input) {
        if (TextUtils.isEmpty(input)) {
            profileView.setAddressFieldError(R.string.txt_status_address_empty);
            return false;
        }

        return true;
    }

    /**
     * TextUtils.isEmpty is true only for null or zero length, so a name of just spaces passes this
     * check.
     */
    private boolean checkFirstName(String name) {
        if (TextUtils.isEmpty(name)) {
            profileView.setFirstNameFieldError(R.string.txt_status_first_name_empty);
            return false;
        }
        return true;
    }

    private boolean checkLastName(String name) {
        if (TextUtils.isEmpty(name)) {
            profileView.setLastNameFieldError(R.string.txt_status_last_name_empty);
            return false;
        }
        return true;
    }

    /**
     * matches() requires the whole string to fit Android's PHONE pattern, not just a part of it.
     */
    private boolean isNumberValid(String number) {
        return Patterns.PHONE.matcher(number).matches();
    }

    /**
     * Check input for current user
     */
    private boolean validate(User user) {
        // The && chain stops at the first false, so at most one field error is set per submit, in
        // the order phone, email, first name, last name, shirt size; with an empty phone and a bad
        // email, only the phone error is shown.
        return  checkMobileNumberInput(user.getPhoneNumber()) &&
                checkEmailInput(user.getEmail()) &&
                checkFirstName(user.getFirstName()) &&
                checkLastName(user.getLastName()) &&
                checkShirtSize(user.getShirtSize());
    }

    /**
     * The retry action calls executeFlow again with the same flow and success action, which
     * subscribes to the whole chain again, so the loader shows again and, in the photo branch, the
     * profile request runs before the image upload again.
     */
    private <T> void executeFlow(Observable<T> flow, Action1<T> success) {
        // Cancelling a save that is still running keeps two saves from both reaching the success
        // action.
        if (flowSubs != null && !flowSubs.isUnsubscribed())
            flowSubs.unsubscribe();

        flowSubs = flow.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success,
                        throwable -> ActionDialog.showDefaultRetryErrorDialog(fragment.getResources()
                                        .getString(R.string.dialog_profile_error),
                                fragment.getFragmentManager(), () -> executeFlow(flow, success)));
    }

    /**
     * When validation fails nothing is sent; the check methods have already set the field error on
     * the view.
     */
    final void submit() {
        final User user = profileView.buildUser();
        if (validate(user)) {
            // The part carries the form field name "profile_photo", the file's own name and the
            // media type "image/jpg"; it is null when no photo is picked, which selects the branch
            // below.
            final MultipartBody.Part photo = (uploadPhoto != null) ?
                    MultipartBody.Part.createFormData("profile_photo",
                            uploadPhoto.getName(),
                                RequestBody.create(MediaType.parse("image/jpg"), uploadPhoto)) : null;
            // Without a photo, only the profile fields are sent. With a photo, the fields go first
            // and the image upload starts after the first response. In that branch the picked file
            // is deleted once the upload succeeds, and is no longer picked for the next submit;
            // after a failure it stays picked for the retry. In both branches the global user is
            // filled from the last response, and the loader is shown on subscribe and
            // hidden on termination.
            Observable<GolfProfileModel> flow = (photo == null
                            ? UserApi.getApi()
                                .updateProfile(
                                    ServiceBuilder.getServiceBuilder().getServices().getUser().getEndpoint().getProfile(),
                                    user.getFirstName(),
                                        user.getLastName(),
                                        user.getShirtSize())
                            :
                            UserApi.getApi()
                                .updateProfile(
                                    ServiceBuilder.getServiceBuilder().getServices().getUser().getEndpoint().getProfile(),
                                    user.getFirstName(),
                                    user.getLastName(),
                                    user.getShirtSize())
                                .flatMap(model -> UserApi.getApi()
                                        .updateProfileImage(ServiceBuilder
                                                        .getServiceBuilder().getServices().getUser().getEndpoint().getProfile(),
                                                photo)
                                        .doOnCompleted(uploadPhoto::delete)
                                        .doOnCompleted(() -> uploadPhoto = null)))
                                .doOnNext(model -> GolfApplication.getInstance().getCurrentUser().fillFrom(model))
                                .doOnSubscribe(() -> LoaderDialog.showImmediately(fragment.getFragmentManager()))
                                .doOnTerminate(() -> LoaderDialog.hideImmediately(fragment.getFragmentManager()))
                                .doOnCompleted(() -> GoogleEvents.trackEvent(EventCategory.menu,
                                        "profilesavechanges", "", "", "", ""));

            // Called on the main thread for each model the flow emits; it shows a toast and saves
            // the global user, which doOnNext has already filled from that model.
            executeFlow(flow, userModel -> {
                Toast.makeText(fragment.getContext(), R.string.message_profile_saved, Toast.LENGTH_LONG).show();
                UserSource.saveUser(fragment.getContext(), GolfApplication.getInstance().getCurrentUser());
            });
        }
    }

    /**
     * The view gets the countries for this context and a method reference, so it can ask for the
     * states of a country each time one is chosen.
     */
    void updateUserProfile(User user) {
        profileView.setCountries(user.getCountries(fragment.getContext()));
        profileView.setStatesProvider(user::getStates);
        profileView.updateUserInfo(user);
    }

    /**
     * Shaped to match User.getStates, so user::getStates can be passed as an implementation;
     * callers may rely on the list not being null.
     */
    public interface StateProvider {
        @NonNull
        List<State> getStates(String country);
    }
}
