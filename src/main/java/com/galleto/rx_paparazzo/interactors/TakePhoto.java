package com.galleto.rx_paparazzo.interactors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.galleto.rx_paparazzo.entities.TargetUi;

import java.io.File;
import java.io.IOException;

import rx.Observable;

/**
 * Lets the device's camera app write a photo into a new file of the library's images directory,
 * handed over as a FileProvider Uri. Emits the file's Uri once the camera answers RESULT_OK and
 * the file holds something; emits nothing when the user cancels.
 */
public final class TakePhoto {
    private final StartIntent startIntent;
    private final TargetUi targetUi;

    public TakePhoto(StartIntent startIntent, TargetUi targetUi) {
        this.startIntent = startIntent;
        this.targetUi = targetUi;
    }

    /** The FileProvider authority the app's manifest declares for this library. */
    public static String authority(Context context) {
        return context.getPackageName() + ".rx_paparazzo.fileprovider";
    }

    public Observable<Uri> react() {
        return Observable.defer(() -> {
            Context context = targetUi.context();
            File file;
            try {
                file = SaveImage.newImageFile(context, "jpg");
            } catch (IOException e) {
                return Observable.error(e);
            }
            Uri output = FileProvider.getUriForFile(context, authority(context), file);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Before Lollipop the flags do not reach EXTRA_OUTPUT: grant each camera app directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    context.grantUriPermission(info.activityInfo.packageName, output,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }

            return startIntent.with(intent)
                              .filter(result -> {
                                  boolean taken = result.getResultCode() == Activity.RESULT_OK && file.length() > 0;
                                  if (!taken) {
                                      //noinspection ResultOfMethodCallIgnored
                                      file.delete();
                                  }
                                  return taken;
                              })
                              .map(result -> Uri.fromFile(file));
        });
    }
}
