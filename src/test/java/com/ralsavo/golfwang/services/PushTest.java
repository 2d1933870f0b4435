package com.ralsavo.golfwang.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.iid.InstanceIDListenerService;
import com.ralsavo.golfwang.AppHost;
import com.ralsavo.golfwang.PlayServices;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.datasource.preferences.ConfigStore;
import com.ralsavo.golfwang.ui.livePlayer.ExoActivity;
import com.ralsavo.golfwang.ui.navigation.NavigationActivity;
import com.ralsavo.golfwang.ui.splash.SplashScreenActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Lets the host run the services that the app started, as the system does; returns how many push services run. */
    private int runPushServices() {
        host.run(0);
        int count = 0;
        for (Class<? extends Service> type : Arrays.asList(GcmInstanceIdService.class, GcmTokenRegistrationService.class, GcmPushService.class)) {
            if (host.service(type) != null) {
                count++;
            }
        }
        return count;
    }

    private NavigationActivity start() {
        host.launch(new Intent(app, SplashScreenActivity.class));
        return host.waitFor(NavigationActivity.class, 20000);
    }

    private void push(String contentId) {
        Bundle data = new Bundle();
        data.putString("title", "Club news");
        data.putString("message", "The championship is on");
        data.putString("content_id", contentId);
        GcmListenerService.deliver(app, GcmPushService.class, "1234", data);
        runPushServices();
    }

    private String gcmToken() throws Exception {
        return InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_sender_id),
                GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
    }

    // S3: with Play services the start registers the push token; a token refresh registers the new one
    @Test
    @Config(shadows = PlayServices.class)
    public void startRegistersThePushTokenAndARefreshRegistersItAgain() throws Exception {
        start();
        assertEquals(2, runPushServices());
        host.until(ConfigStore::isGcmTokenSent, 5000);
        String first = gcmToken();
        assertEquals(first, ConfigStore.getNotificationEndpoint());

        InstanceID.getInstance(app).deleteToken(app.getString(R.string.gcm_sender_id), GoogleCloudMessaging.INSTANCE_ID_SCOPE);
        app.startService(new Intent(app, GcmInstanceIdService.class).setAction(InstanceIDListenerService.ACTION_TOKEN_REFRESH));
        runPushServices();
        host.until(() -> ConfigStore.isGcmTokenSent() && !first.equals(ConfigStore.getNotificationEndpoint()), 5000);
        assertEquals(gcmToken(), ConfigStore.getNotificationEndpoint());
    }

    // a push in the foreground opens its content at once; without Play services nothing registered
    @Test
    public void foregroundPushOpensItsContent() {
        NavigationActivity main = start();
        assertEquals(0, runPushServices());
        push("104");
        host.until(() -> host.current() != main, 5000);
        NavigationActivity opened = (NavigationActivity) host.current();
        host.until(() -> AppHost.visibleTexts(opened).toString().contains("SPRINGFIELD GOLF CLUB"), 15000);
        // the page expands 500 ms after it scrolled in: let that run while the screen is still there
        host.run(600);
    }

    // in the background a push shows a notification whose tap starts the app through the splash
    @Test
    public void backgroundPushNotificationOpensItsContentThroughTheSplash() throws Exception {
        push("104");
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("The championship is on", shadowOf(shown.get(0)).getContentText().toString());

        shown.get(0).contentIntent.send();
        host.run(100);
        NavigationActivity opened = host.waitFor(NavigationActivity.class, 20000);
        host.until(() -> AppHost.visibleTexts(opened).toString().contains("SPRINGFIELD GOLF CLUB"), 15000);
        // the page expands 500 ms after it scrolled in: let that run while the screen is still there
        host.run(600);
    }

    // what a push's data opens: a live push opens the main screen for a free user; no data or an id
    // that is no number opens the main screen without an item
    @Test
    public void pushDataOpensTheMainScreenWhenItNamesNothingAFreeUserCanOpen() {
        Bundle live = new Bundle();
        live.putString(ExoActivity.LIVE_VIDEO_URL, "http://localhost/live.m3u8");
        Bundle noNumber = new Bundle();
        noNumber.putString("content_id", "latest");
        for (Bundle data : new Bundle[]{null, live, noNumber}) {
            Intent next = GcmPushService.parsePushData(app, data);
            assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(0, next.getIntExtra("content_id", -1));
        }
    }
}
