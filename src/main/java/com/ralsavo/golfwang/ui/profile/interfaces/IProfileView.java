/*
 * Declares what a profile screen offers its presenter. The presenter pushes the user, country and
 * shirt-size lists and a chosen photo into it, registers callbacks for submit and photo clicks,
 * and reads the edited data back through buildUser. Field checks report back per field through the
 * error setters, each taking a message id.
 */
package com.ralsavo.golfwang.ui.profile.interfaces;

import com.ralsavo.golfwang.models.User;
import com.ralsavo.golfwang.models.geo.Country;
import com.ralsavo.golfwang.ui.profile.ProfilePresenter;

import java.io.File;
import java.util.List;

public interface IProfileView {

    void updateUserInfo(User user);

    void setCountries(List<Country> countries);

    void setShirtSizes(List<String> tShirtSizes);

    /**
     * Despite its name, this registers the listener to run on submit rather than reporting a
     * submit.
     */
    void onSubmit(SubmitListener listener);

    void setPhotoListener(PhotoListener photoListener);

    interface SubmitListener {
        void onSubmit();
    }

    interface PhotoListener {
        void onClickPhoto();
    }

    User buildUser();

    void setStatesProvider(ProfilePresenter.StateProvider provider);

    void updatePhoto(File photo);

    void setFirstNameFieldError(int messageId);

    void setLastNameFieldError(int messageId);

    void setEmailFieldError(int messageId);

    void setMobileFieldError(int messageId);

    void setAddressFieldError(int messageId);

    void setCityFieldError(int messageId);

    void setStateFieldError(int messageId);

    void setZipFieldError(int messageId);

    void setCountryFieldError(int messageId);

    void setShirtSizeError(int messageId);
}
