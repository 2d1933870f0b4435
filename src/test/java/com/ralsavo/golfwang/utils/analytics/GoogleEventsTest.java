package com.ralsavo.golfwang.utils.analytics;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.ralsavo.golfwang.AppHost;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.ui.navigation.NavigationActivity;
import com.ralsavo.golfwang.ui.splash.SplashScreenActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * G1: the app's screens and events reach the tracker of the Google Analytics library. The library runs
 * dry here and logs each hit it would send, with its parameters (cd = screen name, cdN = custom
 * dimension N, ec/ea = event category/action).
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleEventsTest {

    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void dryRun() throws ReflectiveOperationException {
        trackInDryRun();
    }

    /** Lets the library log the hits it would send, for a test that checks them. */
    public static void trackInDryRun() throws ReflectiveOperationException {
        // each test is a new start of the app's process, whose tracker (a static) is new too: the tracker
        // kept from the tests before would have spent the library's rate limit (60 hits, one more each 2 s)
        Field tracker = GolfApplication.class.getDeclaredField("tracker");
        tracker.setAccessible(true);
        tracker.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
    }

    // G1: the splash and main screens, then the account link's event, with a free user's dimension
    @Test
    public void screensAndEventsReachTheTracker() {
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        NavigationActivity navigation = host.waitFor(NavigationActivity.class, 20000);
        host.until(() -> hit("t=screenview", "cd=splash", "cd5=Free") && hit("t=screenview", "cd=content", "cd5=Free"), 10000);

        navigation.findViewById(R.id.accountLink).performClick();
        host.until(() -> hit("t=event", "ec=menu", "ea=accountclick", "cd5=Free"), 10000);
    }

    // a content page that comes on screen is a screen named by its title, with its id as dimension 3
    @Test
    public void aContentPageIsTrackedWithItsId() {
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .setAction(Intent.ACTION_VIEW).setData(Uri.parse("golfwang://pub/110")));
        host.waitFor(NavigationActivity.class, 20000);
        host.until(() -> hit("t=screenview", "cd=Golf radio", "cd3=110"), 15000);
    }

    /** Whether the library logged a hit that holds every one of the parameters. */
    public static boolean hit(String... parameters) {
        List<String> wanted = Arrays.asList(parameters);
        return ShadowLog.getLogsForTag("GAv4").stream()
                .map(log -> log.msg)
                .filter(msg -> msg.startsWith("Dry run enabled. Would have sent hit: "))
                // each parameter follows a space and ends at a comma
                .anyMatch(msg -> wanted.stream().allMatch(p -> (msg + ",").contains(" " + p + ",")));
    }
}
