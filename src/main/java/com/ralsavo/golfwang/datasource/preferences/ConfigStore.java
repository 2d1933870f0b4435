/*
 * Keeps the app's mobile config as JSON in the "config" preferences file, along with a flag for
 * whether the GCM token was sent and a notification endpoint string. requestConfig races the
 * stored copy against a network fetch, and each network result is written back through storeConfig
 * so that later requests can answer from the stored copy. Every access goes through the
 * GolfApplication singleton, so that instance must exist before any method here runs.
 */
package com.ralsavo.golfwang.datasource.preferences;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.models.response.config.MobileConfig;
import com.ralsavo.golfwang.network.api.MobileConfigApi;
import com.ralsavo.golfwang.utils.LogUtils;

import rx.Observable;

public class ConfigStore {

    private static final String CONFIG_PREFERENCES = "config";

    private static final String FIELD_JSON = "json";

    private static final Gson gson = new Gson();

    private static final String GCM_TOKEN_SENDED = "gcmtokensended";

    private static final String NOTIFICATION_ENDPOINT = "NOTIFICATION_ENDPOINT";

    private static SharedPreferences openPreferences() {
        return GolfApplication.getInstance().getSharedPreferences(CONFIG_PREFERENCES, 0);
    }

    /**
     * The log call runs before the null check, so a null config is logged as stored even though
     * the JSON saved earlier stays in place.
     */
    public static void storeConfig(@Nullable MobileConfig config) {
        LogUtils.log(ConfigStore.class.getSimpleName(), "Config %s stored!", config);

        if (config == null) {
            return;
        }
        openPreferences().edit().putString(FIELD_JSON, gson.toJson(config)).apply();
    }

    @Nullable
    private static MobileConfig loadConfig() {
        MobileConfig config = null;

        try {
            // When nothing is stored, getString returns an empty string and Gson yields null for
            // it. Malformed JSON throws and is caught, so it also leaves null.
            config = gson.fromJson(openPreferences().getString(FIELD_JSON, ""), MobileConfig.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        LogUtils.log(ConfigStore.class.getSimpleName(), "Config %s loaded!", config);
        return config;
    }

    // Emits whichever source answers first: the cached config (if any) or the network one, which is cached on arrival.
    // Without a cached config the cache source stays silent, so the network one answers.
    public static Observable<MobileConfig> requestConfig() {
        // When a stored config exists, the cache source emits it as soon as amb subscribes, so amb
        // picks it and drops the network request. In that case storeConfig does not run.
        return Observable.amb(
                Observable.<MobileConfig>create(subscriber -> {
                    try {
                        subscriber.onNext(loadConfig());
                        subscriber.onCompleted();
                    } catch (Exception ex) {
                        subscriber.onError(ex);
                    }
                })
                        .onErrorReturn((ex) -> null)
                        .flatMap(config -> config != null ? Observable.just(config) : Observable.<MobileConfig>never()),
                MobileConfigApi.getApi()
                        .requestConfig()
                        .doOnNext((config) -> {
                            storeConfig(config);
                        })
        );
    }

    public static boolean isGcmTokenSent() {
        // Returns false until setGcmTokenSent has stored a value.
        return openPreferences().getBoolean(GCM_TOKEN_SENDED, false);
    }

    public static void setGcmTokenSent(boolean sended) {
        openPreferences().edit().putBoolean(GCM_TOKEN_SENDED, sended).apply();
    }

    public static String getNotificationEndpoint() {
        return openPreferences().getString(NOTIFICATION_ENDPOINT, "");
    }

    public static void setNotificationEndpoint(String endpointArn) {
        openPreferences().edit().putString(NOTIFICATION_ENDPOINT, endpointArn).apply();
    }
}
