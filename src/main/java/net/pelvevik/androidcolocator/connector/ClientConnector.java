package net.pelvevik.androidcolocator.connector;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

import net.pelvevik.androidcolocator.CoLocator;
import net.pelvevik.androidcolocator.messaging.ClientMessage;
import net.pelvevik.androidcolocator.messaging.TextMessageWrapper;
import net.pelvevik.androidcolocator.service.CoLocatorService;

/**
 * The WebSocket connection to the location server at the address CoLocator.init stored
 * (ws://host:port/subscription). Runs on its own thread and reconnects after a lost connection.
 * Messages are JSON text frames both ways. Data sent while disconnected is kept in pendingData and
 * sent on the next connect, together with the parameters. From the server it keeps the device id,
 * the clock offset, the device position and the text messages.
 */
public class ClientConnector implements Runnable {

	/** Handshake header that carries the device id kept from an earlier connection. */
	public static final String DEVICE_ID_HEADER = "Device-Id";

	private static final long RECONNECT_DELAY = 2000L;

	public final Collection<TextMessageWrapper> cachedMessages = new ConcurrentLinkedQueue<TextMessageWrapper>();
	public volatile UUID deviceId;
	public final Map<String, String> parameters = new ConcurrentHashMap<String, String>();
	public volatile boolean connected;
	public final Collection<String[]> pendingData = new ConcurrentLinkedQueue<String[]>();

	private final Context context;
	private final Gson gson = new Gson();
	private volatile boolean stopped;
	private volatile WebSocketClient socket;
	private volatile Thread thread;

	public ClientConnector(Context context) {
		this.context = context;
		String storedId = prefs().getString(CoLocator.COLOCATOR_ID, null);
		if (storedId != null) {
			deviceId = UUID.fromString(storedId);
		}
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(CoLocator.PREFERENCE_FILE, Context.MODE_PRIVATE);
	}

	@Override
	public void run() {
		thread = Thread.currentThread();
		String uri = prefs().getString(CoLocator.COLOCATOR_URI, null);
		if (uri == null) {
			return;
		}
		while (!stopped) {
			CountDownLatch closed = new CountDownLatch(1);
			WebSocketClient client = new Socket(URI.create(uri), handshakeHeaders(), closed);
			socket = client;
			try {
				// A failed attempt closes the socket as well, so both ways end at the latch.
				client.connectBlocking();
				closed.await();
				connected = false;
				if (!stopped) {
					Thread.sleep(RECONNECT_DELAY);
				}
			} catch (InterruptedException e) {
				break;
			}
		}
		connected = false;
	}

	private Map<String, String> handshakeHeaders() {
		UUID id = deviceId;
		if (id == null) {
			return Collections.emptyMap();
		}
		Map<String, String> headers = new HashMap<String, String>();
		headers.put(DEVICE_ID_HEADER, id.toString());
		return headers;
	}

	/** Sends the message if connected; returns whether it was sent. */
	public boolean send(ClientMessage message) {
		WebSocketClient client = socket;
		if (!connected || client == null) {
			return false;
		}
		try {
			client.send(gson.toJson(message));
			return true;
		} catch (RuntimeException e) {
			// The socket closed in the meantime (WebsocketNotConnectedException).
			return false;
		}
	}

	public void sendParameters(Map<String, String> parameters) {
		send(new ClientMessage.Builder().parameters(new HashMap<String, String>(parameters)).build());
	}

	/** Sends one data item (a marker), or keeps it for the next connect. */
	public void sendData(String[] data) {
		if (!send(new ClientMessage.Builder().data(data).build())) {
			pendingData.add(data);
		}
	}

	public void stop() {
		stopped = true;
		connected = false;
		WebSocketClient client = socket;
		if (client != null) {
			client.close();
		}
		Thread t = thread;
		if (t != null) {
			t.interrupt();
		}
	}

	void onConnected() {
		connected = true;
		if (!parameters.isEmpty()) {
			sendParameters(parameters);
		}
		// Kept data goes out in its order; what fails to send stays for the next connect.
		for (Iterator<String[]> it = pendingData.iterator(); it.hasNext(); ) {
			if (!send(new ClientMessage.Builder().data(it.next()).build())) {
				return;
			}
			it.remove();
		}
	}

	void onServerMessage(String text) {
		JsonObject message = new JsonParser().parse(text).getAsJsonObject();
		String type = message.get("type").getAsString();
		switch (type) {
			case "device":
				deviceId = UUID.fromString(message.get("deviceId").getAsString());
				prefs().edit().putString(CoLocator.COLOCATOR_ID, deviceId.toString()).commit();
				break;
			case "clock":
				ConnectorSettings.instance.timeOffset = System.currentTimeMillis() - message.get("time").getAsLong();
				break;
			case "position":
				CoLocatorService.latitude = message.get("latitude").getAsDouble();
				CoLocatorService.longitude = message.get("longitude").getAsDouble();
				break;
			case "text":
				cachedMessages.add(new TextMessageWrapper(message.get("text").getAsString(), message.get("timestamp").getAsLong()));
				break;
			default:
				break;
		}
	}

	private final class Socket extends WebSocketClient {

		private final CountDownLatch closed;

		Socket(URI uri, Map<String, String> headers, CountDownLatch closed) {
			super(uri, headers);
			this.closed = closed;
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
			onConnected();
		}

		@Override
		public void onMessage(String text) {
			onServerMessage(text);
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			connected = false;
			closed.countDown();
		}

		@Override
		public void onError(Exception e) {
			// onClose follows every error that ends the connection.
		}
	}
}
