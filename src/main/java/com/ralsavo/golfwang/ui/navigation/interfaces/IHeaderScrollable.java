package com.ralsavo.golfwang.ui.navigation.interfaces;

import com.ralsavo.golfwang.ui.content.holders.HeaderBlockHolder;

/**
 * Interface which informs view to notify surface when scroll event is dispatched
 */
public interface IHeaderScrollable {

    /**
     * Set scroll listener
     * @param listener listener for internal scroll event
     */
    void setScrollHeaderListener(HeaderBlockHolder.ScrollHeaderListener listener);

}
