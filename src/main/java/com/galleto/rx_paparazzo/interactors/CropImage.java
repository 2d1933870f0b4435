package com.galleto.rx_paparazzo.interactors;

import android.net.Uri;

import com.galleto.rx_paparazzo.entities.Config;
import com.galleto.rx_paparazzo.entities.TargetUi;

import rx.Observable;

/**
 * The crop step of a take: the image is passed on as it comes. The generated factory hands in the
 * take's parts; passing through needs none of them.
 */
public final class CropImage {

    public CropImage(TargetUi targetUi, Config config, StartIntent startIntent, GetPath getPath, GetDimens getDimens) {
        // nothing to keep: see the class comment
    }

    public Observable<Uri> with(Uri uri) {
        return Observable.just(uri);
    }
}
