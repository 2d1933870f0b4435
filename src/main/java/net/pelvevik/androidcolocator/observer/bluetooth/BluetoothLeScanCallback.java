/*
 * Turns each Bluetooth LE advertisement the adapter reports into a BluetoothScanResult stamped
 * with the connector's timestamp, and hands it to a new BluetoothScanTask for the shared observer.
 */
package net.pelvevik.androidcolocator.observer.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import net.pelvevik.androidcolocator.connector.ConnectorSettings;

/**
 * BluetoothAdapter.LeScanCallback exists only from API level 18.
 */
@TargetApi(18)
final class BluetoothLeScanCallback implements BluetoothAdapter.LeScanCallback {

	final BluetoothObserver observer;

	BluetoothLeScanCallback(final BluetoothObserver observer) {
		super();
		this.observer = observer;
	}

	@Override
	public final void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {

		new BluetoothScanTask(observer).execute(new BluetoothScanResult(observer, device, rssi, scanRecord, ConnectorSettings.instance.getTimestamp()));

	}

}
