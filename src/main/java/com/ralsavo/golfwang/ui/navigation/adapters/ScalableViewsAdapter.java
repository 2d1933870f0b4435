/*
 * Abstract RecyclerView adapter base that exposes a float scale for its row views.
 */
package com.ralsavo.golfwang.ui.navigation.adapters;

import android.support.v7.widget.RecyclerView;

public abstract class ScalableViewsAdapter<VH extends RecyclerView.ViewHolder>
		extends RecyclerView.Adapter<VH> {

	public abstract float getViewsScale ();
	public abstract void setViewsScale (float newScale);
}
