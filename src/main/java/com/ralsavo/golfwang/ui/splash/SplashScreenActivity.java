/*
 * Runs app startup behind a splash screen and then opens the main navigation screen. onCreate
 * records any content id from a deep link, starts one combined reactive flow that fetches the
 * mobile config, loads country and state lists, preloads images, sends a receipt log and refreshes
 * the user's token, and, when Play Services is available, starts the push registration services.
 * The field pendingIntent is shared between push-data parsing, the live-stream check and the
 * flow's completion action, which reads it to decide what to open before finishing.
 * subscriptionManager is created before updateConfig because the flow reaches sendLogReceipt,
 * which uses it.
 */
package com.ralsavo.golfwang.ui.splash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.JsonObject;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.datasource.preferences.ConfigStore;
import com.ralsavo.golfwang.datasource.preferences.UserSource;
import com.ralsavo.golfwang.models.User;
import com.ralsavo.golfwang.models.UserUtils;
import com.ralsavo.golfwang.models.geo.Country;
import com.ralsavo.golfwang.models.geo.State;
import com.ralsavo.golfwang.models.request.map.LogReceiptRequest;
import com.ralsavo.golfwang.models.request.map.RefreshTokenRequest;
import com.ralsavo.golfwang.models.response.config.MobileConfig;
import com.ralsavo.golfwang.models.response.map.MapResponse;
import com.ralsavo.golfwang.network.ErrorHandler;
import com.ralsavo.golfwang.network.FlowRepeater;
import com.ralsavo.golfwang.network.ServiceBuilder;
import com.ralsavo.golfwang.network.api.MobileConfigApi;
import com.ralsavo.golfwang.network.api.ReceiptLogApi;
import com.ralsavo.golfwang.network.api.UcsApi;
import com.ralsavo.golfwang.services.GcmInstanceIdService;
import com.ralsavo.golfwang.services.GcmPushService;
import com.ralsavo.golfwang.services.GcmTokenRegistrationService;
import com.ralsavo.golfwang.ui.base.BaseActivity;
import com.ralsavo.golfwang.ui.livePlayer.ExoActivity;
import com.ralsavo.golfwang.ui.login.SubscriptionManager;
import com.ralsavo.golfwang.ui.navigation.NavigationActivity;
import com.ralsavo.golfwang.utils.Advertising;
import com.ralsavo.golfwang.utils.DeviceUtils;
import com.ralsavo.golfwang.utils.FirebaseUtils;
import com.ralsavo.golfwang.utils.LogUtils;
import com.ralsavo.golfwang.utils.NotificationUtils;

