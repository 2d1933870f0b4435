package com.galleto.rx_paparazzo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.robolectric.Shadows.shadowOf;

/**
 * Example of RxPaparazzo's public calls: an image from the camera, then one from the gallery, each
 * answered here as the device's camera and gallery apps answer; prints the paths it gets:
 * mvn -B test -Dtest=RxPaparazzoExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxPaparazzoExample {

    private static final byte[] IMAGE = {'i', 'm', 'a', 'g', 'e'};

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        RxPaparazzo.takeImage(activity).usingCamera()
                .subscribe(response -> System.out.println("camera: " + response.data()));
        // the camera app writes its photo behind the Uri it was given
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(new File(activity.getFilesDir(), "rx_paparazzo"), output.getLastPathSegment()).toPath(), IMAGE);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        RxPaparazzo.takeImage(activity).usingGallery()
                .subscribe(response -> System.out.println("gallery: " + response.data()));
        // the gallery answers with a content Uri of the picked image
        IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A1");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(IMAGE));
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }
}
