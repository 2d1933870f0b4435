/*
 * Shows one image block of a content list. The first of the photo's best versions is stretched to
 * full screen width, with the height kept in proportion, and loaded with Glide behind a
 * placeholder. Tapping the image passes the photo's URL to PhotoActivity.startActivity. The
 * caption takes its colour from the parent item's colour scheme, and gallery blocks hide it and
 * lose their vertical padding. The last bound block is kept so a rebind with equal content leaves
 * the views untouched.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.response.content.ContentPhoto;
import com.ralsavo.golfwang.models.response.content.FormattedPhoto;
import com.ralsavo.golfwang.models.ui.ColorScheme;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.blocks.ImageBlock;
import com.ralsavo.golfwang.ui.base.BaseHolder;
import com.ralsavo.golfwang.ui.photo.PhotoActivity;
import com.ralsavo.golfwang.utils.DeviceUtils;

public class ImageBlockHolder extends BaseHolder<ContentBlock> {

    @Bind(R.id.image)
    ImageView image;
    @Bind(R.id.text)
    TextView description;

    /**
     * Block drawn last; each bind compares against it to skip redrawing identical content.
     */
    private ImageBlock lastBlock;

    public ImageBlockHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindModel(ContentBlock model) {
        // Models of any other block type are ignored and leave the views as they were.
        if (model instanceof ImageBlock) {
            if (!model.isContentEquals(lastBlock)) {
                ContentPhoto photo = ((ImageBlock) model).getPhoto();
                // Assumes getBestPhotos returns at least one photo, since only the first is used.
                FormattedPhoto formatted = photo.getBestPhotos().get(0);
                image.getLayoutParams().width = DeviceUtils.getScreenWidth();
                // Example: a height-to-width ratio of 0.75 on a 1080 px wide screen gives an 810
                // px tall view.
                image.getLayoutParams().height = (int) (formatted.getHeightToWidth() * DeviceUtils.getScreenWidth());
                Glide.with(image.getContext()).load(formatted.getUrl())
                        .fitCenter()
                        .placeholder(R.drawable.camera_placeholder)
                        .into(image);
                image.setOnClickListener(v -> PhotoActivity.startActivity(v.getContext(), photo.getUrl()));
                ColorScheme colorScheme = model.getParentItem().getColorScheme();
                if (colorScheme == ColorScheme.DARK)
                    description.setTextColor(description.getResources().getColor(R.color.text_dark));
                else
                    description.setTextColor(description.getResources().getColor(R.color.text_default));
                description.setText(photo.getTitle());
                description.setVisibility(((ImageBlock) model).isGallery() ? View.GONE : View.VISIBLE);
                // Gallery blocks get 0 padding; other blocks get padding_image above and below.
                int padding = ((ImageBlock) model).isGallery() ? 0
                        : itemView.getResources().getDimensionPixelSize(R.dimen.padding_image);
                itemView.setPadding(0, padding, 0, padding);
                // Stored only after every view has been updated, so a later equal block can safely
                // skip the work.
                lastBlock = (ImageBlock) model;
            }
        }
    }
}
