/*
 * Holds a flat set of strings, plus two nested video objects, that Gson decodes from one JSON
 * config object. Each field is bound to exactly one snake_case JSON key through @SerializedName,
 * so the Java names can change freely but the key strings must match the payload exactly. Every
 * field also carries @Expose, so all of them are still read when the Gson instance is built to
 * skip fields without that annotation. No logic lives here: each getter returns whatever Gson or
 * the matching setter last stored, and any key missing from the JSON leaves its field null.
 */
package com.ralsavo.golfwang.models.response.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The class declares no constructor, so Gson builds instances through the implicit no-argument
 * one; no field has an initializer, so every field starts as null.
 */
public class SubFlowConfig {
    /**
     * The two registered-login banner keys and their delay key are read independently, so either
     * banner can be null while the other is set.
     */
    @SerializedName("registered_login_success_banner_1")
    @Expose
    private String registeredLoginSuccessBanner1;
    @SerializedName("registered_login_success_banner_2")
    @Expose
    private String registeredLoginSuccessBanner2;
    /**
     * The delay is kept as raw text, not a number; a caller needing a numeric delay must parse it
     * and handle null or non-numeric input, for example Integer.parseInt("3") gives 3 while
     * Integer.parseInt(null) throws NumberFormatException.
     */
    @SerializedName("registered_login_success_banner_delay_time")
    @Expose
    private String registeredLoginSuccessBannerDelayTime;
    @SerializedName("subscribe_success_banner")
    @Expose
    private String subscribeSuccessBanner;
    /**
     * The same unparsed-string rule as the registered-login delay applies to this key.
     */
    @SerializedName("subscribe_success_banner_delay_time")
    @Expose
    private String subscribeSuccessBannerDelayTime;
    /**
     * Registration title, text and both buttons are separate keys, so registrationSkipBtn can be
     * null even when registrationBtn is present.
     */
    @SerializedName("registration_text")
    @Expose
    private String registrationText;
    @SerializedName("registration_skip_btn")
    @Expose
    private String registrationSkipBtn;
    @SerializedName("registration_btn")
    @Expose
    private String registrationBtn;
    @SerializedName("registration_title")
    @Expose
    private String registrationTitle;
    /**
     * The password and email login labels are independent keys; nothing here falls back from one
     * to the other when a value is missing.
     */
    @SerializedName("login_password_btn")
    @Expose
    private String loginPasswordBtn;
    @SerializedName("login_password_title")
    @Expose
    private String loginPasswordTitle;
    @SerializedName("login_email_btn")
    @Expose
    private String loginEmailBtn;
    @SerializedName("login_email_title")
    @Expose
    private String loginEmailTitle;
    /**
     * The price is stored as the string Gson reads, so any numeric conversion happens outside this
     * class; a JSON number is also accepted here and kept as its text, for example 4.99 becomes
     * "4.99".
     */
    @SerializedName("paywall_price")
    @Expose
    private String paywallPrice;
    /**
     * This key holds a nested JSON object decoded into PaywallVideo rather than a string; if the
     * key is absent or set to JSON null the field is null, so callers must check it before
     * dereferencing.
     */
    @SerializedName("paywall_video")
    @Expose
    private PaywallVideo paywallVideo;
    @SerializedName("paywall_video_btn")
    @Expose
    private String paywallVideoBtn;
    @SerializedName("paywall_subscribe_btn")
    @Expose
    private String paywallSubscribeBtn;
    @SerializedName("paywall_footer_btn")
    @Expose
    private String paywallFooterBtn;
    @SerializedName("paywall_login_text")
    @Expose
    private String paywallLoginText;
    @SerializedName("paywall_login_btn")
    @Expose
    private String paywallLoginBtn;
    @SerializedName("paywall_restore_btn")
    @Expose
    private String paywallRestoreBtn;
    @SerializedName("paywall_title")
    @Expose
    private String paywallTitle;
    /**
     * The shop_paywall_ keys mirror the nine paywall_ keys one for one but are separate fields, so
     * a value in one set never fills in for a missing value in the other.
     */
    @SerializedName("shop_paywall_price")
    @Expose
    private String shopPaywallPrice;
    /**
     * The declared type here is ShopPaywallVideo, not PaywallVideo, so the two nested video
     * objects cannot be swapped without changing a type.
     */
    @SerializedName("shop_paywall_video")
    @Expose
    private ShopPaywallVideo shopPaywallVideo;
    @SerializedName("shop_paywall_video_btn")
    @Expose
    private String shopPaywallVideoBtn;
    @SerializedName("shop_paywall_subscribe_btn")
    @Expose
    private String shopPaywallSubscribeBtn;
    @SerializedName("shop_paywall_footer_btn")
    @Expose
    private String shopPaywallFooterBtn;
    @SerializedName("shop_paywall_login_text")
    @Expose
    private String shopPaywallLoginText;
    @SerializedName("shop_paywall_login_btn")
    @Expose
    private String shopPaywallLoginBtn;
    @SerializedName("shop_paywall_restore_btn")
    @Expose
    private String shopPaywallRestoreBtn;
    @SerializedName("shop_paywall_title")
    @Expose
    private String shopPaywallTitle;
    /**
     * The PIN entry button and title are plain strings, null when their keys are missing.
     */
    @SerializedName("pin_entry_btn")
    @Expose
    private String pinEntryBtn;
    @SerializedName("pin_entry_title")
    @Expose
    private String pinEntryTitle;
    @SerializedName("create_profile_btn")
    @Expose
    private String createProfileBtn;
    /**
     * Two parallel welcome_boom_migration groups exist, with and without the _noid suffix, each
     * with its own btn, text and title field; this class stores both and chooses between neither.
     */
    @SerializedName("welcome_boom_migration_noid_btn")
    @Expose
    private String welcomeBoomMigrationNoidBtn;
    @SerializedName("welcome_boom_migration_noid_text")
    @Expose
    private String welcomeBoomMigrationNoidText;
    @SerializedName("welcome_boom_migration_noid_title")
    @Expose
    private String welcomeBoomMigrationNoidTitle;
    /**
     * Declaration order does not follow the key groups (createPasswordBtn sits apart from
     * createPasswordTitle); Gson matches JSON keys by name, so this order has no effect on
     * parsing.
     */
    @SerializedName("create_password_btn")
    @Expose
    private String createPasswordBtn;
    @SerializedName("welcome_boom_migration_btn")
    @Expose
    private String welcomeBoomMigrationBtn;
    @SerializedName("welcome_boom_migration_text")
    @Expose
    private String welcomeBoomMigrationText;
    @SerializedName("welcome_boom_migration_title")
    @Expose
    private String welcomeBoomMigrationTitle;
    @SerializedName("create_password_title")
    @Expose
    private String createPasswordTitle;
    @SerializedName("create_profile_title")
    @Expose
    private String createProfileTitle;
    @SerializedName("create_profile_text")
    @Expose
    private String createProfileText;
    /**
     * The anonymous-login banners follow the same two-banners-plus-delay pattern as the
     * registered-login keys, but they are separate fields with no fallback between the two sets.
     */
    @SerializedName("anonymous_login_success_banner_1")
    @Expose
    private String anonymousLoginSuccessBanner1;
    @SerializedName("anonymous_login_success_banner_2")
    @Expose
    private String anonymousLoginSuccessBanner2;
    @SerializedName("anonymous_login_success_banner_delay_time")
    @Expose
    private String anonymousLoginSuccessBannerDelayTime;

