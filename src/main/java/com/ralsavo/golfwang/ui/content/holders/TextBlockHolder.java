/*
 * Renders a TextBlock's HTML into a TextView in the block's color-scheme text color. Each HTML
 * link is restyled by wrapUrlSpan: its URLSpan is replaced over the same range by a click handler
 * that opens the URL in WebActivity. A URLSpan without underline, a yellow background,
 * default-text foreground and bold style go over the same range. A LinkMovementMethod on the view
 * passes taps on those spans to their click handlers.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.annimon.stream.Stream;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.ui.ColorScheme;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.IColorScheme;
import com.ralsavo.golfwang.models.ui.blocks.TextBlock;
import com.ralsavo.golfwang.ui.base.BaseHolder;
import com.ralsavo.golfwang.ui.web.WebActivity;

public class TextBlockHolder extends BaseHolder<ContentBlock> {

    @Bind(R.id.text)
    TextView text;

    public TextBlockHolder(final View root) {
        super(root);
    }

    /**
     * Maps a scheme to its text color resource; any scheme without a case gets text_default. A
     * null scheme makes the switch throw a NullPointerException.
     */
    static int getColorForScheme(final ColorScheme scheme, final Resources resources) {
        int textColor;
        switch (scheme) {
            case YELLOWPINK:
                textColor = resources.getColor(R.color.text_yellowpink);
                break;
            case BLUEORANGE:
                textColor = resources.getColor(R.color.text_blueorange);
                break;
            case PINKBLACK:
                textColor = resources.getColor(R.color.text_pinkblack);
                break;
            case BLUE:
                textColor = resources.getColor(R.color.text_blue);
                break;
            case DARK:
                textColor = resources.getColor(R.color.text_dark);
                break;
            default:
                textColor = resources.getColor(R.color.text_default);
                break;
        }
        return textColor;
    }

    @Override
    public void bindModel(final ContentBlock model) {
        if (model instanceof TextBlock) {
            // Without a link movement method, taps on a ClickableSpan are not delivered to its
            // onClick.
            text.setMovementMethod(LinkMovementMethod.getInstance());

            final String src = ((TextBlock) model).getText();
            final CharSequence html = Html.fromHtml(src);
            // The result of Html.fromHtml is copied into a SpannableString so spans can be added
            // and removed.
            final SpannableString strBuilder = new SpannableString(html);
            // The URL spans are collected before any change, because wrapUrlSpan removes each one
            // from the string as it goes.
            final URLSpan[] spans = strBuilder.getSpans(0, html.length(), URLSpan.class);

            // The model must also implement IColorScheme, or this cast throws ClassCastException.
            final ColorScheme colorScheme = ((IColorScheme) model).getScheme();

            // Both colors are resolved again for each link, so a text with 3 links does 6 lookups.
            Stream.of(spans).forEach(span -> wrapUrlSpan(strBuilder,
                                                         span,
                                                         ResourcesCompat.getColor(text.getResources(),
                                                                                  R.color.text_default,
                                                                                  null),
                                                         ResourcesCompat.getColor(text.getResources(),
                                                                                  R.color.yellow,
                                                                                  null)));

            // The base color applies to the plain text; each link has its own foreground span,
            // which takes precedence over it.
            text.setTextColor(getColorForScheme(colorScheme, text.getResources()));
            text.setText(strBuilder);
        }
    }

    /**
     * Replaces one URLSpan with click, link, background, foreground and bold spans over the same
     * start, end and flags, then removes the original span.
     */
    static void wrapUrlSpan(final SpannableString strBuilder,
                            final URLSpan span,
                            final int textColor,
                            final int backgroundColor) {
        final int start = strBuilder.getSpanStart(span);
        final int end = strBuilder.getSpanEnd(span);
        final int flags = strBuilder.getSpanFlags(span);

        final ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(final View view) {
                // Taps open the link in WebActivity and not through URLSpan's default handling.
                WebActivity.startActivity(view.getContext(), span.getURL(), span.getURL(), false);
            }
        };

        strBuilder.setSpan(clickable, start, end, flags);
        // The URL stays on the text through a URLSpan subclass that draws no underline.
        strBuilder.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, flags);
        strBuilder.setSpan(new BackgroundColorSpan(backgroundColor), start, end, flags);
        strBuilder.setSpan(new ForegroundColorSpan(textColor), start, end, flags);
        strBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, flags);
        // The original span is removed so its default click and underline drawing no longer apply.
        strBuilder.removeSpan(span);
    }

    /**
     * A URLSpan that keeps the link color but draws no underline.
     */
    private static class URLSpanNoUnderline extends URLSpan {

        public URLSpanNoUnderline(final String url) {
            super(url);
        }

        @Override
        public void updateDrawState(final TextPaint ds) {
            // The superclass sets the link color and an underline; the underline is then turned
            // off.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
