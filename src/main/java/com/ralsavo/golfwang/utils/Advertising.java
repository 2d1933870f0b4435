package com.ralsavo.golfwang.utils;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ralsavo.golfwang.GolfApplication;

import java.io.IOException;

import rx.Observable;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

/**
 * The device's advertising id (sent as "idfa" to the server and to analytics).
 */
public class Advertising {

    /**
     * Kept once found: the id is asked for on every tracked event, and each look-up binds to the
     * Play services.
     */
    private static volatile String cachedId = null;

    /**
     * Emits the advertising id once, or null where it can't be had (no Play services, no
     * connection to them). The look-up blocks, and Play services refuse it on the main thread, so
     * it runs on the io scheduler. Play services hand the look-up its connection on the main
     * thread, so a subscriber there (analytics blocks on the result) gets the id known so far
     * while the look-up runs on and keeps the id for the next callers.
     */
    public static Observable<String> retrieveAdvertisingId(@Nullable Context context) {
        if (cachedId != null) {
            return Observable.just(cachedId);
        }
        final Context appContext = context != null ? context.getApplicationContext() : GolfApplication.getInstance();
        Observable<String> lookUp = Observable.fromCallable(() -> lookUp(appContext))
                .subscribeOn(Schedulers.io());
        return Observable.defer(() -> {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                return lookUp;
            }
            lookUp.subscribe(Actions.empty(), Actions.empty());
            return Observable.just(cachedId);
        });
    }

    @Nullable
    private static String lookUp(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info != null && info.getId() != null) {
                cachedId = info.getId();
            }
            return cachedId;
        } catch (IOException | IllegalStateException | GooglePlayServicesNotAvailableException
                | GooglePlayServicesRepairableException e) {
            LogUtils.error(Advertising.class, "No advertising id: %s", e);
            return null;
        }
    }
}
