/*
 * Renders an ordered-list content block into one TextView as a single coloured string. The block's
 * items are turned into text with two string-resource patterns and joined. getColorForScheme then
 * picks a colour from the block's scheme, and it covers the whole string before the result
 * replaces the view's text.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.ui.ColorScheme;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.blocks.OrderedListBlock;
import com.ralsavo.golfwang.ui.base.BaseHolder;

import java.util.List;

public class OrderedListHolder extends BaseHolder<ContentBlock> {
    @Bind(R.id.text)
    TextView list;

    public OrderedListHolder(View view) {
        super(view);
    }

    @Override
    public void bindModel(ContentBlock contentBlock) {
        // Blocks of any other type leave the view's current text unchanged.
        if (contentBlock instanceof OrderedListBlock) {
            List<String> items = ((OrderedListBlock) contentBlock).getItems();

            // The first item is rendered as a header, the rest as numbered entries
            String result = Stream
                    .range(0, items.size())
                    .map(index -> Pair.create(index, items.get(index)))
                    .map(item -> {
                        // Position 0 uses the header pattern with the item alone. Each later item
                        // is numbered by its own position, so ["Tips", "Grip", "Stance"] becomes
                        // header("Tips") + ordered(1, "Grip") + ordered(2, "Stance"). These are
                        // joined with no separator, so any line breaks must come from the
                        // patterns.
                        if (item.first == 0) {
                            return String.format(list.getResources().getString(R.string.pattern_list_header), item.second);
                        } else {
                            return String.format(list.getResources().getString(R.string.pattern_list_ordered), item.first, item.second);
                        }
                    })
                    .collect(Collectors.joining());

            // An empty item list yields an empty string and a zero-length span.
            SpannableString spannableString = new SpannableString(result);
            int color = getColorForScheme(((OrderedListBlock) contentBlock).getScheme(), list.getResources());

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(colorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            list.setText(spannableString);
        }
    }

    /**
     * DARK maps to header_dark and every other scheme to text_default; a null scheme throws
     * NullPointerException at the switch.
     */
    static int getColorForScheme(ColorScheme colorScheme, Resources res) {
        int color;

        switch (colorScheme) {
            case DARK:
                color = ResourcesCompat.getColor(res, R.color.header_dark, null);
                break;
            default:
                color = ResourcesCompat.getColor(res, R.color.text_default, null);
                break;
        }
        return color;
    }
}
