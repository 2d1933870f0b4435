package net.pelvevik.androidcolocator.observer.bluetooth;

import android.os.AsyncTask;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Reads the beacon (uuid, major, minor) out of an advertisement off the scan callback's thread and
 * hands it to the observer as a reading. Advertisements that are not beacon frames are skipped.
 */
final class BluetoothScanTask extends AsyncTask<BluetoothScanResult, Void, Void> {

	private final BluetoothObserver observer;

	BluetoothScanTask(BluetoothObserver observer) {
		this.observer = observer;
	}

	@Override
	protected Void doInBackground(BluetoothScanResult... results) {
		for (BluetoothScanResult result : results) {
			byte[] record = result.scanRecord;
			// A beacon frame: manufacturer data (AD type 0xFF), a 2-byte company id, type 0x02,
			// length 0x15, then 16 bytes of uuid, 2 of major, 2 of minor (big-endian) and the power.
			for (int i = 0; record != null && i + 26 <= record.length; i++) {
				if (record[i] == (byte) 0xFF && record[i + 3] == 0x02 && record[i + 4] == 0x15) {
					ByteBuffer bytes = ByteBuffer.wrap(record, i + 5, 20);
					UUID uuid = new UUID(bytes.getLong(), bytes.getLong());
					int major = bytes.getShort() & 0xffff;
					int minor = bytes.getShort() & 0xffff;
					observer.addReading(com.radiusnetworks.ibeacon.a.a(uuid.toString(), major, minor), result.rssi, result.timestamp);
					break;
				}
			}
		}
		return null;
	}
}
