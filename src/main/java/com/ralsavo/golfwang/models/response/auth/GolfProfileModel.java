/*
 * Gson model of a user profile response, with each field filled from the snake_case key named in
 * its annotation and exposed through a getter. Numbers and flags read 0 or false when their key is
 * absent, and the strings read null. The photo getter never returns null, so callers can go
 * straight on to read the image URL.
 */
package com.ralsavo.golfwang.models.response.auth;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class GolfProfileModel {
    @SerializedName("email")
    private String email;
    @SerializedName("user_id")
    private int userId;
    @SerializedName("username")
    private String userName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("profile_photo")
    private ProfilePhoto profilePhoto;
    @SerializedName("num_events_attended")
    private int eventsAttended;
    @SerializedName("subscription_provider")
    private String subscriptionProvider;
    @SerializedName("was_ever_subscribed")
    private boolean everSubscribed;
    @SerializedName("shirt_size")
    private String shirtSize;
    @SerializedName("qr_code_url")
    private String qrCodeUrl;
    @SerializedName("is_active_subscriber")
    private boolean isActiveSubscriber;

    public String getEmail() {
        return email;
    }

    public int getUserId() {
        return userId;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getUserName() {
        return userName;
    }


    /**
     * When no photo came in the response, a new empty ProfilePhoto is built on every call and is
     * not stored. Its getImageUrl then returns null, so callers still need to check the URL
     * itself.
     */
    @NonNull
    public ProfilePhoto getProfilePhoto() {
        return profilePhoto != null ? profilePhoto : new ProfilePhoto();
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public int getEventsAttended() {
        return eventsAttended;
    }

    public String getShirtSize() {
        return shirtSize;
    }

    public String getSubscriptionProvider() {
        return subscriptionProvider;
    }

    public boolean isEverSubscribed() {
        return everSubscribed;
    }

    public boolean isActiveSubscriber() {
        return isActiveSubscriber;
    }
}
