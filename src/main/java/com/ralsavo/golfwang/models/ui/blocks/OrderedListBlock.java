/*
 * Holds the lines of a numbered list with a color scheme, reporting block type 700. The
 * constructor copies the given items into its own list, so later changes to the caller's list are
 * not seen. getItems hands out that internal list directly.
 */
package com.ralsavo.golfwang.models.ui.blocks;

import android.support.annotation.NonNull;

import com.ralsavo.golfwang.models.ui.ColorScheme;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.IColorScheme;

import java.util.ArrayList;
import java.util.List;

public class OrderedListBlock extends ContentBlock implements IColorScheme {

    private ColorScheme scheme = ColorScheme.DEFAULT;
    private List<String> items = new ArrayList<>();

    public OrderedListBlock(@NonNull List<String> list) {
        // A null list would throw from addAll.
        this.items.addAll(list);
    }

    @Override
    public int getBlockType() {
        return 700;
    }

    public List<String> getItems() {
        return this.items;
    }

    @Override
    @NonNull
    public ColorScheme getScheme() {
        return this.scheme;
    }

    @Override
    public void setScheme(@NonNull ColorScheme scheme) {
        this.scheme = scheme;
    }
}
