/*
 * Event holding a destination id, a source id and an optional content item, all fixed at
 * construction. Only the constructor chosen decides whether the item is set.
 */
package com.ralsavo.golfwang.events.models;

import com.ralsavo.golfwang.models.response.content.ContentItem;

@SuppressWarnings("ALL")
public class RelatedRequestedEvent {

    private final int destinationId;

    private final int sourceId;

    private final ContentItem contentItem;

    public ContentItem getContentItem() {
        return contentItem;
    }

    /**
     * This form leaves the content item null, so callers of getContentItem must handle a null
     * result.
     */
    public RelatedRequestedEvent(int destinationId, int sourceId) {
        this.destinationId = destinationId;
        this.sourceId = sourceId;
        contentItem = null;
    }

    public RelatedRequestedEvent(int destinationId, int sourceId, ContentItem contentItem) {
        this.destinationId = destinationId;
        this.sourceId = sourceId;
        this.contentItem = contentItem;
    }

    public int getDestinationId() {
        return destinationId;
    }

    public int getSourceId() {
        return sourceId;
    }

}
