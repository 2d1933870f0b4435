/*
 * Shows a quote block's text in one TextView with a colour pair picked by the block's scheme. The
 * text colour is set on the view itself. The background colour is applied as a span over the text,
 * so it fills only behind the characters rather than the whole view. Blocks other than QuoteBlock
 * leave the view untouched.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.IColorScheme;
import com.ralsavo.golfwang.models.ui.blocks.QuoteBlock;
import com.ralsavo.golfwang.ui.base.BaseHolder;

public class QuoteHolder extends BaseHolder<ContentBlock> {
    @Bind(R.id.text)
    TextView quote;

    public QuoteHolder(View view) {
        super(view);
    }

    @Override
    public void bindModel(ContentBlock contentBlock) {
        if (contentBlock instanceof QuoteBlock) {
            Spannable spannable = new SpannableString(((QuoteBlock) contentBlock).getText());

            final int textColor;
            final int backgroundColor;

            // A QuoteBlock that does not implement IColorScheme throws ClassCastException here.
            IColorScheme item = (IColorScheme) contentBlock;
            // Five named schemes have their own text and background colours, and any other value
            // falls to the quote_default pair. Each branch assigns both finals, as Java's
            // definite-assignment rule requires before they are used below.
            switch (item.getScheme()) {
                case BLUE:
                    textColor = quote.getResources().getColor(R.color.quote_blue);
                    backgroundColor = quote.getResources().getColor(R.color.quote_background_blue);
                    break;
                case DARK:
                    textColor = quote.getResources().getColor(R.color.quote_dark);
                    backgroundColor = quote.getResources().getColor(R.color.quote_background_dark);
                    break;
                case PINKBLACK:
                    textColor = quote.getResources().getColor(R.color.quote_pinkblack);
                    backgroundColor = quote.getResources().getColor(R.color.quote_background_pinkblack);
                    break;
                case BLUEORANGE:
                    textColor = quote.getResources().getColor(R.color.quote_blueorange);
                    backgroundColor = quote.getResources().getColor(R.color.quote_background_blueorange);
                    break;
                case YELLOWPINK:
                    textColor = quote.getResources().getColor(R.color.quote_yellowpink);
                    backgroundColor = quote.getResources().getColor(R.color.quote_background_yellowpink);
                    break;
                default:
                    textColor = quote.getResources().getColor(R.color.quote_default);
                    backgroundColor = quote.getResources().getColor(R.color.quote_background_default);
                    break;
            }

            BackgroundColorSpan span = new BackgroundColorSpan(backgroundColor);
            // For empty text the span has zero length and no background shows.
            spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            quote.setTextColor(textColor);
            quote.setText(spannable);
        }
    }
}
