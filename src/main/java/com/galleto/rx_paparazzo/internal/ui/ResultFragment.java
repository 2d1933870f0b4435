package com.galleto.rx_paparazzo.internal.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.Instrumentation.ActivityResult;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import rx.Observable;
import rx.Subscriber;

/**
 * Headless fragment that starts one intent for result, or asks for one set of permissions, from
 * the target's activity and hands the answer to the waiting subscriber. It is a framework
 * fragment so that any Activity can host it, and it removes itself once answered. It is retained,
 * so the answer still arrives when the activity is recreated while the camera or gallery app is
 * in front.
 */
public final class ResultFragment extends Fragment {
    private static final String TAG = "rx_paparazzo_result";
    // Fragments may use the lower 16 bits of a request code only.
    private static final int REQUEST_CODE = 0x7A70;

    private Intent intent;
    private String[] permissions;
    private Subscriber<? super ActivityResult> resultSubscriber;
    private Subscriber<? super Boolean> permissionsSubscriber;

    /** Starts the intent on subscribe; emits the result, then completes. */
    public static Observable<ActivityResult> startForResult(final Activity activity, final Intent intent) {
        return Observable.create(subscriber -> {
            ResultFragment fragment = new ResultFragment();
            fragment.intent = intent;
            fragment.resultSubscriber = subscriber;
            add(activity, fragment);
        });
    }

    /** Asks for the permissions on subscribe; emits whether all were granted, then completes. */
    public static Observable<Boolean> requestPermissions(final Activity activity, final String[] permissions) {
        return Observable.create(subscriber -> {
            ResultFragment fragment = new ResultFragment();
            fragment.permissions = permissions;
            fragment.permissionsSubscriber = subscriber;
            add(activity, fragment);
        });
    }

    private static void add(Activity activity, ResultFragment fragment) {
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        // Runs onCreate, and so the request, now.
        manager.executePendingTransactions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        if (resultSubscriber == null && permissionsSubscriber == null) {
            // Restored by the system after the process died: nobody waits for this answer.
            remove();
        } else if (intent != null) {
            try {
                startActivityForResult(intent, REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                remove();
                resultSubscriber.onError(e);
            }
        } else {
            requestPermissionsNow();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissionsNow() {
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultSubscriber == null) {
            return;
        }
        remove();
        if (!resultSubscriber.isUnsubscribed()) {
            resultSubscriber.onNext(new ActivityResult(resultCode, data));
            resultSubscriber.onCompleted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || permissionsSubscriber == null) {
            return;
        }
        // An interrupted request answers with no results: that is no grant.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        remove();
        if (!permissionsSubscriber.isUnsubscribed()) {
            permissionsSubscriber.onNext(granted);
            permissionsSubscriber.onCompleted();
        }
    }

    private void remove() {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
