package com.ralsavo.golfwang.ui.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ooyala.android.OoyalaPlayer;
import com.ooyala.android.OoyalaPlayerLayout;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.ui.base.BaseActivity;
import com.ralsavo.golfwang.ui.dialogs.ActionDialog;
import com.ralsavo.golfwang.ui.video.ooyala.PlayerControls;
import com.ralsavo.golfwang.utils.LogUtils;

/**
 * Plays one Ooyala video full screen with the app's PlayerControls; a tap on the video shows or
 * hides the controls and the toolbar.
 */
public class OoyalaActivity extends BaseActivity {

    private static final String ARG_EMBED_CODE = "embed_code";
    private static final String ARG_DRM = "drm";
    private static final String ARG_ANALYTICS = "analytics";

    /**
     * The token generator of the next screen to start: an object cannot travel in the intent, so
     * it is handed over here and taken by that screen's onCreate.
     */
    private static OoyalaPlayer.EmbedTokenGenerator pendingTokenGenerator;

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.toolbar_title) TextView title;
    @Bind(R.id.player_layout) OoyalaPlayerLayout playerLayout;

    private OoyalaPlayer player;
    private PlayerControls controls;

    /**
     * @param drm            whether the video is protected and needs a token to play.
     * @param tokenGenerator gives the tokens of protected videos; null when there is none.
     * @param analytics      the content item's analytics info, sent with the player's events.
     */
    public static void playOoyalaVideo(Context context, String embedCode, boolean drm,
                                       @Nullable OoyalaPlayer.EmbedTokenGenerator tokenGenerator,
                                       @Nullable Bundle analytics) {
        pendingTokenGenerator = tokenGenerator;
        Intent intent = new Intent(context, OoyalaActivity.class)
                .putExtra(ARG_EMBED_CODE, embedCode)
                .putExtra(ARG_DRM, drm)
                .putExtra(ARG_ANALYTICS, analytics != null ? analytics : new Bundle());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ooyala);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle analytics = getIntent().getBundleExtra(ARG_ANALYTICS);
        if (analytics == null) {
            analytics = new Bundle();
        }
        title.setText(analytics.getString("title", ""));

        OoyalaPlayer.EmbedTokenGenerator tokenGenerator = pendingTokenGenerator;
        pendingTokenGenerator = null;
        // Controls show over live items; the app's controls stay hidden over ads.
        player = new OoyalaPlayer(new OoyalaPlayer.Options(true, false), tokenGenerator);
        controls = new PlayerControls(player, playerLayout, toolbar, analytics);
        playerLayout.setOnClickListener(v -> {
            if (controls.isShowing()) {
                controls.hide();
            } else {
                controls.show();
            }
        });

        String embedCode = getIntent().getStringExtra(ARG_EMBED_CODE);
        if (player.setEmbedCode(embedCode, getIntent().getBooleanExtra(ARG_DRM, false))) {
            player.play();
        } else {
            LogUtils.error(this, "Video %s could not be loaded", embedCode);
            ActionDialog.showDefaultErrorDialog(getString(R.string.dialog_error_default),
                    getSupportFragmentManager());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.suspend();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.destroy();
    }
}
