package com.galleto.rx_paparazzo.interactors;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.galleto.rx_paparazzo.entities.Config;
import com.galleto.rx_paparazzo.entities.TargetUi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;

/**
 * Keeps the image behind a Uri in the library's images directory (app files dir) and emits its
 * path. A file already there (a camera photo) is kept as it is; other content is copied.
 * Content that is no image fails with IllegalArgumentException.
 */
public final class SaveImage {
    private static final String DIRECTORY = "rx_paparazzo";

    private final TargetUi targetUi;
    private final Config config;
    private final GetPath getPath;
    private final GetDimens getDimens;

    public SaveImage(TargetUi targetUi, Config config, GetPath getPath, GetDimens getDimens) {
        this.targetUi = targetUi;
        this.config = config;
        this.getPath = getPath;
        this.getDimens = getDimens;
    }

    public Observable<String> with(Uri uri) {
        String directory = imagesDir(targetUi.context()).getAbsolutePath() + File.separator;
        return getDimens.with(uri).flatMap(dimens -> {
            if (dimens[0] <= 0 || dimens[1] <= 0) {
                return Observable.error(new IllegalArgumentException("Not an image: " + uri));
            }
            return getPath.with(uri)
                          .filter(path -> path.startsWith(directory))
                          .switchIfEmpty(Observable.fromCallable(() -> copy(uri)));
        });
    }

    private String copy(Uri uri) throws IOException {
        Context context = targetUi.context();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File file = newImageFile(context, extension != null ? extension : "jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("No content at " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        }
        return file.getAbsolutePath();
    }

    /** The directory of the library's images; the FileProvider paths xml shares it with the camera. */
    static File imagesDir(Context context) {
        File dir = new File(context.getFilesDir(), DIRECTORY);
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        return dir;
    }

    /** A new, not yet existing file in the images directory. */
    static File newImageFile(Context context, String extension) throws IOException {
        return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", "." + extension, imagesDir(context));
    }
}
