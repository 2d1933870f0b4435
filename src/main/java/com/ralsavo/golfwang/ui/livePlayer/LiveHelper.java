/*
 * Drives a small live-video thumbnail inside the activity's live layout: a broadcast carrying a
 * video URL shows the banner, inflates a player view and starts a muted HLS player on its surface,
 * while a broadcast without a URL hides the banner and releases the player. Player state callbacks
 * toggle a buffering spinner, and video size callbacks resize the container for either the
 * thumbnail or full screen. Dragging the banner moves it along one axis; on release it springs
 * back or, past a third of the range, slides off left, right or up, and the player is released.
 * The activity must forward onPause, onResume and onDestroy, since pausing releases the player and
 * resuming rebuilds it from the last URL received.
 */
package com.ralsavo.golfwang.ui.livePlayer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.exoplayer.ExoPlayer;
import com.transitionseverywhere.ChangeBounds;
import com.transitionseverywhere.TransitionManager;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.ui.login.AuthActivity;
import com.ralsavo.golfwang.ui.navigation.NavigationActivity;
import com.ralsavo.golfwang.utils.DeviceUtils;
import com.ralsavo.golfwang.utils.DirectionManager;
import com.ralsavo.golfwang.utils.LogUtils;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

/**
 * Acts as both the player's listener and the surface's callback, so one object tracks the player,
 * its surface and the banner's drag offsets.
 */
public class LiveHelper implements LivePlayer.Listener, SurfaceHolder.Callback{

    public static final String TAG_EXO_PLAYER = "EXO_PLAYER";

    // animation durations
    public static final int ANIMATION_DURATION_MILLIS = 300;
    /**
     * Length in ms of the animator set that settles the banner after a drag is released.
     */
    public static final int DURATION = 300;
    public static final int START_OFFSET = 300;

    /**
     * Intent action the receiver filters on; senders put the URL, id and message extras under
     * ExoActivity's keys.
     */
    public static final String BROADCAST_EVENT_LIVE_VIDEO = "GOLF_EVENT_LIVE_VIDEO";

    // width of the player relative to the screen width
    private static final double videoRatio = 0.42857142857142855;

    // move factor of the screen width
    private static final float MOVE_X_FACTOR = 0.2f;

    // const distance to move the view
    private static final float MOVE_CONST = DeviceUtils.getScreenWidth() * 0.05f;

    /**
     * Range of an upward drag and the base of the vertical step size; like the other static sizes
     * it is computed once, when the class loads.
     */
    private static final float TOP_DISTANCE = DeviceUtils.dp2px(112);

    //move factor of the height from the realistic factor
    private static final float MOVE_Y_FACTOR = 0.5f;

    /**
     * Thumbnail height in pixels; it uses the same dp value as TOP_DISTANCE, so an upward
     * dismissal moves the banner by one thumbnail height.
     */
    private static final int MAX_HEIGHT = DeviceUtils.dp2px(112);

    // used for calculation of pixels per each transform step
    private float mPixelsXPerIteration;
    private float mPixelsYPerIteration;

    // number of transform steps
    private final int ITERATION_COUNT = 200;

    // current X,Y location on touch action, updated every single animation steps
    private float mCurrentX = 0;
    /**
     * Both are offsets from the banner's rest position, not screen coordinates;
     * applyTransformation keeps X within LEFT_END..RIGHT_END and Y within TOP_END..0.
     */
    private float mCurrentY;

    //default animating values
    private final float DEFAULT_X = 0; // initial animation location
    private final float DEFAULT_Y = 0; // default location (on every touch up)

    /**
     * One full screen width to either side, so a horizontal dismissal slides the banner completely
     * off screen.
     */
    private final float LEFT_END = -DeviceUtils.getScreenWidth(); // location to go while swiped off left
    private final float RIGHT_END = DeviceUtils.getScreenWidth(); // location value to go, right offset == same as left
    private final float TOP_END = -TOP_DISTANCE; // whenever the user swiped top

