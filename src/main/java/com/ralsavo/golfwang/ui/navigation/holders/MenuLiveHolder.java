package com.ralsavo.golfwang.ui.navigation.holders;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.ralsavo.golfwang.events.models.MenuItemSelectedEvent;
import com.ralsavo.golfwang.events.provider.EventBusProvider;
import com.ralsavo.golfwang.models.response.config.MenuItem;
import com.ralsavo.golfwang.models.ui.LivestreamItem;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

import java.lang.ref.WeakReference;

/**
 * Holder for a livestream item that reloads its icon every second, toggling the item between loads
 * so it blinks.
 */
public class MenuLiveHolder extends MenuHolder {

  public MenuLiveHolder(View itemView) {
    super(itemView);
  }

  private final Handler blinkHandler = new Handler();

  @Override
  public void updateModel(MenuItem menuItem) {
    itemView.setOnClickListener(v -> {
        EventBusProvider.getBus().post(new MenuItemSelectedEvent(menuItem, false));
        GoogleEvents.trackEvent(EventCategory.menu, "franchisecarouselclick", menuItem.getTitle(), "", "", "");
    });

    image.setVisibility(View.INVISIBLE);
    progress.setVisibility(View.VISIBLE);
    // drop any blink still pending from a previous bind
    blinkHandler.removeCallbacksAndMessages(null);
    // The runnable holds the image and handler only weakly, but through this holder it keeps the
    // screen: the loop stops once the screen is closing, so nothing keeps it after that.
    final WeakReference<ImageView> imageref = new WeakReference<>(image);
    final WeakReference<Handler> blinkref = new WeakReference<>(blinkHandler);
    final Runnable switcher = new Runnable() {
      @Override
      public void run() {
        // Each tick loads the current icon, toggles and reschedules itself 1000 ms later. The item
        // must be a LivestreamItem.
        if (imageref.get() != null && blinkref.get() != null && menuItem != null
            && !((Activity) itemView.getContext()).isFinishing()) {
          loadIcon(imageref.get(), menuItem.getIcon());
          ((LivestreamItem) menuItem).toggle();
          blinkref.get().postDelayed(this, 1000);
        }
      }
    };

    // The first load happens at once, and the switcher takes over one second later.
    loadIcon(image, menuItem.getIcon());
    ((LivestreamItem) menuItem).toggle();
    blinkHandler.postDelayed(switcher, 1000);
  }
}
