package com.galleto.rx_paparazzo.workers;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.galleto.rx_paparazzo.entities.Response;
import com.galleto.rx_paparazzo.entities.TargetUi;
import com.galleto.rx_paparazzo.interactors.CropImage;
import com.galleto.rx_paparazzo.interactors.GrantPermissions;
import com.galleto.rx_paparazzo.interactors.PickImage;
import com.galleto.rx_paparazzo.interactors.PickImages;
import com.galleto.rx_paparazzo.interactors.SaveImage;

import rx.Observable;

/** Picks an image from the gallery: permission, pick, crop step (a pass-through), saved path. */
public final class Gallery {
    private final GrantPermissions grantPermissions;
    private final PickImages pickImages;
    private final PickImage pickImage;
    private final CropImage cropImage;
    private final SaveImage saveImage;
    private final TargetUi targetUi;

    public Gallery(GrantPermissions grantPermissions, PickImages pickImages, PickImage pickImage, CropImage cropImage, SaveImage saveImage, TargetUi targetUi) {
        this.grantPermissions = grantPermissions;
        this.pickImages = pickImages;
        this.pickImage = pickImage;
        this.cropImage = cropImage;
        this.saveImage = saveImage;
        this.targetUi = targetUi;
    }

    /**
     * Emits one Response and completes: RESULT_OK with the saved copy's path, or RESULT_CANCELED
     * with no path when the permission is refused or the user picks nothing.
     */
    public <T> Observable<Response<T, String>> pickImage() {
        return grantPermissions.with(permissions())
                               .flatMap(granted -> granted ? pickImage.react() : Observable.empty())
                               .flatMap(cropImage::with)
                               .flatMap(saveImage::with)
                               .map(path -> new Response<T, String>(targetUi.ui(), path, Activity.RESULT_OK))
                               .defaultIfEmpty(new Response<>(targetUi.ui(), null, Activity.RESULT_CANCELED));
    }

    // Picked content comes with a read grant; storage read counts only for media paths before
    // Android 13, which no longer grants it.
    private static String[] permissions() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                ? new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}
                : new String[0];
    }
}
