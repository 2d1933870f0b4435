/*
 * Immutable holder that carries one advertisement from the scan callback to BluetoothScanTask,
 * which reads its record, signal strength and timestamp.
 */
package net.pelvevik.androidcolocator.observer.bluetooth;

import android.bluetooth.BluetoothDevice;

/** One Bluetooth LE advertisement as received by the observer's scan callback. */
final class BluetoothScanResult {

	final BluetoothObserver observer;
	final BluetoothDevice device;
	final int rssi;
	/**
	 * Stored by reference without copying; the task skips a null record.
	 */
	final byte[] scanRecord;
	final long timestamp;

	BluetoothScanResult(BluetoothObserver observer, BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
		this.observer = observer;
		this.device = device;
		this.rssi = rssi;
		this.scanRecord = scanRecord;
		this.timestamp = timestamp;
	}
}