    // last touched X,Y values to compare with the current the value. (previous(onDown) to current(on Action Move))
    private float mPreviousX;
    /**
     * During a drag these hold the last raw position, so each move event applies only the change
     * since the event before it.
     */
    private float mPreviousY;

    // initial touched location value
    private float mDownXValue;
    private float mDownYValue;

    // when set, the next transformation closes the banner to the right
    private boolean mAutoClose = false;

    private final boolean IS_DEBUG = false;

    private int VIDEO_TYPE = TYPE_HLS;

    private static final int TYPE_HLS = 1;
    private static final int TYPE_MP4 = 2;


    private final String DEBUG_HLS = "http://content.jwplatform.com/manifests/vM7nH0Kl.m3u8";
    private final String DEBUG_MP4 = "https://cdn.example/static/mobile/video/landing_intro_crop.002_clean.mp4";
    private final String DEBUG_ID = "1234567890";

    /**
     * Null whenever no player exists; setPlayer builds one only while this is null and
     * destroyLivePlayer releases and nulls it, so at most one player is held.
     */
    private LivePlayer mLivePlayer;
    /**
     * Written only by the broadcast receiver; it is kept across onPause so onResume can rebuild
     * the player from it.
     */
    private String mVideoURL;
    private String mVideoID;
    private SurfaceView mSurfacePlayer;

    /**
     * The inflated player layout inside mLayoutContainer, replaced on every setPlayerView call.
     */
    private View mViewPlayerRoot;
    private ViewGroup mViewRoot;
    private NavigationActivity activity;

    @Bind(R.id.layoutBanner) RelativeLayout mLayoutBanner;
    private TextView mTextTitle;

    private LinearLayout mLayoutContainer;
    @Bind(R.id.progressHolder) FrameLayout mProgressIndicator;
    @Bind(R.id.progress) ImageView progress;

    private AnimationDrawable frameAnimation;

    /**
     * Last size reported by the player, reused by setFullScreenMode; both are 0 until the first
     * onVideoSizeChanged.
     */
    private int mVideoOriginalWidth, mVideoOriginalHeight;
    /**
     * Makes later size reports keep the full-screen layout instead of shrinking back to the
     * thumbnail.
     */
    private boolean mFullScreenState;

    public LiveHelper(NavigationActivity activity) {
        // The activity is stored first because initLiveView finds views through it, and the views
        // are bound before the receiver is registered and can touch them.
        setActivity(activity);
        initLiveView();
        setDebug();
        // registered once for the screen's life: changes while it is paused still reach it
        registerEventReceiver();
    }

    private void setDebug() {
    }

    private void setActivity(NavigationActivity activity) {
        this.activity = activity;
    }

    private void initLiveView() {
        mViewRoot = (ViewGroup) activity.findViewById(R.id.layoutLive);
        setBanner();
        setTransitionConsts();
    }

    private void setBanner() {
        // Fills the @Bind fields through LiveHelper$$ViewBinder; every use of mLayoutBanner,
        // mProgressIndicator and progress below depends on this running first.
        ButterKnife.bind(this, activity);


        mLayoutBanner.setOnTouchListener(mOnBannerTouchListener);
        // A tap opens the full player only for a subscribed user and sends anyone else to sign-in;
        // both paths log an analytics event with the current video id.
        mLayoutBanner.setOnClickListener((View v) -> {
            if (GolfApplication.getInstance().getCurrentUser().isSubscribed()) {
                GoogleEvents.trackEvent(EventCategory.live, "Thumbnail:Tapped", "", "", "", mVideoID);
                ExoActivity.start(v.getContext());
            } else {
                GoogleEvents.trackEvent(EventCategory.live, "Thumbnail:UnauthorizedRequestBlockCalled", "", "", "", mVideoID);
                AuthActivity.showAuthActivity(v.getContext());
            }
        });

        // Example: on a 1080 px wide display the thumbnail is (int)(1080 × 0.428571…) = 462 px
        // wide.
        int playerWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels * videoRatio);

