package com.ralsavo.golfwang.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Turns a picked or taken picture into the file that is uploaded as the profile photo.
 */
public class PhotoUtils {

    /**
     * The longer side of an uploaded photo, in pixels.
     */
    private static final int MAX_SIZE = 1024;
    private static final int JPEG_QUALITY = 90;

    /**
     * Emits a new JPEG file in the cache folder holding the picture at path, scaled down so its
     * longer side is at most MAX_SIZE. The callers upload it and then delete it, so the picked
     * original is never touched. The work runs on the io scheduler and the file is delivered on
     * the main thread (callers show it at once); a path that is not a picture gives an
     * IOException through onError.
     */
    public static Observable<File> requestPhotoFile(Context context, String path) {
        final File folder = context.getCacheDir();
        return Observable.fromCallable(() -> preparePhoto(folder, path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static File preparePhoto(File folder, String path) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not a picture: " + path);
        }

        // Decodes at the largest power-of-two reduction that keeps the longer side at least
        // MAX_SIZE, e.g. 4000 px gives a sample size of 2 (2000 px), then scales to 1024 exactly.
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int sampleSize = 1;
        while (longer / (sampleSize * 2) >= MAX_SIZE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode: " + path);
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (Math.max(width, height) > MAX_SIZE) {
            float scale = (float) MAX_SIZE / Math.max(width, height);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        File photo = File.createTempFile("photo_", ".jpg", folder);
        try (OutputStream out = new FileOutputStream(photo)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("Cannot write " + photo);
            }
        } catch (IOException e) {
            //noinspection ResultOfMethodCallIgnored
            photo.delete();
            throw e;
        } finally {
            bitmap.recycle();
        }
        return photo;
    }
}
