/*
 * Process-wide client facade for a background CoLocatorService. init checks the needed
 * permissions, stores the websocket address in private preferences, then starts and binds the
 * service. Later calls either forward to the service or hold state locally while connected is
 * false. Markers are queued and aliases kept in a map, and Bluetooth readings and position
 * requests are skipped. Bluetooth consent is stored in the same preference file as "notset",
 * "true" or "false", and setExpiryTime arms an elapsed-time alarm whose broadcast goes to
 * ExpiryReceiver.
 */
package net.pelvevik.androidcolocator;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.pelvevik.androidcolocator.connector.ClientConnector;
import net.pelvevik.androidcolocator.connector.ConnectorSettings;
import net.pelvevik.androidcolocator.messaging.ClientMessage;
import net.pelvevik.androidcolocator.messaging.PosRequestMessage;
import net.pelvevik.androidcolocator.messaging.TextMessageWrapper;
import net.pelvevik.androidcolocator.service.CoLocatorService;

public class CoLocator {
	public static final String COLOCATOR_URI = "colocator_uri";
	public static final String PREFERENCE_FILE = "CoLo.prefs";
	public static final String COLOCATOR_ID = "coLocator_id";
	public static final String COLOCATOR_BT_PERMISSION = "colocator_bt_permission";
		
	/**
	 * Null until init runs; each init call replaces it with a new instance.
	 */
	private static CoLocator sharedInstance = null; 
	public static final String COLO_TAG = "COLO";

	public static boolean debugging = false;
		
	private final Application application;
	private final CoLocatorServiceConnection connection;
	
	/**
	 * Read only after a null or connected check in the methods below.
	 */
	CoLocatorService service;
	
	/**
	 * Aliases are recorded here whether or not the service is connected.
	 */
	Map<String, String> aliases = new HashMap<String, String>();		
	/**
	 * Each entry is {marker, epoch-millis string} created while not connected.
	 */
	List<String[]> pendingMarkers = new ArrayList<String[]>();
	
	/**
	 * Stays null until setBluetoothPermission records a choice.
	 */
	Boolean btPermission = null;

	boolean connected;
	
	/**
	 * SecurityException is unchecked, so a missing permission aborts init at the first failing
	 * check.
	 */
	private static void requirePermission(Application app, String permission) {
		if (app.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
			throw new SecurityException("Permission "+permission +" is required");		
	}
	
	/**
	 * Private, so instances come only from init, which sets up the connection and expiry receiver
	 * once per instance.
	 */
	private CoLocator(Application application) {
		this.application=application;
		connection = new CoLocatorServiceConnection();
		expiryReceiver = new ExpiryReceiver();		
	}	
	
	/**
	 * commit() writes synchronously, so the value is on disk before the service started below can
	 * read it.
	 */
	private void putPreference(String key, String value) {
		SharedPreferences prefs = application.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);			
		editor.commit();
	}
	
	/**
	 * sharedInstance is assigned before the permission checks, so after a failed check instance()
	 * returns an object whose service was never started.
	 */
	public static void init(Application application, String uri, String subscription) {
		sharedInstance = new CoLocator(application);
		requirePermission(application, "android.permission.INTERNET");
		requirePermission(application, "android.permission.ACCESS_NETWORK_STATE");
		requirePermission(application, "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS");
		requirePermission(application, "android.permission.BLUETOOTH");
		requirePermission(application, "android.permission.BLUETOOTH_ADMIN");
		requirePermission(application, "android.permission.ACCESS_WIFI_STATE");
		requirePermission(application, "android.permission.CHANGE_WIFI_STATE");
		
        sharedInstance.putPreference(COLOCATOR_URI, "ws://" + uri + "/" + subscription);
        
		Intent intent = new Intent(application, CoLocatorService.class); 
		// Starting as well as binding keeps the service running after an unbind, which is why
		// destroy also calls stopService.
		application.startService(intent);
		application.bindService(intent, sharedInstance.connection, Context.BIND_AUTO_CREATE);
	}

	public static CoLocator instance() {
		return sharedInstance;
	}
	
