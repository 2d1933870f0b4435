/*
 * Describes one related-content card with block type 1200. It holds a photo, title, label, content
 * id, a first-item flag and a color scheme. Getters never return null: a missing photo reads as a
 * fresh empty ContentPhoto, missing text as "", and a null scheme as ColorScheme.DEFAULT.
 */
package com.ralsavo.golfwang.models.ui.blocks;

import android.support.annotation.NonNull;

import com.ralsavo.golfwang.models.response.content.ContentPhoto;
import com.ralsavo.golfwang.models.ui.ColorScheme;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.IColorScheme;

public class RelatedBlock extends ContentBlock implements IColorScheme {

    /**
     * False until setFirst is called; nothing in this class sets it.
     */
    private boolean isFirst = false;
    private ContentPhoto photo = new ContentPhoto();
    private String title = "";
    private String label = "";
    private ColorScheme colorScheme = ColorScheme.DEFAULT;
    private int id = 0;

    /**
     * The arguments overwrite the field initializers, so nulls passed here are stored and only
     * smoothed over by the getters.
     */
    public RelatedBlock(ContentPhoto photo, String title, String label, int id) {
        this.photo = photo;
        this.title = title;
        this.id = id;
        this.label = label;
    }

    public void setFirst(boolean first) {
        this.isFirst = first;
    }

    public int getId() {
        return this.id;
    }

    @Override
    public int getBlockType() {
        return 1200;
    }

    public boolean isFirst() {
        return this.isFirst;
    }

    @NonNull
    public ContentPhoto getPhoto() {
        return this.photo == null ? new ContentPhoto() : this.photo;
    }

    @NonNull
    public String getTitle() {
        return this.title == null ? "" : this.title;
    }

    @Override
    @NonNull
    public ColorScheme getScheme() {
        return this.colorScheme == null ? ColorScheme.DEFAULT : this.colorScheme;
    }

    @Override
    public void setScheme(@NonNull ColorScheme scheme) {
        this.colorScheme = scheme;
    }

    @NonNull
    public String getLabel() {
        // Unlike getTitle, writes the "" back, so later reads see the stored value.
        if (this.label == null) {
            this.label = "";
        }
        return this.label;
    }

}
