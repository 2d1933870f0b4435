package com.ralsavo.golfwang.ui.navigation.interfaces;

import com.ralsavo.golfwang.models.response.content.ContentItem;
import com.ralsavo.golfwang.models.response.content.MobileContent;

/**
 * Interface for adapters which have navigation capabilities: paging, etc.
 */
public interface INavigationAdapter {

    /**
     *
     * @return true if adapter has almost finished loading and need to "pre-fetch" next page
     */
    boolean isLoading();

    /**
     * Sets loading status
     *
     * @param loading true if is loading
     */
    void setLoading(boolean loading);

    /**
     *
     * @return true if all data loaded
     */
    boolean isFinished();

    /**
     * Sets finished status
     *
     * @param finished true if all data loaded
     */
    void setFinished(boolean finished);

    /**
     * Append content pages to end of list
     *
     * @param data page of data, append to end of list
     * @return position in root list before program items got added
     */
    int addContentPage(MobileContent<ContentItem> data);

    /**
     * Insert content item to specific place in nav adapter
     *
     * @param position position place to insert
     * @param contentItem content item to insert
     */
    void addContentItem(int position, ContentItem contentItem);

    /**
     * Find position in root index of page, where an item with {@code id} can be found
     *
     * @param id id to find
     * @return page number {@code id} located
     */
    int findPageByContentId(int id);
}
