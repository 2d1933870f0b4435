package com.ralsavo.golfwang.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.response.auth.JWTException;
import com.ralsavo.golfwang.ui.dialogs.ActionDialog;
import com.ralsavo.golfwang.ui.dialogs.LoaderDialog;
import com.ralsavo.golfwang.ui.navigation.NavigationActivity;
import com.ralsavo.golfwang.ui.splash.SplashScreenActivity;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Static helper for tracking long running observables and subscriptions
 */

public class FlowRepeater {

    /**
     * Keyed by flowId.toString(), so different objects with the same string share one slot. A
     * concurrent map lets doOnTerminate remove entries from whichever thread the flow ends on.
     */
    private static final Map<String, Subscription> subscriptions = new ConcurrentHashMap<>();

    /**
     *
     * @param flowId the key to check for an observable
     * @return whether the flow exists and is still subscribed
     */
    public static boolean isFlowInProgress(@NonNull Object flowId) {
        // A tracked subscription that has already unsubscribed counts as not in progress.
        Subscription subscription = subscriptions.get(flowId.toString());
        return subscription != null && !subscription.isUnsubscribed();
    }

    /**
     * If the flow is in progress, cancel it and clear it
     * @param flowId the key to lookup and cancel the observable
     */
    public static void cancelFlow(@Nullable FragmentActivity currentActivity, @NonNull Object flowId) {
        Subscription subscription = subscriptions.get(flowId.toString());
        if(subscription != null) {
            // Unsubscribing does not trigger doOnTerminate, so the loader is hidden and the entry
            // cleared here instead. The flow's own cancel action is not called.
            subscription.unsubscribe();
        }

        if(currentActivity != null) {
            LoaderDialog.hideImmediately(currentActivity.getSupportFragmentManager(), flowId.toString());
        }

        clearFlow(flowId);
    }

    /**
     * Removes the flow from the map if it is tracked
     * @param flowId the flowId to lookup in the cache and clear
     */
    private static void clearFlow(@NonNull Object flowId) {
        if(subscriptions.containsKey(flowId.toString())) {
            subscriptions.remove(flowId.toString());
        }
    }

    /**
     * Puts a new subscription into a map to track it by
     * @param flowSubscription the subscription to iterate or cancel
     * @param flowId the ID to map the subscription to
     */
    private static void addFlow(@NonNull Subscription flowSubscription, @NonNull Object flowId) {
        subscriptions.put(flowId.toString(), flowSubscription);
    }

    /**
     * Helper for running repeatable flows
     * If a flow ID is in progress, {@link #cancelFlow(FragmentActivity, Object)} is invoked
     * Shows a loader dialog
     * Errors matching the filter go to the catcher, the others show a retry dialog
     *
     * @param flow the observable to subscribe to
     * @param flowId the ID to reference the observable
     * @param fragmentActivity for showing dialogs
     * @param process the action for the data emissions
     * @param cancel the action for cancelling the observable
     * @param complete the action for completing the observable
     * @param catchFilter the filter to determine if the exception should be handled by the catcher
     * @param catchDefault the action where errors matching the filter end up
     * @param <T> any flow
     */
    public static <T> void executeRepeatableFlow(@NonNull final Observable<T> flow,
                                          @NonNull final Object flowId,
                                          @NonNull final FragmentActivity fragmentActivity,
                                          @NonNull final Action1<T> process,
                                          @NonNull final Action0 cancel,
                                          @NonNull final Action0 complete,
                                          @Nullable final Func1<Throwable, Boolean> catchFilter,
                                          @Nullable final Action1<Throwable> catchDefault) {

        // Only one flow runs per flowId. A running one is cancelled before the new subscription
        // replaces its entry.
        if(isFlowInProgress(flowId)) {
            cancelFlow(fragmentActivity, flowId);
        }

        // A weak reference keeps the subscription from holding the activity alive. The callbacks
        // are held by the flow, as callers often pass ones they keep no reference to.
        final WeakReference<FragmentActivity> activityRef = new WeakReference<>(fragmentActivity);

        Subscription newFlow = flow.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // The loader is keyed by flowId so the matching hide call can find it. It is never
                // shown on the splash screen.
                if (activityRef.get() != null && !(activityRef.get() instanceof SplashScreenActivity)) {
                    LoaderDialog.showImmediately(activityRef.get().getSupportFragmentManager(), flowId.toString());
                }
            }
        })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        if (activityRef.get() != null && !(activityRef.get() instanceof SplashScreenActivity)) {
                            LoaderDialog.hideImmediately(activityRef.get().getSupportFragmentManager(), flowId.toString());
                        }

                        // Runs on completion or error. If the flow ends during subscribe, this
                        // runs before addFlow, and the dead entry stays tracked but reads as not
                        // in progress.
                        clearFlow(flowId);
                    }
                })
                .subscribe(process, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // An error gets the default handling unless both filter and catcher exist
                        // and the filter matches. Without an activity, only the catcher branch can
                        // still run.
                        if (activityRef.get() != null
                                && (catchFilter == null || catchDefault == null || !catchFilter.call(throwable))) {
                            if( throwable instanceof JWTException) {
                                ActionDialog.showTooManyUsersDialog(activityRef.get());
                            } else if (activityRef.get() instanceof SplashScreenActivity) {
                                activityRef.get().finish();
                                NavigationActivity.showContent(activityRef.get(), 0);
                            } else {
                                ActionDialog.showDefaultRetryErrorDialog(activityRef.get().getResources().getString(R.string.dialog_error_default), activityRef.get().getSupportFragmentManager(), new Action0() {
                                    @Override
                                    public void call() {
                                        // Retry resubscribes the same observable under the same
                                        // flowId, with the same callbacks.
                                        executeRepeatableFlow(flow, flowId, activityRef.get(), process, cancel, complete, catchFilter, catchDefault);
                                    }
                                }, cancel);
                            }
                        } else if (catchFilter != null && catchFilter.call(throwable) && catchDefault != null) {
                            catchDefault.call(throwable);
                        }
                    }
                }, complete);

        // Registered after subscribing, so isFlowInProgress and cancelFlow can find the
        // subscription.
        addFlow(newFlow, flowId);
    }

    /**
     * Runs an observable with the default {@link #executeRepeatableFlow(Observable, Object, FragmentActivity, Action1, Action0, Action0, Func1, Action1)}
     * @param flow the observable to subscribe to
     * @param flowId the ID to reference the observable
     * @param fragmentActivity for showing dialogs
     * @param process the action for the data emissions
     * @param cancel the action for cancelling the observable
     * @param complete the action for completing the observable
     * @param <T> any flow
     */
    public static <T> void executeRepeatableFlow(@NonNull final Observable<T> flow,
                                          @NonNull final Object flowId,
                                          @NonNull final FragmentActivity fragmentActivity,
                                          @NonNull final Action1<T> process,
                                          @NonNull final Action0 cancel,
                                          @NonNull final Action0 complete) {
        // With no filter or catcher, every error goes through the default dialogs.
        executeRepeatableFlow(flow, flowId, fragmentActivity, process, cancel, complete, null, null);
    }
}
