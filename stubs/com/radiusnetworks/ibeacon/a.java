package com.radiusnetworks.ibeacon;

import java.util.UUID;

/**
 * Stand-in for the Bluetooth beacon library's class com.radiusnetworks.ibeacon.a (renamed by its
 * build). CoLocator.sendBluetooth and the beacon scan call a.a(uuid, major, minor) for the id under
 * which a beacon's readings are sent to the location server.
 */
public final class a {

	private a() {
	}

	/** The beacon's id: its proximity uuid in canonical lower-case form, major and minor, colon-joined. */
	public static String a(String uuid, int major, int minor) {
		return UUID.fromString(uuid).toString() + ":" + major + ":" + minor;
	}
}
