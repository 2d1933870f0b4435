/*
 * Fills a full-screen event block with a static map image, the description, the venue and address,
 * and a list made of the time and extra details. Tapping the map opens a maps search for the
 * address. bindModel sizes the item to the screen first. It does everything else only when the
 * model is an EventBlock, so any other ContentBlock leaves these views as they were.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.blocks.EventBlock;
import com.ralsavo.golfwang.ui.base.BaseHolder;
import com.ralsavo.golfwang.utils.DeviceUtils;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

import java.util.ArrayList;
import java.util.List;

public class EventBlockHolder extends BaseHolder<ContentBlock> {

    /**
     * The %s receives the URL-encoded address from getAddressEncoded, which turns the pattern into
     * a maps search link.
     */
    private static final String MAPS_URL = "http://www.google.com/maps/search/%s";

    @Bind(R.id.image1)
    ImageView map;

    @Bind(R.id.image2)
    ImageView marker;

    @Bind(R.id.text1)
    TextView description;

    @Bind(R.id.text2)
    TextView location;

    @Bind(R.id.text3)
    TextView date;

    public EventBlockHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindModel(ContentBlock model) {
        itemView.getLayoutParams().width = DeviceUtils.getScreenWidth();
        itemView.getLayoutParams().height = DeviceUtils.getScreenHeight();

        if (model instanceof EventBlock) {
            final EventBlock block = (EventBlock) model;
            // Delayed so the map view has been measured before its image size is requested
            map.postDelayed(() -> {
                // The image URL is built from the map view's measured size at the moment this
                // runs, so the loaded image matches its frame.
                String mapUrl = block.getMapUrl(map.getMeasuredWidth(), map.getMeasuredHeight());
                Glide.with(map.getContext())
                        .load(mapUrl)
                        .centerCrop()
                        .into(map);
            }, 100);

            map.setOnClickListener(view -> {
                view.getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(MAPS_URL, block.getAddressEncoded())))
                );
                // The content item id is sent as both the second and third analytics values, after
                // the intent has started.
                GoogleEvents.trackEvent(EventCategory.eventlink, "mapClick",
                        String.valueOf(model.getContentItemId()), String.valueOf(model.getContentItemId()), "", "");
            });

            description.setText(block.getDescription());
            // The venue is upper-cased and placed on its own line above the address. For example,
            // venue "Hall" and address "Main St" give "HALL\nMain St".
            location.setText(String.format("%s\n%s", block.getVenue().toUpperCase(), block.getAddress()));

            // The capacity is one more than the extra-info count, which leaves room for the
            // formatted time that goes first.
            List<String> infoList = new ArrayList<>(block.getAdditionalInfoList().size() + 1);
            infoList.add(block.getFormattedTime());
            infoList.addAll(block.getAdditionalInfoList());

            // Every entry gets a newline, the last one included. A time "A" and extra info ["B"]
            // give "A\nB\n".
            date.setText(Stream.of(infoList).map(value -> value + "\n").collect(Collectors.joining()));
        }
    }
}
