package net.pelvevik.androidcolocator.observer.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import net.pelvevik.androidcolocator.CoLocator;

final class GpsAlarmReceiver extends BroadcastReceiver {

	final GpsObserver observer;

	GpsAlarmReceiver(final GpsObserver observer) {
		super();
		this.observer = observer;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {

		if (CoLocator.debugging) {
			new StringBuilder("GPS Received Alarm ").append(intent.getIntExtra("next_state", 1010));
		}

		// The alarm intent names the state to enter next, which becomes the message's what. A
		// missing extra yields STATE_SLEEP.
		final int nextState = intent.getIntExtra("next_state", GpsObserver.STATE_SLEEP);

		// Posting to the observer's handler runs the state change on that handler's looper rather
		// than the broadcast thread.
		observer.handler.sendMessage(Message.obtain(observer.handler, nextState));

	}

}
