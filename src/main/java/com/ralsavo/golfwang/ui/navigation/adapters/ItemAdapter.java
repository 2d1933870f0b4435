/*
 * Supplies views for a list of content blocks. Each block's type number, divided by 100, picks a
 * layout and a holder class, and binding hands the block to that holder. The header holders
 * receive the shared header-scroll listener, and two of them also receive this adapter. A preview
 * mode can shrink the list to its first block. A stored scale value is exposed through getScale,
 * and each change rebinds position 0. Attach and detach events are passed on to the holders.
 */
package com.ralsavo.golfwang.ui.navigation.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.annimon.stream.Stream;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.ui.base.BaseHolder;
import com.ralsavo.golfwang.ui.content.holders.EventBlockHolder;
import com.ralsavo.golfwang.ui.content.holders.EventHeaderBlockHolder;
import com.ralsavo.golfwang.ui.content.holders.FrameHolder;
import com.ralsavo.golfwang.ui.content.holders.HeaderBlockHolder;
import com.ralsavo.golfwang.ui.content.holders.ImageBlockHolder;
import com.ralsavo.golfwang.ui.content.holders.MusicHeaderHolder;
import com.ralsavo.golfwang.ui.content.holders.MusicListHolder;
import com.ralsavo.golfwang.ui.content.holders.OrderedListHolder;
import com.ralsavo.golfwang.ui.content.holders.ProductBlockHolder;
import com.ralsavo.golfwang.ui.content.holders.QuoteHolder;
import com.ralsavo.golfwang.ui.content.holders.RadioHeaderHolder;
import com.ralsavo.golfwang.ui.content.holders.RadioHistoryHolder;
import com.ralsavo.golfwang.ui.content.holders.RelatedBlockHolder;
import com.ralsavo.golfwang.ui.content.holders.RestrictedHolder;
import com.ralsavo.golfwang.ui.content.holders.RestrictedVideoHolder;
import com.ralsavo.golfwang.ui.content.holders.TextBlockHolder;
import com.ralsavo.golfwang.ui.content.holders.TextHeaderBlockHolder;
import com.ralsavo.golfwang.ui.content.holders.UnorderedListHolder;
import com.ralsavo.golfwang.ui.content.holders.VideoBlockHolder;
import com.ralsavo.golfwang.ui.content.listeners.ScrollTopListener;
import com.ralsavo.golfwang.ui.navigation.interfaces.IAutoScroll;
import com.ralsavo.golfwang.ui.navigation.interfaces.IHeaderScrollable;
import com.ralsavo.golfwang.ui.navigation.interfaces.IPreviewModeAdapter;
import com.ralsavo.golfwang.ui.navigation.interfaces.IScalableHolder;
import com.ralsavo.golfwang.ui.navigation.interfaces.IScaleProvider;
import com.ralsavo.golfwang.ui.navigation.interfaces.ITopScrollable;

import java.util.List;

/**
 * adapter for content recycler view
 */
public class ItemAdapter extends RecyclerView.Adapter<BaseHolder<ContentBlock>> implements IPreviewModeAdapter, IHeaderScrollable, ITopScrollable, IScalableHolder, IScaleProvider {

    /**
     * Kept as given, not copied, and returned as is by getBlocks.
     */
    private List<ContentBlock> blocks;

    /**
     * Has effect only while at least one block implements IAutoScroll; see isPreviewModeEnabled.
     */
    private boolean previewModeEnabled = false;

    /**
     * Starts at 1 and changes only through updateScale.
     */
    private float scale = 1f;

    /**
     * Handed to header holders when they are created, so it must be set before those holders
     * exist; holders built earlier keep the old value.
     */
    private HeaderBlockHolder.ScrollHeaderListener scrollHeaderListener;

    private ScrollTopListener scrollTopListener;

    public ItemAdapter(@NonNull List<ContentBlock> blocks) {
        this.blocks = blocks;
    }

    @Override
    public void setScrollHeaderListener(HeaderBlockHolder.ScrollHeaderListener listener) {
        this.scrollHeaderListener = listener;
    }

    @Override
    public void setScrollTopListener(ScrollTopListener listener) {
        this.scrollTopListener = listener;
    }

    /**
     * No bounds check is made, so the position must lie within the blocks list.
     */
    private ContentBlock getItem(int adapterPosition) {
        return blocks.get(adapterPosition);
    }

    /**
     * The full type number is returned, so blocks of the same hundred, such as 300 and 305, share
     * a holder class but get separate recycle pools.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getBlockType();
    }

    /**
     * Integer division: 305 gives 3 (image), 1205 gives 12 (related), and anything from 0 to 99
     * gives 0 (header).
     */
    private int determineBaseType(int viewType) {
        return viewType / 100;
    }

