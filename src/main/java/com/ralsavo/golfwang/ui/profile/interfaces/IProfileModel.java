/*
 * Extends the user data with the option lists a profile form needs: shirt sizes, all countries,
 * and the states of one country chosen by its code.
 */
package com.ralsavo.golfwang.ui.profile.interfaces;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralsavo.golfwang.models.IUser;
import com.ralsavo.golfwang.models.geo.Country;
import com.ralsavo.golfwang.models.geo.State;

import java.util.List;

public interface IProfileModel extends IUser {

    List<String> getTShirtSizes();

    @NonNull List<Country> getCountries(Context context);

    @NonNull List<State> getStates(String countryCode);

}