    /**
     * The getters and setters below do no checking or conversion, so a setter accepts null or
     * empty text and the matching getter returns it unchanged.
     */
    public String getRegisteredLoginSuccessBanner1() {
        return registeredLoginSuccessBanner1;
    }

    public void setRegisteredLoginSuccessBanner1(String registeredLoginSuccessBanner1) {
        this.registeredLoginSuccessBanner1 = registeredLoginSuccessBanner1;
    }

    public String getRegisteredLoginSuccessBanner2() {
        return registeredLoginSuccessBanner2;
    }

    public void setRegisteredLoginSuccessBanner2(String registeredLoginSuccessBanner2) {
        this.registeredLoginSuccessBanner2 = registeredLoginSuccessBanner2;
    }

    /**
     * This returns the delay as raw text; the caller parses it.
     */
    public String getRegisteredLoginSuccessBannerDelayTime() {
        return registeredLoginSuccessBannerDelayTime;
    }

    public void setRegisteredLoginSuccessBannerDelayTime(String registeredLoginSuccessBannerDelayTime) {
        this.registeredLoginSuccessBannerDelayTime = registeredLoginSuccessBannerDelayTime;
    }

    public String getSubscribeSuccessBanner() {
        return subscribeSuccessBanner;
    }

    public void setSubscribeSuccessBanner(String subscribeSuccessBanner) {
        this.subscribeSuccessBanner = subscribeSuccessBanner;
    }

