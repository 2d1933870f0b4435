// Stand-in for Google Play services' GcmListenerService (com.google.android.gms.gcm;
// play-services-gcm is not served): receives push messages. There is no push server here: a message
// arrives when the service is started with ACTION_RECEIVE and the message's data as extras (the
// sender under "from"), e.g. through deliver(...), which a test or a person can call.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String EXTRA_FROM = "from";

    /** Delivers a message with this data from this sender to the given listener service. */
    public static void deliver(Context context, Class<? extends GcmListenerService> service,
                               String from, Bundle data) {
        Intent intent = new Intent(context, service).setAction(ACTION_RECEIVE);
        intent.putExtras(data);
        intent.putExtra(EXTRA_FROM, from);
        context.startService(intent);
    }

    /** Called for each message; data holds the message's keys, without the sender. */
    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            String from = data.getString(EXTRA_FROM);
            data.remove(EXTRA_FROM);
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
