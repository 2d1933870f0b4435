/*
 * Extends the header block for events. The parent sets the full-screen background photo and the
 * read controls. This class then replaces the read text and shows the performer, time and location
 * as upper-case text on a black band. A tickets button opens the block's ticket URL in WebActivity
 * and logs an analytics click. The event fields are filled only when the model is an
 * EventHeaderBlock.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.blocks.EventHeaderBlock;
import com.ralsavo.golfwang.ui.navigation.interfaces.IScaleProvider;
import com.ralsavo.golfwang.ui.web.WebActivity;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

public class EventHeaderBlockHolder extends HeaderBlockHolder {

    @Bind(R.id.text1)
    TextView performer;

    @Bind(R.id.text2)
    TextView date;

    @Bind(R.id.text3)
    TextView location;

    @Bind(R.id.button1)
    View getTickets;

    public EventHeaderBlockHolder(View itemView, @Nullable ScrollHeaderListener scrollHeaderListener, IScaleProvider scaleProvider) {
        super(itemView, scrollHeaderListener, scaleProvider);
    }

    @Override
    public void bindModel(ContentBlock model) {
        super.bindModel(model);
        // This runs after the parent has set the block's label, so this text replaces it. The read
        // controls' visibility still follows the block's own label and the header scale, as
        // decided in the parent.
        read.setText(R.string.text_map_info);

        if (model instanceof EventHeaderBlock) {
            final EventHeaderBlock block = (EventHeaderBlock) model;
            performer.setText(buildSpannable(block.getPerformer()));
            date.setText(buildSpannable(block.getFormattedTime()));
            location.setText(buildSpannable(block.getLocation()));

            // The listener is replaced on every bind, so it always uses the latest block's
            // performer and ticket URL.
            getTickets.setOnClickListener(view -> {
                WebActivity.startActivity(view.getContext(), block.getPerformer(), block.getTicketsUrl(), false);
                GoogleEvents.trackEvent(EventCategory.eventlink, "buyClick",
                        String.valueOf(model.getContentItemId()), String.valueOf(model.getContentItemId()), "", "");
            });
        }
    }

    /**
     * Pads the upper-cased text with one space on each side and paints a black background over the
     * whole string, padding included. For example, "abc" becomes " ABC " with the span covering 0
     * to 5. The text must not be null, or toUpperCase throws, and the colour is resolved through
     * performer's context.
     */
    private Spannable buildSpannable(String text) {
        Spannable spannableString = new SpannableString(" " + text.toUpperCase() + " ");
        spannableString.setSpan(new BackgroundColorSpan(ContextCompat.getColor(performer.getContext(), R.color.black)),
                0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }
}
