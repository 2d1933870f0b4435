/*
 * Holds header text plus a style index and a replaceable colour scheme, returning block type 600;
 * the index is stored exactly as passed, with no check against the style constants.
 */
package com.ralsavo.golfwang.models.ui.blocks;

import android.support.annotation.NonNull;

import com.ralsavo.golfwang.models.ui.ColorScheme;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.IColorScheme;

public class TextHeaderBlock extends ContentBlock implements IColorScheme {

    private ColorScheme scheme = ColorScheme.DEFAULT;

    private String text;
    private int styleIndex;

    /**
     * The style constants do not follow name order: STYLE_TWO to STYLE_FOUR are 0 to 2 and
     * STYLE_ONE is 3.
     */
    public static final int STYLE_INDEX_OFFSET = 2;
    public static final int STYLE_TWO = 0;
    public static final int STYLE_THREE = 1;
    public static final int STYLE_FOUR = 2;
    public static final int STYLE_ONE = 3;

    public TextHeaderBlock(String text, int styleIndex) {
        this.text = text;
        this.styleIndex = styleIndex;
    }

    @Override
    public int getBlockType() {
        return 600;
    }

    public String getText() {
        return text;
    }

    public int getStyleIndex() {
        return styleIndex;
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
