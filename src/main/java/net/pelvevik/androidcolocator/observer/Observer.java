package net.pelvevik.androidcolocator.observer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import net.pelvevik.androidcolocator.connector.ClientConnector;
import net.pelvevik.androidcolocator.messaging.ClientMessage;

/**
 * An observer of one kind of signal (Bluetooth beacons, Wi-Fi networks, GPS fixes). It runs on its
 * own thread with a looper, collects readings as rows (kind, id or values, timestamp) and sends them
 * to the location server every FLUSH_INTERVAL ms, or at once on flush(). Readings that could not be
 * sent (not connected) are kept for the next flush.
 */
public abstract class Observer implements Runnable {

	public static final long FLUSH_INTERVAL = 2000L;

	protected final Context context;
	protected final ClientConnector connector;

	/** Handler of the observer's thread; set once run() has started. */
	public volatile Handler handler;

	protected volatile boolean enabled = true;

	private final List<String[]> readings = new ArrayList<String[]>();
	private boolean stopped;

	private final Runnable periodicFlush = new Runnable() {
		@Override
		public void run() {
			flush();
			handler.postDelayed(this, FLUSH_INTERVAL);
		}
	};

	protected Observer(Context context, ClientConnector connector) {
		this.context = context;
		this.connector = connector;
	}

	@Override
	public final void run() {
		Looper.prepare();
		synchronized (this) {
			// stop() may come before the thread got here.
			if (stopped) {
				return;
			}
			handler = new Handler(this::handleMessage);
		}
		start();
		handler.postDelayed(periodicFlush, FLUSH_INTERVAL);
		Looper.loop();
	}

	/** Starts observing; runs on the observer's thread. */
	protected abstract void start();

	/** Stops observing; runs on the observer's thread just before its looper quits. */
	protected abstract void finish();

	/** Handles a message sent to the observer's handler. */
	protected boolean handleMessage(Message message) {
		return false;
	}

	public void stop() {
		synchronized (this) {
			stopped = true;
			if (handler == null) {
				return;
			}
		}
		handler.post(() -> {
			finish();
			handler.removeCallbacksAndMessages(null);
			Looper.myLooper().quit();
		});
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	protected void addRow(String... row) {
		synchronized (readings) {
			readings.add(row);
		}
	}

	/** Sends the collected readings now. */
	public void flush() {
		List<String[]> batch;
		synchronized (readings) {
			if (readings.isEmpty()) {
				return;
			}
			batch = new ArrayList<String[]>(readings);
			readings.clear();
		}
		if (!connector.send(new ClientMessage.Builder().readings(batch).build())) {
			synchronized (readings) {
				readings.addAll(0, batch);
			}
		}
	}
}
