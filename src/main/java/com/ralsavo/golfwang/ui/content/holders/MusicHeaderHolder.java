/*
 * Shows one track in a header row with its cover, album, artist, title, progress bar and transport
 * buttons, and sends taps to MusicService or the sign-in screen. bindModel acts only on
 * MusicHeaderBlock models. It copies the block's play state into the state field and picks each
 * button's behaviour from hasAccess. The read views ask the supplied header listener to scroll.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.events.models.music.MusicPlaylistEvent;
import com.ralsavo.golfwang.events.provider.EventBusProvider;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.blocks.MusicHeaderBlock;
import com.ralsavo.golfwang.services.MusicService;
import com.ralsavo.golfwang.services.PlayingState;
import com.ralsavo.golfwang.ui.base.BaseHolder;
import com.ralsavo.golfwang.ui.login.AuthActivity;
import com.ralsavo.golfwang.ui.navigation.interfaces.IAutoScroll;
import com.ralsavo.golfwang.utils.DeviceUtils;

public class MusicHeaderHolder extends BaseHolder<ContentBlock> implements IAutoScroll {
    @Bind(R.id.image1) ImageView         cover;
    @Bind(R.id.album)  TextView          album;
    @Bind(R.id.artist) TextView          artist;
    @Bind(R.id.title)  TextView          title;
    @Bind(R.id.seekBar)
    SeekBar             seekBar;
    @Bind(R.id.play)
    ImageView           play;
    @Bind(R.id.prev)
    View                previous;
    @Bind(R.id.next)
    View                next;
    @Bind(R.id.read_lock)
    View                 lock;
    /**
     * Starts as STOPPED until the first bind. The play lambda reads this field when it is tapped,
     * not when it is created.
     */
    private PlayingState state = PlayingState.STOPPED;
    private HeaderBlockHolder.ScrollHeaderListener
            headerListener;

    /**
     * headerListener may be null. In that case the read views do nothing.
     */
    public MusicHeaderHolder(View itemView, HeaderBlockHolder.ScrollHeaderListener
            headerListener) {
        super(itemView);
        this.headerListener = headerListener;
    }

    @OnClick({R.id.read, R.id.read_arrow})
    void readClick() {
        if (headerListener != null) headerListener.scrollHeader();
    }

    @Override
    public void bindModel(ContentBlock model) {
        if (model instanceof MusicHeaderBlock) {
            final MusicHeaderBlock block = (MusicHeaderBlock) model;
            // For example, album "Blue" and artist "Ray" display as "on BLUE" and "by RAY".
            album.setText(String.format("on %s", block.getAlbum().toUpperCase()));
            artist.setText(String.format("by %s", block.getArtist().toUpperCase()));
            title.setText(block.getTitle());
            seekBar.setProgress(block.getPercent());
            state = block.getState();
            String loadUrl = block.getCover().getBestPhotoUrl(DeviceUtils.getScreenWidth(),
                    DeviceUtils.getScreenHeight());
            // The tag holds the URL that was last requested for this ImageView. Rebinding the same
            // block skips a new Glide load, so the cover does not reload on every bind.
            if (!loadUrl.equals(cover.getTag(R.id.tag_loaded_url))) {
                cover.setTag(R.id.tag_loaded_url, loadUrl);
                Glide.with(cover.getContext())
                        .load(loadUrl)
                        .centerCrop()
                        .into(cover);
            }
            // Without access, previous and next open the sign-in screen instead of changing
            // tracks.
            previous.setOnClickListener((model.hasAccess()) ?
                    (v) -> MusicService.previous() : (v) -> AuthActivity.showAuthActivity(v.getContext
                    ()));
            next.setOnClickListener((model.hasAccess()) ?
                    (v) -> MusicService.next() : (v) -> AuthActivity.showAuthActivity(v.getContext
                    ()));

            if (model.hasAccess()) {
                play.setImageResource((state == PlayingState.PLAYING) ? R.drawable.pause_lg :
                        R.drawable.play_lg);
                play.setOnClickListener((view) -> {
                    // When the track is not playing, the block's playlist is posted from index 0.
                    // If the state is STOPPED and the bar shows progress, for example 40, seek(40)
                    // runs afterwards to resume from that point. When the state is PAUSED, only
                    // the event is posted.
                    if (state == PlayingState.PLAYING) {
                        MusicService.pause();
                    } else {
                        EventBusProvider.getBus().post(new MusicPlaylistEvent(block.getPlayList(), 0));
                        if (seekBar.getProgress() > 0 && state == PlayingState.STOPPED) {
                            MusicService.seek(seekBar.getProgress());
                        }
                    }
                });
                // The lock overlay shows only when access is missing.
                lock.setVisibility(View.GONE);
            } else {
                lock.setVisibility(View.VISIBLE);
                play.setImageResource(R.drawable.music_locked);
                play.setOnClickListener((v) -> AuthActivity.showAuthActivity(v.getContext()));
            }
            // A new listener replaces the old one on each bind.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // setProgress during binding reports fromUser as false, so only the user's
                    // drags reach MusicService.seek.
                    if (fromUser)
                        MusicService.seek(seekBar.getProgress());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

    }
}
