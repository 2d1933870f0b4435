/*
 * Renders a header content block. The block's HTML text is placed in all four header views, and
 * only the view whose list position equals the block's style index is shown. The text color comes
 * from the block's color scheme: getColorForScheme gives the base colors, and two variants each
 * change one scheme, chosen by style. Links in the text are restyled through
 * TextBlockHolder.wrapUrlSpan. Models other than TextHeaderBlock are ignored.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.annimon.stream.Stream;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.ui.ColorScheme;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.blocks.TextHeaderBlock;
import com.ralsavo.golfwang.ui.base.BaseHolder;

import java.util.List;

public class TextHeaderBlockHolder extends BaseHolder<ContentBlock> {

    @Bind({R.id.text1, R.id.text2, R.id.text3, R.id.text4})
    List<TextView> headers;

    public TextHeaderBlockHolder(View rootView) {
        super(rootView);
    }

    /**
     * Maps each listed scheme to its header color resource. Any other scheme gets text_default. A
     * null scheme throws NullPointerException at the switch.
     */
    static int getColorForScheme(ColorScheme scheme, Resources resources) {
        int textColor;
        switch (scheme) {
            case YELLOWPINK:
                textColor = ResourcesCompat.getColor(resources, R.color.header_yellowpink, null);
                break;
            case BLUEORANGE:
                textColor = ResourcesCompat.getColor(resources, R.color.header_blueorange, null);
                break;
            case PINKBLACK:
                textColor = ResourcesCompat.getColor(resources, R.color.header_pinkblack, null);
                break;
            case BLUE:
                textColor = ResourcesCompat.getColor(resources, R.color.header_blue, null);
                break;
            case DARK:
                textColor = ResourcesCompat.getColor(resources, R.color.header_dark, null);
                break;
            default:
                textColor = ResourcesCompat.getColor(resources, R.color.text_default, null);
                break;
        }
        return textColor;
    }

    /**
     * Takes the base color and replaces it only for BLUEORANGE, which gets header_blue instead of
     * header_blueorange.
     */
    private static int getColorForSchemeH2(ColorScheme scheme, Resources resources) {
        int textColor = getColorForScheme(scheme, resources);
        switch (scheme) {
            case BLUEORANGE:
                textColor = ResourcesCompat.getColor(resources, R.color.header_blue, null);
                break;
        }
        return textColor;
    }

    /**
     * Takes the base color and replaces it only for YELLOWPINK, which falls back to text_default.
     */
    private static int getColorForSchemeH4(ColorScheme scheme, Resources resources) {
        int textColor = getColorForScheme(scheme, resources);
        switch (scheme) {
            case YELLOWPINK:
                textColor = ResourcesCompat.getColor(resources, R.color.text_default, null);
                break;
        }
        return textColor;
    }

    @Override
    public void bindModel(ContentBlock model) {
        // For other block types, the views keep whatever an earlier bind left in them.
        if (!(model instanceof TextHeaderBlock)) return;
        Stream.of(headers)
                .forEach(header -> {
                    // The HTML is parsed again for each of the four views, so each view gets its
                    // own SpannableString with its own spans.
                    Spanned text = Html.fromHtml(((TextHeaderBlock) model).getText());
                    SpannableString str = new SpannableString(text);
                    int textColor;
                    // Styles one and two use the H2 variant, style four the H4 variant, and style
                    // three or any unknown value the base colors. For example, BLUEORANGE at style
                    // one gives header_blue, and at style three header_blueorange.
                    switch (((TextHeaderBlock) model).getStyleIndex()) {
                        case TextHeaderBlock.STYLE_TWO:
                        case TextHeaderBlock.STYLE_ONE:
                            textColor = getColorForSchemeH2(((TextHeaderBlock) model).getScheme(), header.getResources());
                            break;
                        case TextHeaderBlock.STYLE_FOUR:
                            textColor = getColorForSchemeH4(((TextHeaderBlock) model).getScheme(), header.getResources());
                            break;
                        case TextHeaderBlock.STYLE_THREE:
                        default:
                            textColor = getColorForScheme(((TextHeaderBlock) model).getScheme(), header.getResources());
                            break;
                    }
                    // Every URLSpan across the whole string, from 0 to its length, is wrapped with
                    // text_default and yellow.
                    Stream.of(str.getSpans(0, str.length(), URLSpan.class))
                            .forEach(urlSpan -> TextBlockHolder.wrapUrlSpan(str, urlSpan,
                                    ResourcesCompat.getColor(header.getResources(), R.color.text_default, null),
                                    ResourcesCompat.getColor(header.getResources(), R.color.yellow, null)));
                    header.setText(str);
                    // Visibility depends only on list position. The view at position styleIndex is
                    // shown, and a style index outside 0 to 3 leaves all four hidden.
                    boolean visible = headers.indexOf(header) == ((TextHeaderBlock) model).getStyleIndex();
                    header.setTextColor(textColor);
                    // GONE rather than INVISIBLE, so the three hidden headers take no layout
                    // space.
                    header.setVisibility(visible ? View.VISIBLE : View.GONE);
                });
    }
}
