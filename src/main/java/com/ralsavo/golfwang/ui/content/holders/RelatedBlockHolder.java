/*
 * Renders one related-content entry with its section header, title, "more" label and a photo.
 * bindModel acts only on a RelatedBlock. It shows the header for the first block only and colors
 * the header by the block's scheme. It then picks a photo sized to the image view. A tap on the
 * image posts a RelatedRequestedEvent on the shared bus and records an analytics event.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.events.models.RelatedRequestedEvent;
import com.ralsavo.golfwang.events.provider.EventBusProvider;
import com.ralsavo.golfwang.models.response.content.FormattedPhoto;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.blocks.RelatedBlock;
import com.ralsavo.golfwang.ui.base.BaseHolder;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

import java.util.List;

public class RelatedBlockHolder extends BaseHolder<ContentBlock> {

    @Bind(R.id.title) TextView title;
    @Bind(R.id.image) ImageView image;
    @Bind(R.id.related) TextView header;
    @Bind(R.id.text1) TextView label;

    public RelatedBlockHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindModel(ContentBlock model) {
        // Other block types leave the views unchanged.
        if (model instanceof RelatedBlock) {
            final RelatedBlock block = (RelatedBlock) model;

            // Only the block flagged as first shows the section header, so a run of related blocks
            // gets one heading.
            header.setVisibility(block.isFirst() ? View.VISIBLE : View.GONE);
            header.setTextColor(TextBlockHolder.getColorForScheme(block.getScheme(), header.getResources()));

            title.setText(block.getTitle());
            // INVISIBLE keeps the title's space in the layout when it is empty, unlike GONE.
            title.setVisibility(block.getTitle().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            // A label of "More" becomes "More >". An empty label is hidden but still keeps its
            // space.
            label.setText(String.format("%s %s", block.getLabel(), ">"));
            label.setVisibility(block.getLabel().isEmpty() ? View.INVISIBLE : View.VISIBLE);

            // Measured sizes are 0 until the view has been laid out, so the photo choice depends
            // on whether the row has been measured.
            final List<FormattedPhoto> photos = block.getPhoto()
                    .getBestPhotos(image.getMeasuredWidth(), image.getMeasuredHeight());

            // Only the first returned photo is used, so getBestPhotos must return at least one
            // entry or get(0) throws.
            Glide.with(image.getContext())
                    .load(photos.get(0).getUrl())
                    .centerCrop()
                    .placeholder(R.drawable.camera_placeholder)
                    .into(image);

            // The event carries the block id, the content item id and the parent item.
            image.setOnClickListener(v -> {
                EventBusProvider.getBus()
                        .post(new RelatedRequestedEvent(
                                block.getId(),
                                block.getContentItemId(),
                                block.getParentItem()));
                // model and block are the same object, so both id arguments carry the same content
                // item id.
                GoogleEvents.trackEvent( EventCategory.scroll, "recommendationClick",
                        String.valueOf(block.getContentItemId()),
                        String.valueOf(model.getContentItemId()),"","" );
            });
        }
    }
}
