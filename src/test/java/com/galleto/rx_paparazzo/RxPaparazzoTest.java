package com.galleto.rx_paparazzo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.galleto.rx_paparazzo.entities.Response;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import rx.observers.TestSubscriber;

/**
 * Takes and picks through a plain activity, answering the started intent as the device's camera
 * or gallery app would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxPaparazzoTest {
    private Activity activity;
    private final TestSubscriber<Response<Activity, String>> subscriber = new TestSubscriber<>();

    @Before
    public void setUp() throws ReflectiveOperationException {
        // FileProvider caches each authority's roots statically; every test has a new files dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void cameraGivesThePathOfTheTakenPhoto() throws IOException {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RxPaparazzo.takeImage(activity).usingCamera().subscribe(subscriber);

        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // The camera app writes the photo into the file behind the FileProvider Uri (files-path
        // rx_paparazzo/) and answers without data. Written directly: closing a provider stream
        // needs java.io opened to Robolectric on this JVM.
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("rx_paparazzo", output.getPathSegments().get(0));
        byte[] photo = png(8, 6);
        Files.write(new File(new File(activity.getFilesDir(), "rx_paparazzo"), output.getLastPathSegment()).toPath(), photo);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);

        Response<Activity, String> response = single();
        assertEquals(Activity.RESULT_OK, response.resultCode());
        assertArrayEquals(photo, Files.readAllBytes(new File(response.data()).toPath()));
    }

    @Test
    public void galleryGivesThePathOfACopyOfThePickedImage() throws IOException {
        byte[] image = png(5, 9);
        // What a document picker answers to ACTION_GET_CONTENT: a content Uri with no file path.
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(image));
        RxPaparazzo.takeImage(activity).usingGallery().subscribe(subscriber);

        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("image/*", started.intent.getType());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Response<Activity, String> response = single();
        assertEquals(Activity.RESULT_OK, response.resultCode());
        File copy = new File(response.data());
        assertTrue(copy.getPath().startsWith(activity.getFilesDir().getPath()));
        assertArrayEquals(image, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void cancelledCameraGivesCancelledAndKeepsNoFile() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RxPaparazzo.takeImage(activity).usingCamera().subscribe(subscriber);

        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);

        Response<Activity, String> response = single();
        assertEquals(Activity.RESULT_CANCELED, response.resultCode());
        assertNull(response.data());
        assertEquals(0, new File(activity.getFilesDir(), "rx_paparazzo").list().length);
    }

    @Test
    public void refusedCameraPermissionGivesCancelledWithoutStartingTheCamera() {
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
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    private Response<Activity, String> single() {
        subscriber.assertNoErrors();
        subscriber.assertCompleted();
        subscriber.assertValueCount(1);
        return subscriber.getOnNextEvents().get(0);
    }

    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", bytes);
        return bytes.toByteArray();
    }
}
