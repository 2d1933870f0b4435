/*
 * Holds the user's profile fields and the JWT access and refresh token pair, and most string
 * getters turn null into an empty string. The user id, and the first and last names when they are
 * not set locally, come from parsing the stored access token on every call. fillFrom copies a
 * server profile in, fillJwtInfo stores the tokens, and clear empties the tokens, email and stored
 * id. Country and state lookups go to the cached lists in UserUtils, and getCountries attaches
 * flag asset paths to the countries.
 */
package com.ralsavo.golfwang.models;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.annimon.stream.Stream;
import com.ralsavo.golfwang.models.geo.Country;
import com.ralsavo.golfwang.models.geo.State;
import com.ralsavo.golfwang.models.response.auth.GolfProfileModel;
import com.ralsavo.golfwang.models.response.map.JsonWebData;
import com.ralsavo.golfwang.models.response.map.JsonWebProfile;
import com.ralsavo.golfwang.models.response.map.UserData;
import com.ralsavo.golfwang.network.parsers.IWebTokenParser;
import com.ralsavo.golfwang.network.parsers.JavaJWTParser;
import com.ralsavo.golfwang.utils.AssetUtil;

import java.util.ArrayList;
import java.util.List;

public class User {
    public static final String PROVIDER_BOOM = "Boom!";
    public static final String PROVIDER_GOOGLE = "android";
    /**
     * One parser shared by all instances; getProfile and isSubscribed both reparse the current
     * token with it on each call.
     */
    private static final IWebTokenParser jwtParser = new JavaJWTParser();
    private int userId = 0;
    private String phoneCode = "";
    private String phoneNumber = "";
    private String email = "";
    private String shirtSize = "";
    private String photo = "";
    private String provider = "";
    private String qrCode = "";
    private int eventsAttended = 0;
    private String username = "";
    /** Names typed into the profile form; null reads them from the token's profile. */
    private String firstName;
    private String lastName;
    // Section for json web token
    private String jwtToken = "";
    private String jwtRefresh = "";

    public String getQrCode() {
        return qrCode == null ? "": qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public int getEventsAttended() {
        return eventsAttended;
    }

    public void setEventsAttended(int eventsAttended) {
        this.eventsAttended = eventsAttended;
    }

    @Deprecated
    public String getToken() {
        return "";
    }

    /**
     * Copies server profile fields and returns this for chaining, leaving tokens and names
     * untouched. profileModel and its profile photo must be non-null, since both are dereferenced.
     */
    public User fillFrom(GolfProfileModel profileModel) {
        setUserId(profileModel.getUserId());
        setEmail(profileModel.getEmail());
        setUsername(profileModel.getUserName());
        setProvider(profileModel.getSubscriptionProvider());
        setPhoto(profileModel.getProfilePhoto().getImageUrl());
        setShirtSize(profileModel.getShirtSize());
        setEventsAttended(profileModel.getEventsAttended());
        setQrCode(profileModel.getQrCodeUrl());
        return this;
    }

    /**
     * Both tokens must be non-empty, and null tokens read as empty through the getters. A user
     * holding only an access token is not authorized.
     */
    public boolean isAuthorized() {
        return !getJwtToken().isEmpty() && !getJwtRefresh().isEmpty();
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    @NonNull
    public String getPhoneCode() {
        return phoneCode == null ? "" : phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    @NonNull
    public String getPhoneNumber() {
        return phoneNumber == null ? "" : phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @NonNull
    public String getEmail() {
        return email == null ? "" : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @NonNull
    public String getFirstName() {
        // A locally set name wins, even an empty one. Only null falls back to the profile parsed
        // from the token, or to a new JsonWebProfile when there is none.
        return firstName != null ? firstName : getProfile().getFirstName();
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getName() {
        // Joins the two names with one space, so first "A" and last "B" give "A B". If either part
        // is empty, a stray leading or trailing space remains.
        return String.format("%s %s", getFirstName(), getLastName());
    }

    @NonNull
    public String getLastName() {
        return lastName != null ? lastName : getProfile().getLastName();
    }

    @NonNull
    public String getShirtSize() {
        return shirtSize == null ? "" : shirtSize;
    }

    public void setShirtSize(String shirtSize) {
        this.shirtSize = shirtSize;
    }

    @NonNull
    public String getPhoto() {
        return photo == null ? "" : photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Reads the id from the token's profile on every call, as a string, so it follows the current
     * token and not the int given to setUserId.
     */
    public String getUserId() {
        return getProfile().getUserId();
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Matches each flag asset to a country by comparing the file name up to its first dot,
     * case-insensitively, with getCca2(). For example, "fr.png" sets the flag path of the country
     * whose code is "FR". Countries without a matching file keep their current flag path. The list
     * is the shared cache from UserUtils, so these paths are written onto objects every caller
     * sees.
     */
    @NonNull
    public List<Country> getCountries(final Context context) {
        final List<Country> countries = UserUtils.getSupportedCountries();
        final String[] flags = AssetUtil.getFlagsList(context);
        Stream.of(flags).forEach(e -> Stream.of(countries)
                .filter(country -> country.getCca2().toLowerCase()
                        .equals(e.split("\\.")[0].toLowerCase()))
                .forEach(country -> country.setFlagPath(e)));
        return countries;
    }

    public boolean isSubscribed() {
        // Returns true only when the token parses to non-null data whose entitlements include
        // "premium_content". A null parse result or null entitlements give false.
        final JsonWebData webData = jwtParser.parse(getJwtToken());
        return webData != null &&
                webData.getEntitlements() != null &&
                webData.getEntitlements().contains("premium_content");
    }

    @NonNull
    public List<State> getStates(String country) {
        // A country missing from the cached map gives a new empty list. Otherwise the shared
        // cached list itself is returned.
        return UserUtils.getSupportedStates().get(country) != null ? UserUtils.getSupportedStates()
                .get(country) : new ArrayList<>(0);
    }

    @NonNull
    public String getUsername() {
        return username == null ? "" : username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    //Json web tokens section
    @NonNull
    public String getJwtToken() {
        return jwtToken == null ? "" : jwtToken;
    }

    /**
     * Returns this so calls can be chained, as in setJwtToken(...).setJwtRefresh(...).
     */
    public User setJwtToken(@NonNull final String jwtToken) {
        this.jwtToken = jwtToken;
        return this;
    }

    /**
     * Null data leaves both tokens as they were. Otherwise both are replaced, even by null, which
     * the getters then read as empty.
     */
    public void fillJwtInfo(@Nullable final UserData userData) {
        if (userData != null) {
            setJwtToken(userData.getJwt());
            setJwtRefresh(userData.getRefreshToken());
        }
    }

    @NonNull
    public String getJwtRefresh() {
        return jwtRefresh != null ? jwtRefresh : "";
    }

    public User setJwtRefresh(final String jwtRefresh) {
        this.jwtRefresh = jwtRefresh;
        return this;
    }

    /**
     * Never returns null. A null parse result or a token without a profile both give a new
     * JsonWebProfile, so callers can chain getters on the result directly.
     */
    private JsonWebProfile getProfile() {
        final JsonWebData webData = jwtParser.parse(getJwtToken());
        JsonWebProfile result = null;
        if (webData != null) {
            result = webData.getProfile();
        }
        if (result == null) {
            result = new JsonWebProfile();
        }
        return result;
    }

    /**
     * Emptying both tokens makes isAuthorized false. Names, photo, provider, username and the
     * other fields keep their values.
     */
    public void clear() {
        setJwtRefresh("");
        setJwtToken("");
        setEmail("");
        setUserId(0);
    }
}
