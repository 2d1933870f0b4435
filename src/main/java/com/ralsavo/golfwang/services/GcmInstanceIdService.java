package com.ralsavo.golfwang.services;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.ralsavo.golfwang.datasource.preferences.ConfigStore;
import com.ralsavo.golfwang.utils.LogUtils;

/**
 * Told by Play services when the push token changed: the stored registration no longer holds, so
 * the token is registered again.
 */
public class GcmInstanceIdService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        LogUtils.log(this, "Push token refreshed, registering again");
        ConfigStore.setGcmTokenSent(false);
        startService(new Intent(this, GcmTokenRegistrationService.class));
    }
}
