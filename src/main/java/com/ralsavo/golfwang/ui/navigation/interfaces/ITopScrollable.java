package com.ralsavo.golfwang.ui.navigation.interfaces;

import com.ralsavo.golfwang.ui.content.listeners.ScrollTopListener;

/**
 * Interface which informs view to notify surface when top of the list is reached
 */
public interface ITopScrollable {

    /**
     * Set scroll listener
     * @param listener listener for internal scroll event
     */
    void setScrollTopListener(ScrollTopListener listener);

}
