/*
 * Runs a two-state cycle on the observer's handler. start registers the alarm receiver there and
 * enters LISTEN at once, each state entered sets the alarm for the other, and handleMessage feeds
 * the alarm's state back into enterState. Each GPS fix becomes a "gps" row of latitude, longitude
 * and accuracy. The listening flag keeps location requests and removals paired, and finish undoes
 * what start set up.
 */
package net.pelvevik.androidcolocator.observer.gps;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;

import net.pelvevik.androidcolocator.connector.ClientConnector;
import net.pelvevik.androidcolocator.connector.ConnectorSettings;
import net.pelvevik.androidcolocator.observer.Observer;

/**
 * Takes GPS fixes in rounds to save power: it listens for LISTEN_TIME, then sleeps for SLEEP_TIME.
 * Each change is an alarm whose intent names the next state; GpsAlarmReceiver passes it to the
 * handler, so the states change on the observer's thread.
 */
public class GpsObserver extends Observer {

	static final String ACTION_ALARM = "net.pelvevik.androidcolocator.GPS_ALARM";
	static final int STATE_SLEEP = 0;
	static final int STATE_LISTEN = 1;
	static final long LISTEN_TIME = 30000L;
	static final long SLEEP_TIME = 60000L;

	private final GpsAlarmReceiver alarmReceiver = new GpsAlarmReceiver(this);
	/**
	 * True only between requestLocationUpdates and removeUpdates, so repeated LISTEN states
	 * register the listener once and stopListening removes only what was added.
	 */
	private boolean listening;

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Stamped with ConnectorSettings' timestamp rather than the fix's own time.
			addRow("gps", Double.toString(location.getLatitude()), Double.toString(location.getLongitude()),
					Float.toString(location.getAccuracy()), Long.toString(ConnectorSettings.instance.getTimestamp()));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public GpsObserver(Context context, ClientConnector connector) {
		super(context, connector);
	}

	@Override
	protected void start() {
		IntentFilter filter = new IntentFilter(ACTION_ALARM);
		if (Build.VERSION.SDK_INT >= 33) {
			// From API 33 a runtime receiver must say whether it is exported. Passing handler runs
			// onReceive on the observer's thread.
			context.registerReceiver(alarmReceiver, filter, null, handler, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(alarmReceiver, filter, null, handler);
		}
		enterState(STATE_LISTEN);
	}

	@Override
	protected void finish() {
		// PendingIntent matching ignores extras, so this cancels the one pending alarm whichever
		// state it names.
		alarmManager().cancel(alarmIntent(STATE_LISTEN));
		context.unregisterReceiver(alarmReceiver);
		stopListening();
	}

	@Override
	protected boolean handleMessage(Message message) {
		enterState(message.what);
		return true;
	}

	private void enterState(int state) {
		// When disabled, a LISTEN falls through to the sleep branch, so every SLEEP_TIME the cycle
		// checks again whether it has been enabled.
		if (state == STATE_LISTEN && enabled) {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// With the GPS provider off nothing is requested, but the SLEEP alarm is still set and
			// the next round tries again.
			if (!listening && locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, locationListener, handler.getLooper());
				listening = true;
			}
			setAlarm(STATE_SLEEP, LISTEN_TIME);
		} else {
			stopListening();
			setAlarm(STATE_LISTEN, SLEEP_TIME);
		}
	}

	private void stopListening() {
		if (listening) {
			((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
			listening = false;
		}
	}

	private void setAlarm(int nextState, long delay) {
		// For example, entering LISTEN at elapsed 100000 ms sets SLEEP for 130000, which then sets
		// LISTEN for 190000: a 90 s round.
		alarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, alarmIntent(nextState));
	}

	private AlarmManager alarmManager() {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	// One pending intent for both states (request code 0, extras updated), so a new alarm replaces the old.
	private PendingIntent alarmIntent(int nextState) {
		Intent intent = new Intent(ACTION_ALARM).setPackage(context.getPackageName()).putExtra("next_state", nextState);
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
