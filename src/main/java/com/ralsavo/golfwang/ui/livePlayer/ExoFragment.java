package com.ralsavo.golfwang.ui.livePlayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.firebase.client.Firebase;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.util.Util;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.datasource.preferences.ConfigStore;
import com.ralsavo.golfwang.models.response.config.MobileConfig;
import com.ralsavo.golfwang.ui.navigation.NavigationActivity;
import com.ralsavo.golfwang.utils.FirebaseUtils;
import com.ralsavo.golfwang.utils.LogUtils;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

import java.lang.ref.WeakReference;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Full-screen live player. It reads the config for the livestream env, authenticates to the
 * live-stream database, and once the stream's node is read plays its URL; the node's orientation
 * turns the screen and the stream ending closes it (ExoFragmentAuthHandler and its listeners).
 */
public class ExoFragment extends Fragment implements LivePlayer.Listener, SurfaceHolder.Callback {

    /** Value of the node's "orientation" for a landscape stream; anything else is portrait. */
    static final int ORIENTATION_LANDSCAPE = 1;

    @Bind(R.id.progressIndicator) View mProgressIndicator;

    int mVideoOrientation;
    String mVideoURL;

    private SurfaceView mSurfaceView;
    private LivePlayer mLivePlayer;
    private Subscription mConfigSubscription;
    private ExoFragmentAuthHandler mAuthHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exo, container, false);
        ButterKnife.bind(this, view);
        mSurfaceView = (SurfaceView) view.findViewById(R.id.surfaceView);
        mSurfaceView.getHolder().addCallback(this);

        // A start from a push carries the stream; the database read replaces it when it arrives.
        Bundle args = getArguments();
        if (args != null) {
            mVideoURL = args.getString(ExoActivity.LIVE_VIDEO_URL);
            mVideoOrientation = args.getInt(ExoActivity.LIVE_VIDEO_ORIENTATION, 0);
        }

        mConfigSubscription = ConfigStore.requestConfig()
                .first()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ExoFragmentMobileConfigAction.create(this),
                        ExoFragmentErrorAction.create(),
                        ExoFragmentCreateViewAction.create());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a push says the orientation up front; otherwise the database's value turns the
        // screen once it is read.
        if (getArguments() != null && getArguments().containsKey(ExoActivity.LIVE_VIDEO_ORIENTATION)) {
            setOrientation();
        }
        setLiveView();
    }

    // Completion of the config request.
    static void _lambda$onCreateView$0() {
        LogUtils.log(FirebaseUtils.TAG_FIREBASE, "Config for the live player loaded");
    }

    // The config names the livestream env whose node is read after authentication.
    void _lambda$onCreateView$1(MobileConfig config) {
        if (config.getLiveStream() == null || TextUtils.isEmpty(config.getLiveStream().env)) {
            LogUtils.error(FirebaseUtils.TAG_FIREBASE, "No livestream env in the config");
            return;
        }
        Firebase liveFirebase = FirebaseUtils.liveStreamNode(config.getLiveStream().env);
        mAuthHandler = new ExoFragmentAuthHandler(this, liveFirebase, new WeakReference<Activity>(getActivity()));
        liveFirebase.authWithCustomToken(FirebaseUtils.getAuthToken(), mAuthHandler);
    }

    void onCloseClicked(View view) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Opened from a push, the player may be the only screen: the main screen comes back.
        if (getArguments() != null && getArguments().getBoolean(ExoActivity.PUSH_RESTART_ON_CLOSE, false)) {
            NavigationActivity.showContent(activity, 0);
        }
        activity.onBackPressed();
    }

    /**
     * Turns the screen to the stream's orientation.
     */
    void setOrientation() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        int requested = mVideoOrientation == ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        if (activity.getRequestedOrientation() != requested) {
            activity.setRequestedOrientation(requested);
        }
    }

    /**
     * Plays mVideoURL from the start, replacing a player of an earlier URL.
     */
    void setLiveView() {
        if (getActivity() == null || mSurfaceView == null || TextUtils.isEmpty(mVideoURL)) {
            return;
        }
        releasePlayer();
        mProgressIndicator.setVisibility(View.VISIBLE);
        String userAgent = Util.getUserAgent(getActivity(), getString(R.string.app_name));
        mLivePlayer = new LivePlayer(new HLSRendererBuilder(getActivity(), userAgent, mVideoURL));
        mLivePlayer.addListener(this);
        mLivePlayer.prepare();
        if (mSurfaceView.getHolder().getSurface() != null) {
            mLivePlayer.setSurface(mSurfaceView.getHolder().getSurface());
        }
        mLivePlayer.setPlayWhenReady(true);
    }

    private void releasePlayer() {
        if (mLivePlayer != null) {
            mLivePlayer.release();
            mLivePlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLivePlayer != null) {
            mLivePlayer.getPlayerControl().pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLivePlayer != null) {
            mLivePlayer.getPlayerControl().start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mConfigSubscription != null) {
            mConfigSubscription.unsubscribe();
        }
        // The node listeners that the auth handler added go with the view, so that the shared
        // database client keeps this screen no longer.
        if (mAuthHandler != null) {
            mAuthHandler.removeListeners();
        }
        releasePlayer();
        mSurfaceView = null;
        ButterKnife.unbind(this);
    }

    /* ==== LivePlayer.Listener ==== */

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        if (mProgressIndicator == null) {
            return;
        }
        // The indicator shows until the stream has frames to play.
        mProgressIndicator.setVisibility(playbackState == ExoPlayer.STATE_READY
                || playbackState == ExoPlayer.STATE_ENDED ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onError(Exception e) {
        LogUtils.error(LiveHelper.TAG_EXO_PLAYER, "Live player error: %s", e.getMessage());
        String liveId = getArguments() != null ? getArguments().getString(ExoActivity.LIVE_VIDEO_ID, "") : "";
        GoogleEvents.trackEvent(EventCategory.live, "Fullscreen:ErrorLogItem", "", "", "", liveId);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        LogUtils.log(LiveHelper.TAG_EXO_PLAYER, "Live video size %dx%d", width, height);
    }

    /* ==== SurfaceHolder.Callback ==== */

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mLivePlayer != null) {
            mLivePlayer.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.log(LiveHelper.TAG_EXO_PLAYER, "Live surface %dx%d", width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mLivePlayer != null) {
            mLivePlayer.blockingClearSurface();
        }
    }
}
