/*
 * Shows a full-screen header made of a background photo chosen for the screen size and a read
 * label with arrow and lock icons; tapping any of the three asks the listener to scroll. bindModel
 * does all of this only for a HeaderBlock. The photo is requested again only when its URL changes,
 * which is tracked through a tag on the image view. The read controls are hidden when the label is
 * empty or when the IScaleProvider's scale is below 0.45.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.UserUtils;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.blocks.HeaderBlock;
import com.ralsavo.golfwang.ui.base.BaseHolder;
import com.ralsavo.golfwang.ui.navigation.interfaces.IAutoScroll;
import com.ralsavo.golfwang.ui.navigation.interfaces.IScaleProvider;
import com.ralsavo.golfwang.utils.DeviceUtils;

public class HeaderBlockHolder extends BaseHolder<ContentBlock> implements IAutoScroll {
    public static final double THRESHOLD = 0.1;

    /**
     * Called when any read control is tapped. The holder may be built without one.
     */
    public interface ScrollHeaderListener {
        void scrollHeader();
    }

    @Bind(R.id.image)
    ImageView background;

    @Bind(R.id.read)
    TextView read;

    @Bind(R.id.read_arrow)
    ImageView readArrow;

    @Bind(R.id.read_lock)
    ImageView readLock;

    /**
     * This may be null, and the click handler checks for that before calling it.
     */
    private ScrollHeaderListener scrollHeaderListener;
    private final IScaleProvider scaleProvider;

    public HeaderBlockHolder(View itemView, @Nullable ScrollHeaderListener scrollHeaderListener, IScaleProvider scaleProvider) {
        super(itemView);
        this.scrollHeaderListener = scrollHeaderListener;
        this.scaleProvider = scaleProvider;
    }

    @Override
    public void bindModel(ContentBlock model) {
        if (model instanceof HeaderBlock) {
            int width = DeviceUtils.getScreenWidth();
            int height = DeviceUtils.getScreenHeight();

            // The layout params are rewritten only when the width differs from the screen width,
            // and the height is set in the same step.
            if (itemView.getLayoutParams().width != width) {
                itemView.getLayoutParams().width = width;
                itemView.getLayoutParams().height = height;
            }

            HeaderBlock block = (HeaderBlock) model;
            // getBestPhotoUrl receives the screen size. The result must be non-null, because
            // equals is called on it.
            String photoUrl = block.getHeaderPhoto().getBestPhotoUrl(width, height);
            // The tag stores the last URL handed to Glide, so binding the same block again does
            // not restart the load or show the placeholder.
            if (!photoUrl.equals(background.getTag(R.id.tag_loaded_url))) {
                Glide.with(background.getContext())
                        .load(photoUrl)
                        .centerCrop()
                        .placeholder(UserUtils.getDefaultCard())
                        .into(background);
                background.setTag(R.id.tag_loaded_url, photoUrl);
            }

            String label = block.getLabel();
            read.setText(label);

            // An empty label hides both the text and the arrow. The lock shows only for a
            // restricted block that has a non-empty label.
            read.setVisibility(label.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            readLock.setVisibility((block.isRestricted() && !label.isEmpty()) ? View.VISIBLE : View.INVISIBLE);
            readArrow.setVisibility(label.isEmpty() ? View.INVISIBLE : View.VISIBLE);

            // One listener is created per bind and shared by all three controls.
            View.OnClickListener scrollTop = v -> {
                if (scrollHeaderListener != null) {
                    scrollHeaderListener.scrollHeader();
                }
            };

            read.setOnClickListener(scrollTop);
            readArrow.setOnClickListener(scrollTop);
            readLock.setOnClickListener(scrollTop);

            // Hide the read controls while the header is scaled down
            if (scaleProvider.getScale() < 0.45f) {
                read.setVisibility(View.INVISIBLE);
                readArrow.setVisibility(View.INVISIBLE);
                readLock.setVisibility(View.INVISIBLE);
            } else {
                // These follow the same rules as above. For example, at scale 0.5 a restricted
                // block labelled "Read" shows all three controls, and at scale 0.4 all three are
                // hidden.
                read.setVisibility(!label.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                readArrow.setVisibility(!label.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                readLock.setVisibility(!block.isRestricted() || label.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }
}
