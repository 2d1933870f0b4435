package com.galleto.rx_paparazzo.entities;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * The activity or support fragment that asked for the image. Intents and permission requests go
 * through its activity; the Response hands the ui itself back.
 */
public final class TargetUi {
    private final Object ui;

    public TargetUi(Object ui) {
        this.ui = ui;
    }

    /** The ui as the caller typed it (RxPaparazzo.Builder keeps T). */
    @SuppressWarnings("unchecked")
    public <T> T ui() {
        return (T) ui;
    }

    /** A fragment's host activity, or the activity itself; null for a detached fragment. */
    public Activity activity() {
        return ui instanceof Fragment ? ((Fragment) ui).getActivity() : (Activity) ui;
    }

    public Context context() {
        return activity();
    }
}