import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class SplashScreenActivity extends BaseActivity {

    private static final String FLOW_ID = "sign_up";

    /**
     * Null means only the navigation screen opens when startup completes; otherwise this intent is
     * opened on top of it. It is set from push data in onCreate or by the live-stream callback,
     * and a later assignment replaces an earlier one.
     */
    private Intent pendingIntent = null;

    /**
     * Gets the activity's onPause, onResume and onDestroy calls forwarded so its state follows
     * this activity.
     */
    private SubscriptionManager subscriptionManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriptionManager = new SubscriptionManager(this);

        Uri deeplinkUri = this.getIntent().getData();
        if (deeplinkUri != null) {
            parseDeepLink(deeplinkUri);
        }

        updateConfig();

        if (checkPlayServices()) {
            NotificationUtils.init(this);
            startService(new Intent(this, GcmInstanceIdService.class));
            startService(new Intent(this, GcmTokenRegistrationService.class));
        }

        // Push notifications that launch this activity carry their payload under the "push_data"
        // extra, and it is turned into the intent opened after startup.
        if (this.getIntent() != null && this.getIntent().getBundleExtra("push_data") != null) {
            pendingIntent = GcmPushService.parsePushData(this, this.getIntent().getBundleExtra("push_data"));
        }
    }

    private void parseDeepLink(Uri deeplinkUri) {
        if (TextUtils.equals(deeplinkUri.getHost(), "pub")) {
            try {
                // For a "pub" host, the path "/123" gives "123" and content id 123. Ids of zero or
                // below are ignored, and non-numeric or empty paths are only logged.
                Integer contentId = Integer.parseInt(deeplinkUri.getPath().substring(1));
                if (contentId > 0) {
                    UserUtils.authFlowStart(contentId);
                }
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                LogUtils.log(this, "Unable to parse app link: " + deeplinkUri.toString());
            }
        } else {
            // For other hosts, a path such as "/course/42-some-name" splits into "", "course" and
            // "42-some-name", because of the leading slash. The third segment's text before its
            // first hyphen, "42", becomes the content id.
            String[] segments = deeplinkUri.getPath().split("/");
            // Needs at least three parts, which means two real path segments; shorter paths are
            // skipped without logging.
            if (segments.length > 2) {
                String[] slug = segments[2].split("-");
                if (slug.length > 0) {
                    try {
                        Integer contentId = Integer.parseInt(slug[0]);
                        if (contentId > 0) {
                            UserUtils.authFlowStart(contentId);
                        }
                    } catch (NumberFormatException e) {
                        LogUtils.log(this, "Unable to parse app link: " + deeplinkUri.toString());
                    }
                }
            }
        }

    }

    /**
     * Returns true only when Play Services reports SUCCESS. For an error the user can resolve, an
     * error dialog is shown as well, but the method still returns false and push setup is skipped.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 9000).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Builds the whole startup flow and hands it to FlowRepeater. Only the config request emits
     * items downstream, because the timer, country and state sources are reduced to completion
     * signals. The merged stream completes only when every source has finished, so it lasts at
     * least three seconds. timeout fails the flow if ten seconds pass without an item or
     * completion. retry resubscribes up to three times, which repeats every request and restarts
     * the timer.
     */
    private void updateConfig() {
        // Also sets the corner radius for the avatar. Half the side gives a circle, for example a
        // 168 px side with an 84 px radius.
        int avatarSize = getResources().getDimensionPixelSize(R.dimen.value_56_dp);
        // Captured once so that the receipt log, token refresh and save all act on the same user
        // object.
        final User user = GolfApplication.getInstance().getCurrentUser();
        Observable<MapResponse> requestFlow =
                MobileConfigApi.getApi()
                        .requestConfig()
                        .doOnNext(ConfigStore::storeConfig)
                        // Keeps the flow from completing for at least three seconds
                        .mergeWith(Observable
                                .timer(3, TimeUnit.SECONDS)
                                .ignoreElements()
                                .cast(MobileConfig.class))
                        .mergeWith(Country.loadCountries(this)
                                .doOnNext(UserUtils::updateSupportedCountries)
                                .ignoreElements()
                                .cast(MobileConfig.class))
                        .mergeWith(State.loadStates(this)
                                .doOnNext(UserUtils::updateSupportedStates)
                                .ignoreElements()
                                .cast(MobileConfig.class))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .timeout(10L, TimeUnit.SECONDS)
                        .retry(3)
                        .doOnNext(config -> Stream.of(config.getContentAccess().getMenuItems())
                                .forEach(item -> {
                                    // Both the normal and active icon of each menu item are
                                    // fetched so either state can show from cache.
                                    preloadMenuImage(item.getIcon());
                                    preloadMenuImage(item.getIconActive());
                                })
                        )
                        .doOnNext(config -> {
                            // The services config must be stored here, before the later flatMap
                            // steps. The receipt-log and token-refresh calls read their endpoints
                            // from ServiceBuilder.
                            ServiceBuilder
                                    .getServiceBuilder()
                                    .setServices(config.getServicesConfig());

                            preloadMenuImage(config.getLiveStream().getIconFirst());
                            preloadMenuImage(config.getLiveStream().getIconSecond());
                        })
                        .doOnNext(config -> {
                            // A Glide target sized to the full screen that passes the
                            // center-cropped card image to UserUtils once it has loaded.
                            class CardImageTarget extends SimpleTarget<Bitmap> {

                                CardImageTarget(int width, int height) {
                                    super(width, height);
                                }

                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    UserUtils.updateCardDefaultImage(new BitmapDrawable(getResources(), bitmap));
                                }
                            }
                            // Uses the application context, so the load is not tied to this
                            // activity, which finishes when startup completes.
                            Glide.with(getApplicationContext())
                                    .load(config.getCardsConfig().getImageInfo().getUrl())
                                    .asBitmap()
                                    .centerCrop()
                                    .into(new CardImageTarget(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight()));
                        })
                        .doOnNext(config -> Glide.with(getApplicationContext())
                                .load(config.getUserConfig().getAvatarUrl())
                                .asBitmap()
                                .transform(new CenterCrop(SplashScreenActivity.this),
                                        new RoundedCornersTransformation(
                                                SplashScreenActivity.this,
                                                avatarSize / 2,
                                                0
                                        ))
                                .into(new SimpleTarget<Bitmap>(avatarSize, avatarSize) {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap,
                                            GlideAnimation<? super Bitmap> glideAnimation) {
                                        // The avatar arrives already cropped and rounded at
                                        // avatarSize square.
                                        UserUtils.updateDefaultAvatar(new BitmapDrawable(getResources(), bitmap));
                                    }
                                }))
                        .doOnNext(config -> FirebaseUtils
                                .checkForLiveStream(config.getLiveStream().env, new FirebaseUtils.FirebaseCallbackInterface() {
                                    @Override
                                    public void onLiveStreamLoaded(Boolean active) {
                                        // When a live stream is active and the user is subscribed,
                                        // the player opens on top of the main screen when startup
                                        // finishes, so the rest of the start still runs and Back
                                        // returns to the main screen.
                                        if (active && user.isSubscribed()) {
                                            // This replaces any intent taken from push data, so in
                                            // that case the live player opens instead of the push
                                            // target.
                                            pendingIntent = new Intent(SplashScreenActivity.this, ExoActivity.class);
                                        }
                                    }
                                }))
                        .flatMap(response -> sendLogReceipt())
                        .flatMap(response -> Advertising.retrieveAdvertisingId(this))
                        .flatMap(advertisingId -> UcsApi.getApi()
                                .requestTokenRefresh(
                                        ServiceBuilder
                                                .getServiceBuilder()
                                                .getServices()
                                                .getUcs()
                                                .getEndpoint()
                                                .getRefreshJwt(),
                                        new RefreshTokenRequest(user.getJwtRefresh(),
                                                advertisingId))
                                .map(MapResponse::validate)
                                .doOnNext(response -> {
                                    // If the validated response is null, the token stays
                                    // unchanged, but the user is still saved when the inner flow
                                    // completes.
                                    if (response != null) {
                                        // The token set here is written to storage only by the
                                        // doOnCompleted save that follows.
                                        user.setJwtToken(response.getData().getJwt());
                                    }
                                })
                                .doOnCompleted(() -> UserSource.saveUser(SplashScreenActivity.this, user))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()));

        // The flow is run under FLOW_ID with empty actions for its first two callbacks. The third
        // runs on completion and navigates, and the default error condition and catcher handle
        // failures.
        FlowRepeater.executeRepeatableFlow(requestFlow,
                FLOW_ID,
                this,
                Actions.empty(),
                Actions.empty(),
                () -> {
                    // With no pending intent, only the navigation screen opens.
                    if (pendingIntent == null) {
                        NavigationActivity.showContent(SplashScreenActivity.this, 0);
                    } else {
                        // The last intent in the array is the visible one, and the navigation
                        // screen sits beneath it in the back stack.
                        startActivities(new Intent[]{
                                NavigationActivity.showContentIntent(this, 0),
                                pendingIntent
                        });
                    }
                    // Finishing here keeps the splash screen out of the back stack in both cases.
                    finish();
                },
                ErrorHandler.MAP_DEFAULT_CONDITION,
                ErrorHandler.MAP_DEFAULT_CATCHER(this));
    }

    /**
     * Pairs the purchased receipt for the given product id with the advertising id, and posts a
     * receipt-log request only when both strings are non-empty. Otherwise it emits a single null.
     * Any error is also turned into null, so a receipt failure never stops startup and the outer
     * flatMap still moves on to the advertising-id step.
     */
    private Observable<MapResponse<JsonObject>> sendLogReceipt() {
        final User user = GolfApplication.getInstance().getCurrentUser();

        return subscriptionManager
                .retrievePurchasedReceipt("gwmonthly")
                .zipWith(Advertising.retrieveAdvertisingId(this), Pair::create)
                .flatMap(combinedResult -> {
                    if (!combinedResult.first.isEmpty() && !combinedResult.second.isEmpty()) {
                        return ReceiptLogApi
                                .getApi()
                                .requestLogReceipt(
                                        ServiceBuilder
                                                .getServiceBuilder()
                                                .getServices()
                                                .getReceiptLog()
                                                .getEndpoint()
                                                .getReceiptLog(),
                                        new LogReceiptRequest(
                                                combinedResult.second,
                                                LogReceiptRequest.ReceiptEvent.app_open,
                                                user.getUserId(),
                                                combinedResult.first));
                    } else {
                        // A single null item is needed here because an empty observable would end
                        // the outer flatMap chain without reaching the token refresh.
                        return Observable.just(null);
                    }
                })
                .onErrorReturn(throwable -> null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptionManager.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        subscriptionManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        subscriptionManager.onResume();
    }

    /**
     * Loads the image into Glide's cache as a square center-crop of the 56 dp dimension, and the
     * result is only logged. Glide.with(this) ties the request to this activity's lifecycle,
     * unlike the card and avatar loads.
     */
    private void preloadMenuImage(final String url) {
        int size = getResources().getDimensionPixelSize(R.dimen.value_56_dp);
        Glide.with(this)
                .load(url)
                .asBitmap()
                .centerCrop()
                .into(new SimpleTarget<Bitmap>(size, size) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Here this is the anonymous target, not the activity.
                        LogUtils.log(this, "[Menu cache] %s cached!", url);
                    }
                });
    }
}
