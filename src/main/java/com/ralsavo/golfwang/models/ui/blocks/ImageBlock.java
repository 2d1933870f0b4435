/*
 * Wraps one photo for display, together with a gallery flag. Each new photo URL goes into a static
 * list shared by all image blocks, capped at the pool size for TYPE_IMAGE_BASE. The URL's position
 * plus 300 is the block type, so equal URLs share a type, and content equality compares photo
 * URLs.
 */
package com.ralsavo.golfwang.models.ui.blocks;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralsavo.golfwang.models.response.content.ContentPhoto;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageBlock extends ContentBlock {

    private ContentPhoto photo;
    private boolean gallery = false;
    private static List<String> KNOWN_URLS = new ArrayList<>(TYPE_POOL_SIZE);

    public ImageBlock(ContentPhoto photo) {

        this.photo = photo;

        // Reads through getPhoto, so a null photo registers the URL of a fresh empty ContentPhoto
        // instead of failing.
        if (!KNOWN_URLS.contains(getPhoto().getUrl())) {
            KNOWN_URLS.add(getPhoto().getUrl());
            LogUtils.log(this, "New cover found: %s", getPhoto().getUrl());

            // The oldest URLs are removed first until the list fits, and the remaining entries
            // shift down one index.
            while (KNOWN_URLS.size() > getPoolSizeForType(TYPE_IMAGE_BASE)) {
                LogUtils.log(this, "Images pool exceed size. Image removed: %s", KNOWN_URLS.get(0));
                KNOWN_URLS.remove(0);
            }
        }
    }

    @Override
    public int getBlockType() {
        return KNOWN_URLS.indexOf(getPhoto().getUrl()) + 300;
    }

    @NonNull
    public ContentPhoto getPhoto() {
        // A new empty photo is built on each call when none is stored, so changes made to it are
        // not kept.
        return this.photo == null ? new ContentPhoto() : this.photo;
    }

    public ImageBlock setGallery(boolean gallery) {
        this.gallery = gallery;
        return this;
    }

    public boolean isGallery() {
        return gallery;
    }

    @Override
    public boolean isContentEquals(@Nullable ContentBlock block) {
        // Compares URLs case-insensitively; the gallery flag plays no part.
        return block != null && block instanceof ImageBlock && getPhoto().getUrl().equalsIgnoreCase(((ImageBlock) block).getPhoto().getUrl());
    }

}
