/*
 * Shows the account settings screen. A static helper starts it with a slide animation, and
 * onCreate inflates the layout, binds the views, makes the toolbar a back-navigating action bar,
 * and gives each row its click action and visibility. Most click actions open another screen and
 * then log an account analytics event under a fixed action name. Row visibility is read from the
 * application's current user once in onCreate, and onResume only calls super, so it is not
 * refreshed while the screen stays open.
 */
package com.ralsavo.golfwang.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.User;
import com.ralsavo.golfwang.ui.base.BaseActivity;
import com.ralsavo.golfwang.ui.login.AuthActivity;
import com.ralsavo.golfwang.ui.subscribe.AuthEmailActivity;
import com.ralsavo.golfwang.ui.web.WebActivity;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

public class AccountSettingsActivity extends BaseActivity {
    /**
     * Page opened in the in-app web screen when the legal row is tapped.
     */
    private static final String LEGAL_URL = "https://subscribe.storefront.example/eula/android/?m=1";
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.legal) View legal;
    @Bind(R.id.support) View support;
    @Bind(R.id.pass) View pass;
    @Bind(R.id.logout) TextView logout;
    @Bind(R.id.subscriptions) View subscriptions;
    @Bind(R.id.profile) View profile;
    @Bind(R.id.subscribe) View subscribe;
    @Bind(R.id.full_profile) View fullProfile;

    /**
     * Starts the screen from any context; the slide transition is applied only when the context is
     * an Activity, since overridePendingTransition exists only there.
     */
    public static void showSettings(@NonNull Context context) {
        context.startActivity(new Intent(context, AccountSettingsActivity.class));
        if (context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.slide_in_to_left, R.anim.slide_out_to_left);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must follow setContentView, because the binder finds the views in the inflated layout;
        // until it runs every bound field is null.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The toolbar's navigation icon is routed to onBackPressed so it acts like the system back
        // button.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }

        legal.setOnClickListener((View v) -> {
            WebActivity.startActivity(v.getContext(), getString(R.string.txt_settings_legal), LEGAL_URL, false);
            GoogleEvents.trackEvent(EventCategory.account, "legalclick", "", "", "", "");
        });

        support.setOnClickListener((v) -> {
            // The current user is read at click time so its id goes into the support email body
            // along with the device model and OS release; the chooser lets the user pick an app
            // for the message/rfc822 type.
            User user = GolfApplication.getInstance().getCurrentUser();
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setType("message/rfc822")
                    .putExtra(Intent.EXTRA_EMAIL, new String[] { "support@storefront.example" })
                    .putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.email_support_content), Build.MODEL, Build.VERSION.RELEASE, user.getUserId(), "2.0.4.0"))
                    .putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.email_support_subject), "2.0.4.0"));
            v.getContext().startActivity(Intent.createChooser(intent, getString(R.string.txt_settings_support)));
            GoogleEvents.trackEvent(EventCategory.account, "supportclick", "", "", "", "");
        });

        pass.setOnClickListener((v) -> {
            PassActivity.showPass(v.getContext());
            GoogleEvents.trackEvent(EventCategory.account, "passclick", "", "", "", "");
        });

        // Rows that need an authorized user (pass here, profile and full profile below) use GONE
        // so they take no space when hidden.
        pass.setVisibility(isAuthorized() ? View.VISIBLE : View.GONE);

        // The logout row is given a sign-in action but is then hidden with GONE.
        logout.setOnClickListener((v) -> AuthEmailActivity.signIn(v.getContext()));
        logout.setVisibility(View.GONE);

        subscriptions.setVisibility(View.VISIBLE);
        // Uses the activity title as the web screen's title, while the legal row uses a string
        // resource.
        subscriptions.setOnClickListener(v -> {
            WebActivity.startActivity(v.getContext(), getTitle().toString(), "https://subscribe.storefront.example/faq/", false);
            GoogleEvents.trackEvent(EventCategory.account, "managesubscriptionclick", "", "", "", "");
        });

        profile.setOnClickListener((v) -> {
            ProfileActivity.showProfile(v.getContext());
            GoogleEvents.trackEvent(EventCategory.account, "profileclick", "", "", "", "");
        });

        // Subscribe is shown only to users who are not subscribed; tapping it opens the auth
        // screen.
        subscribe.setVisibility(GolfApplication.getInstance().getCurrentUser().isSubscribed() ? View.GONE : View.VISIBLE);
        subscribe.setOnClickListener((v) -> AuthActivity.showAuthActivity(v.getContext()));

        profile.setVisibility(isAuthorized() ? View.VISIBLE : View.GONE);
        // Opens the profile fragment on this activity instead of starting a new activity as the
        // profile row does.
        fullProfile.setOnClickListener(v -> ProfileFragment.show(this));
        fullProfile.setVisibility(isAuthorized() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads authorization from the application's current user on each call; onCreate calls it
     * three times.
     */
    private boolean isAuthorized() {
        return GolfApplication.getInstance().getCurrentUser().isAuthorized();
    }
}
