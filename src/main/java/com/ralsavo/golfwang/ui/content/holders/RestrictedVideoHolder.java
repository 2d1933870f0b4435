/*
 * Shows a full-screen paywall video with a subscribe button. Binding a RestrictedVideoBlock parses
 * its URL, releases any existing ExoPlayer and builds a new one whose video renderer draws on the
 * SurfaceView. Detaching releases the player; attaching rebuilds it from the last URL. A surface
 * callback hands the surface to the player when it appears and withdraws it, blocking, before it
 * is destroyed. Taps on the surface toggle play and pause with the play-button overlay.
 * Subscribing starts the auth flow for the bound content id, posts a StartSubscribeEvent and
 * pauses the video.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.PlayerControl;
import com.google.android.exoplayer.util.Util;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.events.models.StartSubscribeEvent;
import com.ralsavo.golfwang.events.provider.EventBusProvider;
import com.ralsavo.golfwang.models.UserUtils;
import com.ralsavo.golfwang.models.response.config.SubFlowConfig;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.blocks.RestrictedVideoBlock;
import com.ralsavo.golfwang.services.MusicService;
import com.ralsavo.golfwang.services.RadioService;
import com.ralsavo.golfwang.ui.base.BaseHolder;
import com.ralsavo.golfwang.ui.navigation.interfaces.IPlayerView;
import com.ralsavo.golfwang.utils.DeviceUtils;

public class RestrictedVideoHolder extends BaseHolder<ContentBlock> implements IPlayerView {

    /**
     * Each allocator segment is 256 KiB; with 256 segments the sample source may buffer 256 *
     * 262144 = 67108864 bytes (64 MiB).
     */
    private static final int BUFFER_SEGMENT_SIZE  = 256 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;

    @Bind(R.id.button1)
    TextView  subscribeButton;
    @Bind(R.id.surface)
    SurfaceView surface;
    @Bind(R.id.play_button)
    ImageView   playButton;

    private int contentId = 0;

    /**
     * The last bound URL, kept so onAttached can rebuild the player after a detach.
     */
    private Uri             mediaUri;
    /**
     * Created together with the player in initPlayer; used for play, pause, seek and the isPlaying
     * checks.
     */
    private PlayerControl   playerControl;
    /**
     * null while released; every callback checks it before touching the player.
     */
    private ExoPlayer       player;
    private TrackRenderer   videoRenderer;
    private TrackRenderer   audioRenderer;
    private String          userAgent;
    private DataSource      dataSource;
    /**
     * One allocator is shared by every player this holder builds.
     */
    private Allocator       allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);

    public RestrictedVideoHolder(final View itemView) {
        super(itemView);

        // The user agent carries the app name and is sent by the URI data source on its requests.
        userAgent = Util.getUserAgent(itemView.getContext(),
                                      itemView.getResources().getString(R.string.app_name));
        dataSource = new DefaultUriDataSource(itemView.getContext(), userAgent);

        // The surface can be created before or after the player exists; these callbacks cover the
        // case where the player is built first.
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                if (player != null) {
                    player.sendMessage(videoRenderer,
                                       MediaCodecVideoTrackRenderer.MSG_SET_SURFACE,
                                       holder.getSurface());

                }
            }

            @Override
            public void surfaceChanged(final SurfaceHolder holder,
                                       final int format,
                                       final int width,
                                       final int height) {
            }

            @Override
            public void surfaceDestroyed(final SurfaceHolder holder) {
                if (player != null) {

                    // The blocking send waits until the renderer has let go of the surface, so
                    // nothing is drawn on it after this callback returns.
                    player.blockingSendMessage(videoRenderer,
                                               MediaCodecVideoTrackRenderer.MSG_SET_SURFACE,
                                               null);

                }
            }
        });
        // A tap pauses a playing video and shows the play button, or hides it and resumes.
        surface.setOnClickListener(v -> {
            if (player != null) {
                if (playerControl.isPlaying()) {
                    playButton.setVisibility(View.VISIBLE);
                    playerControl.pause();
                } else {
                    playButton.setVisibility(View.GONE);
                    playerControl.start();
                }
            }
        });
    }

    /**
     * Pauses the video so it does not keep playing behind the subscribe flow.
     */
    @OnClick(R.id.button1)
    void signUp(final View v) {
        UserUtils.authFlowStart(contentId);
        EventBusProvider.getBus().post(new StartSubscribeEvent());

        if (player != null && playerControl.isPlaying()) {
            playerControl.pause();
        }
    }

    /**
     * Builds the player, renderers and listener for one URI; callers release the old player first,
     * or call this only while player is null.
     */
    private void initPlayer(final Context context, final Uri uri) {
        // ExoPlayer 1.x arguments: room for 4 renderers, 1000 ms buffered before playback starts
        // and 1000 ms after a rebuffer.
        player = ExoPlayer.Factory.newInstance(4, 1000, 1000);

        final SampleSource source =
            new ExtractorSampleSource(uri, dataSource, allocator, BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE);

        // Scale-to-fit-with-cropping fills the whole surface and crops the part of the video that
        // overflows.
        videoRenderer = new MediaCodecVideoTrackRenderer(context,
                                                         source,
                                                         MediaCodecSelector.DEFAULT,
                                                         MediaCodecVideoTrackRenderer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        audioRenderer = new MediaCodecAudioTrackRenderer(source, MediaCodecSelector.DEFAULT);

        // If the surface already exists it is set here, because surfaceCreated will not be called
        // again for it.
        if (surface.getHolder().getSurface() != null) {
            player.sendMessage(videoRenderer,
                               MediaCodecVideoTrackRenderer.MSG_SET_SURFACE,
                               surface.getHolder().getSurface());
        }

        // Wraps the player so play, pause and seek can be driven like a media player.
        playerControl = new PlayerControl(player);

        player.addListener(
            new ExoPlayer.Listener() {
                @Override
                public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
                    // At the end the video is rewound to 0. It restarts only when the config's
                    // paywall video loop flag is on; otherwise it stops there with the play button
                    // shown, as a tap to pause does.
                    if (playbackState == com.google.android.exoplayer.ExoPlayer.STATE_ENDED) {
                        playerControl.seekTo(0);

                        final SubFlowConfig subFlowConfig =
                            GolfApplication.getInstance().getSubFlowConfig();

                        if (subFlowConfig.getPaywallVideo().getLoop()) {
                            playerControl.start();
                        } else {
                            playButton.setVisibility(View.VISIBLE);
                            playerControl.pause();
                        }
                    }
                }

                @Override
                public void onPlayWhenReadyCommitted() { /* do nothing */ }

                @Override
                public void onPlayerError(final ExoPlaybackException error) { /* do nothing */ }
            });

        // Prepare starts loading the media; start() is called only by a surface tap or the
        // end-of-video loop.
        player.prepare(videoRenderer, audioRenderer);

        final SubFlowConfig subFlowConfig = GolfApplication.getInstance().getSubFlowConfig();
        if (subFlowConfig.getPaywallVideo().getAutoplay()) {
            //TODO: Autoplay video
        }

        //Pause any audio that's currently playing
        MusicService.pause();
        RadioService.stop();
    }

    /* ==== BaseHolder ==== */

    @Override
    public void bindModel(final ContentBlock model) {

        // The item is sized to the whole screen, so each video paywall fills one page.
        itemView.getLayoutParams().height = DeviceUtils.getScreenHeight();
        itemView.getLayoutParams().width = DeviceUtils.getScreenWidth();
        contentId = model != null ? model.getContentItemId() : 0;
        if (model instanceof RestrictedVideoBlock) {
            final RestrictedVideoBlock restrictedVideoBlock = (RestrictedVideoBlock) model;
            // Stored before the player is built so onAttached can rebuild from the same URL later.
            mediaUri = Uri.parse(restrictedVideoBlock.getVideoUrl());
            // A holder rebound while attached still has its player: it is released first.
            releasePlayer();
            initPlayer(itemView.getContext(), mediaUri);

            // The button text comes from the sub-flow config, not the block.
            subscribeButton.setText(
                GolfApplication.getInstance().getSubFlowConfig().getPaywallVideoBtn());
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
        releasePlayer();
    }

    /**
     * Can be called more than once; after the first call player is null and later calls do
     * nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            // Clearing the reference makes the surface and tap handlers skip the player and lets
            // onAttached rebuild it.
            player = null;
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();

        if (player == null) {
            initPlayer(itemView.getContext(), mediaUri);
        }
    }

    /* ==== IPlayerView ==== */

    @Override
    public void stopPlaying() {
        // Pauses in place without releasing, so the player keeps its position; the play button is
        // not changed.
        playerControl.pause();
    }
}
