package net.pelvevik.androidcolocator.observer.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

final class WifiStateReceiver extends BroadcastReceiver {

	final WifiObserver observer;

	WifiStateReceiver(final WifiObserver observer) {
		super();
		this.observer = observer;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {

		// A Wi-Fi state broadcast triggers an immediate scan, followed by the same MSG_SCANNED that
		// WifiScanRunnable posts.
		WifiObserver.scan(observer);

		if (observer.handler != null) {
			observer.handler.sendMessage(Message.obtain(observer.handler, WifiObserver.MSG_SCANNED));
		}

	}

}
