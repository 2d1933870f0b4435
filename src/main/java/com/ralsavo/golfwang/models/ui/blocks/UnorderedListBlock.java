/*
 * Holds the lines of a bullet list with a replaceable colour scheme, returning block type 800.
 */
package com.ralsavo.golfwang.models.ui.blocks;

import android.support.annotation.NonNull;

import com.ralsavo.golfwang.models.ui.ColorScheme;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.IColorScheme;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an unordered bullet list
 */

public class UnorderedListBlock extends ContentBlock implements IColorScheme {

    private ColorScheme colorScheme = ColorScheme.DEFAULT;

    private List<String> items = new ArrayList<String>();

    public UnorderedListBlock(@NonNull List<String> items) {
        // Copies the entries, so later changes to the caller's list do not reach this block; a
        // null list throws NullPointerException here.
        this.items.addAll(items);
    }

    @Override
    public int getBlockType() {
        return 800;
    }

    /**
     * Returns the internal list itself, so edits made through it change the block.
     */
    public List<String> getItems() {
        return items;
    }

    @NonNull
    @Override
    public ColorScheme getScheme() {
        return colorScheme;
    }

    @Override
    public void setScheme(@NonNull ColorScheme scheme) {
        colorScheme = scheme;
    }
}
