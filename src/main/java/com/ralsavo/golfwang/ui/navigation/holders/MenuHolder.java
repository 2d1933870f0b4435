/*
 * Shows one menu entry in a RecyclerView row as an icon with a loading spinner. updateModel wires
 * the click, hides the icon behind the spinner and picks the icon URL. loadIcon then fetches that
 * URL with Glide and swaps icon and spinner only once the image is ready. A click posts a
 * selection event on the shared bus and records an analytics event labelled with the item's title.
 */
package com.ralsavo.golfwang.ui.navigation.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.events.models.MenuItemSelectedEvent;
import com.ralsavo.golfwang.events.provider.EventBusProvider;
import com.ralsavo.golfwang.models.response.config.MenuItem;
import com.ralsavo.golfwang.models.ui.LivestreamItem;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

public class MenuHolder extends RecyclerView.ViewHolder {

  @Bind(R.id.image) ImageView image;
  @Bind(R.id.progress) ProgressBar progress;

  public MenuHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  /**
   * Livestream items always use the plain icon, and other items use the active icon when isActive
   * is true. Visibility is reset first because a recycled row may still show the previous item's
   * icon.
   */
  public void updateModel(MenuItem menuItem) {
    itemView.setOnClickListener(eventListener(menuItem));
    image.setVisibility(View.INVISIBLE);
    progress.setVisibility(View.VISIBLE);
    if (menuItem instanceof LivestreamItem) {
      loadIcon(image, menuItem.getIcon());
    } else {
      loadIcon(image, menuItem.isActive() ? menuItem.getIconActive() : menuItem.getIcon());
    }
  }
  private View.OnClickListener eventListener(final MenuItem item) {
    return v -> {
      EventBusProvider.getBus().post(new MenuItemSelectedEvent(item, false));
      GoogleEvents.trackEvent(EventCategory.menu, "franchisecarouselclick", item.getTitle(), "", "", "");
    };
  }

  protected void loadIcon(final ImageView image, String url) {
    // The request uses the application context, so it is not tied to this view's screen lifecycle,
    // while CenterCrop uses the image's own context.
    Glide.with(GolfApplication.getInstance().getApplicationContext())
        .load(url)
        .bitmapTransform(new CenterCrop(image.getContext()))
        .listener(new RequestListener<String, GlideDrawable>() {
          @Override
          public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            // Returning false leaves failure handling to Glide, and the spinner stays visible with
            // the icon hidden.
            return false;
          }

          @Override
          public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            image.setVisibility(View.VISIBLE);
            progress.setVisibility(View.INVISIBLE);
            return false;
          }
        })
        .into(image);
  }

}
