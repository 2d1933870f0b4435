package com.ralsavo.golfwang.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.response.auth.JWTException;
import com.ralsavo.golfwang.models.response.map.MapException;
import com.ralsavo.golfwang.models.response.map.MetaData;
import com.ralsavo.golfwang.ui.dialogs.ActionDialog;

import java.lang.ref.WeakReference;

import retrofit2.adapter.rxjava.HttpException;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Class for exposing reusable {@link rx.functions.Func1} and {@link rx.functions.Action1} that can
 * be used as part of the RxJava chains
 */

public class ErrorHandler {
    /**
     * Filter for determining if the error is from the MAP platform
     */
    public static Func1<Throwable, Boolean> MAP_DEFAULT_CONDITION = new Func1<Throwable, Boolean>() {
        @Override
        public Boolean call(Throwable throwable) {
            // && binds tighter than ||. This matches a MapException that carries error data, or an
            // HTTP error below 500. Status 500 and above is excluded, so those errors take the
            // default retry path.
            return throwable instanceof MapException && ((MapException) throwable).getErrorData() != null
                    || throwable instanceof HttpException && ((HttpException) throwable).code() < 500;
        }
    };

    /**
     * Action to wrap MAP errors and display them to the user
     */
    @NonNull
    public static Action1<Throwable> MAP_DEFAULT_CATCHER(@NonNull FragmentActivity fragmentActivity) {
        // Held weakly so the returned action does not keep the activity alive. Once the activity
        // is collected, errors are dropped silently.
        final WeakReference<FragmentActivity> activityRef = new WeakReference<>(fragmentActivity);
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A JWTException always shows the too-many-users dialog and is never treated as a
                // MAP error.
                if( throwable instanceof JWTException && activityRef.get() != null) {
                    ActionDialog.showTooManyUsersDialog(activityRef.get());
                } else if(activityRef.get() != null) {
                    // Stays null for other throwable types, which makes the dialog fall back to
                    // the default error string.
                    MetaData errorData = null;
                    if(throwable instanceof HttpException) {
                        errorData = MapException.fromHttp((HttpException) throwable);
                    } else if(throwable instanceof MapException) {
                        errorData = ((MapException) throwable).getErrorData();
                    }
                    ActionDialog.showDefaultErrorDialog(errorData != null ? errorData.getErrorMessage() : activityRef.get().getString(R.string.dialog_error_default), activityRef.get().getSupportFragmentManager());
                }
            }
        };
    }

    /**
     * Creates a simple error dialog
     * @param context required to show an {@link com.ralsavo.golfwang.ui.dialogs.ActionDialog} and
     *                access strings
     * @param throwable required for logging
     */
    public static void showErrorDialog(@NonNull Context context, @NonNull Throwable throwable) {
        // Logs the stack trace before showing anything.
        throwable.printStackTrace();
        // Only an AppCompatActivity has a fragment manager for the dialog. Other contexts get a
        // long toast instead.
        if(context instanceof AppCompatActivity) {
            FragmentManager manager = ((AppCompatActivity) context).getSupportFragmentManager();
            ActionDialog.showDefaultErrorDialog(context.getResources().getString(R.string.dialog_error_default), manager);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.dialog_error_default), Toast.LENGTH_LONG).show();
        }
    }
}
