/*
 * Runs the purchase of the monthly subscription through the in-app billing library and then
 * reports it to the backend. A StartSubscribeEvent arriving on the event bus calls startSubscribe.
 * That either reuses existing subscription details or launches the purchase, whose result comes
 * back through onActivityResult to onProductPurchased. Both paths end in prepareFinishUp, which
 * updates the subscription on the server, refreshes the user's JWT and then logs the receipt. The
 * host activity must call onResume, onPause and onDestroy in step with its lifecycle and forward
 * its activity results.
 */
package com.ralsavo.golfwang.ui.login;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.annimon.stream.Stream;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.events.models.StartSubscribeEvent;
import com.ralsavo.golfwang.events.provider.EventBusProvider;
import com.ralsavo.golfwang.models.User;
import com.ralsavo.golfwang.models.UserUtils;
import com.ralsavo.golfwang.models.request.map.CreateSubscriptionRequest;
import com.ralsavo.golfwang.models.request.map.LogReceiptRequest;
import com.ralsavo.golfwang.models.request.map.RefreshTokenRequest;
import com.ralsavo.golfwang.models.response.map.MapResponse;
import com.ralsavo.golfwang.models.response.map.RefreshTokenResponse;
import com.ralsavo.golfwang.network.ErrorHandler;
import com.ralsavo.golfwang.network.FlowRepeater;
import com.ralsavo.golfwang.network.ServiceBuilder;
import com.ralsavo.golfwang.network.api.ReceiptLogApi;
import com.ralsavo.golfwang.network.api.ScsApi;
import com.ralsavo.golfwang.network.api.UcsApi;
import com.ralsavo.golfwang.ui.subscribe.AuthEmailActivity;
import com.ralsavo.golfwang.utils.Advertising;
import com.ralsavo.golfwang.utils.LogUtils;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class SubscriptionManager {

    /**
     * One key serves both to cancel the flow in onPause and to skip starting it in prepareFinishUp
     * while a run is already in progress.
     */
    private static final String FLOW_ID = "subscribe";

    /**
     * The activity is held weakly so this manager does not keep it alive, and every get() can
     * return null once the activity is gone.
     */
    WeakReference<AppCompatActivity> activityRef;
    BillingProcessor billingProcessor;

    public SubscriptionManager(@NonNull AppCompatActivity activity) {
        // The callbacks read the billingProcessor field, which is assigned only after this handler
        // is built.
        BillingProcessor.IBillingHandler billingHandler = new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                // A purchase result can arrive after the activity is gone, and in that case both
                // tracking and finish-up are skipped.
                if (activityRef.get() != null) {

                    GoogleEvents.trackEvent(EventCategory.subscription, "subscribeSuccess", "", Integer.toString(UserUtils.getAuthFlowContentId()), "", "");

                    prepareFinishUp(details);
                }
            }

            @Override
            public void onPurchaseHistoryRestored() {
                LogUtils.log(this, "purchase history restored");
                // Owned subscriptions are only logged here and do not change any state.
                Stream.of(billingProcessor.listOwnedSubscriptions())
                        .forEach(item -> LogUtils.log(this, item));
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                LogUtils.error(this, error == null ? "NULL" : error.getLocalizedMessage());
            }

            @Override
            public void onBillingInitialized() {
                // Reloading owned purchases once the billing connection is ready keeps later
                // isSubscribed checks in line with the store.
                billingProcessor.loadOwnedPurchasesFromGoogle();
            }
        };

        billingProcessor = new BillingProcessor(activity, "YOUR_GOOGLE_PLAY_LICENSE_KEY", billingHandler);
        activityRef = new WeakReference<>(activity);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true when the billing processor consumed the result, so the activity can skip
        // its own handling of it.
        return billingProcessor.handleActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void startSubscribe(StartSubscribeEvent event) {
        // If the activity is gone or billing is unavailable, nothing happens, including the click
        // tracking.
        if (activityRef.get() != null && BillingProcessor.isIabServiceAvailable(activityRef.get())) {
            billingProcessor.loadOwnedPurchasesFromGoogle();
            // An existing subscription skips the purchase screen and goes straight to finish-up
            // with the stored transaction details.
            if (billingProcessor.isSubscribed("gwmonthly")) {
                TransactionDetails details = billingProcessor.getSubscriptionTransactionDetails("gwmonthly");
                prepareFinishUp(details);
            } else {
                // The purchase result comes back later through onActivityResult and then
                // onProductPurchased.
                billingProcessor.subscribe(activityRef.get(), "gwmonthly");
            }

            GoogleEvents.trackEvent(EventCategory.subscription, "subscribeClick", "", Integer.toString(UserUtils.getAuthFlowContentId()), "", "");
        }
    }

    /**
     * Polls every 100 ms on the computation scheduler until billing is initialized, then emits the
     * token, or null when not subscribed. A 15-second timeout turns a long wait into an error, and
     * unsubscribing ends the loop.
     */
    public Observable<String> retrievePurchasedReceipt(String id) {
        return Observable.create((Subscriber<? super String> subscriber) -> {
            try {

                while (!billingProcessor.isInitialized() && !subscriber.isUnsubscribed()) {
                    Thread.sleep(100);
                }

                subscriber.onNext(getPurchasedReceipt(id));
                subscriber.onCompleted();
            }
            catch (Exception ex) {
                subscriber.onError(ex);
            }
        }).timeout(15, TimeUnit.SECONDS)
          .subscribeOn(Schedulers.computation());
    }

    @Nullable
    public String getPurchasedReceipt(String id) {
        // Returns null when the id has no active subscription.
        return billingProcessor.isSubscribed(id) ?
            billingProcessor.getSubscriptionTransactionDetails(id).purchaseToken :
            null;
    }

    public void onPause() {
        // Cancels any pending server flow tied to this activity and stops receiving subscribe
        // events while paused.
        FlowRepeater.cancelFlow(activityRef.get(), FLOW_ID);
        EventBusProvider.getBus().unregister(this);
    }

    public void onDestroy() {
        // Releases the billing connection, so the manager should not be used afterwards.
        billingProcessor.release();
    }

    public void onResume() {
        // Pairs with the unregister call in onPause.
        EventBusProvider.getBus().register(this);
    }

    // purchaseToken is in transactionDetails
    final void prepareFinishUp(TransactionDetails details) {
        // There are three outcomes. An authorized, unsubscribed user with no flow in progress gets
        // the server update. An unauthorized user goes to sign-up. An authorized user who is
        // already subscribed, or whose flow is already running, gets nothing.
        User user = GolfApplication.getInstance().getCurrentUser();

        if (user.isAuthorized() && !user.isSubscribed() && !FlowRepeater.isFlowInProgress(FLOW_ID)) {
            // The chain creates or updates the subscription with the token and product id, then
            // validates the reply. It then fetches the advertising id, which may be null, and
            // refreshes the JWT with the refresh token. Network work runs on io and results arrive
            // on the main thread.
            Observable<MapResponse<RefreshTokenResponse>> flow =
                ScsApi.getApi()
                .requestSubscriptionUpdate(
                    ServiceBuilder.getServiceBuilder().getServices().getScs().getEndpoint().getCreateUpdateSubscription(),
                    new CreateSubscriptionRequest(details.purchaseToken, details.productId))
                .map((MapResponse<Void> response) -> response.validate())
                .flatMap((MapResponse<Void> response) -> Advertising.retrieveAdvertisingId(activityRef.get()))
                .flatMap((@Nullable String idfa) -> UcsApi.getApi()
                    .requestTokenRefresh(
                        ServiceBuilder.getServiceBuilder().getServices().getUcs().getEndpoint().getRefreshJwt(),
                        new RefreshTokenRequest(user.getJwtRefresh(), idfa)))
                 .map((MapResponse<RefreshTokenResponse> response) -> response.validate())
                 .doOnNext(resp -> {
                     if (resp != null) {
                         user.setJwtToken(resp.getData().getJwt());
                     }
                 })
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread());

            // The flow runs under FLOW_ID with the success callback and the default map error
            // condition and catcher, which is what lets onPause cancel it.
            FlowRepeater.executeRepeatableFlow(
                flow,
                FLOW_ID,
                activityRef.get(),
                response ->  {
                    // Sets the new JWT on the user fetched anew at success time.
                    GolfApplication.getInstance().getCurrentUser()
                        .setJwtToken(response.getData().getJwt());

                    UserUtils.authFlowFinish(activityRef.get());

                    // Sends the receipt log without waiting for or handling its result.
                    sendLogReceipt(details.purchaseToken).subscribe();
                },
                Actions.empty(),
                Actions.empty(),
                ErrorHandler.MAP_DEFAULT_CONDITION,
                ErrorHandler.MAP_DEFAULT_CATCHER(activityRef.get())
            );
        } else if (!user.isAuthorized()) {
            // The product id and token go to sign-up with the user.
            AuthEmailActivity.signUp(
                activityRef.get(), details.productId, details.purchaseToken);
        }
    }

    private Observable<MapResponse<JsonObject>> sendLogReceipt(String receipt) {
        LogUtils.log(this, "Attempting receipt log");
        User user = GolfApplication.getInstance().getCurrentUser();
        // Zips the polled token with the advertising id and sends the log only when both are
        // non-empty, otherwise emitting null. Any error also becomes null, so the bare subscribe()
        // in the caller never gets an error.
        return retrievePurchasedReceipt("gwmonthly")
            .zipWith(Advertising.retrieveAdvertisingId(activityRef.get()), Pair::create)
            .flatMap(pair -> (!pair.first.isEmpty() && !pair.second.isEmpty()) ?
                ReceiptLogApi.getApi()
                .requestLogReceipt(
                        ServiceBuilder.getServiceBuilder().getServices().getReceiptLog().getEndpoint().getReceiptLog(),
                        new LogReceiptRequest(
                                pair.second,
                                LogReceiptRequest.ReceiptEvent.purchase,
                                user.getUserId(),
                                pair.first)) :
                    Observable.just(null))
             .onErrorReturn(throwable -> { return null; })
             .subscribeOn(Schedulers.io())
             .observeOn(AndroidSchedulers.mainThread());
    }
}
