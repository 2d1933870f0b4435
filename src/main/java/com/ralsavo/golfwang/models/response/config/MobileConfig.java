/*
 * Gson model of the top-level mobile configuration, grouping special button, content menu, live
 * stream, onboarding, radio, user, services, subscription flow and card settings. Most sections
 * have non-null defaults that survive when their key is absent. liveStream, servicesConfig and
 * subFlow have no default, so they are null unless the server sends them.
 */
package com.ralsavo.golfwang.models.response.config;

import com.google.gson.annotations.SerializedName;

public class MobileConfig {

    /**
     * This is a boxed Boolean, so an explicit JSON null leaves it null, and unboxing it would then
     * throw.
     */
    @SerializedName("cc_location_enabled")
    Boolean ccLocationEnabled = false;

    @SerializedName("special_button")
    SpecialButton specialButton = new SpecialButton();

    @SerializedName("content_access_rebuild")
    ContentAccess contentAccess = new ContentAccess();

    @SerializedName("livestream")
    LiveStream liveStream;

    @SerializedName("onboarding")
    OnboardingInfo onboardingInfo = new OnboardingInfo();

    @SerializedName("radio")
    RadioInfo radioInfo = new RadioInfo();

    @SerializedName("user")
    UserConfig userConfig = new UserConfig();

    @SerializedName("services")
    ServicesConfig servicesConfig;

    @SerializedName("sub_flow")
    SubFlowConfig subFlow;

    @SerializedName("cards")
    CardsConfig cardsConfig = new CardsConfig();

    /**
     * Only this getter guards against null, which covers "cards": null in the JSON. The other
     * getters return their fields as they are.
     */
    public CardsConfig getCardsConfig() {
        return cardsConfig == null? new CardsConfig() : cardsConfig;
    }

    public SpecialButton getSpecialButton() {
        return specialButton;
    }

    public ContentAccess getContentAccess() {
        return contentAccess;
    }

    public OnboardingInfo getOnboardingInfo() {
        return onboardingInfo;
    }

    public RadioInfo getRadioInfo() {
        return radioInfo;
    }

    /**
     * Returns null when the "livestream" key is absent, because this field has no default.
     */
    public LiveStream getLiveStream() {
        return liveStream;
    }

    public UserConfig getUserConfig() {
        return userConfig;
    }

    public ServicesConfig getServicesConfig() {
        return servicesConfig;
    }

    public SubFlowConfig getSubFlow() {
        return subFlow;
    }

    public Boolean getCcLocationEnabled() {
        return ccLocationEnabled;
    }
}
