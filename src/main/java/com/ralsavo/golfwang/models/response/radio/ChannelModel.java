/*
 * Simple XML mapping of a feed channel whose repeated item elements become HistoryItemModel
 * entries.
 */
package com.ralsavo.golfwang.models.response.radio;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Element
public class ChannelModel {
    /**
     * With inline set, item elements are read directly under the channel. Not being required lets
     * a channel with no items parse.
     */
    @ElementList(inline = true, entry = "item", type = HistoryItemModel.class, name = "item", required = false)
    List<HistoryItemModel> historyItems = new ArrayList<>();

    @NonNull
    public List<HistoryItemModel> getHistoryItems() {
        // A null list is replaced by an empty mutable list, so callers always get a non-null list.
        if (historyItems == null)
            historyItems = new ArrayList<>();
        return historyItems;
    }
}
