package com.ralsavo.golfwang.ui.profile.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.Collection;

/**
 * Wraps an ArrayAdapter and puts a hint row before its items, so a spinner starts with nothing
 * chosen. Position 0 is the hint: getItem returns null there and the open list shows it as an
 * empty, disabled row. Position n > 0 is the wrapped adapter's item n - 1.
 */
public class NothingSelectedSpinnerAdapter<T> implements SpinnerAdapter, ListAdapter {

    private static final int HINT_ROWS = 1;

    private final ArrayAdapter<T> adapter;
    private final Context context;
    @LayoutRes
    private final int hintLayout;
    private final String hint;
    private final LayoutInflater layoutInflater;

    @SuppressWarnings("unchecked")
    public NothingSelectedSpinnerAdapter(ArrayAdapter adapter, @LayoutRes int hintLayout,
                                         Context context, String hint) {
        this.adapter = adapter;
        this.hintLayout = hintLayout;
        this.context = context;
        this.hint = hint;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void clear() {
        adapter.clear();
    }

    public void addAll(Collection<? extends T> items) {
        adapter.addAll(items);
    }

    @Override
    public int getCount() {
        return adapter.getCount() + HINT_ROWS;
    }

    @Override
    public Object getItem(int position) {
        return position < HINT_ROWS ? null : adapter.getItem(position - HINT_ROWS);
    }

    @Override
    public long getItemId(int position) {
        return position < HINT_ROWS ? -1 : adapter.getItemId(position - HINT_ROWS);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner shows the hint layout until an item is chosen. Views are never
        // recycled between the hint and the items, since their layouts differ.
        if (position < HINT_ROWS) {
            return getHintView(parent);
        }
        return adapter.getView(position - HINT_ROWS, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // An empty row keeps the positions of the open list aligned with getItem.
        if (position < HINT_ROWS) {
            return new View(context);
        }
        return adapter.getDropDownView(position - HINT_ROWS, null, parent);
    }

    private View getHintView(ViewGroup parent) {
        View view = layoutInflater.inflate(hintLayout, parent, false);
        if (view instanceof TextView) {
            ((TextView) view).setText(hint);
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * A Spinner accepts only adapters with one view type.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * The hint cannot be picked from the open list.
     */
    @Override
    public boolean isEnabled(int position) {
        return position >= HINT_ROWS && adapter.isEnabled(position - HINT_ROWS);
    }
}
