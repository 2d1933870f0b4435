package com.galleto.rx_paparazzo.interactors;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.galleto.rx_paparazzo.entities.TargetUi;

import rx.Observable;

/**
 * Lets the user pick one image with the device's gallery or document picker. Emits the picked
 * content's Uri on RESULT_OK; emits nothing when the user cancels.
 */
public final class PickImage {
    private final StartIntent startIntent;
    private final TargetUi targetUi;

    public PickImage(StartIntent startIntent, TargetUi targetUi) {
        this.startIntent = startIntent;
        this.targetUi = targetUi;
    }

    public Observable<Uri> react() {
        return Observable.defer(() -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Without a document picker, ask the gallery through the media store.
            if (intent.resolveActivity(targetUi.context().getPackageManager()) == null) {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
            }
            return startIntent.with(intent)
                              .filter(result -> result.getResultCode() == Activity.RESULT_OK
                                      && result.getResultData() != null
                                      && result.getResultData().getData() != null)
                              .map(result -> result.getResultData().getData());
        });
    }
}
