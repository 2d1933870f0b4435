/*
 * Base type for content blocks shown in the UI, with a factory that turns a server BlockItem into
 * the matching subclass by its type string. Each block links back to the ContentItem it belongs
 * to, and its id and access flag are read from that parent. Integer constants identify block
 * kinds. A table of index ranges gives each kind a pool size: 100 for the first nine kinds and 1
 * for any other.
 */
package com.ralsavo.golfwang.models.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.util.SparseArray;

import com.ralsavo.golfwang.models.response.content.BlockItem;
import com.ralsavo.golfwang.models.response.content.ContentItem;
import com.ralsavo.golfwang.models.response.content.ContentPhoto;
import com.ralsavo.golfwang.models.ui.blocks.FrameBlock;
import com.ralsavo.golfwang.models.ui.blocks.ImageBlock;
import com.ralsavo.golfwang.models.ui.blocks.OrderedListBlock;
import com.ralsavo.golfwang.models.ui.blocks.ProductBlock;
import com.ralsavo.golfwang.models.ui.blocks.QuoteBlock;
import com.ralsavo.golfwang.models.ui.blocks.RelatedBlock;
import com.ralsavo.golfwang.models.ui.blocks.TextBlock;
import com.ralsavo.golfwang.models.ui.blocks.TextHeaderBlock;
import com.ralsavo.golfwang.models.ui.blocks.UnorderedListBlock;
import com.ralsavo.golfwang.utils.LogUtils;

/**
 * A model abstract class that describes Content block.
 * It declares block type constants and parse method and also
 * abstract method getBlockType.
 *
 */


public abstract class ContentBlock {
	public static final int TYPE_HEADER_BASE = 0;
	public static final int TYPE_VIDEO_BASE = 1;
	public static final int TYPE_TEXT_BASE = 2;
	public static final int TYPE_IMAGE_BASE = 3;
	public static final int TYPE_FRAME_BASE = 4;
	public static final int TYPE_QUOTE_BASE = 5;
	public static final int TYPE_TEXT_HEADER_BASE = 6;
	public static final int TYPE_ORDERED_LIST_BASE = 7;
	public static final int TYPE_UNORDERED_LIST_BASE = 8;
	public static final int TYPE_EVENT_HEADER_BASE = 9;
	public static final int TYPE_EVENT_BASE = 10;
	public static final int TYPE_PRODUCT_BASE = 11;
	public static final int TYPE_RELATED_BASE = 12;

	public static final int TYPE_RADIO_HEADER_BASE = 13;
	public static final int TYPE_RADIO_HISTORY_BASE = 14;
	public static final int TYPE_RESTRICTED_BASE = 15;

	public static final int TYPE_RESTRICTED_VIDEO = 16;

	public static final int TYPE_MUSIC_HEADER_BASE = 17;
	public static final int TYPE_MUSIC_PLAYLIST_BASE = 18;

	/**
	 * Number of slots each ranged type in TYPES gets.
	 */
	public static final int TYPE_POOL_SIZE = 100;

	private int contentItemId;
	private ContentItem parentItem;

	public abstract int getBlockType();

	/**
	 * Maps each of the first nine base types to the inclusive index range 0..99. Types not listed
	 * here, such as the radio, music or restricted ones, fall back to a 0..0 range.
	 */
	private static SparseArray<Pair<Integer, Integer>> TYPES = new SparseArray<Pair<Integer, Integer>>() {{
		put(TYPE_HEADER_BASE, Pair.create(0, TYPE_POOL_SIZE - 1));
		put(TYPE_VIDEO_BASE, Pair.create(0, TYPE_POOL_SIZE - 1));
		put(TYPE_TEXT_BASE, Pair.create(0, TYPE_POOL_SIZE - 1));
		put(TYPE_IMAGE_BASE, Pair.create(0, TYPE_POOL_SIZE - 1));
		put(TYPE_FRAME_BASE, Pair.create(0, TYPE_POOL_SIZE - 1));
		put(TYPE_QUOTE_BASE, Pair.create(0, TYPE_POOL_SIZE - 1));
		put(TYPE_TEXT_HEADER_BASE, Pair.create(0, TYPE_POOL_SIZE - 1));
		put(TYPE_ORDERED_LIST_BASE, Pair.create(0, TYPE_POOL_SIZE - 1));
		put(TYPE_UNORDERED_LIST_BASE, Pair.create(0, TYPE_POOL_SIZE - 1));
	}};

	protected static int getPoolSizeForType(int type) {
		// Pool size is the inclusive length of the range. For example, 0..99 gives 99 - 0 + 1 =
		// 100, and the 0..0 default for an unlisted type gives 1.
		Pair<Integer, Integer> pool = TYPES.get(type, Pair.create(0, 0));
		return pool.second - pool.first + 1;
	}

	@Nullable
	public static ContentBlock parseBlockItem(@NonNull BlockItem blockItem) {
		ContentBlock result = null;
		// Any exception thrown while reading the data or building a block is caught and dropped,
		// leaving result null. One malformed block therefore yields null instead of stopping the
		// caller.
		try {
			BlockItem.BlockData data = blockItem.getData();

			switch (blockItem.getType()) {
			case "text":
				result = new TextBlock(data.getText());
				break;
			case "image":
				ContentPhoto contentPhoto = data.getPhoto();
				// The caption comes from the data-photo-caption attribute. Without that attribute
				// the title is set to an empty string.
				if (data.getAttributes() != null && data.getAttributes().get("data-photo-caption") != null) {
					contentPhoto.setTitle(data.getAttributes().get("data-photo-caption").getAsString());
				} else {
					contentPhoto.setTitle("");
				}

				result = new ImageBlock(contentPhoto);
				break;
			case "iframe":
				result = new FrameBlock(data.getAttributes());
				break;
			case "quote":
				result = new QuoteBlock(data.getText());
				break;
			case "header":
				// The server's header level is shifted down by TextHeaderBlock.STYLE_INDEX_OFFSET
				// to get a style index.
				result = new TextHeaderBlock(data.getText(), data.getLevel() - TextHeaderBlock.STYLE_INDEX_OFFSET);
				break;
			case "ordered_list":
				result = new OrderedListBlock(data.getItems());
				break;
			case "unordered_list":
				result = new UnorderedListBlock(data.getItems());
				break;
			case "product":
				result = new ProductBlock(data.getPhoto(), data.getBuyUrl(), data.getTitle());
				break;
			case "related":
				result = new RelatedBlock(data.getPhoto(), data.getTitle(), data.getRelatedTitle(), data.getPublishableId());
				break;
			// An unrecognised type string leaves result null, which is logged below.
			default:
				break;
			}
		} catch (Exception e) {
		}

		// Logs every null outcome, whether it came from an unknown type or from a caught
		// exception.
		if (result == null) {
			LogUtils.error(ContentBlock.class.getSimpleName(), "Cannot parse block %s", blockItem.getType());
		}

		return result;
	}

	public boolean hasAccess() {
		// Requires setParentItem to have been called first, because the access flag is read from
		// the parent item.
		return getParentItem().isCanAccess();
	}

	public ContentItem getParentItem() {
		return parentItem;
	}

	public void setParentItem(ContentItem parentItem) {
		this.parentItem = parentItem;
	}

	public int getContentItemId() {
		// Yields 0 when no parent item has been set.
		return parentItem == null ? 0 : parentItem.getId();
	}

	/**
	 * The base version treats no block as having equal content, not even itself. Subclasses can
	 * override it with a real comparison.
	 */
	public boolean isContentEquals(@Nullable ContentBlock other){
		return false;
	}
}
