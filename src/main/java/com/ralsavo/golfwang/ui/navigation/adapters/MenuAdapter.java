/*
 * Feeds a menu that appears to loop: when items exist, it reports Integer.MAX_VALUE positions and
 * maps each one onto an item by remainder. While the live stream is active, a LivestreamItem is
 * inserted at the active item's index. That item is taken out and put back whenever the active
 * item changes. Both holder classes use the same layout and differ only by item kind.
 */
package com.ralsavo.golfwang.ui.navigation.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.response.config.LiveStream;
import com.ralsavo.golfwang.models.response.config.MenuItem;
import com.ralsavo.golfwang.models.ui.LivestreamItem;
import com.ralsavo.golfwang.ui.navigation.holders.MenuHolder;
import com.ralsavo.golfwang.ui.navigation.holders.MenuLiveHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * adapter for cards recycler view
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuHolder> {

    private static final int TYPE_MENU = 1;
    private static final int TYPE_LIVE = 2;

    private List<MenuItem> menuItems;
    /**
     * Read only when a live item is built, so set it before turning the live stream on.
     */
    private LiveStream liveStreamConfig;

    private boolean livestreamActive = false;

    public MenuAdapter() {
        menuItems = new ArrayList<>(10);
    }

    public void setLiveStreamConfig(@NonNull LiveStream config) {
        this.liveStreamConfig = config;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu, parent, false);

        return viewType == TYPE_MENU ? new MenuHolder(root) : new MenuLiveHolder(root);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt(position) instanceof LivestreamItem ? TYPE_LIVE : TYPE_MENU;
    }

    @Override
    @SuppressWarnings("all")
    public void onBindViewHolder(MenuHolder holder, int position) {
        holder.updateModel(getItemAt(position));
    }

    public MenuItem getItemAt(int adapterPosition) {
        // Example: with 4 items, position 10 gives item 2.
        return menuItems.get(adapterPosition % menuItems.size());
    }

    @Override
    public int getItemCount() {
        // An empty menu gives 0 so that no position reaches the remainder by zero in getItemAt.
        return menuItems.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    public void updateMenu(@NonNull List<MenuItem> items) {
        menuItems.clear();
        menuItems.addAll(items);
    }

    public int findItemPosition(MenuItem model) {
        // Returns the index in the item list, not an adapter position; it is -1 when the item is
        // absent, and items are matched by equals.
        return menuItems.indexOf(model);
    }

    public int getActiveItemPosition() {
        // Returns the first active index, or 0 when nothing is active or the list is empty.
        return Stream.range(0, menuItems.size())
                .filter(pos -> menuItems.get(pos).isActive())
                .findFirst()
                .orElse(0);
    }

    public int getMenuCount() {
        return menuItems.size();
    }

    public void setActiveItem(MenuItem model) {
        // Matching uses identity, so only the exact instance passed in becomes active.
        Stream.of(menuItems).forEach(item -> item.setActive(item == model));

        // reset livestream
        if (livestreamActive) {
            // Removing and adding again moves the live item to the new active index.
            removeLivestreamItem();
            addLivestreamItem();
        }
    }

    public boolean isLivestreamActive() {
        return livestreamActive;
    }

    public void setLivestreamActive(boolean active) {
        // Returning early on an unchanged value keeps a second live item from being added.
        if (this.livestreamActive == active) {
            return;
        }

        this.livestreamActive = active;

        if (active) {
            addLivestreamItem();
        } else {
            removeLivestreamItem();
        }
    }

    private void removeLivestreamItem() {
        // Matching items are collected first and removed afterwards, so menuItems is not changed
        // while it is being streamed.
        List<MenuItem> liveIcons = Stream.of(menuItems)
                .filter(value -> value instanceof LivestreamItem)
                .collect(Collectors.toList());
        Stream.of(liveIcons).forEach(value -> menuItems.remove(value));
    }

    private void addLivestreamItem() {
        int position = getActiveItemPosition();
        // The live item goes in at the active index, so the active item moves up one place and
        // sits right after it.
        menuItems.add(position, new LivestreamItem(liveStreamConfig));
    }

}
