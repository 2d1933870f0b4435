package com.galleto.rx_paparazzo.interactors;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.galleto.rx_paparazzo.entities.TargetUi;

import rx.Observable;

/**
 * Emits the file path behind a Uri: a file Uri's own path, or the media store's DATA column of a
 * content Uri. Emits nothing when the Uri has no readable file behind it (e.g. a document
 * provider's Uri).
 */
public final class GetPath {
    private final TargetUi targetUi;

    public GetPath(TargetUi targetUi) {
        this.targetUi = targetUi;
    }

    public Observable<String> with(Uri uri) {
        return Observable.fromCallable(() -> pathOf(uri))
                         .filter(path -> path != null);
    }

    private String pathOf(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Providers without a DATA column throw or return no cursor; both mean no path.
        try (Cursor cursor = targetUi.context().getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
