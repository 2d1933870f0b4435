package standin.colocator;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the CoLocator location server: a WebSocket server at ws://localhost:PORT/SUBSCRIPTION
 * speaking the JSON text frames of net.pelvevik.androidcolocator.connector.ClientConnector.
 * On connect it sends the device id (kept if the client sends its Device-Id header) and its clock.
 * It stores markers ("data") and aliases ("parameters") per subscription and device, and the latest
 * reading of each beacon / Wi-Fi network and the latest GPS fix per device ("readings"). A position
 * request ("request", with an interval) is answered at once and then every interval ms with the
 * signal-weighted centre of the known emitters heard within READING_WINDOW ms of the device's newest
 * reading, or else the latest GPS fix. An emitter with a message sends it to a device the first time
 * the device hears it. The emitters' positions and messages come from stubs/data/colocator/emitters.json.
 *
 * Run: mvn -B -q compile exec:java -Dexec.mainClass=standin.colocator.LocationServer -Dexec.args="8490"
 */
public class LocationServer extends WebSocketServer {

	public static final String DEFAULT_DATA = "stubs/data/colocator/emitters.json";
	static final long READING_WINDOW = 30000L;

	static final class Emitter {
		String id;
		double latitude;
		double longitude;
		String message;
	}

	/** What the server knows of one device. */
	static final class Device {
		final Map<String, long[]> signals = new HashMap<String, long[]>();  // emitter id -> {signal, timestamp}
		double[] gps;                                                         // {lat, lon, accuracy, timestamp}
		final Set<String> messagesSent = new HashSet<String>();
	}

	/** One connection: its subscription and device, and its running position updates. */
	static final class Session {
		String subscription;
		String deviceId;
		Device device;
		ScheduledFuture<?> positionUpdates;
	}