	/**
	 * Static variant usable without an instance; it prompts only when a Bluetooth adapter exists
	 * and no choice has been stored.
	 */
	public static void requestAndPersistBtPermission(Application application, Activity activity) {
		SharedPreferences prefs = application.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			String btEnabled = prefs.getString(COLOCATOR_BT_PERMISSION, "notset");
			if ("notset".equals(btEnabled)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Bluetooth settings");
				builder.setMessage("This App can use bluetooth instead of GPS to locate your phone more efficiently.");
				builder.setPositiveButton("OK", new BtPermissionOkListener(application));		
				builder.setNegativeButton("Cancel", new BtPermissionCancelListener(application));
				builder.show();
			} 
		}
	}

	/**
	 * The timestamp is taken at creation, so a queued marker keeps the time it was made rather
	 * than the time it is sent.
	 */
	public void createMarker(String marker) {		
		String[] markerPayload = new String[2];
		long timestamp = System.currentTimeMillis();
		markerPayload[0] = marker;
		markerPayload[1] = Long.toString(timestamp);
		
		if (connected) {
			service.sendData(markerPayload);			
		} else {
			pendingMarkers.add(markerPayload);
		}
	}

	/**
	 * Android throws IllegalArgumentException for an unbound connection or an unregistered
	 * receiver; ignoring it lets destroy run even if binding failed or setExpiryTime was never
	 * called. sharedInstance is left as is.
	 */
	public void destroy() {
		try {
			application.unbindService(connection);
		} catch(IllegalArgumentException e) {
			// ignore
		}
		
		Intent intent = new Intent(application, CoLocatorService.class); 
		application.stopService(intent);
		
		try {
			application.unregisterReceiver(expiryReceiver);			
		} catch (IllegalArgumentException e) {
		    // ignore
		}
	}

	/**
	 * Copies and then clears the connector's cache, so each message is returned once; with no
	 * service an empty list is returned.
	 */
	public List<TextMessageWrapper> getCachedMessages() {
		if (service == null) {
			return new ArrayList<TextMessageWrapper>();
		}
		ClientConnector connector = service.connector;		
		List<TextMessageWrapper> recent = new ArrayList<TextMessageWrapper>(connector.cachedMessages);
		connector.cachedMessages.clear();				
		return recent;
	}

	/**
	 * Returns an empty string when there is no service or the connector has no ID yet.
	 */
	public String getDeviceId() {
		UUID uuid = service != null ? service.connector.deviceId : null;
		if (uuid != null) {
			return uuid.toString();
		}
		return "";		
	}
	
	/**
	 * Returns null when not connected. Otherwise it sends a position request with a 5000 ms
	 * interval but immediately returns the service's current static latitude and longitude, not a
	 * reply to this request.
	 */
	public double[] getDevicePosition() {
		double[] position = null;
		if (connected) {
			ClientConnector connector = service.connector;
			PosRequestMessage requestMessage = new PosRequestMessage.Builder().interval(5000L).build();		
			ClientMessage clientMessage = new ClientMessage.Builder().requestMessage(requestMessage).build();
			connector.send(clientMessage);
			position = new double[]{CoLocatorService.latitude, CoLocatorService.longitude};
		}
		return position;
	}
	
	/**
	 * Shows the prompt unconditionally, unlike requestBtPermissionIfRequired.
	 */
	public void requestBt(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	builder.setTitle("Bluetooth settings");
		builder.setMessage("This App can use bluetooth instead of GPS to locate your phone more efficiently.");
		builder.setPositiveButton("OK", new RequestBtOkListener(this));		
		builder.setNegativeButton("Cancel", new RequestBtCancelListener(this));
		builder.show();
	}

	/**
	 * Prompts only when a Bluetooth adapter exists and the stored choice is still "notset".
	 */
	public void requestBtPermissionIfRequired(Activity activity) {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			SharedPreferences prefs = application.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
			String btEnabled = prefs.getString(COLOCATOR_BT_PERMISSION, "notset");
			if ("notset".equals(btEnabled)) {
				requestBt(activity);
			}
		}
	}

	/**
	 * Readings are dropped while disconnected. The timestamp is shifted by the connector's time
	 * offset, e.g. 10000 with offset 250 becomes 9750.
	 */
	public void sendBluetooth(String uuid, int major, int minor, int rssi, long timestamp) {		
		if (connected) {			
			service.bluetoothObserver.addReading(com.radiusnetworks.ibeacon.a.a(uuid, major, minor), rssi, timestamp - ConnectorSettings.instance.timeOffset);
		}		
	}

	/**
	 * The value is forwarded to the service only when connected; it is always kept in aliases.
	 */
	public void setAlias(String name, String value) {		
		aliases.put(name, value);
		if (connected) {
			service.setParameter(name, value);			
		}
	}
	
	/**
	 * Storing "true" or "false" also stops both prompt methods from showing again.
	 */
	public void setBluetoothPermission(boolean enable) {
		btPermission = enable;		
		putPreference(COLOCATOR_BT_PERMISSION, enable ? "true" : "false");
		if (connected) {
			service.setBluetoothEnabled(enable);
		}		
	}

	/**
	 * Created once in the constructor and registered on each setExpiryTime call.
	 */
	private ExpiryReceiver expiryReceiver;
	
	/**
	 * A past expiry is clamped to 0 so the alarm fires at once. The wall-clock gap is added to
	 * elapsedRealtime, e.g. an expiry 60000 ms ahead fires at elapsedRealtime() + 60000,
	 * unaffected by later clock changes. Request code 0 with FLAG_UPDATE_CURRENT reuses one
	 * PendingIntent, so a later call replaces the earlier alarm.
	 */
	public void setExpiryTime(Date expiry) {											
		long now = System.currentTimeMillis();
		long timeDifference = expiry.getTime() - now;
		if (timeDifference < 0) {
			timeDifference = 0;
		}	
		AlarmManager alarmManager = (AlarmManager)application.getSystemService(Context.ALARM_SERVICE);		
		IntentFilter filter = new IntentFilter("net.pelvevik.androidcolocator.EXPIRE");		
		Intent expireIntent = new Intent("net.pelvevik.androidcolocator.EXPIRE");		
		application.registerReceiver(expiryReceiver, filter); 
		PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(application, 0, expireIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// ELAPSED_REALTIME_WAKEUP wakes the device to deliver the broadcast.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeDifference, pendingAlarmIntent);
	}
		
}
