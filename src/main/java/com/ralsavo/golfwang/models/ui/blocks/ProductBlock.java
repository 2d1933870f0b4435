/*
 * Image block for a product, with a buy link and a title. The superclass constructor still records
 * the photo URL in ImageBlock's shared list, but the block type here is the fixed 1100. isGallery
 * reports true whatever setGallery was given. A null link or title is replaced by "" on first read
 * and stored back.
 */
package com.ralsavo.golfwang.models.ui.blocks;

import android.support.annotation.NonNull;

import com.ralsavo.golfwang.models.response.content.ContentPhoto;

public class ProductBlock extends ImageBlock {

    private String buyUrl = "";
    private String title = "";
    private boolean header = false;

    public ProductBlock(ContentPhoto photo, String buyUrl, String title ) {
        super(photo);
        this.buyUrl = buyUrl;
        this.title = title;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    @NonNull
    public String getBuyUrl() {
        if (this.buyUrl == null) {
            this.buyUrl = "";
        }
        return buyUrl;
    }

    @NonNull
    public String getTitle() {
        if (this.title == null) {
            this.title = "";
        }
        return this.title;
    }

    @Override
    public int getBlockType() {
        return 1100;
    }

    @Override
    public boolean isGallery() {
        return true;
    }
}
