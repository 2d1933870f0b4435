/*
 * Event carrying an optional radio header block and an optional list of history blocks. Its
 * getters replace a missing value with a default, so callers never receive null.
 */
package com.ralsavo.golfwang.events.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.blocks.RadioHeaderBlock;
import com.ralsavo.golfwang.models.ui.blocks.RadioHistoryBlock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressWarnings("ALL")
public class RadioInfoUpdatedEvent {

    private final RadioHeaderBlock headerBlock;

    private final List<RadioHistoryBlock> historyBlocks;

    public RadioInfoUpdatedEvent(@Nullable RadioHeaderBlock headerBlock,
                                 @Nullable List<RadioHistoryBlock> historyBlocks) {
        this.headerBlock = headerBlock;
        this.historyBlocks = historyBlocks;
    }

    @NonNull
    public RadioHeaderBlock getHeader() {
        // A missing header is rebuilt on every call from the current user's subscription state,
        // passing true when the user is not subscribed, so each call returns a new instance.
        return (headerBlock == null) ?
                new RadioHeaderBlock(!GolfApplication.getInstance().getCurrentUser().isSubscribed()) :
                headerBlock;
    }

    @NonNull
    public Collection<? extends ContentBlock> getHistory() {
        // The stored list is returned without copying, so a caller's changes reach the event's
        // list. A null list becomes a new empty list.
        return (historyBlocks == null) ? new ArrayList<>(0) : historyBlocks;
    }

}
