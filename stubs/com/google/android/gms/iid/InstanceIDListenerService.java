// Stand-in for Google Play services' InstanceIDListenerService (com.google.android.gms.iid;
// play-services-iid is not served): a service told when the instance's tokens must be fetched
// again. Starting it with ACTION_TOKEN_REFRESH (what the system does after a token change; a test or
// a person can do it with startService) calls onTokenRefresh().
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public static final String ACTION_TOKEN_REFRESH = "com.google.android.gms.iid.InstanceID";

    /** Called when the tokens have to be fetched again; subclasses send the new token on. */
    public void onTokenRefresh() {
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_TOKEN_REFRESH.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
