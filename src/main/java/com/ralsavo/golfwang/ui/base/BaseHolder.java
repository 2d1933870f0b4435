package com.ralsavo.golfwang.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * RecyclerView holder of one model. Its views are bound by ButterKnife as it is created, so
 * subclasses can use their bound fields in their constructors.
 */
public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

    private boolean attached;

    public BaseHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public abstract void bindModel(T model);

    /**
     * Called when the holder's view is attached to the window; subclasses that hold players
     * rebuild them here.
     */
    public void onAttached() {
        attached = true;
    }

    /**
     * Called when the holder's view leaves the window; subclasses release what they hold.
     */
    public void onDetached() {
        attached = false;
    }

    public boolean isAttached() {
        return attached;
    }
}
