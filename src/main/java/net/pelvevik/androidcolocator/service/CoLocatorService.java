/*
 * Android service that owns one ClientConnector and the GPS, Bluetooth and Wi-Fi observers, each
 * running on its own named thread. Each start command stops any existing set and builds a new one
 * that shares the new connector. Bound clients reach the instance through the binder to set
 * parameters, toggle Bluetooth scanning and send data.
 */
package net.pelvevik.androidcolocator.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.pelvevik.androidcolocator.connector.ClientConnector;
import net.pelvevik.androidcolocator.observer.Observer;
import net.pelvevik.androidcolocator.observer.bluetooth.BluetoothObserver;
import net.pelvevik.androidcolocator.observer.gps.GpsObserver;
import net.pelvevik.androidcolocator.observer.wifi.WifiObserver;

public class CoLocatorService extends Service {

	/**
	 * Static, so shared by every instance; both start at 0.0 and nothing in this class writes
	 * them.
	 */
	public static double latitude = 0.0;
	public static double longitude = 0.0;
	public ClientConnector connector;
	public BluetoothObserver bluetoothObserver;
	private Observer gpsObserver;
	private WifiObserver wifiObserver;

	private final IBinder binder = new ServiceBinder(this);

	/**
	 * The value is stored even while disconnected; once connected, the whole parameter map is
	 * resent, not just this key.
	 */
	public final void setParameter(final String key, final String value) {
		connector.parameters.put(key, value);
		if (connector.connected) {
			connector.sendParameters(connector.parameters);
		}
	}

	public final void setBluetoothEnabled(final boolean enabled) {
		bluetoothObserver.setEnabled(enabled);
	}

	/**
	 * Like setParameter and onDestroy, this needs onStartCommand to have run, since the fields
	 * stay null until then.
	 */
	public final void sendData(final String data[]) {
		bluetoothObserver.flush();
		gpsObserver.flush();
		wifiObserver.flush();
		// Queue the data until the connector is connected
		if (connector.connected) {
			connector.sendData(data);
		} else {
			connector.pendingData.add(data);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		bluetoothObserver.stop();
		gpsObserver.stop();
		wifiObserver.stop();
		connector.stop();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start stops the previous connector and observers before replacing them.
		if (connector != null) {
			connector.stop();
		}

		if (gpsObserver != null) {
			gpsObserver.stop();
		}

		if (bluetoothObserver != null) {
			bluetoothObserver.stop();
		}

		if (wifiObserver != null) {
			wifiObserver.stop();
		}

		// The connector is built first because each observer takes it in its constructor.
		connector = new ClientConnector(getApplicationContext());
		final Thread connectorThread = new Thread(connector);
		connectorThread.setName("Colocator_Connector");
		connectorThread.start();

		gpsObserver = new GpsObserver(getApplicationContext(), connector);
		final Thread gpsThread = new Thread(gpsObserver);
		gpsThread.setName("Colocator_GPS");
		gpsThread.start();

		bluetoothObserver = new BluetoothObserver(getApplicationContext(), connector);
		final Thread bluetoothThread = new Thread(bluetoothObserver);
		bluetoothThread.setName("Colocator_BT");
		bluetoothThread.start();

		wifiObserver = new WifiObserver(getApplicationContext(), connector);
		final Thread wifiThread = new Thread(wifiObserver);
		wifiThread.setName("Colocator_WIFI");
		wifiThread.start();


		// START_STICKY asks the system to recreate a killed service; that restart calls this
		// method again, with a null intent, and builds a new set.
		return START_STICKY;
	}
}
