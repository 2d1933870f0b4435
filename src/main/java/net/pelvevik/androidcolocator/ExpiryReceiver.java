package net.pelvevik.androidcolocator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the "net.pelvevik.androidcolocator.EXPIRE" alarm set by CoLocator.setExpiryTime (and
 * registered there in code): at the expiry time CoLocator stops its service.
 */
final class ExpiryReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		CoLocator coLocator = CoLocator.instance();
		if (coLocator != null) {
			coLocator.destroy();
		}
	}
}
