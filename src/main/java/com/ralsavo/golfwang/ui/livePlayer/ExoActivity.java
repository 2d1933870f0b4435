/*
 * Full-screen live video screen that hosts one ExoFragment and passes it the launching intent's
 * extras as its arguments. It keeps the screen on and hides the system bars. Closing it with back
 * logs an analytics event that carries the live video id from the extras. It then plays a
 * slide-out animation that mirrors the slide-in used by start.
 */
package com.ralsavo.golfwang.ui.livePlayer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.ui.base.BaseActivity;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

public class ExoActivity extends BaseActivity {

    /**
     * Extra keys read from the launching intent. They reach the fragment through its arguments,
     * and LIVE_VIDEO_ID is also read here when back is pressed.
     */
    public static final String LIVE_VIDEO_ID = "LIVE_VIDEO_ID";
    public static final String LIVE_VIDEO_URL = "LIVE_VIDEO_URL";
    public static final String LIVE_VIDEO_THUMBNAIL_MESSAGE = "LIVE_VIDEO_THUMBNAIL_MESSAGE";
        public static final String LIVE_VIDEO_ORIENTATION = "LIVE_VIDEO_ORIENTATION";
        public static final String PUSH_RESTART_ON_CLOSE = "PUSH_RESTART_ON_CLOSE";

        public static void start(Context context) {
        context.startActivity(startIntent(context));

        // The transition override needs an activity, so any other context starts the screen with
        // the default animation.
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            activity.overridePendingTransition(R.anim.slide_in_to_left, R.anim.slide_out_to_left);
        }
    }

    public static Intent startIntent(Context context) {
        return new Intent(context, ExoActivity.class);
    }

	@Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The immersive flags hide the status and navigation bars. The LAYOUT_ flags lay the
        // content out as if the bars were already hidden, so it does not jump when they show or
        // hide.
        this.getWindow().getDecorView().setSystemUiVisibility(
                //Hide the nav bar
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exo);

        ExoFragment fragment = new ExoFragment();
        // Without extras, the fragment is given no arguments bundle at all.
        if (this.getIntent().getExtras() != null) {
            fragment.setArguments(this.getIntent().getExtras());
        }

        // On recreation the fragment manager restores the existing fragment, so the one built
        // above is only added on a first create and is otherwise left unused.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, ExoFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The id defaults to empty when the intent has no extras or no id.
        String liveId = "";
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            liveId = this.getIntent().getExtras().getString(LIVE_VIDEO_ID, "");
        }
        GoogleEvents.trackEvent(EventCategory.live, "Fullscreen:Closed",
                "", "", "", liveId);
        // Called after super.onBackPressed so that the reverse slide replaces the default exit
        // animation.
        overridePendingTransition(R.anim.slide_in_to_right, R.anim.slide_out_to_right);
    }
}
