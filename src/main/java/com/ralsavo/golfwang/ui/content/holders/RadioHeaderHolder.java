/*
 * Renders the radio header row from a RadioHeaderBlock and lets the user toggle playback, unlock
 * it through sign-in, open the market link or scroll the header. bindModel copies the block into
 * the bound views and caches the playing state. The play listener reads that cached state, not the
 * service, so the icon and the toggle only reflect a new state after the row is bound again.
 * readClick forwards taps on read and read_arrow to the header listener.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.blocks.RadioHeaderBlock;
import com.ralsavo.golfwang.services.PlayingState;
import com.ralsavo.golfwang.services.RadioService;
import com.ralsavo.golfwang.ui.base.BaseHolder;
import com.ralsavo.golfwang.ui.login.AuthActivity;
import com.ralsavo.golfwang.ui.navigation.interfaces.IAutoScroll;

public class RadioHeaderHolder extends BaseHolder<ContentBlock> implements IAutoScroll {

    @Bind(R.id.get) View get;
    @Bind(R.id.title) TextView title;
    @Bind(R.id.artist) TextView artist;
    @Bind(R.id.album) TextView album;
    @Bind(R.id.image2) ImageView cover;
    @Bind(R.id.play) ImageView play;

    /**
     * This holds the state seen at the last bind and decides play versus stop on tap.
     */
    private PlayingState radioState = PlayingState.STOPPED;
    /**
     * This may be null, so readClick checks it before use.
     */
    private HeaderBlockHolder.ScrollHeaderListener headerListener;

    public RadioHeaderHolder(View itemView, HeaderBlockHolder.ScrollHeaderListener headerListener) {
        super(itemView);
        this.headerListener = headerListener;
    }

    @OnClick({R.id.read, R.id.read_arrow})
    void readClick() {
        if (headerListener != null) headerListener.scrollHeader();
    }

    @Override
    public void bindModel(ContentBlock model) {
        // Any other block type leaves the views as they were, including content from a previous
        // bind.
        if (model instanceof RadioHeaderBlock) {

            final RadioHeaderBlock block = (RadioHeaderBlock) model;
            // Title, artist and album must be non-null because each is upper-cased directly.
            title.setText(block.getTitle().toUpperCase());
            artist.setText(String.format("by %s", block.getArtist().toUpperCase()));
            // An empty artist still sets the text to "by ", but the view is hidden. Album has no
            // such check, so an empty album shows "on ".
            artist.setVisibility(block.getArtist().isEmpty() ? View.GONE : View.VISIBLE);
            album.setText(String.format("on %s", block.getAlbum().toUpperCase()));

            // The lambda captures this block, and a later bind replaces the listener.
            get.setOnClickListener(v -> v.getContext()
                    .startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(block.getMarketUrl()))));

            // A null cover URL shows the splash drawable directly. Otherwise splash is shown only
            // while Glide loads.
            if (block.getCoverUrl() != null)
                Glide.with(cover.getContext())
                        .load(block.getCoverUrl())
                        .placeholder(R.drawable.splash)
                        .centerCrop()
                        .into(cover);
            else cover.setImageResource(R.drawable.splash);

            radioState = block.getPlayingState();

            // A restricted block shows the lock icon, and a tap opens sign-in instead of touching
            // playback.
            if (block.isRestricted()) {
                play.setOnClickListener(v -> AuthActivity.showAuthActivity(v.getContext()));
                play.setImageResource(R.drawable.radio_locked);
            } else {
                play.setImageResource((radioState == PlayingState.PLAYING) ?
                        R.drawable.radio_pause : R.drawable.radio_play);

                play.setOnClickListener(v -> {

                    // PLAYING stops the service. STOPPED or any other state starts it.
                    if (radioState == PlayingState.PLAYING) RadioService.stop();
                    else RadioService.play();
                });
            }
        }
    }
}
