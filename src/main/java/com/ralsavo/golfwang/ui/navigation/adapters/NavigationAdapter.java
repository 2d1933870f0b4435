/*
 * Feeds a paged, scalable RecyclerView list of content items, one row layout per content variant,
 * with an extra trailing row for loading or for the end of the list. Bound rows receive the
 * current scale, and binding a row close to the end posts a ContentPageRequestedEvent for the
 * stored endpoint. Pages come back through addContentPage, which appends results and swaps in the
 * next endpoint. The isLoading and isFinished flags are set from outside through setLoading and
 * setFinished, and they decide both the extra rows and whether another page is requested.
 */
package com.ralsavo.golfwang.ui.navigation.adapters;

import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.annimon.stream.Stream;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.events.models.ContentPageRequestedEvent;
import com.ralsavo.golfwang.events.provider.EventBusProvider;
import com.ralsavo.golfwang.models.response.content.ContentItem;
import com.ralsavo.golfwang.models.response.content.ContentVariant;
import com.ralsavo.golfwang.models.response.content.FuckItem;
import com.ralsavo.golfwang.models.response.content.MobileContent;
import com.ralsavo.golfwang.ui.base.BaseHolder;
import com.ralsavo.golfwang.ui.navigation.NavigationController;
import com.ralsavo.golfwang.ui.navigation.holders.MessagesTopHolder;
import com.ralsavo.golfwang.ui.navigation.holders.MusicTopHolder;
import com.ralsavo.golfwang.ui.navigation.holders.NavigationLoaderHolder;
import com.ralsavo.golfwang.ui.navigation.holders.NavigationTopHolder;
import com.ralsavo.golfwang.ui.navigation.holders.QuestionsTopHolder;
import com.ralsavo.golfwang.ui.navigation.holders.RadioTopHolder;
import com.ralsavo.golfwang.ui.navigation.interfaces.INavigationAdapter;
import com.ralsavo.golfwang.ui.navigation.interfaces.IScalableHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NavigationAdapter
        extends ScalableViewsAdapter<BaseHolder>
        implements INavigationAdapter {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder, so each
     * code must match between the two.
     */
    private static final int TYPE_CONTENT   = 0;
    private static final int TYPE_LOADER    = 1;
    private static final int TYPE_RADIO     = 2;
    private static final int TYPE_MESSAGES  = 3;
    private static final int TYPE_QUESTIONS = 4;
    private static final int TYPE_MUSIC     = 5;
    private static final int TYPE_FUCK      = 6;

    /**
     * Single shared model returned by getItem for the trailing row once the list is finished.
     */
    private final FuckItem fuckItem = new FuckItem();

    private boolean   isFinished = false;
    private boolean   isLoading  = false;
    /**
     * Scale passed to every scalable holder on bind; changing it does not notify the adapter, so
     * rows pick it up only when rebound. It also decides whether the trailing TYPE_FUCK row is
     * counted.
     */
    private float     scale      = 1.0f;
    private List<ContentItem> items;

    /**
     * Endpoint path plus query map sent with each page request; it starts with a null map and is
     * replaced by each non-empty page's next endpoint.
     */
    private Pair<String, Map<String, String>> endpoint;

    @Override
    public float getViewsScale() {
        return scale;
    }

    @Override
    public void setViewsScale(float scale) {
        this.scale = scale;
    }

    public NavigationAdapter(@NonNull final String endpoint) {
        this.endpoint = Pair.create(endpoint, null);
        this.items = new ArrayList<>();
    }

    /**
     * A position past the list maps to fuckItem only when the list is finished and holds more than
     * two items; every other position goes straight to items.get, which throws for an index
     * outside the list.
     */
    public ContentItem getItem(int position) {
        return isFinished() && items.size () > 2 && position >= items.size()
                ? fuckItem
                : items.get (position);
    }

    @Override
    public int getItemViewType(int position) {

        // Positions at or beyond the list are the extra trailing row: TYPE_FUCK once finished,
        // TYPE_LOADER while more pages may come.
        if (position >= items.size ()) {
            return isFinished() ? TYPE_FUCK : TYPE_LOADER;
        } else if (getItem(position).getContentVariant () == ContentVariant.RADIO) {
            return TYPE_RADIO;
        } else if (getItem (position).getContentVariant () == ContentVariant.MESSAGES) {
            return TYPE_MESSAGES;
        } else if (getItem (position).getContentVariant () == ContentVariant.QUESTIONS) {
            return TYPE_QUESTIONS;
        } else if (getItem (position).getContentVariant () == ContentVariant.MUSIC) {
            return TYPE_MUSIC;
        } else if (getItem (position).getContentVariant () == ContentVariant.FUCK) {
            return TYPE_FUCK;
        } else {
            return TYPE_CONTENT;
        }
    }

    public boolean isRadio (int position) {
        return getItemViewType (position) == TYPE_RADIO;
    }

    public boolean isMusic (int position) {
        return getItemViewType (position) == TYPE_MUSIC;
    }

    @Override
    public BaseHolder onCreateViewHolder (ViewGroup parent, int viewType) {

        // Every branch inflates with attachToRoot false, so the RecyclerView adds the view itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
	        case TYPE_QUESTIONS: {

		        final View root = inflater.inflate (
				        R.layout.navigation_item_questions,
				        parent, false
		        );

		        return new QuestionsTopHolder (root);

	        }

            case TYPE_MESSAGES: {

                final View view = inflater.inflate (R.layout.navigation_item, parent, false);

                return new MessagesTopHolder (view);

            }

            case TYPE_MUSIC:{

                View view = inflater.inflate(R.layout.navigation_item, parent, false);
                return new MusicTopHolder(view);

            }

            case TYPE_LOADER: {

                final View view = inflater.inflate(R.layout.dialog_loader, parent, false);
                return new NavigationLoaderHolder(view);

            }

	        case TYPE_FUCK: {

                // The TYPE_FUCK row uses its own layout but the loader holder class.
                final View view = inflater.inflate(R.layout.navigation_item_fuck, parent, false);

                return new NavigationLoaderHolder (view);
	        }

	        case TYPE_CONTENT: {

	            final View view = inflater.inflate(R.layout.navigation_item, parent, false);
		        return new NavigationTopHolder (view);

            }


            case TYPE_RADIO: {

                final View content = inflater.inflate(R.layout.navigation_item, parent, false);
                return new RadioTopHolder(content);

            } default: {

                // Unknown view types fall back to the loader row.
                View content = inflater.inflate(R.layout.dialog_loader, parent, false);
                return new NavigationLoaderHolder(content);

            }
        }
    }

    @Override
    public void onBindViewHolder (BaseHolder holder, int position) {

        // Stores the adapter position on the view so code that only has the view can find its row.
        holder.itemView.setTag (R.id.tag_item_position, position);

        // Each holder class binds the real item only when the position's current view type matches
        // it; otherwise it gets a blank ContentItem, so a holder never binds a model of another
        // variant.
        if (holder instanceof MusicTopHolder) {
            MusicTopHolder topHolder = (MusicTopHolder) holder;
            topHolder.bindModel(
                    getItemViewType(position) == TYPE_MUSIC
                            ? getItem(position)
                            : new ContentItem()
            );
        } else if (holder instanceof RadioTopHolder) {
            RadioTopHolder topHolder = (RadioTopHolder) holder;
            topHolder.bindModel(
                    getItemViewType(position) == TYPE_RADIO
                            ? getItem(position)
                            : new ContentItem()
            );
        } else if (holder instanceof MessagesTopHolder) {
            MessagesTopHolder topHolder = (MessagesTopHolder) holder;
            topHolder.bindModel(
                    getItemViewType(position) == TYPE_MESSAGES
                            ? getItem(position)
                            : new ContentItem()
            );
        } else if (holder instanceof QuestionsTopHolder) {
            QuestionsTopHolder topHolder = (QuestionsTopHolder) holder;
            topHolder.bindModel(
                    getItemViewType(position) == TYPE_QUESTIONS
                            ? getItem(position)
                            : new ContentItem()
            );
        } else if (holder instanceof NavigationTopHolder) {
            NavigationTopHolder topHolder = (NavigationTopHolder) holder;
            topHolder.bindModel (
                    getItemViewType(position) == TYPE_CONTENT
                            ? getItem (position)
                            : new ContentItem ()
            );
        } else if (holder instanceof NavigationLoaderHolder) {
            NavigationLoaderHolder loaderHolder = (NavigationLoaderHolder) holder;
            loaderHolder.bindModel(position);
        }

        // Applied after binding so the current scale holds even on recycled rows.
        if (holder instanceof IScalableHolder) ((IScalableHolder)holder).updateScale (scale);

        // Checked on every bind, so scrolling near the end is what triggers the next page request.
        if (shouldLoadMore(position)) requestMoreItems ();
    }

    @Override
    public int getItemCount() {

        // Example: with 10 items, the count is 11 while not finished (loader row); once finished
        // it is 11 at NavigationController.MIN_SCALE (TYPE_FUCK row) and 10 at any other scale. An
        // empty list counts 0, so no loader row is shown.
        int count = items.size();
        count += items.size () != 0 && !isFinished () ? 1 : 0;
        count += items.size () > 2 && isFinished () && scale == NavigationController.MIN_SCALE ? 1 : 0;

        return count;
    }

    public void requestMoreItems () {

        // The request carries the endpoint stored by the last non-empty page; this class only
        // posts the event on the bus.
        EventBusProvider.getBus().post(new ContentPageRequestedEvent (endpoint));
    }

    @Override
    public int findPageByContentId (int id) {

        // Finds the first item with the given id and returns its list index, or -1 when no item
        // matches.
        ContentItem content = Stream.of(items)
                .filter(item -> item.getId() == id)
                .findFirst()
                .orElseGet(() -> null);

        return content == null ? -1 : items.indexOf(content);
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void setLoading (boolean b) {
        this.isLoading = b;
    }

    @Override
    public boolean isFinished() {
        return isFinished;
    }

    @Override
    public void setFinished(boolean b) {
        isFinished = b;
    }

    @Override
    public int addContentPage (MobileContent<ContentItem> page) {

        // An empty page leaves the endpoint and items unchanged; the returned count lets the
        // caller tell an empty page apart.
        int count = page.getResults ().size ();

        if (count != 0) {

            endpoint = page.getNextEndpoint ();
            List<ContentItem> newItems = page.getResults ();
            items.addAll(newItems);
        }

        return count;
    }

    @Override
    public void addContentItem (int index, ContentItem item) {
        // Inserts directly into the backing list without notifying the adapter.
        items.add(index, item);
    }

    private boolean shouldLoadMore(int loadingItemPosition) {
        // Example: 20 unfinished items give a count of 21, so binding position 17 (21 − 17 = 4)
        // requests more, while position 16 does not. This method never sets isLoading, so every
        // bind in that range posts another request until setLoading(true) is called.
        return !isFinished
                && !isLoading
                && getItemCount() - loadingItemPosition < 5;
    }
}