	private final Map<String, Emitter> emitters = new HashMap<String, Emitter>();
	private final Map<String, List<String[]>> markers = new ConcurrentHashMap<String, List<String[]>>();
	private final Map<String, Map<String, String>> aliases = new ConcurrentHashMap<String, Map<String, String>>();
	private final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "LocationServer-timer");
		t.setDaemon(true);
		return t;
	});
	private final CountDownLatch started = new CountDownLatch(1);
	private final Gson gson = new Gson();
	boolean verbose;

	public LocationServer(int port, Path emitterFile) throws IOException {
		super(new InetSocketAddress("localhost", port));
		setReuseAddr(true);
		try (Reader reader = Files.newBufferedReader(emitterFile, StandardCharsets.UTF_8)) {
			JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
			for (JsonElement e : root.getAsJsonArray("emitters")) {
				Emitter emitter = gson.fromJson(e, Emitter.class);
				emitters.put(emitter.id, emitter);
			}
		}
	}

	/** Starts a server on the port with the default emitter file and waits until it listens. */
	public static LocationServer start(int port) throws IOException, InterruptedException {
		LocationServer server = new LocationServer(port, Paths.get(DEFAULT_DATA));
		server.start();
		server.started.await(10, TimeUnit.SECONDS);
		return server;
	}

	/** Stops listening and closes every connection. */
	public void shutdown() throws InterruptedException {
		timer.shutdownNow();
		stop(1000);
	}

	/** The markers of a subscription, each {deviceId, marker, timestamp}. */
	public List<String[]> markers(String subscription) {
		List<String[]> list = markers.get(subscription);
		return list == null ? Collections.<String[]>emptyList() : new ArrayList<String[]>(list);
	}

	/** The aliases a device set in a subscription. */
	public Map<String, String> aliases(String subscription, String deviceId) {
		Map<String, String> map = aliases.get(subscription + "/" + deviceId);
		return map == null ? Collections.<String, String>emptyMap() : new HashMap<String, String>(map);
	}

	@Override
	public void onStart() {
		started.countDown();
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		Session session = new Session();
		String path = handshake.getResourceDescriptor();
		int query = path.indexOf('?');
		session.subscription = (query < 0 ? path : path.substring(0, query)).replaceFirst("^/", "");
		String deviceId = handshake.getFieldValue("Device-Id");
		try {
			session.deviceId = UUID.fromString(deviceId).toString();
		} catch (IllegalArgumentException e) {
			// No id kept on the device yet (or not a valid one): it gets a new one.
			session.deviceId = UUID.randomUUID().toString();
		}
		session.device = devices.computeIfAbsent(session.subscription + "/" + session.deviceId, k -> new Device());
		conn.setAttachment(session);
		log("open " + session.subscription + " device " + session.deviceId);

		JsonObject device = new JsonObject();
		device.addProperty("type", "device");
		device.addProperty("deviceId", session.deviceId);
		conn.send(device.toString());
		JsonObject clock = new JsonObject();
		clock.addProperty("type", "clock");
		clock.addProperty("time", System.currentTimeMillis());
		conn.send(clock.toString());
	}

	@Override
	public void onMessage(WebSocket conn, String text) {
		Session session = conn.getAttachment();
		JsonObject message = new JsonParser().parse(text).getAsJsonObject();
		if (message.has("data")) {
			JsonArray data = message.getAsJsonArray("data");
			String[] marker = {session.deviceId, data.get(0).getAsString(), data.size() > 1 ? data.get(1).getAsString() : ""};
			markers.computeIfAbsent(session.subscription, k -> Collections.synchronizedList(new ArrayList<String[]>())).add(marker);
			log("marker " + marker[1] + " from " + session.deviceId);
		}
		if (message.has("parameters")) {
			Map<String, String> map = aliases.computeIfAbsent(session.subscription + "/" + session.deviceId, k -> new ConcurrentHashMap<String, String>());
			for (Map.Entry<String, JsonElement> e : message.getAsJsonObject("parameters").entrySet()) {
				map.put(e.getKey(), e.getValue().getAsString());
			}
			log("aliases of " + session.deviceId + ": " + map);
		}
		if (message.has("readings")) {
			for (JsonElement row : message.getAsJsonArray("readings")) {
				addReading(conn, session, row.getAsJsonArray());
			}
		}
		if (message.has("request")) {
			long interval = message.getAsJsonObject("request").get("interval").getAsLong();
			synchronized (session) {
				if (session.positionUpdates != null) {
					session.positionUpdates.cancel(false);
				}
				Runnable answer = () -> sendPosition(conn, session);
				session.positionUpdates = interval > 0
						? timer.scheduleAtFixedRate(answer, 0, interval, TimeUnit.MILLISECONDS)
						: timer.schedule(answer, 0, TimeUnit.MILLISECONDS);
			}
		}
	}

	private void addReading(WebSocket conn, Session session, JsonArray row) {
		String kind = row.get(0).getAsString();
		Device device = session.device;
		synchronized (device) {
			if ("gps".equals(kind)) {
				device.gps = new double[]{row.get(1).getAsDouble(), row.get(2).getAsDouble(), row.get(3).getAsDouble(), row.get(4).getAsDouble()};
				return;
			}
			// "bt" and "wifi": id, signal strength in dBm, timestamp
			String id = row.get(1).getAsString();
			long[] reading = {row.get(2).getAsLong(), row.get(3).getAsLong()};
			long[] previous = device.signals.get(id);
			if (previous == null || previous[1] <= reading[1]) {
				device.signals.put(id, reading);
			}
			Emitter emitter = emitters.get(id);
			if (emitter != null && emitter.message != null && device.messagesSent.add(id)) {
				JsonObject text = new JsonObject();
				text.addProperty("type", "text");
				text.addProperty("text", emitter.message);
				text.addProperty("timestamp", System.currentTimeMillis());
				conn.send(text.toString());
			}
		}
	}

	/** The device's position, {latitude, longitude}, or null when nothing known was heard. */
	double[] position(Device device) {
		synchronized (device) {
			long newest = Long.MIN_VALUE;
			for (long[] reading : device.signals.values()) {
				newest = Math.max(newest, reading[1]);
			}
			double weights = 0;
			double latitude = 0;
			double longitude = 0;
			for (Map.Entry<String, long[]> e : device.signals.entrySet()) {
				Emitter emitter = emitters.get(e.getKey());
				if (emitter == null || e.getValue()[1] < newest - READING_WINDOW) {
					continue;
				}
				// Received power in mW: a signal 10 dB stronger weighs ten times as much.
				double weight = Math.pow(10, e.getValue()[0] / 10.0);
				weights += weight;
				latitude += weight * emitter.latitude;
				longitude += weight * emitter.longitude;
			}
			if (weights > 0) {
				return new double[]{latitude / weights, longitude / weights};
			}
			return device.gps == null ? null : new double[]{device.gps[0], device.gps[1]};
		}
	}

	private void sendPosition(WebSocket conn, Session session) {
		if (!conn.isOpen()) {
			session.positionUpdates.cancel(false);
			return;
		}
		double[] position = position(session.device);
		if (position != null) {
			JsonObject answer = new JsonObject();
			answer.addProperty("type", "position");
			answer.addProperty("latitude", position[0]);
			answer.addProperty("longitude", position[1]);
			conn.send(answer.toString());
			log("position of " + session.deviceId + ": " + position[0] + ", " + position[1]);
		}
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		Session session = conn.getAttachment();
		if (session != null) {
			synchronized (session) {
				if (session.positionUpdates != null) {
					session.positionUpdates.cancel(false);
				}
			}
			log("close " + session.deviceId);
		}
	}

	@Override
	public void onError(WebSocket conn, Exception e) {
		log("error: " + e);
	}

	private void log(String line) {
		if (verbose) {
			System.out.println("[colocator] " + line);
		}
	}

	/** Arguments: PORT (default 8490) and the emitter file (default stubs/data/colocator/emitters.json). */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8490;
		Path data = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA);
		LocationServer server = new LocationServer(port, data);
		server.verbose = true;
		server.start();
		server.started.await();
		System.out.println("CoLocator location server at ws://localhost:" + port + "/<subscription>");
	}
}
