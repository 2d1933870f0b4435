/*
 * Stand-in for the app's backend, which cannot be had: a small HTTP server on this machine (JDK
 * com.sun.net.httpserver + Gson) serving what the app's Retrofit APIs call, per /work/contract.md: the
 * mobile config, content and premium content (feeds, items, questions, announcements), the MAP account
 * services (see Accounts), the user profile, questions asked, radio song info and history (XML), video
 * preview frames, and the image, audio and web files its data points to (generated). It computes its
 * answers from stubs/data/backend/*.json and the requests, keeping state in memory while it runs.
 * Every URL it hands out is absolute and built from the request's Host header.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    private static final Pattern HEX = Pattern.compile("[0-9A-Fa-f]{6}");
    /** The station was on air for this many songs before the server started, so history is never empty. */
    private static final int SONGS_BEFORE_START = 5;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Accounts accounts;
    private final JsonObject data;
    private final Map<Integer, JsonObject> items = new LinkedHashMap<>();
    private final Map<String, JsonObject> sections = new LinkedHashMap<>();
    private final List<JsonObject> asked = new ArrayList<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final int pageSize;
    private final long started = System.currentTimeMillis(), songMillis;

    private BackendServer(int port) throws IOException {
        File dir = dataDir();
        data = read(new File(dir, "content.json")).getAsJsonObject();
        accounts = new Accounts(read(new File(dir, "users.json")).getAsJsonArray(), new File(dir, "out"));
        for (JsonElement e : data.getAsJsonArray("items")) {
            items.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("sections")) {
            sections.put(e.getAsJsonObject().get("key").getAsString(), e.getAsJsonObject());
        }
        pageSize = data.get("page_size").getAsInt();
        songMillis = Long.getLong("standin.backend.songMillis", data.getAsJsonObject("radio").get("song_seconds").getAsLong() * 1000);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-standin");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the given port (0 picks a free one). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    /** The file the mails (with their PINs) are appended to. */
    public File mailLog() {
        return accounts.mailLog();
    }

    /** The file the logged receipts are appended to, one JSON object a line. */
    public File receiptLog() {
        return accounts.receiptLog();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8480);
        System.out.println("Backend stand-in listening on " + s.baseUrl() + " (config: " + s.baseUrl() + "config)");
        System.out.println("Mails (PINs) go to " + s.mailLog().getAbsolutePath());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Http h = null;
        try {
            h = new Http(exchange);
            accounts.identify(h);
            route(h);
        } catch (Http.Failure f) {
            h.json(f.status, Accounts.error(f.status, f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            byte[] text = ("Internal error: " + e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, text.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(text);
            }
        } finally {
            exchange.close();
        }
    }

    private void route(Http h) throws IOException {
        String[] p = h.path.replaceAll("^/+|/+$", "").split("/+");
        String first = p[0], rest = p.length > 1 ? h.path.substring(h.path.indexOf(first) + first.length() + 1) : "";
        boolean post = "POST".equals(h.method);
        switch (first + (post ? " POST" : "")) {
            case "config":
                h.json(200, config(h));
                return;
            case "content":
            case "premium":
                content(h, first, p);
                return;
            case "interaction POST":
                if (rest.equals("questions")) {
                    askQuestion(h);
                    return;
                }
                break;
            case "gis POST":
                switch (rest) {
                    case "email-check": accounts.checkEmail(h); return;
                    case "boom-check": accounts.checkBoom(h); return;
                    case "email-pin": accounts.emailPin(h); return;
                    case "pin-check": accounts.verifyPin(h); return;
                    default: break;
                }
                break;
            case "ucs POST":
                switch (rest) {
                    case "users/authenticate": accounts.authenticate(h); return;
                    case "users":
                    case "users/register": accounts.createOrUpdateUser(h); return;
                    case "users/password": accounts.updatePassword(h); return;
                    case "token/refresh": accounts.refresh(h); return;
                    default: break;
                }
                break;
            case "scs POST":
                if (rest.equals("subscriptions")) {
                    accounts.updateSubscription(h);
                    return;
                }
                break;
            case "receipt-log POST":
                if (rest.equals("receipts")) {
                    accounts.logReceipt(h);
                    return;
                }
                break;
            case "user":
            case "user POST":
                if (rest.equals("profile")) {
                    accounts.profile(h);
                    return;
                } else if (!post && p.length == 3 && p[1].equals("photos")) {
                    accounts.photo(h, number(p[2]));
                    return;
                } else if (!post && p.length == 3 && p[1].equals("qr") && p[2].endsWith(".png")) {
                    h.send(200, "image/png", accounts.codeImage(number(p[2].replace(".png", ""))));
                    return;
                }
                break;
            case "video":
                if (p.length == 3 && p[1].equals("previews")) {
                    h.json(200, previews(h, p[2]));
                    return;
                }
                break;
            case "radio":
                radio(h, rest);
                return;
            case "img":
                image(h, rest);
                return;
            case "audio":
                Matcher m = Pattern.compile("tone-(\\d{2,4})-(\\d{1,2})\\.wav").matcher(rest);
                if (m.matches() && Integer.parseInt(m.group(2)) > 0) {
                    h.send(200, "audio/wav", Media.toneWav(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))));
                    return;
                }
                break;
            case "web":
                String title = rest.replaceAll("[^A-Za-z0-9]+", " ").trim();
                h.send(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>A page of the golf backend stand-in at " + h.base + "web/" + rest + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
                return;
            default:
                break;
        }
        throw new Http.Failure(post || h.method.equals("GET") ? 404 : 405, "No " + h.method + " " + h.path);
    }

    // ---- config ------------------------------------------------------------------------------

    private JsonElement config(Http h) {
        JsonObject cfg = expand(data.getAsJsonObject("config"), h.base, "content").getAsJsonObject();
        JsonObject access = new JsonObject();
        JsonArray menu = new JsonArray();
        for (JsonObject s : sections.values()) {
            JsonObject item = expand(s, h.base, "content").getAsJsonObject();
            item.remove("key");
            item.remove("items");
            item.remove("main");
            item.addProperty("content_endpoint", "mobile-collection/" + s.get("key").getAsString());
            item.addProperty("premium_content_endpoint", "mobile-collection/" + s.get("key").getAsString());
            if (s.has("main")) {
                access.add("main", item);
            } else {
                menu.add(item);
            }
        }
        access.add("menu", menu);
        cfg.add("content_access_rebuild", access);
        JsonObject services = new JsonObject();
        String[][] table = {
                {"content", "content", "single_pub", "items/"},
                {"premium_content", "premium", "single_pub", "items/"},
                {"interaction", "interaction", "ask_question", "questions"},
                {"receipt_log", "receipt-log", "receipt_log", "receipts"},
                {"ucs", "ucs", "refresh_jwt", "token/refresh", "authenticate_user", "users/authenticate",
                        "create_update_user", "users", "register_user", "users/register", "update_password", "users/password"},
                {"device_check", "device-check"},
                {"user", "user", "profile", "profile"},
                {"gis", "gis", "check_email", "email-check", "check_boom", "boom-check", "email_pin", "email-pin",
                        "verify_pin", "pin-check"},
                {"scs", "scs", "create_update_subscription", "subscriptions"}};
        for (String[] row : table) {
            JsonObject svc = new JsonObject();
            svc.addProperty("svc", h.base + row[1]);
            svc.addProperty("env", "local");
            JsonObject endpoints = new JsonObject();
            for (int i = 2; i < row.length; i += 2) {
                endpoints.addProperty(row[i], h.base + row[1] + "/" + row[i + 1]);
            }
            svc.add("endpoint", endpoints);
            services.add(row[0], svc);
        }
        cfg.add("services", services);
        return cfg;
    }

    // ---- content -----------------------------------------------------------------------------

    private void content(Http h, String svc, String[] p) throws IOException {
        if (svc.equals("premium") && !Accounts.premium(h)) {
            throw h.user == null ? new Http.Failure(401, "Please sign in") : new Http.Failure(403, "A subscription is required");
        }
        if (p.length == 3 && p[1].equals("mobile-collection")) {
            h.json(200, feed(h, svc, p[2]));
        } else if (p.length == 3 && p[1].equals("items")) {
            JsonObject item = items.get(number(p[2]));
            if (item == null) {
                throw new Http.Failure(404, "No content item " + p[2]);
            }
            h.json(200, item(h, svc, item));
        } else if (p.length == 2 && (p[1].equals("questions") || p[1].equals("announcements"))) {
            JsonArray list = expand(data.getAsJsonArray(p[1]), h.base, svc).getAsJsonArray();
            JsonObject page = new JsonObject();
            page.addProperty("count", list.size());
            page.addProperty("next", "");
            page.add("results", list);
            h.json(200, page);
        } else {
            throw new Http.Failure(404, "No " + h.path);
        }
    }

    /** One page of a section's feed; "next" names the following page while there is one. */
    private JsonObject feed(Http h, String svc, String key) {
        JsonObject section = sections.get(key);
        if (section == null) {
            throw new Http.Failure(404, "No section " + key);
        }
        JsonArray ids = section.getAsJsonArray("items");
        int page = h.query.containsKey("page") ? number(h.query.get("page")) : 1;
        int from = (page - 1) * pageSize, to = Math.min(ids.size(), from + pageSize);
        if (page < 1 || from >= ids.size() && page > 1) {
            throw new Http.Failure(404, "Invalid page");
        }
        String url = h.base + svc + "/mobile-collection/" + key + "?page=";
        JsonArray results = new JsonArray();
        for (int i = from; i < to; i++) {
            results.add(item(h, svc, items.get(ids.get(i).getAsInt())));
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", ids.size());
        o.addProperty("next", to < ids.size() ? url + (page + 1) : "");
        if (page > 1) {
            o.addProperty("previous", url + (page - 1));
        }
        o.add("results", results);
        return o;
    }

    /** An item as the caller sees it: without access to a restricted item its body is left out. */
    private JsonObject item(Http h, String svc, JsonObject raw) {
        JsonObject o = expand(raw, h.base, svc).getAsJsonObject();
        boolean access = !(raw.has("has_access_restrictions") && raw.get("has_access_restrictions").getAsBoolean())
                || Accounts.premium(h);
        o.addProperty("user_can_access", access);
        if (!access) {
            o.remove("blocks");
            o.remove("audio_file");
            o.remove("video_embed_id");
        }
        o.addProperty("site_url", h.base + "web/item-" + raw.get("id").getAsInt());
        return o;
    }

    private void askQuestion(Http h) throws IOException {
        Accounts.User u = Accounts.signedIn(h);
        String text = h.form().getOrDefault("question", "").trim();
        if (text.isEmpty()) {
            throw new Http.Failure(400, "The question is empty");
        }
        JsonObject q = new JsonObject();
        JsonObject by = new JsonObject();
        by.addProperty("first_name", u.firstName);
        by.addProperty("user_id", u.id);
        synchronized (asked) {
            q.addProperty("id", asked.size() + 1);
            q.addProperty("question", text);
            q.add("submitted_by", by);
            q.addProperty("status", "received");
            q.addProperty("submitted_at", System.currentTimeMillis() / 1000);
            asked.add(q);
        }
        h.json(201, q);
    }

    private JsonArray previews(Http h, String videoId) {
        for (JsonObject item : items.values()) {
            if (item.has("video_embed_id") && item.get("video_embed_id").getAsString().equals(videoId)) {
                int base = Integer.parseInt(item.get("photo").getAsString(), 16);
                JsonArray frames = new JsonArray();
                // five frames, 12 s apart, each a shade darker than the one before
                for (int i = 0; i < 5; i++) {
                    int shade = (((base >> 16 & 255) * (5 - i) / 5) << 16) | (((base >> 8 & 255) * (5 - i) / 5) << 8) | ((base & 255) * (5 - i) / 5);
                    String url = h.base + String.format("img/%06X-640x360.png", shade);
                    JsonObject f = new JsonObject();
                    f.addProperty("time", i * 12000L);
                    f.addProperty("url", url);
                    f.addProperty("url_ssl", url);
                    f.addProperty("width", 640);
                    f.addProperty("height", 360);
                    frames.add(f);
                }
                return frames;
            }
        }
        throw new Http.Failure(404, "No video " + videoId);
    }

    // ---- radio -------------------------------------------------------------------------------

    private void radio(Http h, String file) throws IOException {
        JsonArray songs = data.getAsJsonObject("radio").getAsJsonArray("songs");
        // the song on air changes every songMillis
        int current = SONGS_BEFORE_START + (int) ((System.currentTimeMillis() - started) / songMillis);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        if (file.equals("now.xml")) {
            JsonObject s = songs.get(current % songs.size()).getAsJsonObject();
            xml.append("<playlist><title>").append(esc(s, "title")).append("</title><artist>").append(esc(s, "artist"))
                    .append("</artist><album>").append(esc(s, "album")).append("</album><cover>").append(h.base)
                    .append("img/").append(esc(s, "color")).append("-600x600.png</cover></playlist>");
        } else if (file.equals("history.xml")) {
            xml.append("<rss xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>");
            // the song on air, then the ones played before it, latest first (the app drops the first)
            for (int k = current; k >= Math.max(0, current - 10); k--) {
                JsonObject s = songs.get(k % songs.size()).getAsJsonObject();
                xml.append("<item><title>").append(esc(s, "title")).append("</title><description>by ").append(esc(s, "artist"))
                        .append(" from the album ").append(esc(s, "album")).append(" (").append(esc(s, "year"))
                        .append(")</description><media:thumbnail url=\"").append(h.base).append("img/").append(esc(s, "color"))
                        .append("-300x300.png\"/><link>").append(h.base).append("web/song-")
                        .append(s.get("title").getAsString().replaceAll("[^A-Za-z0-9]+", "-")).append("</link></item>");
            }
            xml.append("</channel></rss>");
        } else if (file.equals("stream.wav")) {
            h.send(200, "audio/wav", Media.toneWav(220 + 55 * (current % songs.size()), 30));
            return;
        } else {
            throw new Http.Failure(404, "No radio file " + file);
        }
        h.send(200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(JsonObject o, String key) {
        return o.get(key).getAsString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- files -------------------------------------------------------------------------------

    private void image(Http h, String name) throws IOException {
        Matcher m = Pattern.compile("([0-9A-Fa-f]{6})-(\\d{1,4})x(\\d{1,4})\\.png").matcher(name);
        int w = m.matches() ? Integer.parseInt(m.group(2)) : 0, ht = m.matches() ? Integer.parseInt(m.group(3)) : 0;
        if (w < 1 || ht < 1 || w > 2048 || ht > 2048) {
            throw new Http.Failure(404, "No image " + name);
        }
        byte[] png = images.get(name);
        if (png == null) {
            png = Media.solidPng(w, ht, Integer.parseInt(m.group(1), 16));
            if (images.size() < 64) {
                images.put(name, png);
            }
        }
        h.send(200, "image/png", png);
    }

    /**
     * Copies data for an answer: "@/" in strings becomes the base URL, "{svc}" the serving service,
     * and a photo given as a colour ("photo": "2E7D32") becomes a photo object with generated images.
     */
    private static JsonElement expand(JsonElement e, String base, String svc) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(e.getAsString().replace("@/", base).replace("{svc}", svc));
        } else if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(expand(x, base, svc)));
            return a;
        } else if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                boolean colour = v.isJsonPrimitive() && HEX.matcher(v.getAsString()).matches();
                o.add(en.getKey(), en.getKey().endsWith("photo") && colour ? photo(base, v.getAsString()) : expand(v, base, svc));
            }
            return o;
        }
        return e;
    }

    private static JsonObject photo(String base, String colour) {
        JsonObject photo = size(base, colour, 1280, 720);
        photo.addProperty("title", "");
        photo.addProperty("description", "");
        photo.addProperty("source", "golf backend stand-in");
        JsonObject formats = new JsonObject();
        formats.add("portrait", size(base, colour, 720, 1280));
        formats.add("small", size(base, colour, 640, 360));
        photo.add("formatted_photos", formats);
        return photo;
    }

    private static JsonObject size(String base, String colour, int w, int h) {
        JsonObject o = new JsonObject();
        o.addProperty("image_url", base + "img/" + colour.toUpperCase() + "-" + w + "x" + h + ".png");
        o.addProperty("width", w);
        o.addProperty("height", h);
        return o;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new Http.Failure(404, "Not a number: " + s);
        }
    }

    private static JsonElement read(File f) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    /** The data folder: system property standin.backend.data, else stubs/data/backend above the working dir. */
    private static File dataDir() {
        String prop = System.getProperty("standin.backend.data");
        if (prop != null) {
            return new File(prop);
        }
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File candidate = new File(d, "stubs/data/backend");
            if (new File(candidate, "content.json").isFile()) {
                return candidate;
            }
        }
        throw new IllegalStateException("stubs/data/backend not found; set -Dstandin.backend.data");
    }
}
