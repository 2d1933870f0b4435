package com.ralsavo.golfwang.ui.content.listeners;

/**
 * Interface for anyone that wants to scroll to top
 */
public interface ScrollTopListener {
    /**
     * Called with no arguments; each implementer decides what its top is.
     */
    void scrollToTop();
}
