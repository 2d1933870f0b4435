/*
 * Snaps a vertical list to item edges after the user drags it. The first drag event records the
 * top visible item's position and top edge. When the list goes idle, and the top item's holder
 * implements IAutoScroll, it smooth-scrolls either to the next item or back to the start of the
 * current one. Moving forward also sends a scroll event for the parent item of the adapter's first
 * block.
 */
package com.ralsavo.golfwang.ui.navigation;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavo.golfwang.models.response.content.ContentItem;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.ui.navigation.adapters.ItemAdapter;
import com.ralsavo.golfwang.ui.navigation.interfaces.IAutoScroll;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

/**
 * Scroll listener. Detects if scroll ends and if the scroll direction was down.
 * Go to the next block if scroll detected.
 */
public class PagerScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Set only by a user drag, so the idle state that follows this listener's own smoothScrollBy
     * is ignored and does not start another snap.
     */
    private boolean scrollStarted = false;
    private int initialTop = 0;
    private int initialPosition = 0;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        final int topPosition = manager.findFirstVisibleItemPosition();
        final View top = manager.findViewByPosition(topPosition);

        final int height = manager.getDecoratedMeasuredHeight(top);
        final int yPos = manager.getDecoratedTop(top);

        // A drag must lift the top item by more than a tenth of its height to count as a move
        // down; an 800 px item gives 80.
        final int threshold = (height / 10);

        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (!scrollStarted) {
                    scrollStarted = true;
                    initialTop = yPos;
                    initialPosition = topPosition;
                }
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                if (!scrollStarted) {
                    break;
                }
                scrollStarted = false;

                final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(topPosition);
                if (holder instanceof IAutoScroll) {
                    // Example: initialTop 0 and yPos -120 on an 800 px item gives 120 > 80, so the
                    // list advances; yPos -50 snaps back instead.
                    boolean scrollDown = topPosition >= initialPosition && initialTop - yPos > threshold;
                    if (scrollDown) {
                        scrollToNext(recyclerView, top);
                    } else {
                        scrollToCurrent(recyclerView, top);
                    }
                }
                break;
        }
    }

    /**
     * The decorated top is zero or negative once the item is partly scrolled off, so scrolling by
     * it (e.g. -50) brings the item's top edge back to the list's top.
     */
    private void scrollToCurrent(RecyclerView recycler, View topView) {
        final LinearLayoutManager manager = (LinearLayoutManager) recycler.getLayoutManager();
        final int distance = manager.getDecoratedTop(topView);
        recycler.smoothScrollBy(0, distance);
    }

    /**
     * Top plus height is the visible remainder of the item, e.g. -120 + 800 = 680, so the next
     * item lands at the top.
     */
    private void scrollToNext(RecyclerView recycler, View topView) {
        final LinearLayoutManager manager = (LinearLayoutManager) recycler.getLayoutManager();
        final int distance = manager.getDecoratedTop(topView) + manager.getDecoratedMeasuredHeight(topView);
        recycler.smoothScrollBy(0, distance);

        // Only an ItemAdapter gives blocks to track, and the event uses the parent item of block
        // 0.
        if (recycler.getAdapter() instanceof ItemAdapter) {
            final ItemAdapter adapter = (ItemAdapter) recycler.getAdapter();
            trackHeaderScroll(adapter.getBlocks().get(0).getParentItem());
        }
    }

    /**
     * A null item sends nothing; otherwise the title and the id (as a string) go with the event.
     */
    private void trackHeaderScroll(ContentItem content) {
        if (content != null) {
            GoogleEvents.trackEvent(EventCategory.scroll, "scrolldown", content.getTitle(), String.valueOf(content.getId()), "", "");
        }
    }
}