    @Override
    public BaseHolder<ContentBlock> onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);

        View root;
        // Any base value outside 0 to 18 falls through to the basic header.
        switch (determineBaseType(viewType)) {
            case 0: // basic header
                root = inflater.inflate(R.layout.item_header, parent, false);
                return new HeaderBlockHolder(root, scrollHeaderListener, this);
            case 1: // video item
                root = inflater.inflate(R.layout.item_video, parent, false);
                return new VideoBlockHolder(root);
            case 2: // text item
                root = inflater.inflate(R.layout.item_text, parent, false);
                return new TextBlockHolder(root);
            case 3: // image item
                root = inflater.inflate(R.layout.item_image, parent, false);
                return new ImageBlockHolder(root);
            case 4: // frame item
                root = inflater.inflate(R.layout.item_frame, parent, false);
                return new FrameHolder(root);
            case 5: // quote item
                root = inflater.inflate(R.layout.item_quote, parent, false);
                return new QuoteHolder(root);
            case 6: // header.text item
                root = inflater.inflate(R.layout.item_text_header, parent, false);
                return new TextHeaderBlockHolder(root);
            case 7: // ordered lists item
                // Ordered and unordered lists inflate the same layout and differ only in their
                // holder class.
                root = inflater.inflate(R.layout.item_list, parent, false);
                return new OrderedListHolder(root);
            case 8: //unordered lists item
                root = inflater.inflate(R.layout.item_list, parent, false);
                return new UnorderedListHolder(root);
            case 9: //event header item
                root = inflater.inflate(R.layout.item_event_header, parent, false);
                return new EventHeaderBlockHolder(root, scrollHeaderListener, this);
            case 10: // event item
                root = inflater.inflate(R.layout.item_event, parent, false);
                return new EventBlockHolder(root);
            case 11: // product item
                root = inflater.inflate(R.layout.item_product_image, parent, false);
                return new ProductBlockHolder(root);
            case 12: // relevant items block
                root = inflater.inflate(R.layout.item_related, parent, false);
                return new RelatedBlockHolder(root);
            case 13: // live radio header item
                root = inflater.inflate(R.layout.item_radio_header, parent, false);
                // The radio and music headers get the scroll listener but not this adapter.
                return new RadioHeaderHolder(root, scrollHeaderListener);
            case 14: // live radio schedule items
                root = inflater.inflate(R.layout.item_radio_history, parent, false);
                return new RadioHistoryHolder(root);
            case 15: // restricted block
                root = inflater.inflate(R.layout.part_restricted, parent, false);
                return new RestrictedHolder(root);
            case 16: // restricted video block
                root = inflater.inflate(R.layout.part_restricted_video, parent, false);
                return new RestrictedVideoHolder(root);
            case 17: // music header item
                root = inflater.inflate(R.layout.item_music_header, parent, false);
                return new MusicHeaderHolder(root, scrollHeaderListener);
            case 18: // music items
                root = inflater.inflate(R.layout.item_music_list, parent, false);
                return new MusicListHolder(root);
            default: // basic header
                root = inflater.inflate(R.layout.item_header, parent, false);
                return new HeaderBlockHolder(root, scrollHeaderListener, this);
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseHolder<ContentBlock> holder) {
        super.onViewDetachedFromWindow(holder);
        // Lets each holder react once its view has left the window; this runs after the superclass
        // call.
        holder.onDetached();
    }

    @Override
    public void onViewAttachedToWindow(BaseHolder<ContentBlock> holder) {
        super.onViewAttachedToWindow(holder);
        // Lets each holder react once its view is shown again; this runs after the superclass
        // call.
        holder.onAttached();
    }

    @Override
    public void onBindViewHolder(BaseHolder<ContentBlock> holderBase, int position) {
        ContentBlock block = getItem(position);
        // The holder takes the whole block and sets up its own views from it.
        holderBase.bindModel(block);
    }

    public List<ContentBlock> getBlocks() {
        return blocks;
    }

    @Override
    public int getItemCount() {
        // Example: with preview on and five blocks, one of them IAutoScroll, the count is 1. With
        // none of them IAutoScroll it stays 5, and an empty list always gives 0.
        return isPreviewModeEnabled()
                ? blocks.size() == 0 ? 0 : 1
                : blocks.size();
    }

    private boolean isPreviewModeEnabled() {
        // The whole list is scanned on each call, and getItemCount calls this every time.
        return previewModeEnabled && Stream.of(blocks)
                .filter(block -> block instanceof IAutoScroll)
                .count() > 0;
    }

    @Override
    public boolean changePreviewMode(boolean enabled) {
        // Returns true only when the flag actually changes. No notify call is made, so the caller
        // must refresh the list for the new count to show.
        final boolean result = enabled != previewModeEnabled;
        previewModeEnabled = enabled;

        return result;
    }

    @Override
    public void updateScale(float scale) {
        this.scale = scale;

        // Only position 0 is rebound, so only the first item redraws with the new value.
        notifyItemChanged(0);
    }

    @Override
    public float getScale() {
        return this.scale;
    }
}
