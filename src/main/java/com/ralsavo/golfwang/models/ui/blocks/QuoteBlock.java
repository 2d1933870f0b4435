/*
 * Carries the text and color scheme of one quote, reporting block type 500. The text is kept as
 * given, null included, and the scheme stays ColorScheme.DEFAULT until setScheme replaces it.
 */
package com.ralsavo.golfwang.models.ui.blocks;

import android.support.annotation.NonNull;

import com.ralsavo.golfwang.models.ui.ColorScheme;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.IColorScheme;

public class QuoteBlock extends ContentBlock implements IColorScheme {

    private String text;
    private ColorScheme colorScheme = ColorScheme.DEFAULT;

    public QuoteBlock(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getBlockType() {
        return 500;
    }

    @Override
    @NonNull
    public ColorScheme getScheme() {
        return this.colorScheme;
    }

    @Override
    public void setScheme(@NonNull ColorScheme scheme) {
        this.colorScheme = scheme;
    }
}