        mLayoutContainer = (LinearLayout) activity.findViewById(R.id.layoutContainer);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutContainer.getLayoutParams();
        params.width = playerWidth;
        // Fixed thumbnail height for now; onVideoSizeChanged replaces both values once the
        // stream's shape is known.
        params.height = MAX_HEIGHT;
        mLayoutContainer.setLayoutParams(params);

        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) mProgressIndicator.getLayoutParams();
        // The progress holder takes the player width so the spinner covers the video area.
        progressParams.width = playerWidth;
        mProgressIndicator.setLayoutParams(progressParams);

        mTextTitle = (TextView) activity.findViewById(R.id.textMessage);

        progress.setBackgroundResource(R.drawable.progress_animation);
        // Taken from the background just set; onStateChanged starts and stops this frame
        // animation.
        frameAnimation = (AnimationDrawable) progress.getBackground();

        // The banner starts hidden until a broadcast with a URL arrives.
        setBannerVisibility(false);
    }

    private void setThumbnailMessage(String message) {
        mTextTitle.setText(message);
    }

    /**
     * Shows the banner or sets it GONE, and logs an appearance event on every request to show it,
     * even if it was already visible.
     */
    public void setBannerVisibility(boolean makeVisible) {
        LogUtils.log(this, "Setting banner visibility " + makeVisible);
        boolean isCurrentlyVisible = mLayoutBanner.getVisibility() == View.VISIBLE;
        if (!isCurrentlyVisible && makeVisible) {
            mLayoutBanner.setVisibility((makeVisible) ? View.VISIBLE : View.GONE);
        } else {
            mLayoutBanner.setVisibility((makeVisible) ? View.VISIBLE : View.GONE);
        }
        if (makeVisible)
            GoogleEvents.trackEvent(EventCategory.live, "Thumbnail:Appeared", "", "", "", mVideoID);
    }

    private void showBannerAnimation() {
        TranslateAnimation animation1 = new TranslateAnimation(0, 0, 0, 0);
        animation1.setDuration(ANIMATION_DURATION_MILLIS);
        int offset = -mLayoutBanner.getContext().getResources().getDimensionPixelOffset(R.dimen.value_112_dp);
        animation1.setStartOffset(offset);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mLayoutBanner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLayoutBanner.startAnimation(animation1);
    }

    /**
     * setPlayer relies on this: no player is built while the banner is hidden.
     */
    public boolean getBannerVisibility() {
        return mLayoutBanner.getVisibility() == View.VISIBLE;
    }

    public void setPlayerView() {
        // the new view takes the place of the one before; the player moves to its surface
        mLayoutContainer.removeView(mViewPlayerRoot);
        mViewPlayerRoot = View.inflate(activity, R.layout.view_live_player, null);
        mViewPlayerRoot.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSurfacePlayer = (SurfaceView) mViewPlayerRoot.findViewById(R.id.surfaceView);
        mSurfacePlayer.getHolder().addCallback(this);
        mLayoutContainer.addView(mViewPlayerRoot);
        // Only with a known URL: the menu entry and banner are shown first, because setPlayer does
        // nothing while the banner is hidden.
        if (mVideoURL != null && !TextUtils.isEmpty(mVideoURL)) {
            activity.toggleLiveMenu(true);
            setBannerVisibility(true);
            setPlayer(mVideoURL);
        }
    }

    public void setPlayer(String videoURL) {
        // A repeat call while a player exists, or any call while the banner is hidden, does
        // nothing.
        if (getBannerVisibility() && mLivePlayer == null) {
            LogUtils.log(TAG_EXO_PLAYER, "Live view is showing, playing: " + videoURL);
            // The renderer is built from mVideoURL, which setPlayerView has already checked; the
            // videoURL argument is only logged.
            mLivePlayer = new LivePlayer(new HLSRendererBuilder(activity, "User-Agent", mVideoURL));
            mLivePlayer.addListener(this);
            mLivePlayer.prepare();
            // Muted right after prepare, so the thumbnail plays silently; setFullScreenMode turns
            // sound on only in full screen.
            setPlayerMuted(true);
            // On a freshly inflated view the surface may not exist yet; surfaceCreated passes the
            // player the surface again once it does.
            mLivePlayer.setSurface(mSurfacePlayer.getHolder().getSurface());
            mLivePlayer.setPlayWhenReady(true);
        }
    }

    public void setPlayerMuted(boolean isMuted) {
        if (mLivePlayer != null)
            mLivePlayer.muteAudio(isMuted);
    }

    public void destroyLivePlayer() {
        // The spinner is shown again so the next player starts behind it until onStateChanged
        // reports READY; the player view is removed too, so playback returns only through
        // setPlayerView.
        if (mLivePlayer != null) {
            mProgressIndicator.setVisibility(View.VISIBLE);
            mLivePlayer.release();
            mLivePlayer = null;
            mLayoutContainer.removeView(mViewPlayerRoot);
        }
    }

    /**
     * After onPause the player is null, so resuming goes through setPlayerView, which rebuilds the
     * view and starts a player from the stored URL; without a URL only an empty player view is
     * added.
     */
    public void playLivePlayer() {
        if (mLivePlayer != null) {
            mLivePlayer.getPlayerControl().start();
        } else {
            setPlayerView();
        }
    }

    public void pauseLivePlayer() {
        if (mLivePlayer != null) {
            mLivePlayer.getPlayerControl().pause();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.log(TAG_EXO_PLAYER, "ON SURFACE CREATED");
        // Gives the player each newly created surface, covering a surface that appeared after
        // setPlayer had already run.
        if (mLivePlayer != null) {
            mLivePlayer.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.log(TAG_EXO_PLAYER, "ON SURFACE CHANGED");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.log(TAG_EXO_PLAYER, "ON SURFACE DESTROYED");
        if (mLivePlayer != null) {
            // Blocks until the player stops drawing to the surface, since the surface is no longer
            // valid once this callback returns.
            mLivePlayer.blockingClearSurface();
        }
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // Only buffering and ready change the UI: the spinner and its frame animation run while
        // buffering and stop once playback is ready; other states are only logged.
        String playbackStateDecoded = "Unknown";
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                mProgressIndicator.setVisibility(View.VISIBLE);
                frameAnimation.start();
                playbackStateDecoded = "Buffering";
                break;
            case ExoPlayer.STATE_ENDED:
                playbackStateDecoded = "Ended";
                break;
            case ExoPlayer.STATE_IDLE:
                // initial state or player stopped state
                playbackStateDecoded = "Idle";
                break;
            case ExoPlayer.STATE_PREPARING:
                playbackStateDecoded = "Preparing";
                break;
            case ExoPlayer.STATE_READY:
                mProgressIndicator.setVisibility(View.GONE);
                frameAnimation.stop();
                playbackStateDecoded = "Ready";
                break;
        }
        LogUtils.log(TAG_EXO_PLAYER, "ON PLAYER STATE CHANGED: " + playbackStateDecoded);
    }

    @Override
    public void onError(Exception e) {
        // Errors are logged and tracked only; the player is neither released nor retried here.
        LogUtils.log(TAG_EXO_PLAYER, "ON PLAYER ERROR: " + e.getMessage());
        GoogleEvents.trackEvent(EventCategory.live, "Thumbnail:ErrorLogItem", "", "", "", mVideoID);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        LogUtils.log(TAG_EXO_PLAYER, "ON PLAYER VIDEO SIZE CHANGED original width " + width + " height " + height);
        // Stored so a later switch into or out of full screen can size the view without waiting
        // for another report.
        mVideoOriginalWidth = width;
        mVideoOriginalHeight = height;
        if (!mFullScreenState) {
            // Example on a 1080 px display with MAX_HEIGHT at 336 px: a 1920×1080 stream gets
            // 462×336 with no shift, while a 720×1280 stream gets 462×821 and is shifted up by
            // (821 − 336) / 2 = 242.5 px so its middle lines up with the banner.
            int targetWidth = (int) (DeviceUtils.getScreenWidth() * videoRatio);
            LogUtils.log(TAG_EXO_PLAYER, "Not full screen, max width: " + targetWidth);
            float targetHeight = 0;
            if (width >= height)
                targetHeight = MAX_HEIGHT;
            // A portrait stream keeps its aspect ratio at the thumbnail width, so its container
            // ends up taller than the banner.
            if (width < height)
                targetHeight = (int)(targetWidth * ((float) height / width));

            mViewPlayerRoot.setTranslationY((height > MAX_HEIGHT) ? -(targetHeight - MAX_HEIGHT) / 2 : 0);
            LogUtils.log(TAG_EXO_PLAYER, "Target: " + (float) targetWidth + "x" + targetHeight + ", translate: " + ((height > MAX_HEIGHT) ? -(targetHeight - MAX_HEIGHT) / 2 : 0));

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutContainer.getLayoutParams();
            params.width = targetWidth;
            params.height = (int) targetHeight;
            mLayoutContainer.setLayoutParams(params);

            ViewGroup.LayoutParams bannerParams = mLayoutBanner.getLayoutParams();
            // The banner itself stays at MAX_HEIGHT whatever height the container gets.
            bannerParams.height = MAX_HEIGHT;
            mLayoutBanner.setLayoutParams(bannerParams);
        } else {
            // In full screen the new size goes through setFullScreenMode instead.
            setFullScreenMode(true);
        }
    }

    public void setFullScreenMode(boolean isFullScreen) {
        int targetWidth, targetHeight, targetMargin, targetBackgroundColor;
        int bannerHeight;
        int translation;
        LogUtils.log(TAG_EXO_PLAYER, "SET FULL SCREEN MODE isFullScreen: " + isFullScreen);
        // Stored first so size reports arriving later keep the chosen mode.
        mFullScreenState = isFullScreen;
        // Sound is on only in full screen.
        setPlayerMuted(!isFullScreen);
        // Queues a bounds transition on the live layout, so the size and margin changes below
        // animate instead of jumping.
        TransitionManager.beginDelayedTransition(mViewRoot, new ChangeBounds());
        if (isFullScreen) {
            translation = 0;
            targetBackgroundColor = ContextCompat.getColor(activity, R.color.black);
            // Example on a 1080×1920 display: a 1920×1080 stream becomes 1080×607 with a top
            // margin of (1920 − 607) / 2 = 656, centring it vertically; portrait and square
            // streams fill the whole display.
            if (mVideoOriginalWidth > mVideoOriginalHeight) {
                targetWidth = activity.getResources().getDisplayMetrics().widthPixels;
                targetHeight = (int) (targetWidth * ((float) mVideoOriginalHeight / mVideoOriginalWidth));
                targetMargin = (activity.getResources().getDisplayMetrics().heightPixels - targetHeight) / 2;
            } else {
                targetWidth = activity.getResources().getDisplayMetrics().widthPixels;
                targetHeight = activity.getResources().getDisplayMetrics().heightPixels;
                targetMargin = 0;
            }
            // The banner grows to the full display height and turns black behind the video.
            bannerHeight = activity.getResources().getDisplayMetrics().heightPixels;
        } else {
            targetMargin = 0;
            targetBackgroundColor = ContextCompat.getColor(activity, R.color.colorWhiteWithOpacity80);

            // Half the display width here, 540 px on a 1080 px display.
            targetWidth = activity.getResources().getDisplayMetrics().widthPixels / 2;
            // Before any size report both dimensions are 0, which falls to the last branch and
            // uses MAX_HEIGHT.
            if (mVideoOriginalWidth > mVideoOriginalHeight)
                targetHeight = MAX_HEIGHT;
            else if (mVideoOriginalWidth < mVideoOriginalHeight)
                targetHeight = (int)(targetWidth * ((float) mVideoOriginalHeight / mVideoOriginalWidth));
            else
                targetHeight = MAX_HEIGHT;
            // the view is centred in the banner by the height it is laid out with, as in onVideoSizeChanged
            if (mVideoOriginalHeight > MAX_HEIGHT)
                translation = -(targetHeight - MAX_HEIGHT) / 2;
            else
                translation = 0;
            bannerHeight = MAX_HEIGHT;
        }
        // Full screen always resets the shift to 0; the thumbnail shift comes from the branch
        // above.
        mViewPlayerRoot.setTranslationY(translation);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutContainer.getLayoutParams();
        params.width = targetWidth;
        params.height = targetHeight;
        params.topMargin = targetMargin;
        mLayoutContainer.setLayoutParams(params);

        ViewGroup.LayoutParams bannerParams = mLayoutBanner.getLayoutParams();
        bannerParams.height = bannerHeight;
        mLayoutBanner.setLayoutParams(bannerParams);

        mLayoutBanner.setBackgroundColor(targetBackgroundColor);

        // The title text is hidden in full screen and shown again in the thumbnail.
        mTextTitle.setVisibility((isFullScreen) ? View.GONE : View.VISIBLE);
        mLayoutContainer.invalidate();
    }

    // near to realistic factors
    private void setTransitionConsts() {
        // With a 1080 px screen one X step is 1080 × 0.2 / 200 = 1.08 px, and if TOP_DISTANCE is
        // 336 px one Y step is 336 × 0.5 / 200 = 0.84 px; dividing a finger delta by these, as the
        // touch listener does, moves the banner slightly slower than the finger sideways and
        // faster than it vertically.
        mPixelsXPerIteration = (DeviceUtils.getScreenWidth() * MOVE_X_FACTOR) / ITERATION_COUNT;
        mPixelsYPerIteration = (TOP_DISTANCE * MOVE_Y_FACTOR) / ITERATION_COUNT;
    }

    // reset all values
    private void resetTransitionValues() {
        // Puts the banner back at rest and clears the offsets, so the next drag and the release
        // check both start from zero.
        mLayoutBanner.setTranslationX(0);
        mLayoutBanner.setTranslationY(0);
        mCurrentX = 0;
        mCurrentY = 0;
    }

    // animate track banner to its end location
    private void completeTransformation() {

        float currentPositionX = mCurrentX;
        float currentPositionY = mCurrentY;
        float targetPositionX = DEFAULT_X;
        float targetPositionY = DEFAULT_Y;

        // Horizontal dismissal needs more than a third of the screen width: on 1080 px an offset
        // of −400 goes to LEFT_END, while −300 springs back to 0.
        if (mCurrentX != DEFAULT_X) {
            if (mCurrentX < DEFAULT_X && Math.abs(mCurrentX) > DeviceUtils.getScreenWidth() / 3) {
                targetPositionX = LEFT_END;
            }
            if (mCurrentX > DEFAULT_X && Math.abs(mCurrentX) > DeviceUtils.getScreenWidth() / 3) {
                targetPositionX = RIGHT_END;
            }
        }
        // Only an upward drag can dismiss vertically; applyTransformation already clamps downward
        // offsets to 0.
        if (mCurrentY != DEFAULT_Y) {
            if (mCurrentY < DEFAULT_Y && Math.abs(mCurrentY) > TOP_DISTANCE / 3) {
                targetPositionY = TOP_END;
            }
        }


        // Forces a slide off to the right whatever the drag was, and is cleared so it applies to
        // one release only.
        if (mAutoClose) {
            targetPositionX = RIGHT_END;
            mAutoClose = false;
        }

        ValueAnimator valueXAnimator = ValueAnimator.ofFloat(currentPositionX, targetPositionX);
        valueXAnimator.addUpdateListener((ValueAnimator animation) -> {
            float v = (float) animation.getAnimatedValue();
            mLayoutBanner.setTranslationX(v);
        });

        ValueAnimator valueYAnimator = ValueAnimator.ofFloat(currentPositionY, targetPositionY);
        valueYAnimator.addUpdateListener((ValueAnimator animation) -> {
            float v = (float) animation.getAnimatedValue();
            mLayoutBanner.setTranslationY(v);
        });

        // The targets are stored before the animation runs, so onAnimationEnd can tell a dismissal
        // (non-zero target) from a spring back.
        mCurrentX = targetPositionX;
        mCurrentY = targetPositionY;

        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // disable touch listener while the animation runs
                mLayoutBanner.setOnTouchListener(null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restored at the end so the next drag is accepted again.
                mLayoutBanner.setOnTouchListener(mOnBannerTouchListener);

                // A dismissal hides the banner, restores its position for next time and releases
                // the player; a spring back leaves everything running.
                if (mCurrentX != DEFAULT_X || mCurrentY != DEFAULT_Y) {
                    //hide, once the end location is reached
                    resetTransitionValues();
                    mLayoutBanner.setVisibility(View.GONE);
                    destroyLivePlayer();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.setDuration(DURATION);

        set.setInterpolator(new AccelerateDecelerateInterpolator());

        // Both axes run together; an axis that did not move animates from its value to the same
        // value.
        set.playTogether(valueXAnimator, valueYAnimator);

        set.start();

    }

    // transform track banner based on the drag direction
    private void applyTransformation(float iterationFactor, DirectionManager.Direction direction) {

        // iterationFactor is the finger delta already divided by the step size, and it is signed,
        // so dragging back toward the origin is clamped at 0 rather than crossing it.
        if (direction.equals(DirectionManager.Direction.up) || direction.equals(DirectionManager.Direction.down)) {
            mCurrentY = mCurrentY + iterationFactor;
            if (direction.equals(DirectionManager.Direction.up)) {
                //while moving the view, top should be reached in between.
                if (mCurrentY < TOP_END) {
                    mCurrentY = TOP_END;
                }
                //  user should not drag the view to beyond the origin
                if (mCurrentY > DEFAULT_Y) {
                    mCurrentY = DEFAULT_Y;
                }
            }
            if (direction.equals(DirectionManager.Direction.down)) {
                // user should not drag beyond origin
                if (mCurrentY > DEFAULT_Y) {
                    mCurrentY = DEFAULT_Y;
                }
            }
            mLayoutBanner.setTranslationY(mCurrentY);
        } else {
            mCurrentX = mCurrentX + iterationFactor;
            if (direction.equals(DirectionManager.Direction.left)) {
                // while moving the view, left should be reached in between.
                if (mCurrentX < LEFT_END) {
                    mCurrentX = LEFT_END;
                }
                // user should not drag beyond origin
                if (mCurrentX > DEFAULT_X) {
                    mCurrentX = DEFAULT_X;
                }
            }

            if (direction.equals(DirectionManager.Direction.right)) {
                if (mCurrentX > RIGHT_END) {
                    mCurrentX = RIGHT_END;
                }
                // user should not drag beyond origin
                if (mCurrentX < DEFAULT_X) {
                    mCurrentX = DEFAULT_X;
                }
            }
            mLayoutBanner.setTranslationX(mCurrentX);
        }
    }

    private View.OnTouchListener mOnBannerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean consumed = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // initial touched location
                    mDownXValue = event.getRawX();
                    mDownYValue = event.getRawY();
                    // previous == current (initial)
                    mPreviousX = event.getRawX();
                    mPreviousY = event.getRawY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // A release or cancel settles the banner only if it has moved; a plain tap
                    // never moves it, so false is returned and the view's own handling can still
                    // fire the click listener.
                    mPreviousX = event.getRawX() - mDownXValue;
                    mPreviousY = event.getRawY() - mDownYValue;
                    if (mCurrentX != 0 || mCurrentY != 0) {
                        completeTransformation();
                        consumed = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    // Until the finger leaves the down point by MOVE_CONST (5% of the screen
                    // width, 54 px on a 1080 px screen) on either axis, nothing moves, so small
                    // jitters do not count as a drag.
                    if (!(Math.abs(mDownXValue - event.getRawX()) > MOVE_CONST
                            || Math.abs(mDownYValue - event.getRawY()) > MOVE_CONST)) {

                        // movement below threshold, only track the position
                        mPreviousX = event.getRawX();
                        mPreviousY = event.getRawY();
                        break;
                    }

                    DirectionManager directionManager = new DirectionManager();
                    // The direction comes from the down point and the current point, not the
                    // previous event, so one gesture stays on the axis of its overall course.
                    DirectionManager.Direction direction =
                            directionManager.getDirection(mDownXValue, mDownYValue, event.getRawX(), event.getRawY());

                    if (direction.equals(DirectionManager.Direction.left)) {
                        // Each move applies only the change since the previous event, scaled into
                        // steps by the axis's pixels per iteration.
                        applyTransformation((event.getRawX() - mPreviousX) / mPixelsXPerIteration, direction);
                    }
                    if (direction.equals(DirectionManager.Direction.right)) {
                        applyTransformation((event.getRawX() - mPreviousX) / mPixelsXPerIteration, direction);
                    }
                    if (direction.equals(DirectionManager.Direction.up)) {
                        applyTransformation((event.getRawY() - mPreviousY) / mPixelsYPerIteration, direction);
                    }
                    if (direction.equals(DirectionManager.Direction.down)) {
                        applyTransformation((event.getRawY() - mPreviousY) / mPixelsYPerIteration, direction);
                    }

                    // Updated after applying, so the next move measures from here.
                    mPreviousX = event.getRawX();
                    mPreviousY = event.getRawY();
                    consumed = true;
                    break;
            }
            return consumed;
        }
    };

    // register broadcast receiver; it takes the app's own live broadcasts, none from other apps
    public void registerEventReceiver() {
        // The overload taking the export flag exists from API 33, so older versions use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(mLiveVideoEventReceiver, new IntentFilter(BROADCAST_EVENT_LIVE_VIDEO), Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(mLiveVideoEventReceiver, new IntentFilter(BROADCAST_EVENT_LIVE_VIDEO));
        }
    }

    // unregister broadcast receiver
    public void unregisterEventReceiver() {
        // Pairs with the constructor's single registration; the platform throws if the receiver is
        // unregistered again.
        activity.unregisterReceiver(mLiveVideoEventReceiver);
    }

    // broadcast receiver to receive the changes while media video status
    private BroadcastReceiver mLiveVideoEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras count as no stream: the URL and id are cleared, so the branch below
            // hides the banner.
            if (intent != null) {
                String message = "";
                if (intent.getExtras() != null) {
                    mVideoURL = intent.getExtras().getString(ExoActivity.LIVE_VIDEO_URL, "");
                    mVideoID = intent.getExtras().getString(ExoActivity.LIVE_VIDEO_ID, "");
                    // Falls back to a default label when the sender gives no message.
                    message = intent.getExtras().getString(ExoActivity.LIVE_VIDEO_THUMBNAIL_MESSAGE, "I'm Live");
                } else {
                    mVideoURL = "";
                    mVideoID = "";
                }
                setDebug();
                // An empty URL hides the live menu entry and the banner and releases the player; a
                // URL resets any drag offset, sets the message and rebuilds the player view, which
                // starts a player if none is running.
                if (TextUtils.isEmpty(mVideoURL)) {
                    resetTransitionValues();
                    //hide the live banner

                    activity.toggleLiveMenu(false);

                    setBannerVisibility(false);
                    destroyLivePlayer();
                } else {
                    resetTransitionValues();
                    setThumbnailMessage(message);
                    setPlayerView();
                }
            }
        }
    };

    public void onDestroy() {
        unregisterEventReceiver();
        destroyLivePlayer();
    }

    /**
     * Pausing releases the player entirely instead of pausing it; the URL is kept so onResume can
     * rebuild it.
     */
    public void onPause() {
        destroyLivePlayer();
    }

    public void onResume() {
        playLivePlayer();
    }
}
