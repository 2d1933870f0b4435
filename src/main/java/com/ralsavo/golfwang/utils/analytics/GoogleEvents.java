/*
 * Sends screen-view and event hits to the Google Analytics tracker held by the application,
 * tagging each with the same custom dimensions: user ID, content ID, stream ID, subscription
 * state, video length and the advertising ID. The class- and ContentItem-based screen overloads
 * resolve a screen name and then funnel into the four-argument trackScreen. The video helper
 * funnels into trackEvent. Both senders read the tracker, the current user and the advertising ID
 * at call time, and send nothing when the tracker is null.
 */
package com.ralsavo.golfwang.utils.analytics;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.models.User;
import com.ralsavo.golfwang.models.response.content.ContentItem;
import com.ralsavo.golfwang.ui.livePlayer.ExoActivity;
import com.ralsavo.golfwang.ui.login.AuthActivity;
import com.ralsavo.golfwang.ui.navigation.NavigationActivity;
import com.ralsavo.golfwang.ui.profile.AccountSettingsActivity;
import com.ralsavo.golfwang.ui.profile.PassActivity;
import com.ralsavo.golfwang.ui.profile.ProfileActivity;
import com.ralsavo.golfwang.ui.splash.SplashScreenActivity;
import com.ralsavo.golfwang.ui.subscribe.AuthEmailActivity;
import com.ralsavo.golfwang.ui.subscribe.AuthPinActivity;
import com.ralsavo.golfwang.ui.web.WebActivity;
import com.ralsavo.golfwang.utils.Advertising;
import com.ralsavo.golfwang.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class GoogleEvents {
	private static final String LOG_TAG = GoogleEvents.class.getSimpleName();

	/**
	 * Several auth activities map to the same "authentication" name, so their views are reported
	 * as one screen.
	 */
	private static final Map<Class, String> SCREEN_NAMES = new HashMap<Class, String>() {{
		put(SplashScreenActivity.class, "splash");
		put(NavigationActivity.class, "content");
		put(WebActivity.class, "webView");
		put(PassActivity.class, "premiumPass");
		put(ProfileActivity.class, "profile");
		put(AccountSettingsActivity.class, "accountSettings");

		put(AuthActivity.class, "authentication");
		put(AuthEmailActivity.class, "authentication");
		put(AuthPinActivity.class, "authentication");
		put(ExoActivity.class, "live");
	}};

	/**
	 * Classes missing from the map produce only an error log and no hit, so a new activity needs
	 * an entry here to be tracked.
	 */
	public static void trackScreen(Class screen) {
		if (SCREEN_NAMES.containsKey(screen)) {
			trackScreen(SCREEN_NAMES.get(screen), "", "", "");
		} else {
			LogUtils.error(LOG_TAG, "Can't find screen name for class %s", screen);
		}
	}

	/**
	 * The item's title becomes the screen name and its numeric ID the content dimension; a null
	 * item is logged and not tracked.
	 */
	public static void trackScreen(@Nullable ContentItem item) {
		if (item != null) {
			trackScreen(item.getTitle(), String.valueOf(item.getId()), "", "");
		} else {
			LogUtils.error(LOG_TAG, "Content item is null!");
		}
	}

	/**
	 * Empty strings are passed for dimensions that do not apply, as the overloads above do for
	 * content, stream and length.
	 */
	public static void trackScreen(String screenName, String contentID, String streamId,
			String videoLength) {
		// toBlocking().first() blocks the calling thread until the advertising ID observable emits
		// its first value, and this happens even when the tracker turns out to be null.
		String idfa = Advertising.retrieveAdvertisingId(GolfApplication.getInstance())
				.toBlocking().first();

		Tracker tracker = GolfApplication.getTracker();
		User user = GolfApplication.getInstance().getCurrentUser();

		if (tracker != null) {
			tracker.setScreenName(screenName);
			// Subscribed users are reported as "Active" and others as "Free", using the enum
			// constant names.
			Map<String, String> screenViewBuilder = new HitBuilders.ScreenViewBuilder()
					.setCustomDimension(2, user.getUserId())
					.setCustomDimension(3, contentID)
					.setCustomDimension(4, streamId)
					.setCustomDimension(5,
							user.isSubscribed() ? ContentState.Active.name() :
									ContentState.Free.name())
					.setCustomDimension(6, videoLength)
					.setCustomDimension(7, idfa)
					.build();
			tracker.send(screenViewBuilder);
			LogUtils.log(LOG_TAG, "Screen \"%s\" tracked!", screenName);
		}
	}

	/**
	 * Unlike screen views, event hits also fill dimension 1, with the same advertising ID as
	 * dimension 7.
	 */
	public static void trackEvent(EventCategory category, String action, String label,
			String contentId, String streamId, String videoLength) {

		String idfa = Advertising.retrieveAdvertisingId(GolfApplication.getInstance())
				.toBlocking().first();

		Tracker tracker = GolfApplication.getTracker();
		User user = GolfApplication.getInstance().getCurrentUser();

		if (tracker != null) {
			HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
					.setCustomDimension(1, idfa)
					.setCustomDimension(2, user.getUserId())
					.setCustomDimension(3, contentId)
					.setCustomDimension(4, streamId)
					.setCustomDimension(5,
							user.isSubscribed() ? ContentState.Active.name() :
									ContentState.Free.name())
					.setCustomDimension(6, videoLength)
					.setCustomDimension(7, idfa)
					.setCategory(category.toString())
					.setAction(action)
					.setLabel(label);

			tracker.send(eventBuilder.build());
			LogUtils.log(LOG_TAG, "Event \"%s -> %s -> %s\" tracked! Content ID: %s",
					action, category, label, contentId);
		}
	}

	/**
	 * The bundle's int "id" is used as both the label and the content ID, and "duration" as the
	 * video length; Bundle.getInt yields 0 for a missing key, so absent values are sent as "0". A
	 * null bundle sends nothing.
	 */
	public static void trackOoyalaEvent(String action, Bundle analytics) {
		if (analytics != null) {
			trackEvent(EventCategory.video, action, String.valueOf(analytics.getInt("id")),
					String.valueOf(analytics.getInt("id")), "",
					String.valueOf(analytics.getInt("duration")));
		}
	}
}
