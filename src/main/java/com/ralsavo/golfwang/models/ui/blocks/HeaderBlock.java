/*
 * Top header of a content screen that reports block type 0. It holds a photo, a label and a flag
 * for restricted content. The label is trimmed once at construction, and a null label reads back
 * as an empty string.
 */
package com.ralsavo.golfwang.models.ui.blocks;

import android.support.annotation.NonNull;

import com.ralsavo.golfwang.models.response.content.ContentPhoto;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.ui.navigation.interfaces.IAutoScroll;

public class HeaderBlock extends ContentBlock implements IAutoScroll {

    private String label;
    private ContentPhoto headerPhoto;
    private boolean restricted;

    public HeaderBlock(ContentPhoto photo, String label, boolean restricted) {
        this.headerPhoto = photo;
        // A null label stays null here; getLabel turns it into "".
        if (label != null) {
            this.label = label.trim();
        }
        this.restricted = restricted;
    }

    @NonNull
    public ContentPhoto getHeaderPhoto() {
        return headerPhoto;
    }

    @NonNull
    public String getLabel() {
        return this.label == null ? "" : this.label;
    }

    public boolean isRestricted() {
        return restricted;
    }

    @Override
    public int getBlockType() {
        return 0;
    }
}