    public String getSubscribeSuccessBannerDelayTime() {
        return subscribeSuccessBannerDelayTime;
    }

    public void setSubscribeSuccessBannerDelayTime(String subscribeSuccessBannerDelayTime) {
        this.subscribeSuccessBannerDelayTime = subscribeSuccessBannerDelayTime;
    }

    public String getRegistrationText() {
        return registrationText;
    }

    public void setRegistrationText(String registrationText) {
        this.registrationText = registrationText;
    }

    public String getRegistrationSkipBtn() {
        return registrationSkipBtn;
    }

    public void setRegistrationSkipBtn(String registrationSkipBtn) {
        this.registrationSkipBtn = registrationSkipBtn;
    }

    public String getRegistrationBtn() {
        return registrationBtn;
    }

    public void setRegistrationBtn(String registrationBtn) {
        this.registrationBtn = registrationBtn;
    }

    public String getRegistrationTitle() {
        return registrationTitle;
    }

    public void setRegistrationTitle(String registrationTitle) {
        this.registrationTitle = registrationTitle;
    }

    public String getLoginPasswordBtn() {
        return loginPasswordBtn;
    }

    public void setLoginPasswordBtn(String loginPasswordBtn) {
        this.loginPasswordBtn = loginPasswordBtn;
    }

    public String getLoginPasswordTitle() {
        return loginPasswordTitle;
    }

    public void setLoginPasswordTitle(String loginPasswordTitle) {
        this.loginPasswordTitle = loginPasswordTitle;
    }

    public String getLoginEmailBtn() {
        return loginEmailBtn;
    }

    public void setLoginEmailBtn(String loginEmailBtn) {
        this.loginEmailBtn = loginEmailBtn;
    }

    public String getLoginEmailTitle() {
        return loginEmailTitle;
    }

    public void setLoginEmailTitle(String loginEmailTitle) {
        this.loginEmailTitle = loginEmailTitle;
    }

    public String getPaywallPrice() {
        return paywallPrice;
    }

    public void setPaywallPrice(String paywallPrice) {
        this.paywallPrice = paywallPrice;
    }

    /**
     * This returns the stored PaywallVideo reference itself, so changes made through the result
     * alter this config's nested object.
     */
    public PaywallVideo getPaywallVideo() {
        return paywallVideo;
    }

    /**
     * The caller's object is stored by reference, not copied, and null is accepted.
     */
    public void setPaywallVideo(PaywallVideo paywallVideo) {
        this.paywallVideo = paywallVideo;
    }

    public String getPaywallVideoBtn() {
        return paywallVideoBtn;
    }

    public void setPaywallVideoBtn(String paywallVideoBtn) {
        this.paywallVideoBtn = paywallVideoBtn;
    }

    public String getPaywallSubscribeBtn() {
        return paywallSubscribeBtn;
    }

    public void setPaywallSubscribeBtn(String paywallSubscribeBtn) {
        this.paywallSubscribeBtn = paywallSubscribeBtn;
    }

    public String getPaywallFooterBtn() {
        return paywallFooterBtn;
    }

