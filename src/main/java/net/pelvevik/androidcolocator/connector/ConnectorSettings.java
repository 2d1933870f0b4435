package net.pelvevik.androidcolocator.connector;

/**
 * Settings shared by the connector and the observers: the offset between this device's clock and the
 * location server's, which the connector learns from the server's clock message.
 */
public class ConnectorSettings {

	public static final ConnectorSettings instance = new ConnectorSettings();

	/** Local time minus server time, in milliseconds. */
	public volatile long timeOffset;

	/** The current time on the server's clock, used to stamp readings. */
	public long getTimestamp() {
		return System.currentTimeMillis() - timeOffset;
	}
}
