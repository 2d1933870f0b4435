/*
 * Renders one past radio track as a list row and links it to its store page. bindModel acts only
 * on a RadioHistoryBlock. It upper-cases the text fields, hides an empty artist and loads the
 * cover through Glide when a cover string is present. It also installs a get listener that opens
 * the link and records an analytics event.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.blocks.RadioHistoryBlock;
import com.ralsavo.golfwang.ui.base.BaseHolder;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

public class RadioHistoryHolder extends BaseHolder<ContentBlock> {

    @Bind(R.id.cover) ImageView cover;
    @Bind(R.id.title) TextView title;
    @Bind(R.id.album) TextView album;
    @Bind(R.id.artist) TextView artist;
    @Bind(R.id.get) View get;

    public RadioHistoryHolder(View v) {
        super(v);
    }

    @Override
    public void bindModel(ContentBlock model) {
        // Other block types leave the views untouched.
        if (model instanceof RadioHistoryBlock) {

            final RadioHistoryBlock block = (RadioHistoryBlock) model;
            title.setText(block.getTitle().toUpperCase());
            // The album line is built from the block's description. For example, a description of
            // "live set" becomes "on LIVE SET".
            album.setText(String.format("on %s", block.getDescription().toUpperCase()));
            artist.setText(String.format("by %s", block.getArtist().toUpperCase()));
            // An empty artist keeps the text "by " but hides the view.
            artist.setVisibility(block.getArtist().isEmpty() ? View.GONE : View.VISIBLE);

            get.setOnClickListener(v -> {
                v.getContext()
                        .startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(block.getLink())));
                // The event uses the original title, not the upper-cased one. It is sent after the
                // activity start returns, so it is skipped if the start throws.
                GoogleEvents.trackEvent(EventCategory.radio, "getclick", block.getTitle(), "", "", "");
            });

            // getCover must not be null. An empty string shows the camera placeholder instead of
            // loading.
            if (!block.getCover().isEmpty()) {
                // Only exceptions thrown while setting up the Glide request are caught here.
                // Failures during the load itself are not.
                try {
                    Glide.with(cover.getContext())
                            .load(block.getCover())
                            .centerCrop()
                            .into(cover);
                } catch (Exception ex) {
                    // image load failures are ignored
                }
            } else cover.setImageResource(R.drawable.camera_placeholder);
        }
    }
}
