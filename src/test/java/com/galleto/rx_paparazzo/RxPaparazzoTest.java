/*
 * Each test subscribes a fresh TestSubscriber to a camera take, plays the system's part by
 * answering the started intent through the shadow activity, and checks the single response with
 * single(). setUp empties FileProvider's static root cache and builds a new resumed activity, so
 * roots from an earlier test's files dir are not reused.
 */
package com.galleto.rx_paparazzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;

import com.galleto.rx_paparazzo.entities.Response;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import rx.observers.TestSubscriber;

/**
 * A cancelled or refused take through a plain activity (the camera and gallery takes themselves run
 * through the pass screen: ProfileJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxPaparazzoTest {
    private Activity activity;
    /**
     * JUnit makes a new instance per test, so each test starts with an empty subscriber.
     */
    private final TestSubscriber<Response<Activity, String>> subscriber = new TestSubscriber<>();

    @Before
    public void setUp() throws ReflectiveOperationException {
        // FileProvider caches each authority's roots statically; every test has a new files dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private and static, hence the reflection and the null receiver.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void cancelledCameraGivesCancelledAndKeepsNoFile() {
        // Granted up front, so the take starts the camera directly with no permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RxPaparazzo.takeImage(activity).usingCamera().subscribe(subscriber);

        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);

        Response<Activity, String> response = single();
        assertEquals(Activity.RESULT_CANCELED, response.resultCode());
        assertNull(response.data());
        // Requires the rx_paparazzo dir to exist with no entries: list() on a missing dir returns
        // null and the test fails with a NullPointerException.
        assertEquals(0, new File(activity.getFilesDir(), "rx_paparazzo").list().length);
    }

    @Test
    public void refusedCameraPermissionGivesCancelledWithoutStartingTheCamera() {
        // No permission is granted here, so the first started activity is the permission request.
        RxPaparazzo.takeImage(activity).usingCamera().subscribe(subscriber);

        // A fragment's permission request goes out as the system's request intent; the user refuses.
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] asked = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);

        assertEquals(Activity.RESULT_CANCELED, single().resultCode());
        // Null means nothing else was started, so the camera never opened after the refusal.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    private Response<Activity, String> single() {
        subscriber.assertNoErrors();
        // Checks for exactly one value, completed without error; a take that has not completed
        // fails here at once rather than being waited for.
        subscriber.assertCompleted();
        subscriber.assertValueCount(1);
        return subscriber.getOnNextEvents().get(0);
    }
}
