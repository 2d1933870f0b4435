/*
 * Drives the main navigation screen: menu and content strips, a subscribe-or-pass link, an account
 * link and a banner, with content, radio, subscription, banner and live helpers created in
 * onCreate and passed each resume and pause. onCreate also loads the mobile config, applies it to
 * app-wide singletons and the menu, then requests the radio content item and gives its URLs to
 * RadioService. Only completing that chain sets initialized, which onNewIntent waits for. Content
 * ids from the auth flow or the intent extra become RelatedRequestedEvent objects queued on the
 * content manager. A Handler rotates the radio color every four seconds until onDestroy.
 */
package com.ralsavo.golfwang.ui.navigation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.datasource.preferences.ConfigStore;
import com.ralsavo.golfwang.datasource.preferences.UserSource;
import com.ralsavo.golfwang.events.models.MenuItemSelectedEvent;
import com.ralsavo.golfwang.events.models.RelatedRequestedEvent;
import com.ralsavo.golfwang.events.models.StartSubscribeEvent;
import com.ralsavo.golfwang.events.provider.EventBusProvider;
import com.ralsavo.golfwang.models.User;
import com.ralsavo.golfwang.models.UserUtils;
import com.ralsavo.golfwang.models.response.config.MenuItem;
import com.ralsavo.golfwang.models.response.config.MobileConfig;
import com.ralsavo.golfwang.models.response.content.ContentItem;
import com.ralsavo.golfwang.network.ServiceBuilder;
import com.ralsavo.golfwang.network.api.ContentApi;
import com.ralsavo.golfwang.network.api.PremiumContentApi;
import com.ralsavo.golfwang.services.RadioService;
import com.ralsavo.golfwang.ui.base.BaseActivity;
import com.ralsavo.golfwang.ui.dialogs.ActionDialog;
import com.ralsavo.golfwang.ui.livePlayer.LiveHelper;
import com.ralsavo.golfwang.ui.login.AuthActivity;
import com.ralsavo.golfwang.ui.login.SubscriptionManager;
import com.ralsavo.golfwang.ui.navigation.adapters.MenuAdapter;
import com.ralsavo.golfwang.ui.profile.AccountSettingsActivity;
import com.ralsavo.golfwang.ui.profile.PassActivity;
import com.ralsavo.golfwang.utils.FirebaseUtils;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NavigationActivity extends BaseActivity {

    /**
     * Extra key for the content id to open; onResume and onNewIntent treat 0 as no content.
     */
    private static final String ARG_CONTENT_ID = "content_id";

    @Bind(R.id.root)
    View root;

    @Bind(R.id.recycler)
    RecyclerView contentRecycler;

    @Bind(R.id.menu_recycler)
    RecyclerView menuRecycler;

    @Bind(R.id.subscribeLink)
    TextView subscribeLink;

    @Bind(R.id.accountLink)
    TextView accountLink;

    @Bind(R.id.bannerText)
    View banner;

    private SubscriptionManager subscriptionManager;
    private ContentManager contentManager;
    private BannerManager bannerManager;
    private MusicManager radioManager;
    /**
     * Posts the color-rotation runnables; onDestroy removes all of its pending callbacks.
     */
    private Handler radioColorChanger = new Handler();
    /**
     * Becomes true only when the config-and-radio chain completes normally, and is never reset.
     */
    private boolean initialized = false;
    private LiveHelper liveHelper;
    /**
     * Kept so onDestroy can cancel the config chain.
     */
    private Subscription configSubscription;

    /**
     * clearUserAuth calls this with 0, which queues no content.
     */
    public static void showContent(Context context, int id) {
        context.startActivity(showContentIntent(context, id));
    }

    public static Intent showContentIntent(Context context, int id) {
        return new Intent(context, NavigationActivity.class).putExtra(ARG_CONTENT_ID, id);
    }

    /**
     * Each run takes the head color, appends it to the tail, applies it, and posts a new runnable
     * over the same list for 4000 ms later, so the cycle repeats. Example: with [A, B, C] the
     * first run shows A and leaves [B, C, A]; the next run shows B.
     */
    private Runnable changeColor(List<Integer> l) {
        return () -> {
            int color = l.remove(0);
            l.add(color);
            contentManager.changeRadioColor(color);
            radioColorChanger.postDelayed(changeColor(l), 4000);
        };
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        ButterKnife.bind(this);

        LinearLayoutManager contentLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        contentRecycler.setLayoutManager(contentLayoutManager);
        contentRecycler.setHasFixedSize(true);
        // With no animator, content updates apply without animation.
        contentRecycler.setItemAnimator(null);

        LinearLayoutManager menuLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        menuRecycler.setLayoutManager(menuLayoutManager);
        MenuAdapter adapter = new MenuAdapter();
        menuRecycler.setAdapter(adapter);
        // Returning true lets a changed item animate on its existing ViewHolder instead of a
        // second copy.
        menuRecycler.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
                return true;
            }
        });
        // Position 1073741823 is 2^30 − 1, about half of Integer.MAX_VALUE; the config handler
        // scrolls again once the menu size is known.
        menuRecycler.scrollToPosition(1073741823);

        // The helpers are built after binding because they take the bound views; onResume, onPause
        // and onDestroy call them without null checks.
        contentManager = new ContentManager(root, contentRecycler, menuRecycler);
        radioManager = new MusicManager(root);
        subscriptionManager = new SubscriptionManager(this);
        bannerManager = new BannerManager(banner);
        liveHelper = new LiveHelper(this);
        accountLink.setOnClickListener(v -> {
            AccountSettingsActivity.showSettings(v.getContext());
            GoogleEvents.trackEvent(EventCategory.menu, "accountclick", "", "", "", "");
        });

        // The config is fetched on an io thread and handled on the main thread. doOnNext applies
        // it, then flatMap replaces it with the radio request for the same config's radio id.
        configSubscription = ConfigStore.requestConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(mobileConfig -> {
                    GolfApplication.getInstance().setSubFlowConfig(mobileConfig.getSubFlow());
                    ServiceBuilder.getServiceBuilder().setServices(mobileConfig.getServicesConfig());
                    adapter.setLiveStreamConfig(mobileConfig.getLiveStream());
                    FirebaseUtils.initFirebase(mobileConfig.getLiveStream().env);
                    // The list is copied before the main item is inserted. The colors come from
                    // this copy first, so the main item's color never joins the rotation.
                    List<MenuItem> menu = new ArrayList<>(mobileConfig.getContentAccess().getMenuItems());
                    List<Integer> colors = Stream.of(menu).map(MenuItem::getBackgroundColor).collect(Collectors.toList());
                    // The first color change comes after 4000 ms; after that, each run reposts
                    // itself.
                    radioColorChanger.postDelayed(changeColor(colors), 4000);

                    // The main item is placed at index 0 and marked active; it is the item
                    // selected a moment later.
                    menu.add(0, mobileConfig.getContentAccess().getMain().setActive(true));
                    adapter.updateMenu(menu);
                    adapter.notifyDataSetChanged();
                    // Scrolls to a whole multiple of the menu length. Example: five items (main
                    // plus four) gives position 500000.
                    menuRecycler.scrollToPosition(100000 * menu.size());
                    // Selects the main item after 100 ms, posted to the menu view after the
                    // adapter update and scroll above.
                    menuRecycler.postDelayed(() -> contentManager.onMenuItemSelected(new MenuItemSelectedEvent(menu.get(0), true)), 100);
                    // Asks for both location permissions only when the config enables it and fine
                    // or coarse is not yet granted; 829 is the request code.
                    if (mobileConfig.getCcLocationEnabled() && !(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 829);
                    }
                })
                .flatMap(mobileConfig -> {
                    // The content id comes from the config's radio info. Subscribers fetch it from
                    // the premium API, and everyone else from the plain content API.
                    Observable<ContentItem> radioObservable = GolfApplication.getInstance().getCurrentUser().isSubscribed()
                            ? PremiumContentApi.getApi().requestContentItem(mobileConfig.getRadioInfo().getContentId())
                            : ContentApi.getApi().requestContentItem(mobileConfig.getRadioInfo().getContentId());
                    return radioObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                })
                .doOnCompleted(() -> initialized = true)
                .subscribe(radio -> {
                    // Passes the stream URL with its access flag, then the song-info and history
                    // URLs, to RadioService's static setters.
                    RadioService.updateStreamUrl(radio.getAudioStreamUrl(), radio.isCanAccess());
                    RadioService.updateSongInfoUrl(radio.getSongInfoUrl());
                    RadioService.updateHistoryUrl(radio.getRadioHistoryUrl());
                }, error -> {
                    error.printStackTrace();
                    // A retry starts the screen anew, which asks for the config and the radio again.
                    ActionDialog.showDefaultRetryErrorDialog(getString(R.string.dialog_content_error), getSupportFragmentManager(), this::recreate);
                });
    }

    /**
     * Replaces the user with a fresh User and saves it. It then finishes the given activity and
     * opens a new navigation screen with content id 0.
     */
    public static void clearUserAuth(Activity activity) {
        GolfApplication.getInstance().setUser(new User());
        UserSource.saveUser(activity, GolfApplication.getInstance().getCurrentUser());
        activity.finish();
        showContent(activity, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerManager.onResume();
        contentManager.onResume();
        radioManager.onResume();
        subscriptionManager.onResume();
        liveHelper.onResume();
        // Run on every resume, so the link always reflects the current user's subscription.
        updateSubscribeState();

        // Launch subscription flow if an offer is pending.
        if (UserUtils.isShowSubscriptionOffer() && !GolfApplication.getInstance().getCurrentUser().isSubscribed()) {
            // The flag is cleared before the event is posted, so the offer is sent only once.
            UserUtils.setShowSubscriptionOffer(false);
            EventBusProvider.getBus().post(new StartSubscribeEvent());
        }

        // A positive auth-flow content id wins over the intent extra, which is then left in place.
        // Example: an auth-flow id of 42 queues RelatedRequestedEvent(42, active page id), and
        // then authFlowStart(0) is called.
        if (UserUtils.getAuthFlowContentId() > 0) {
            contentManager.setPendingEvent(getRelatedFromDeeplink());
            UserUtils.authFlowStart(0);
            // Handle a content id passed in the intent.
        } else if (getIntent() != null && getIntent().getIntExtra(ARG_CONTENT_ID, 0) != 0) {
            contentManager.setPendingEvent(getRelatedFromIntent(getIntent()));
            // Queued once: a later resume does not open it again.
            getIntent().removeExtra(ARG_CONTENT_ID);
        }
    }

    /**
     * The label and click action are chosen from the subscription state read now. A subscriber's
     * click opens the pass screen; any other click is tracked and then routed.
     */
    private void updateSubscribeState() {
        boolean isSubbed = GolfApplication.getInstance().getCurrentUser().isSubscribed();
        subscribeLink.setText(isSubbed ? R.string.label_pass : R.string.subscribe_link);
        subscribeLink.setOnClickListener(isSubbed ?
                v -> PassActivity.showPass(v.getContext())
                : v -> {
            GoogleEvents.trackEvent(EventCategory.menu, "subscribeClick", "", "", "", "");

            // Authorization is checked at click time: an authorized user goes to adding a
            // subscription, and anyone else goes to sign-in.
            if (GolfApplication.getInstance().getCurrentUser().isAuthorized()) {
                AuthActivity.showAddSubscription(v.getContext());
            } else {
                AuthActivity.showAuthActivity(v.getContext());
            }
        });
    }

    /**
     * true marks the live stream entry active, with an empty argument; false marks it inactive.
     */
    public void toggleLiveMenu(Boolean isLive) {
        if (isLive) {
            contentManager.setLivestreamActive("");
        } else {
            contentManager.setLivestreamInactive();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Until the config chain has completed, the intent only reaches super.
        if (initialized) {
            // Once initialized, every new intent reloads the current page. Content is queued only
            // for a nonzero id.
            contentManager.reloadCurrentPage();
            if (intent.hasExtra(ARG_CONTENT_ID) && intent.getIntExtra(ARG_CONTENT_ID, 0) != 0) {
                contentManager.setPendingEvent(getRelatedFromIntent(intent));
            }
        }
    }

    private RelatedRequestedEvent getRelatedFromIntent(Intent intent) {
        // A missing content manager falls back to page 0, and a missing id extra yields 0.
        int activePageId = contentManager == null ? 0 : contentManager.getActivePageId();
        return new RelatedRequestedEvent(intent.getIntExtra(ARG_CONTENT_ID, 0), activePageId);
    }

    private RelatedRequestedEvent getRelatedFromDeeplink() {
        int activePageId = contentManager == null ? 0 : contentManager.getActivePageId();
        return new RelatedRequestedEvent(UserUtils.getAuthFlowContentId(), activePageId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The subscription manager handles the result first; super receives it only when that
        // returns false.
        if (!subscriptionManager.onActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerManager.onPause();
        contentManager.onPause();
        radioManager.onPause();
        subscriptionManager.onPause();
        liveHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every queued color runnable and ends the config chain, so neither runs against
        // this destroyed screen.
        radioColorChanger.removeCallbacksAndMessages(null);
        configSubscription.unsubscribe();
        liveHelper.onDestroy();
        subscriptionManager.onDestroy();
    }
}
