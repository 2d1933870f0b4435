package com.galleto.rx_paparazzo.interactors;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.galleto.rx_paparazzo.entities.TargetUi;
import com.galleto.rx_paparazzo.internal.ui.ResultFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/** Emits whether the target holds all the permissions, asking the user for the missing ones. */
public final class GrantPermissions {
    private final TargetUi targetUi;

    public GrantPermissions(TargetUi targetUi) {
        this.targetUi = targetUi;
    }

    public Observable<Boolean> with(String... permissions) {
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(targetUi.context(), permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                return Observable.just(true);
            }
            // Before Marshmallow permissions are granted at install only: a missing one stays missing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return Observable.just(false);
            }
            return ResultFragment.requestPermissions(targetUi.activity(), missing.toArray(new String[missing.size()]));
        });
    }
}
