package net.pelvevik.androidcolocator.observer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;

import net.pelvevik.androidcolocator.CoLocator;
import net.pelvevik.androidcolocator.connector.ClientConnector;
import net.pelvevik.androidcolocator.observer.Observer;

/**
 * Scans for Bluetooth LE beacons while the user allows it (the persisted Bluetooth permission, or
 * setEnabled) and sends their signal strengths. Readings the app passes in (CoLocator.sendBluetooth)
 * are sent either way.
 */
public class BluetoothObserver extends Observer {

	private BluetoothLeScanCallback scanCallback;

	public BluetoothObserver(Context context, ClientConnector connector) {
		super(context, connector);
		String permission = context.getSharedPreferences(CoLocator.PREFERENCE_FILE, Context.MODE_PRIVATE)
				.getString(CoLocator.COLOCATOR_BT_PERMISSION, "notset");
		enabled = "true".equals(permission);
	}

	/** A reading of one beacon: its id, signal strength and timestamp on the server's clock. */
	public void addReading(String beaconId, int rssi, long timestamp) {
		addRow("bt", beaconId, Integer.toString(rssi), Long.toString(timestamp));
	}

	@Override
	protected void start() {
		if (enabled) {
			startScan();
		}
	}

	@Override
	protected void finish() {
		stopScan();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (handler != null) {
			handler.post(enabled ? this::startScan : this::stopScan);
		}
	}

	private void startScan() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// LE scanning needs API 18 and a switched-on adapter.
		if (scanCallback == null && adapter != null && adapter.isEnabled() && Build.VERSION.SDK_INT >= 18) {
			scanCallback = new BluetoothLeScanCallback(this);
			adapter.startLeScan(scanCallback);
		}
	}

	private void stopScan() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (scanCallback != null && adapter != null) {
			adapter.stopLeScan(scanCallback);
		}
		scanCallback = null;
	}
}
