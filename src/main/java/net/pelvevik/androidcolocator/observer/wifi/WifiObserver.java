package net.pelvevik.androidcolocator.observer.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Message;

import java.util.List;

import net.pelvevik.androidcolocator.connector.ClientConnector;
import net.pelvevik.androidcolocator.connector.ConnectorSettings;
import net.pelvevik.androidcolocator.observer.Observer;

/**
 * Reads the Wi-Fi networks in range every SCAN_INTERVAL ms (WifiScanRunnable) and whenever Wi-Fi
 * changes state (WifiStateReceiver), and sends their signal levels. Each scan reads the latest
 * results and asks for fresh ones for the next round; MSG_SCANNED schedules that round.
 */
public class WifiObserver extends Observer {

	static final int MSG_SCANNED = 1;
	static final long SCAN_INTERVAL = 10000L;

	private final WifiScanRunnable scanRunnable = new WifiScanRunnable(this);
	private final WifiStateReceiver stateReceiver = new WifiStateReceiver(this);

	public WifiObserver(Context context, ClientConnector connector) {
		super(context, connector);
	}

	static void scan(WifiObserver observer) {
		WifiManager wifiManager = (WifiManager) observer.context.getSystemService(Context.WIFI_SERVICE);
		if (!observer.enabled || wifiManager == null || !wifiManager.isWifiEnabled()) {
			return;
		}
		List<ScanResult> results = wifiManager.getScanResults();
		if (results != null) {
			String timestamp = Long.toString(ConnectorSettings.instance.getTimestamp());
			for (ScanResult result : results) {
				observer.addRow("wifi", result.BSSID, Integer.toString(result.level), timestamp);
			}
		}
		wifiManager.startScan();
	}

	@Override
	protected void start() {
		// Wi-Fi state changes are system broadcasts, so no export flag is needed.
		context.registerReceiver(stateReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION), null, handler);
		handler.post(scanRunnable);
	}

	@Override
	protected void finish() {
		context.unregisterReceiver(stateReceiver);
	}

	@Override
	protected boolean handleMessage(Message message) {
		if (message.what == MSG_SCANNED) {
			// A scan from the receiver replaces the pending round instead of adding one.
			handler.removeCallbacks(scanRunnable);
			handler.postDelayed(scanRunnable, SCAN_INTERVAL);
			return true;
		}
		return false;
	}
}
