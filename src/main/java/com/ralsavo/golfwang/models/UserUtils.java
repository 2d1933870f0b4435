/*
 * Keeps process-wide static state for user flows: lazily loaded default drawables, the country and
 * state lists, flags for showing the sign-up and subscription prompts, and the content id to open
 * after authentication. Lazy getters load their value from the application instance on first use,
 * and the update methods replace the cached values. authFlowStart records a content id.
 * authFlowFinish saves the current user, sets both prompt flags, opens that content and resets the
 * id to zero.
 */
package com.ralsavo.golfwang.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Patterns;

import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.datasource.preferences.UserSource;
import com.ralsavo.golfwang.models.geo.Country;
import com.ralsavo.golfwang.models.geo.State;
import com.ralsavo.golfwang.ui.navigation.NavigationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class UserUtils {
    private static Drawable defaultAvatar = null;
    private static boolean showSignUpBanner = false;
    private static int authFlowContentId = 0;
    private static List<Country> supportedCountries = null;
    private static Map<String, List<State>> supportedStates = null;
    private static Drawable defaultCard = null;
    private static boolean isShowSubscription = false;

    public static Drawable getDefaultAvatar() {
        // Loaded on the first call and reused after that. updateDefaultAvatar can replace it, and
        // passing null makes the next call reload it from resources.
        if (defaultAvatar == null) {
            defaultAvatar = GolfApplication.getInstance()
                    .getResources().getDrawable(R.drawable.ic_camera_icon);
        }
        return defaultAvatar;
    }

    public static void updateDefaultAvatar(Drawable defaultAvatar) {
        UserUtils.defaultAvatar = defaultAvatar;
    }

    public static boolean isEmailValid(String email) {
        // matches() requires the whole string to fit Patterns.EMAIL_ADDRESS, and a null email
        // throws inside matcher().
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(email);
        return matcher.matches();
    }

    public static void authFlowStart(int contentId) {
        authFlowContentId = contentId;
    }

    public static int getAuthFlowContentId() {
        return authFlowContentId;
    }

    public static void authFlowFinish(@Nullable Context context) {
        // A null context falls back to the application instance. showContent must read
        // authFlowContentId before it is reset, so a second finish without a new start opens
        // content id 0.
        if (context == null) {
            context = GolfApplication.getInstance();
        }
        UserSource.saveUser(context, GolfApplication.getInstance().getCurrentUser());
        setShowSignUpBanner(true);
        setShowSubscriptionOffer(true);
        NavigationActivity.showContent(context, authFlowContentId);
        authFlowContentId = 0;
    }

    public static boolean isShowSignUpBanner() {
        return showSignUpBanner;
    }

    public static void setShowSignUpBanner(boolean showSignUpBanner) {
        UserUtils.showSignUpBanner = showSignUpBanner;
    }

    public static void setShowSubscriptionOffer(boolean isShow) {
        isShowSubscription = isShow;
    }

    public static boolean isShowSubscriptionOffer() {
        return isShowSubscription;
    }

    @NonNull
    public static List<Country> getSupportedCountries() {
        if (supportedCountries == null) {
            // Blocks the caller until loadCountries emits. If it completes with no items, an empty
            // list is cached and no reload is tried. An error is thrown to the caller and nothing
            // is cached.
            supportedCountries = Country.loadCountries(GolfApplication.getInstance()).toBlocking().firstOrDefault(new ArrayList<>());
        }
        return supportedCountries;
    }

    @NonNull
    public static Map<String, List<State>> getSupportedStates() {
        if (supportedStates == null) {
            // Blocks like the country loader. An empty completion caches an empty map, and later
            // calls return that map.
            supportedStates = State.loadStates(GolfApplication.getInstance()).toBlocking().firstOrDefault(new HashMap<>());
        }
        return supportedStates;
    }

    public static void updateSupportedCountries(List<Country> countries) {
        // Passing null makes the next getSupportedCountries call load the list again.
        supportedCountries = countries;
    }

    public static void updateSupportedStates(Map<String, List<State>> states) {
        supportedStates = states;
    }

    public static void updateCardDefaultImage(Drawable defaultImage) {
        defaultCard = defaultImage;
    }

    public static Drawable getDefaultCard() {
        // Uses the same lazy pattern as the default avatar, with a separate resource and cache
        // field.
        if (defaultCard == null) {
            defaultCard = GolfApplication.getInstance()
                    .getResources().getDrawable(R.drawable.temp_icon);
        }
        return defaultCard;
    }
}
