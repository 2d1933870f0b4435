package com.galleto.rx_paparazzo.interactors;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.galleto.rx_paparazzo.entities.Config;
import com.galleto.rx_paparazzo.entities.TargetUi;

import java.io.InputStream;

import rx.Observable;

/**
 * Emits {width, height} of the image behind a Uri, read from its header only. Both are -1 when
 * the content is no image.
 */
public final class GetDimens {
    private final TargetUi targetUi;
    private final Config config;
    private final GetPath getPath;

    public GetDimens(TargetUi targetUi, Config config, GetPath getPath) {
        this.targetUi = targetUi;
        this.config = config;
        this.getPath = getPath;
    }

    public Observable<int[]> with(Uri uri) {
        return Observable.fromCallable(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = targetUi.context().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            return new int[] {options.outWidth, options.outHeight};
        });
    }
}
