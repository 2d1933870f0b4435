/*
 * Renders an unordered list block as one colored text. The first item uses the list-header pattern
 * and each later item the unordered pattern, all joined with no separator. One foreground color
 * from OrderedListHolder's scheme lookup then covers the whole string.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.blocks.UnorderedListBlock;
import com.ralsavo.golfwang.ui.base.BaseHolder;

import java.util.List;

public class UnorderedListHolder extends BaseHolder<ContentBlock> {

    @Bind(R.id.text)
    TextView list;

    public UnorderedListHolder(View rootView) {
        super(rootView);
    }

    @Override
    public void bindModel(ContentBlock model) {
        // Other block types leave the text view unchanged.
        if (!(model instanceof UnorderedListBlock)) return;
        List<String> items = ((UnorderedListBlock) model).getItems();
        // Pairing each item with its index lets item 0 take a different pattern. For example,
        // items a, b, c give header(a) + unordered(b) + unordered(c). An empty list gives an empty
        // string.
        String text = Stream.range(0, items.size())
                .map(i -> Pair.create(i, items.get(i)))
                .map(pair -> pair.first == 0
                        ? String.format(list.getResources().getString(R.string.pattern_list_header), pair.second)
                        : String.format(list.getResources().getString(R.string.pattern_list_unordered), pair.second))
                .collect(Collectors.joining());
        SpannableString str = new SpannableString(text);
        // A single span over the full length gives every item the same color. On empty text it
        // covers zero characters.
        str.setSpan(new ForegroundColorSpan(OrderedListHolder.getColorForScheme(((UnorderedListBlock) model).getScheme(), list.getResources())), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        list.setText(str);
    }
}