    public void setPaywallFooterBtn(String paywallFooterBtn) {
        this.paywallFooterBtn = paywallFooterBtn;
    }

    public String getPaywallLoginText() {
        return paywallLoginText;
    }

    public void setPaywallLoginText(String paywallLoginText) {
        this.paywallLoginText = paywallLoginText;
    }

    public String getPaywallLoginBtn() {
        return paywallLoginBtn;
    }

    public void setPaywallLoginBtn(String paywallLoginBtn) {
        this.paywallLoginBtn = paywallLoginBtn;
    }

    public String getPaywallRestoreBtn() {
        return paywallRestoreBtn;
    }

    public void setPaywallRestoreBtn(String paywallRestoreBtn) {
        this.paywallRestoreBtn = paywallRestoreBtn;
    }

    public String getPaywallTitle() {
        return paywallTitle;
    }

    public void setPaywallTitle(String paywallTitle) {
        this.paywallTitle = paywallTitle;
    }

    public String getShopPaywallPrice() {
        return shopPaywallPrice;
    }

    public void setShopPaywallPrice(String shopPaywallPrice) {
        this.shopPaywallPrice = shopPaywallPrice;
    }

    /**
     * As with getPaywallVideo, this returns the shared nested object and may return null.
     */
    public ShopPaywallVideo getShopPaywallVideo() {
        return shopPaywallVideo;
    }

    public void setShopPaywallVideo(ShopPaywallVideo shopPaywallVideo) {
        this.shopPaywallVideo = shopPaywallVideo;
    }

    public String getShopPaywallVideoBtn() {
        return shopPaywallVideoBtn;
    }

    public void setShopPaywallVideoBtn(String shopPaywallVideoBtn) {
        this.shopPaywallVideoBtn = shopPaywallVideoBtn;
    }

    public String getShopPaywallSubscribeBtn() {
        return shopPaywallSubscribeBtn;
    }

    public void setShopPaywallSubscribeBtn(String shopPaywallSubscribeBtn) {
        this.shopPaywallSubscribeBtn = shopPaywallSubscribeBtn;
    }

    public String getShopPaywallFooterBtn() {
        return shopPaywallFooterBtn;
    }

    public void setShopPaywallFooterBtn(String shopPaywallFooterBtn) {
        this.shopPaywallFooterBtn = shopPaywallFooterBtn;
    }

    public String getShopPaywallLoginText() {
        return shopPaywallLoginText;
    }

    public void setShopPaywallLoginText(String shopPaywallLoginText) {
        this.shopPaywallLoginText = shopPaywallLoginText;
    }

    public String getShopPaywallLoginBtn() {
        return shopPaywallLoginBtn;
    }

    public void setShopPaywallLoginBtn(String shopPaywallLoginBtn) {
        this.shopPaywallLoginBtn = shopPaywallLoginBtn;
    }

    public String getShopPaywallRestoreBtn() {
        return shopPaywallRestoreBtn;
    }

    public void setShopPaywallRestoreBtn(String shopPaywallRestoreBtn) {
        this.shopPaywallRestoreBtn = shopPaywallRestoreBtn;
    }

    public String getShopPaywallTitle() {
        return shopPaywallTitle;
    }

    public void setShopPaywallTitle(String shopPaywallTitle) {
        this.shopPaywallTitle = shopPaywallTitle;
    }

    public String getPinEntryBtn() {
        return pinEntryBtn;
    }

    public void setPinEntryBtn(String pinEntryBtn) {
        this.pinEntryBtn = pinEntryBtn;
    }

    public String getPinEntryTitle() {
        return pinEntryTitle;
    }

    public void setPinEntryTitle(String pinEntryTitle) {
        this.pinEntryTitle = pinEntryTitle;
    }

    public String getCreateProfileBtn() {
        return createProfileBtn;
    }

    public void setCreateProfileBtn(String createProfileBtn) {
        this.createProfileBtn = createProfileBtn;
    }

