package net.pelvevik.androidcolocator.observer.wifi;

import android.os.Message;

final class WifiScanRunnable implements Runnable {

	final WifiObserver observer;

	WifiScanRunnable(final WifiObserver observer) {
		super();
		this.observer = observer;
	}

	@Override
	public final void run() {

		WifiObserver.scan(observer);

		// MSG_SCANNED is posted only when the observer has a handler; otherwise this scan is not
		// followed up.
		if (observer.handler != null) {
			observer.handler.sendMessage(Message.obtain(observer.handler, WifiObserver.MSG_SCANNED));
		}

	}

}
