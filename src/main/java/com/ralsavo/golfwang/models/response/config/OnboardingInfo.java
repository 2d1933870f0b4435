/*
 * Gson model of onboarding screen text, with titles, descriptions and button labels in regular and
 * subscribed forms.
 */
package com.ralsavo.golfwang.models.response.config;

import com.google.gson.annotations.SerializedName;

public class OnboardingInfo {
    /**
     * All the text fields default to "", so a missing key gives an empty label rather than null.
     * An explicit JSON null still overrides that default.
     */
    @SerializedName("title_subscribed")
    String titleSubscribed = "";

    @SerializedName("description_subscribed")
    String descriptionSubscribed = "";

    @SerializedName("description")
    String description = "";

    @SerializedName("title")
    String title = "";

    @SerializedName("existing_user")
    String textExistingUser = "";

    @SerializedName("new_user")
    String textNewUser = "";

    @SerializedName("skip")
    String textSkip = "";

    @SerializedName("callout")
    String textCallout = "";

    @SerializedName("subscribe")
    String textSubscribe = "";

    @SerializedName("continue")
    String textContinue = "";

    @SerializedName("login")
    String textLogin = "";

    /**
     * Despite being read as a string like the labels, this holds the value of the "background"
     * key, which the field name treats as a URL.
     */
    @SerializedName("background")
    String backgroundUrl = "";

    /**
     * Reads 0 when the key is absent; the unit is not stated here.
     */
    @SerializedName("success_banner_delay_time")
    int bannerTime;

    public int getBannerTime() {
        return bannerTime;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleSubscribed() {
        return titleSubscribed;
    }

    public String getDescriptionSubscribed() {
        return descriptionSubscribed;
    }

    public String getDescription() {
        return description;
    }

    public String getTextExistingUser() {
        return textExistingUser;
    }

    public String getTextNewUser() {
        return textNewUser;
    }

    public String getTextSkip() {
        return textSkip;
    }

    public String getTextCallout() {
        return textCallout;
    }

    public String getTextSubscribe() {
        return textSubscribe;
    }

    public String getTextContinue() {
        return textContinue;
    }

    public String getTextLogin() {
        return textLogin;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }
}