    /**
     * The _noid getters read only the _noid keys and never fall back to the plain migration
     * fields.
     */
    public String getWelcomeBoomMigrationNoidBtn() {
        return welcomeBoomMigrationNoidBtn;
    }

    public void setWelcomeBoomMigrationNoidBtn(String welcomeBoomMigrationNoidBtn) {
        this.welcomeBoomMigrationNoidBtn = welcomeBoomMigrationNoidBtn;
    }

    public String getWelcomeBoomMigrationNoidText() {
        return welcomeBoomMigrationNoidText;
    }

    public void setWelcomeBoomMigrationNoidText(String welcomeBoomMigrationNoidText) {
        this.welcomeBoomMigrationNoidText = welcomeBoomMigrationNoidText;
    }

    public String getWelcomeBoomMigrationNoidTitle() {
        return welcomeBoomMigrationNoidTitle;
    }

    public void setWelcomeBoomMigrationNoidTitle(String welcomeBoomMigrationNoidTitle) {
        this.welcomeBoomMigrationNoidTitle = welcomeBoomMigrationNoidTitle;
    }

    public String getCreatePasswordBtn() {
        return createPasswordBtn;
    }

    public void setCreatePasswordBtn(String createPasswordBtn) {
        this.createPasswordBtn = createPasswordBtn;
    }

    public String getWelcomeBoomMigrationBtn() {
        return welcomeBoomMigrationBtn;
    }

    public void setWelcomeBoomMigrationBtn(String welcomeBoomMigrationBtn) {
        this.welcomeBoomMigrationBtn = welcomeBoomMigrationBtn;
    }

    public String getWelcomeBoomMigrationText() {
        return welcomeBoomMigrationText;
    }

    public void setWelcomeBoomMigrationText(String welcomeBoomMigrationText) {
        this.welcomeBoomMigrationText = welcomeBoomMigrationText;
    }

    public String getWelcomeBoomMigrationTitle() {
        return welcomeBoomMigrationTitle;
    }

    public void setWelcomeBoomMigrationTitle(String welcomeBoomMigrationTitle) {
        this.welcomeBoomMigrationTitle = welcomeBoomMigrationTitle;
    }

    public String getCreatePasswordTitle() {
        return createPasswordTitle;
    }

    public void setCreatePasswordTitle(String createPasswordTitle) {
        this.createPasswordTitle = createPasswordTitle;
    }

    public String getCreateProfileTitle() {
        return createProfileTitle;
    }

    public void setCreateProfileTitle(String createProfileTitle) {
        this.createProfileTitle = createProfileTitle;
    }

    public String getCreateProfileText() {
        return createProfileText;
    }

    public void setCreateProfileText(String createProfileText) {
        this.createProfileText = createProfileText;
    }

    /**
     * This is null when the anonymous_login_success_banner_1 key is missing, even if the
     * registered-login banner is set.
     */
    public String getAnonymousLoginSuccessBanner1() {
        return anonymousLoginSuccessBanner1;
    }

    public void setAnonymousLoginSuccessBanner1(String anonymousLoginSuccessBanner1) {
        this.anonymousLoginSuccessBanner1 = anonymousLoginSuccessBanner1;
    }

    public String getAnonymousLoginSuccessBanner2() {
        return anonymousLoginSuccessBanner2;
    }

    public void setAnonymousLoginSuccessBanner2(String anonymousLoginSuccessBanner2) {
        this.anonymousLoginSuccessBanner2 = anonymousLoginSuccessBanner2;
    }

    /**
     * The delay comes back unparsed; null or non-numeric text must be handled before converting
     * it.
     */
    public String getAnonymousLoginSuccessBannerDelayTime() {
        return anonymousLoginSuccessBannerDelayTime;
    }

    /**
     * Any string is stored as given, including text that cannot be parsed as a number.
     */
    public void setAnonymousLoginSuccessBannerDelayTime(String anonymousLoginSuccessBannerDelayTime) {
        this.anonymousLoginSuccessBannerDelayTime = anonymousLoginSuccessBannerDelayTime;
    }
}
