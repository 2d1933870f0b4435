package com.galleto.rx_paparazzo.workers;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.galleto.rx_paparazzo.entities.Response;
import com.galleto.rx_paparazzo.entities.TargetUi;
import com.galleto.rx_paparazzo.interactors.CropImage;
import com.galleto.rx_paparazzo.interactors.GrantPermissions;
import com.galleto.rx_paparazzo.interactors.SaveImage;
import com.galleto.rx_paparazzo.interactors.TakePhoto;

import rx.Observable;

/** Takes a photo with the camera app: permissions, photo, crop step (a pass-through), saved path. */
public final class Camera {
    private final TakePhoto takePhoto;
    private final CropImage cropImage;
    private final SaveImage saveImage;
    private final GrantPermissions grantPermissions;
    private final TargetUi targetUi;

    public Camera(TakePhoto takePhoto, CropImage cropImage, SaveImage saveImage, GrantPermissions grantPermissions, TargetUi targetUi) {
        this.takePhoto = takePhoto;
        this.cropImage = cropImage;
        this.saveImage = saveImage;
        this.grantPermissions = grantPermissions;
        this.targetUi = targetUi;
    }

    /**
     * Emits one Response and completes: RESULT_OK with the image's path, or RESULT_CANCELED with
     * no path when a permission is refused or the user leaves the camera without a photo.
     */
    public <T> Observable<Response<T, String>> takePhoto() {
        return grantPermissions.with(permissions())
                               .flatMap(granted -> granted ? takePhoto.react() : Observable.empty())
                               .flatMap(cropImage::with)
                               .flatMap(saveImage::with)
                               .map(path -> new Response<T, String>(targetUi.ui(), path, Activity.RESULT_OK))
                               .defaultIfEmpty(new Response<>(targetUi.ui(), null, Activity.RESULT_CANCELED));
    }

    // The camera app needs CAMERA when the app declares it; storage write counts only before Q.
    private static String[] permissions() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                ? new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                : new String[] {Manifest.permission.CAMERA};
    }
}
