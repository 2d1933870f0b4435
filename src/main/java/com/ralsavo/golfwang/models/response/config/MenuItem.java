/*
 * Gson model of one menu entry that has a regular and a subscriber variant of its title, icons,
 * description, endpoint and background. Each getter checks the current user held by
 * GolfApplication and picks the subscriber variant only when that variant is present and the user
 * is subscribed. In every other case it falls back to the regular value. Results can therefore
 * change at runtime when the user's subscription changes, with no change to the parsed data.
 */
package com.ralsavo.golfwang.models.response.config;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.network.ServiceBuilder;

public class MenuItem {
    @SerializedName("title")
    String title;

    @SerializedName("title_subscriber")
    String titleSubscriber;

    @SerializedName("icon")
    String icon;

    @SerializedName("icon_active")
    String iconActive;

    @SerializedName("icon_subscriber")
    String iconSubscriber;

    @SerializedName("icon_active_subscriber")
    String iconSubscriberActive;

    @SerializedName("content_endpoint")
    String endpoint;

    @SerializedName("premium_content_endpoint")
    String endPointSubscriber;

    @SerializedName("description")
    String description;

    @SerializedName("description_subscriber")
    String descriptionSubscriber;

    @SerializedName("background")
    String background;

    @SerializedName("background_subscriber")
    String backgroundSubscriber;

    /**
     * Holds the selected state set by the app, not a value from the server.
     */
    private boolean active;

    public String getTitle() {
        // The null check comes first, so the current user is looked up only when a subscriber
        // title exists.
        return titleSubscriber != null && GolfApplication.getInstance().getCurrentUser().isSubscribed() ? titleSubscriber : title;
    }

    /**
     * The domain comes from ServiceBuilder. If endPointSubscriber is "x" and the user is
     * subscribed, the result is the premium content domain followed by "/x"; otherwise it is the
     * content domain followed by "/" and the regular endpoint.
     */
    public String getEndpoint() {
        return endPointSubscriber != null && GolfApplication.getInstance().getCurrentUser().isSubscribed() ?
                ServiceBuilder.getServiceBuilder().getPremiumContentDomain() + "/" + endPointSubscriber :
                ServiceBuilder.getServiceBuilder().getContentDomain() + "/" + endpoint;
    }

    public String getIcon() {
        return iconSubscriber != null && GolfApplication.getInstance().getCurrentUser().isSubscribed() ? iconSubscriber : icon;
    }

    public String getIconActive() {
        return iconSubscriberActive != null && GolfApplication.getInstance().getCurrentUser().isSubscribed() ? iconSubscriberActive : iconActive;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Returns this so that a call can be chained right after building or fetching an item.
     */
    public MenuItem setActive(boolean active) {
        this.active = active;
        return this;
    }

    public String getDescription() {
        return descriptionSubscriber != null && GolfApplication.getInstance().getCurrentUser().isSubscribed() ? descriptionSubscriber : description;
    }

    /**
     * A "#" is prepended, so a background of "FFCC00" becomes "#FFCC00" before parsing. If the
     * chosen value is null it becomes "#null", which fails to parse, and the color falls back to
     * the yellow resource, as any other bad value does.
     */
    public int getBackgroundColor() {
        try {
            return Color.parseColor("#" + (backgroundSubscriber != null && GolfApplication.getInstance().getCurrentUser().isSubscribed() ? backgroundSubscriber : background));
        } catch (Exception e) {
            return GolfApplication.getInstance().getResources().getColor(R.color.yellow);
        }
    }
}
