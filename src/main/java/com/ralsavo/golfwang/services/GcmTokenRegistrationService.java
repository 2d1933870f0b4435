package com.ralsavo.golfwang.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.datasource.preferences.ConfigStore;
import com.ralsavo.golfwang.utils.LogUtils;

import java.io.IOException;

/**
 * Registers the app for pushes: gets the push token of the app's sender id and stores it as the
 * notification endpoint. Runs on each start; it writes only when the token was not sent yet or
 * has changed.
 */
public class GcmTokenRegistrationService extends IntentService {

    public GcmTokenRegistrationService() {
        super(GcmTokenRegistrationService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_sender_id),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            if (!ConfigStore.isGcmTokenSent() || !token.equals(ConfigStore.getNotificationEndpoint())) {
                ConfigStore.setNotificationEndpoint(token);
                ConfigStore.setGcmTokenSent(true);
                LogUtils.log(this, "Push token registered");
            }
        } catch (IOException e) {
            // Left unsent, so the next start tries again.
            ConfigStore.setGcmTokenSent(false);
            LogUtils.error(this, "Push token registration failed: %s", e.getMessage());
        }
    }
}
