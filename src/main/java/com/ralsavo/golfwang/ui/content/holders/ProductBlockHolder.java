/*
 * Adds a store label and a click action to the image-block holder for product blocks. The parent
 * binds first. Then, for a ProductBlock, the label's visibility follows the header flag, and
 * tapping the image logs an analytics event and opens the buy URL in WebActivity.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.blocks.ProductBlock;
import com.ralsavo.golfwang.ui.web.WebActivity;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

public class ProductBlockHolder extends ImageBlockHolder {
    @Bind(R.id.text1)
    public TextView store;

    public ProductBlockHolder(View view) {
        super(view);
    }

    @Override
    public void bindModel(ContentBlock contentBlock) {
        super.bindModel(contentBlock);

        if (contentBlock instanceof ProductBlock) {
            ProductBlock productBlock = (ProductBlock) contentBlock;
            // An empty title falls back to the buy URL; the chosen string is handed to WebActivity
            // together with the URL itself.
            String storeText = productBlock.getTitle().isEmpty()
                    ? productBlock.getBuyUrl()
                    : productBlock.getTitle();

            store.setVisibility(productBlock.isHeader() ? View.VISIBLE : View.GONE);

            image.setOnClickListener(v -> {
                // The content item id is sent twice, as the third and fourth arguments, with the
                // last two left empty.
                GoogleEvents.trackEvent(EventCategory.product, "productClick",
                        String.valueOf(productBlock.getContentItemId()),
                        String.valueOf(productBlock.getContentItemId()), "", "");
                WebActivity.startActivity(v.getContext(), storeText, productBlock.getBuyUrl(), false);
            });
        }
    }
}
