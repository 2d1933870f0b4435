package net.pelvevik.androidcolocator;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Map;

import net.pelvevik.androidcolocator.service.ServiceBinder;

/**
 * Connects CoLocator to its bound CoLocatorService. What the app set while the service was not yet
 * bound (aliases, markers and the Bluetooth permission) is kept by CoLocator and handed on here.
 */
final class CoLocatorServiceConnection implements ServiceConnection {

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The connection is created inside CoLocator's constructor, so the instance is looked up
		// only now, when init has stored it.
		CoLocator coLocator = CoLocator.instance();
		coLocator.service = ((ServiceBinder) binder).getService();
		coLocator.connected = true;

		for (Map.Entry<String, String> alias : coLocator.aliases.entrySet()) {
			coLocator.service.setParameter(alias.getKey(), alias.getValue());
		}
		for (String[] marker : coLocator.pendingMarkers) {
			coLocator.service.sendData(marker);
		}
		coLocator.pendingMarkers.clear();
		if (coLocator.btPermission != null) {
			coLocator.service.setBluetoothEnabled(coLocator.btPermission);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Calls made from now on are kept again until the service is bound anew.
		CoLocator.instance().connected = false;
	}
}
