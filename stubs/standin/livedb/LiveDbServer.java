/*
 * Stands in for the Firebase Realtime Database server that holds the live-stream node. It speaks the
 * WebSocket protocol of the Firebase 2.5.2 client (com.firebase:firebase-client-android): the "c"
 * handshake, and in "d" envelopes the requests listen ("q"), unlisten ("n"), auth ("auth"),
 * unauth ("unauth"), put ("p"), merge ("m") and stats ("s"), with data pushes to listeners.
 * The tree comes from a JSON data file (stubs/data/livedb/live.json) that is reloaded when it
 * changes, so a person can edit the node while the app runs.
 */
package standin.livedb;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class LiveDbServer {

    public static final int DEFAULT_PORT = 8481;
    public static final String DEFAULT_DATA_FILE = "stubs/data/livedb/live.json";

    // The client splits messages longer than this into frames announced by a count frame; so do we.
    private static final int MAX_FRAME_SIZE = 16384;
    private static final long WATCH_PERIOD_MS = 250;
    private static final long TOKEN_LIFETIME_S = 24 * 60 * 60;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final File dataFile;
    private final Server server;
    private final ScheduledExecutorService watcher;
    private final AtomicLong sessionIds = new AtomicLong();

    // Guarded by this: the whole tree, the listens of every connection.
    private JsonObject root = new JsonObject();
    private final List<Session> sessions = new ArrayList<>();
    private long fileModified = -1;
    private long fileLength = -1;

    private LiveDbServer(int port, File dataFile) {
        this.dataFile = dataFile;
        this.server = new Server(new InetSocketAddress("localhost", port));
        this.watcher = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "livedb-file-watcher");
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * Loads dataFile, starts the WebSocket server on port (0 picks a free one) and watches the file.
     * Returns once the server accepts connections.
     */
    public static LiveDbServer start(int port, File dataFile) throws IOException {
        LiveDbServer db = new LiveDbServer(port, dataFile);
        db.reloadIfChanged();
        db.server.setReuseAddr(true);
        db.server.start();
        try {
            db.server.started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (db.server.startError != null || db.server.started.getCount() > 0) {
            db.stop();
            throw new IOException("live db could not listen on port " + port, db.server.startError);
        }
        db.watcher.scheduleWithFixedDelay(db::reloadIfChanged, WATCH_PERIOD_MS, WATCH_PERIOD_MS,
                TimeUnit.MILLISECONDS);
        return db;
    }

    public int port() {
        return server.getPort();
    }

    /**
     * The URL to give to new Firebase(url): the client takes an explicit port to mean a custom host,
     * plain ws:// for "http", and the host with its port as the namespace.
     */
    public String url() {
        return "http://localhost:" + port();
    }

    /** Sets the value at path ("live/is_stream_ready"); null removes it. Listeners get the change. */
    public synchronized void setNode(String path, Object value) {
        JsonElement json = value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
        write(segments(path), json);
        notifyListeners();
    }

    /** The value at path as JSON text ("null" when absent). */
    public synchronized String getNode(String path) {
        return GSON.toJson(valueAt(segments(path)));
    }

    public void stop() {
        watcher.shutdownNow();
        try {
            server.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File file = new File(args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        LiveDbServer db = start(port, file);
        Runtime.getRuntime().addShutdownHook(new Thread(db::stop));
        System.out.println("live db serving " + file.getAbsolutePath() + " at " + db.url()
                + " (edit the file to push changes; Ctrl-C stops)");
    }

    // ---- data file ----

    /** Re-reads the data file when its time or size changed; a file that is not JSON is skipped. */
    private synchronized void reloadIfChanged() {
        long modified = dataFile.lastModified();
        long length = dataFile.length();
        if (modified == fileModified && length == fileLength) {
            return;
        }
        fileModified = modified;
        fileLength = length;
        if (!dataFile.isFile()) {
            log("data file " + dataFile + " is missing; the tree is empty");
            root = new JsonObject();
        } else {
            try {
                String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
                JsonElement parsed = normalize(new JsonParser().parse(text));
                root = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
                log("loaded " + dataFile);
            } catch (IOException | RuntimeException e) {
                // Most likely caught mid-save: the next change of the file is read again.
                log("data file " + dataFile + " not read: " + e.getMessage());
                return;
            }
        }
        notifyListeners();
    }

    // ---- tree ----

    private static List<String> segments(String path) {
        List<String> out = new ArrayList<>();
        if (path != null) {
            for (String s : path.split("/")) {
                if (!s.isEmpty()) {
                    out.add(s);
                }
            }
        }
        return out;
    }

    private JsonElement valueAt(List<String> path) {
        JsonElement node = root;
        for (String key : path) {
            if (node == null || !node.isJsonObject()) {
                return JsonNull.INSTANCE;
            }
            node = node.getAsJsonObject().get(key);
        }
        return node == null || root.entrySet().isEmpty() && path.isEmpty() ? JsonNull.INSTANCE : node;
    }

    /**
     * The database's rules for stored values: null and empty objects mean "no value", and arrays are
     * kept as objects keyed by index. Returns null for no value.
     */
    private static JsonElement normalize(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            JsonObject asObject = new JsonObject();
            for (int i = 0; i < array.size(); i++) {
                asObject.add(String.valueOf(i), array.get(i));
            }
            value = asObject;
        }
        if (value.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                JsonElement child = normalize(e.getValue());
                if (child != null) {
                    out.add(e.getKey(), child);
                }
            }
            return out.entrySet().isEmpty() ? null : out;
        }
        return value;
    }

    /** Replaces the value at path, creating the objects above it and dropping ones left empty. */
    private void write(List<String> path, JsonElement value) {
        JsonElement normalized = normalize(value);
        if (path.isEmpty()) {
            root = normalized != null && normalized.isJsonObject() ? normalized.getAsJsonObject() : new JsonObject();
            return;
        }
        List<JsonObject> parents = new ArrayList<>();
        JsonObject node = root;
        for (int i = 0; i < path.size() - 1; i++) {
            parents.add(node);
            JsonElement child = node.get(path.get(i));
            if (child == null || !child.isJsonObject()) {
                if (normalized == null) {
                    return;
                }
                child = new JsonObject();
                node.add(path.get(i), child);
            }
            node = child.getAsJsonObject();
        }
        String last = path.get(path.size() - 1);
        if (normalized != null) {
            node.add(last, normalized);
            return;
        }
        node.remove(last);
        // Walk back up removing objects that the removal left empty.
        for (int i = parents.size() - 1; i >= 0 && node.entrySet().isEmpty(); i--) {
            parents.get(i).remove(path.get(i));
            node = parents.get(i);
        }
    }

    // ---- listens ----

    /** One client listen: the path, the query's tag (null for a plain listen) and what it last got. */
    private static final class Listen {
        final String path;
        final Long tag;
        String lastSent;

        Listen(String path, Long tag) {
            this.path = path;
            this.tag = tag;
        }
    }

    /** Per-connection state. */
    private static final class Session {
        final WebSocket conn;
        final List<Listen> listens = new ArrayList<>();
        // Frames still expected for a message the client split up, and what came of it so far.
        int pendingFrames;
        final StringBuilder frames = new StringBuilder();

        Session(WebSocket conn) {
            this.conn = conn;
        }
    }

    /** Sends every listen whose value differs from what it last got. */
    private void notifyListeners() {
        for (Session session : sessions) {
            for (Listen listen : session.listens) {
                sendIfChanged(session, listen);
            }
        }
    }

    private void sendIfChanged(Session session, Listen listen) {
        JsonElement value = valueAt(segments(listen.path));
        String text = GSON.toJson(value);
        if (text.equals(listen.lastSent)) {
            return;
        }
        listen.lastSent = text;
        JsonObject body = new JsonObject();
        body.addProperty("p", listen.path);
        body.add("d", value);
        if (listen.tag != null) {
            body.addProperty("t", listen.tag);
        }
        JsonObject push = new JsonObject();
        push.addProperty("a", "d");
        push.add("b", body);
        send(session.conn, envelope("d", push));
    }

    // ---- requests ----

    private synchronized void onRequest(Session session, JsonObject request) {
        JsonElement number = request.get("r");
        String action = request.has("a") ? request.get("a").getAsString() : "";
        JsonObject body = request.has("b") && request.get("b").isJsonObject()
                ? request.getAsJsonObject("b") : new JsonObject();
        String path = body.has("p") ? body.get("p").getAsString() : "/";
        JsonElement answer = new JsonObject();
        String status = "ok";
        switch (action) {
            case "q": {
                Long tag = body.has("t") ? body.get("t").getAsLong() : null;
                Listen listen = new Listen(path, tag);
                removeListen(session, path, tag);
                session.listens.add(listen);
                // The value goes out before the listen's ok, as the client expects.
                sendIfChanged(session, listen);
                break;
            }
            case "n":
                removeListen(session, path, body.has("t") ? body.get("t").getAsLong() : null);
                break;
            case "p":
                write(segments(path), body.get("d"));
                notifyListeners();
                break;
            case "m":
                // A merge names children by paths relative to p.
                if (body.has("d") && body.get("d").isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("d").entrySet()) {
                        write(segments(path + "/" + e.getKey()), e.getValue());
                    }
                }
                notifyListeners();
                break;
            case "auth":
                answer = authData(body.has("cred") ? body.get("cred").getAsString() : "");
                break;
            case "unauth":
                // Nothing here depends on who is signed in.
                break;
            case "s":
                // Connection stats: nothing to keep.
                break;
            default:
                status = "invalid_action";
                answer = new JsonPrimitive("unsupported action " + action);
        }
        if (number != null) {
            JsonObject result = new JsonObject();
            result.addProperty("s", status);
            result.add("d", answer);
            JsonObject reply = new JsonObject();
            reply.add("r", number);
            reply.add("b", result);
            send(session.conn, envelope("d", reply));
        }
    }

    private static void removeListen(Session session, String path, Long tag) {
        session.listens.removeIf(l -> l.path.equals(path) && (tag == null ? l.tag == null : tag.equals(l.tag)));
    }

    /**
     * Any token is accepted. A JWT's claims give the uid ("d.uid", "uid" or "sub") and the expiry
     * ("exp"); another token gets a uid made from its hash and a day's life.
     */
    private JsonObject authData(String token) {
        JsonObject claims = jwtClaims(token);
        String uid = null;
        if (claims.has("d") && claims.get("d").isJsonObject() && claims.getAsJsonObject("d").has("uid")) {
            uid = claims.getAsJsonObject("d").get("uid").getAsString();
        } else if (claims.has("uid")) {
            uid = claims.get("uid").getAsString();
        } else if (claims.has("sub")) {
            uid = claims.get("sub").getAsString();
        }
        if (uid == null || uid.isEmpty()) {
            uid = "token-" + sha1Hex(token).substring(0, 12);
        }
        long expires = claims.has("exp") ? claims.get("exp").getAsLong()
                : System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_S;

        JsonObject auth = new JsonObject();
        auth.addProperty("uid", uid);
        auth.addProperty("provider", "custom");
        auth.add("token", claims);
        JsonObject data = new JsonObject();
        data.add("auth", auth);
        data.addProperty("expires", expires);
        log("auth ok for " + uid);
        return data;
    }

    private static JsonObject jwtClaims(String token) {
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                String json = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
                JsonElement parsed = new JsonParser().parse(json);
                if (parsed.isJsonObject()) {
                    return parsed.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // Not a JWT after all: treated as an opaque token.
            }
        }
        return new JsonObject();
    }

    private static String sha1Hex(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- wire ----

    private static JsonObject envelope(String type, JsonElement data) {
        JsonObject message = new JsonObject();
        message.addProperty("t", type);
        message.add("d", data);
        return message;
    }

    private static void send(WebSocket conn, JsonObject message) {
        if (!conn.isOpen()) {
            return;
        }
        String text = GSON.toJson(message);
        if (text.length() <= MAX_FRAME_SIZE) {
            conn.send(text);
            return;
        }
        int count = (text.length() + MAX_FRAME_SIZE - 1) / MAX_FRAME_SIZE;
        conn.send(String.valueOf(count));
        for (int i = 0; i < text.length(); i += MAX_FRAME_SIZE) {
            conn.send(text.substring(i, Math.min(text.length(), i + MAX_FRAME_SIZE)));
        }
    }

    /** Joins split messages; a lone "0" is the client's keep-alive. */
    private void onFrame(Session session, String frame) {
        if (session.pendingFrames == 0 && frame.length() <= 6) {
            try {
                int count = Integer.parseInt(frame);
                if (count > 0) {
                    session.pendingFrames = count;
                    session.frames.setLength(0);
                }
                return;
            } catch (NumberFormatException ignored) {
                // A short message of its own.
            }
        }
        String text = frame;
        if (session.pendingFrames > 0) {
            session.frames.append(frame);
            if (--session.pendingFrames > 0) {
                return;
            }
            text = session.frames.toString();
            session.frames.setLength(0);
        }
        JsonElement message = new JsonParser().parse(text);
        if (message.isJsonObject() && "d".equals(optString(message.getAsJsonObject(), "t"))
                && message.getAsJsonObject().get("d").isJsonObject()) {
            onRequest(session, message.getAsJsonObject().getAsJsonObject("d"));
        }
    }

    private static String optString(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    private static void log(String message) {
        System.out.println("[livedb] " + message);
    }

    private final class Server extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception startError;

        Server(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            // The client connects to /.ws?ns=<namespace>&v=5.
            if (!handshake.getResourceDescriptor().startsWith("/.ws")) {
                conn.close(1008, "not a database connection");
                return;
            }
            Session session = new Session(conn);
            conn.setAttachment(session);
            synchronized (LiveDbServer.this) {
                sessions.add(session);
            }
            // The host in the hello is where the client reconnects; the one it came to serves.
            String host = handshake.hasFieldValue("Host") ? handshake.getFieldValue("Host") : "localhost:" + port();
            JsonObject hello = new JsonObject();
            hello.addProperty("ts", System.currentTimeMillis());
            hello.addProperty("v", "5");
            hello.addProperty("h", host);
            hello.addProperty("s", "livedb-" + sessionIds.incrementAndGet());
            JsonObject control = new JsonObject();
            control.addProperty("t", "h");
            control.add("d", hello);
            send(conn, envelope("c", control));
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            Session session = conn.getAttachment();
            if (session != null) {
                synchronized (LiveDbServer.this) {
                    sessions.remove(session);
                }
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            Session session = conn.getAttachment();
            if (session == null) {
                return;
            }
            try {
                onFrame(session, message);
            } catch (RuntimeException e) {
                log("bad message dropped: " + e);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null && started.getCount() > 0) {
                startError = ex;
                started.countDown();
            } else {
                log("connection error: " + ex);
            }
        }
    }
}
