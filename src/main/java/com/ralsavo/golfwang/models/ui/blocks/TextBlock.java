/*
 * Holds one body-text string for display as a content block, with a colour scheme that starts as
 * ColorScheme.DEFAULT and can be replaced through setScheme.
 */
package com.ralsavo.golfwang.models.ui.blocks;

import android.support.annotation.NonNull;

import com.ralsavo.golfwang.models.ui.ColorScheme;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.IColorScheme;

/**
 * Simple body text content block
 */

public class TextBlock extends ContentBlock implements IColorScheme {

    private ColorScheme scheme = ColorScheme.DEFAULT;

    String text;

    public TextBlock(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getBlockType() {
        // Fixed code 200 tells this block kind apart; the other blocks here return 100, 600 and
        // 800.
        return 200;
    }

    @NonNull
    @Override
    public ColorScheme getScheme() {
        return scheme;
    }

    @Override
    public void setScheme(@NonNull ColorScheme scheme) {
        this.scheme = scheme;
    }
}
