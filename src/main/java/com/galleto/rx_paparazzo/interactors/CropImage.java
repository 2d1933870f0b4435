package com.galleto.rx_paparazzo.interactors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.galleto.rx_paparazzo.entities.Config;
import com.galleto.rx_paparazzo.entities.TargetUi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;

/**
 * Passes the Uri on unless the Config asks for a crop; then cuts the image's centred square into
 * a new JPEG file of the images directory and emits that file's Uri.
 */
public final class CropImage {
    private final TargetUi targetUi;
    private final Config config;
    private final StartIntent startIntent;
    private final GetPath getPath;
    private final GetDimens getDimens;

    public CropImage(TargetUi targetUi, Config config, StartIntent startIntent, GetPath getPath, GetDimens getDimens) {
        this.targetUi = targetUi;
        this.config = config;
        this.startIntent = startIntent;
        this.getPath = getPath;
        this.getDimens = getDimens;
    }

    public Observable<Uri> with(Uri uri) {
        if (!config.doCrop()) {
            return Observable.just(uri);
        }
        return Observable.fromCallable(() -> {
            try {
                return Uri.fromFile(cropSquare(uri));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot crop " + uri, e);
            }
        });
    }

    private File cropSquare(Uri uri) throws IOException {
        Bitmap source;
        try (InputStream in = targetUi.context().getContentResolver().openInputStream(uri)) {
            source = BitmapFactory.decodeStream(in);
        }
        if (source == null) {
            throw new IOException("Not an image: " + uri);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int side = Math.min(width, height);
        Bitmap square = Bitmap.createBitmap(source, (width - side) / 2, (height - side) / 2, side, side);
        File file = SaveImage.newImageFile(targetUi.context(), "jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
