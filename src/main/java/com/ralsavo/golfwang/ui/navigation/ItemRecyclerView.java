package com.ralsavo.golfwang.ui.navigation;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Vertical list of a content page's blocks. While the page is scaled down (preview in the
 * carousel) it is locked: it neither scrolls nor takes touches, so drags go to the carousel.
 */
public class ItemRecyclerView extends RecyclerView {

    private boolean locked;

    public ItemRecyclerView(Context context) {
        super(context);
    }

    public ItemRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLocked(boolean locked) {
        // A fling that is still running when the page starts scaling is stopped at once.
        if (locked && !this.locked) {
            stopScroll();
        }
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return !locked && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return !locked && super.onTouchEvent(e);
    }

    @Override
    public void scrollBy(int x, int y) {
        if (!locked) {
            super.scrollBy(x, y);
        }
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        if (!locked) {
            super.smoothScrollBy(dx, dy);
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return !locked && super.fling(velocityX, velocityY);
    }
}
