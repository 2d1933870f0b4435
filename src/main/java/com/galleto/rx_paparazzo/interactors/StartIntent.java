package com.galleto.rx_paparazzo.interactors;

import android.app.Instrumentation.ActivityResult;
import android.content.Intent;

import com.galleto.rx_paparazzo.entities.TargetUi;
import com.galleto.rx_paparazzo.internal.ui.ResultFragment;

import rx.Observable;

/** Starts an intent from the target's activity and emits what it answers. */
public final class StartIntent {
    private final TargetUi targetUi;

    public StartIntent(TargetUi targetUi) {
        this.targetUi = targetUi;
    }

    public Observable<ActivityResult> with(Intent intent) {
        return Observable.defer(() -> ResultFragment.startForResult(targetUi.activity(), intent));
    }
}
