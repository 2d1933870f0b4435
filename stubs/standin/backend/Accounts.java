/*
 * Part of the stand-in for the app's backend (see BackendServer): the MAP account services (gis: email
 * and legacy checks, PINs; ucs: sign-in, sign-up, passwords, token refresh, names; scs: subscriptions;
 * receipt log) and the user profile service. It keeps users, sessions, PINs and purchases in memory,
 * signs its own JWTs (HMAC-SHA256) and writes the mails it would send to a file.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Accounts {

    static final String PREMIUM = "premium_content";
    private static final long PIN_TTL_MS = 15 * 60 * 1000L, RESET_TTL_MS = 30 * 60 * 1000L;
    private static final int PIN_ATTEMPTS = 5;

    static final class User {
        final int id;
        final String email;
        String passwordHash, firstName = "", lastName = "", shirtSize = "";
        /** A legacy ("boom") account: it has no password until one is set by PIN. */
        boolean legacy;
        List<Integer> checkins = new ArrayList<>();
        JsonObject subscription;
        boolean everSubscribed;
        byte[] photo;
        String photoType;
        int photoVersion;
        final ArrayDeque<Session> sessions = new ArrayDeque<>();

        User(int id, String email) {
            this.id = id;
            this.email = email;
        }
    }

    static final class Session {
        final String sid, refreshToken;
        final User user;

        Session(String sid, String refreshToken, User user) {
            this.sid = sid;
            this.refreshToken = refreshToken;
            this.user = user;
        }
    }

    private static final class Pin {
        final int code;
        final long expires;
        int attempts;

        Pin(int code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private final Map<String, User> byEmail = new LinkedHashMap<>();
    private final Map<Integer, User> byId = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();
    private final Set<String> revokedSids = new HashSet<>();
    private final Map<String, Pin> pins = new HashMap<>();
    /** Password reset token -> email and expiry. */
    private final Map<String, Object[]> resetTokens = new HashMap<>();
    private final List<JsonObject> receipts = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] secret;
    private final long tokenTtlSeconds;
    private final int maxSessions;
    private final File mailLog, receiptLog;
    private int nextId = 1001;

    Accounts(JsonArray seed, File outDir) {
        secret = System.getProperty("standin.backend.secret", "golfwang-standin-secret").getBytes(StandardCharsets.UTF_8);
        tokenTtlSeconds = Long.getLong("standin.backend.tokenTtl", 3600L);
        maxSessions = Integer.getInteger("standin.backend.maxSessions", 3);
        mailLog = new File(System.getProperty("standin.backend.mail", new File(outDir, "mail.log").getPath()));
        receiptLog = new File(outDir, "receipts.log");
        for (JsonElement e : seed) {
            JsonObject o = e.getAsJsonObject();
            User u = add(o.get("email").getAsString());
            u.legacy = has(o, "legacy") && o.get("legacy").getAsBoolean();
            if (has(o, "password")) {
                u.passwordHash = hash(o.get("password").getAsString());
            }
            u.firstName = str(o, "first_name");
            u.lastName = str(o, "last_name");
            u.shirtSize = str(o, "shirt_size");
            if (has(o, "checkins")) {
                for (JsonElement c : o.getAsJsonArray("checkins")) {
                    u.checkins.add(c.getAsInt());
                }
            }
        }
    }

    File mailLog() {
        return mailLog;
    }

    File receiptLog() {
        return receiptLog;
    }

    // ---- tokens ------------------------------------------------------------------------------

    /** Reads the Bearer token: sets the caller's claims and user; a revoked session is refused. */
    synchronized void identify(Http h) {
        String auth = h.header("Authorization");
        if (!auth.startsWith("Bearer ")) {
            return;
        }
        JsonObject claims = verify(auth.substring(7).trim());
        if (claims == null) {
            return; // a bad or expired token counts as anonymous
        }
        String sid = str(claims, "sid");
        if (revokedSids.contains(sid)) {
            // the account was signed in on too many devices and this session was pushed out
            throw new Http.Failure(401, "too_many_users");
        }
        h.claims = claims;
        JsonObject profile = claims.has("profile") ? claims.getAsJsonObject("profile") : null;
        if (profile != null && has(profile, "user_id")) {
            h.user = byId.get(Integer.parseInt(profile.get("user_id").getAsString()));
        }
    }

    static boolean premium(Http h) {
        if (h.claims == null || !h.claims.has("entitlements")) {
            return false;
        }
        return h.claims.getAsJsonArray("entitlements").contains(new JsonPrimitive(PREMIUM));
    }

    private String jwt(User u, String sid) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject payload = new JsonObject();
        payload.addProperty("iss", "golfwang-backend-standin");
        payload.addProperty("iat", now);
        payload.addProperty("exp", now + tokenTtlSeconds);
        JsonArray entitlements = new JsonArray();
        if (u != null) {
            if (u.subscription != null) {
                entitlements.add(PREMIUM);
            }
            JsonObject profile = new JsonObject();
            profile.addProperty("user_id", String.valueOf(u.id));
            profile.addProperty("first_name", u.firstName);
            profile.addProperty("last_name", u.lastName);
            profile.addProperty("email", u.email);
            payload.add("profile", profile);
            payload.addProperty("sid", sid);
        }
        payload.add("entitlements", entitlements);
        String head = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = b64(payload.toString().getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + b64(hmac(head + "." + body));
    }

    private JsonObject verify(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3 || !MessageDigest.isEqual(parts[2].getBytes(StandardCharsets.US_ASCII),
                b64(hmac(parts[0] + "." + parts[1])).getBytes(StandardCharsets.US_ASCII))) {
            return null;
        }
        try {
            JsonObject claims = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[1]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            return claims.get("exp").getAsLong() > System.currentTimeMillis() / 1000 ? claims : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Opens a session: a new refresh token; the oldest session beyond the limit is revoked. */
    private JsonObject signIn(User u) {
        Session s = new Session(randomHex(8), randomHex(24), u);
        u.sessions.addLast(s);
        byRefresh.put(s.refreshToken, s);
        while (u.sessions.size() > maxSessions) {
            Session old = u.sessions.removeFirst();
            byRefresh.remove(old.refreshToken);
            revokedSids.add(old.sid);
        }
        JsonObject data = new JsonObject();
        data.addProperty("jwt", jwt(u, s.sid));
        data.addProperty("refresh_token", s.refreshToken);
        return data;
    }

    // ---- gis ---------------------------------------------------------------------------------

    synchronized void checkEmail(Http h) throws IOException {
        User u = byEmail.get(email(h.json()));
        JsonObject data = new JsonObject();
        data.addProperty("email_exists", u != null);
        data.addProperty("password_exists", u != null && u.passwordHash != null);
        ok(h, data);
    }

    /** A legacy account gets a PIN by email; any other address is not a legacy account (404). */
    synchronized void checkBoom(Http h) throws IOException {
        String email = email(h.json());
        User u = byEmail.get(email);
        if (u == null || !u.legacy) {
            throw new Http.Failure(404, "No legacy account for " + email);
        }
        sendPin(u);
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("email", u.email);
        ok(h, data); // no "phone": the PIN went by email
    }

    synchronized void emailPin(Http h) throws IOException {
        String email = email(h.json());
        User u = byEmail.get(email);
        if (u == null) {
            throw new Http.Failure(404, "No account for " + email);
        }
        sendPin(u);
        JsonObject data = new JsonObject();
        data.addProperty("sent_via", "email");
        data.addProperty("email", u.email);
        ok(h, data);
    }

    synchronized void verifyPin(Http h) throws IOException {
        JsonObject body = h.json();
        String email = email(body);
        Pin pin = pins.get(email);
        boolean match = pin != null && pin.expires > System.currentTimeMillis() && has(body, "pin")
                && body.get("pin").getAsInt() == pin.code;
        JsonObject boom = new JsonObject();
        boom.addProperty("success", match);
        JsonObject data = new JsonObject();
        data.add("boom_response", boom);
        if (match) {
            pins.remove(email);
            String token = randomHex(16);
            resetTokens.put(token, new Object[]{email, System.currentTimeMillis() + RESET_TTL_MS});
            data.addProperty("pw_reset_token", token);
        } else {
            boom.addProperty("errorMessage", pin == null ? "No PIN is pending for this email" : "Incorrect PIN");
            // too many wrong tries spend the PIN: a new one must be sent
            if (pin != null && ++pin.attempts >= PIN_ATTEMPTS) {
                pins.remove(email);
            }
        }
        ok(h, data);
    }

    private void sendPin(User u) throws IOException {
        int code = 10000 + random.nextInt(90000); // five digits without a leading zero (sent as a number)
        pins.put(u.email, new Pin(code, System.currentTimeMillis() + PIN_TTL_MS));
        mail(u.email, "Your verification code", "Hello " + u.firstName + ",\n\nyour verification code is "
                + code + ". It is valid for 15 minutes.\n");
    }

    private void mail(String to, String subject, String text) throws IOException {
        append(mailLog, "--- " + new Date() + "\nTo: " + to + "\nSubject: " + subject + "\n\n" + text + "\n");
    }

    // ---- ucs ---------------------------------------------------------------------------------

    synchronized void authenticate(Http h) throws IOException {
        JsonObject body = h.json();
        if (!has(body, "email") && body.has("receipt")) {
            // sign-in by a purchase: the account that recorded this receipt
            String token = str(body.getAsJsonObject("receipt"), "receipt_token");
            for (User u : byEmail.values()) {
                if (u.subscription != null && token.equals(str(u.subscription.getAsJsonObject("receipt"), "receipt_token"))) {
                    ok(h, signIn(u));
                    return;
                }
            }
            throw new Http.Failure(404, "No account holds this purchase");
        }
        User u = byEmail.get(email(body));
        if (u == null || u.passwordHash == null || !u.passwordHash.equals(hash(str(body, "password")))) {
            throw new Http.Failure(401, "Incorrect email or password");
        }
        ok(h, signIn(u));
    }

    /** Creates an account (email and password), or with a user's token updates the names. */
    synchronized void createOrUpdateUser(Http h) throws IOException {
        JsonObject body = h.json();
        if (!has(body, "email") && h.user != null) {
            User u = h.user;
            if (has(body, "first_name")) {
                u.firstName = str(body, "first_name").trim();
            }
            if (has(body, "last_name")) {
                u.lastName = str(body, "last_name").trim();
            }
            ok(h, userJson(u));
            return;
        }
        String email = email(body);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Http.Failure(400, "Please enter a valid email address");
        }
        if (byEmail.containsKey(email)) {
            throw new Http.Failure(409, "An account already exists for " + email);
        }
        String password = checkedPassword(body);
        User u = add(email);
        u.passwordHash = hash(password);
        u.firstName = str(body, "first_name");
        u.lastName = str(body, "last_name");
        ok(h, signIn(u));
    }

    synchronized void updatePassword(Http h) throws IOException {
        JsonObject body = h.json();
        String email = email(body);
        Object[] reset = resetTokens.get(str(body, "token"));
        if (reset == null || !reset[0].equals(email) || (Long) reset[1] < System.currentTimeMillis()) {
            throw new Http.Failure(401, "The reset code is invalid or has expired");
        }
        String password = checkedPassword(body);
        resetTokens.remove(str(body, "token"));
        User u = byEmail.get(email);
        u.passwordHash = hash(password);
        u.legacy = false;
        ok(h, signIn(u));
    }

    /** A refresh token gives a new JWT with the current entitlements; none gives an anonymous one. */
    synchronized void refresh(Http h) throws IOException {
        String token = str(h.json(), "refresh_token");
        JsonObject data = new JsonObject();
        if (token.isEmpty()) {
            data.addProperty("jwt", jwt(null, null));
        } else {
            Session s = byRefresh.get(token);
            if (s == null) {
                throw new Http.Failure(401, "The sign-in has expired, please sign in again");
            }
            data.addProperty("jwt", jwt(s.user, s.sid));
        }
        ok(h, data);
    }

    // ---- scs and receipt log -----------------------------------------------------------------

    synchronized void updateSubscription(Http h) throws IOException {
        User u = signedIn(h);
        JsonObject body = h.json();
        JsonObject receipt = body.has("receipt") && body.get("receipt").isJsonObject() ? body.getAsJsonObject("receipt") : new JsonObject();
        String token = str(receipt, "receipt_token");
        if (token.isEmpty() || str(receipt, "subscription_id").isEmpty()) {
            throw new Http.Failure(400, "The purchase receipt is incomplete");
        }
        for (User other : byEmail.values()) {
            if (other != u && other.subscription != null
                    && token.equals(str(other.subscription.getAsJsonObject("receipt"), "receipt_token"))) {
                throw new Http.Failure(409, "This purchase belongs to another account");
            }
        }
        body.addProperty("recorded_at", System.currentTimeMillis() / 1000);
        u.subscription = body;
        u.everSubscribed = true;
        ok(h, null);
    }

    synchronized void logReceipt(Http h) throws IOException {
        JsonObject body = h.json();
        if (str(body, "event_name").isEmpty()) {
            throw new Http.Failure(400, "event_name is required");
        }
        body.addProperty("logged_at", System.currentTimeMillis() / 1000);
        receipts.add(body);
        append(receiptLog, body + "\n");
        JsonObject data = new JsonObject();
        data.addProperty("logged", receipts.size());
        ok(h, data);
    }

    // ---- user profile ------------------------------------------------------------------------

    /** GET gives the profile; POST takes a photo (multipart) or the form fields, then gives it. */
    synchronized void profile(Http h) throws IOException {
        User u = signedIn(h);
        if ("POST".equals(h.method)) {
            if (h.header("Content-Type").startsWith("multipart/")) {
                Http.Part photo = null;
                for (Http.Part p : h.parts()) {
                    if (p.fileName != null && p.data.length > 0) {
                        photo = p;
                    }
                }
                if (photo == null) {
                    throw new Http.Failure(400, "No photo in the upload");
                }
                u.photo = photo.data;
                u.photoType = photo.type != null ? photo.type : "application/octet-stream";
                u.photoVersion++;
            } else {
                Map<String, String> form = h.form();
                if (form.containsKey("first_name")) {
                    u.firstName = form.get("first_name").trim();
                }
                if (form.containsKey("last_name")) {
                    u.lastName = form.get("last_name").trim();
                }
                if (form.containsKey("shirt_size")) {
                    u.shirtSize = form.get("shirt_size").trim();
                }
            }
        }
        JsonObject p = userJson(u);
        p.addProperty("username", u.email);
        JsonObject photo = new JsonObject();
        if (u.photo != null) {
            photo.addProperty("image_url", h.base + "user/photos/" + u.id + "?v=" + u.photoVersion);
        }
        p.add("profile_photo", photo);
        p.addProperty("num_events_attended", u.checkins.size());
        JsonArray checkins = new JsonArray();
        u.checkins.forEach(checkins::add);
        p.add("checkins", checkins);
        p.addProperty("subscription_provider", u.subscription != null ? str(u.subscription, "subscription_provider") : "");
        p.addProperty("was_ever_subscribed", u.everSubscribed);
        p.addProperty("is_active_subscriber", u.subscription != null);
        p.addProperty("shirt_size", u.shirtSize);
        p.addProperty("qr_code_url", h.base + "user/qr/" + u.id + ".png");
        h.json(200, p);
    }

    synchronized void photo(Http h, int userId) throws IOException {
        User u = byId.get(userId);
        if (u == null || u.photo == null) {
            throw new Http.Failure(404, "No photo");
        }
        h.send(200, u.photoType, u.photo);
    }

    synchronized byte[] codeImage(int userId) {
        if (!byId.containsKey(userId)) {
            throw new Http.Failure(404, "No such user");
        }
        return Media.codePng(hmac("pass:" + userId));
    }

    /** The signed-in caller, for the services that need one. */
    static User signedIn(Http h) {
        if (h.user == null) {
            throw new Http.Failure(401, "Please sign in");
        }
        return h.user;
    }

    // ---- helpers -----------------------------------------------------------------------------

    private User add(String email) {
        User u = new User(nextId++, email.trim().toLowerCase(Locale.ROOT));
        byEmail.put(u.email, u);
        byId.put(u.id, u);
        return u;
    }

    private static JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("email", u.email);
        o.addProperty("first_name", u.firstName);
        o.addProperty("last_name", u.lastName);
        return o;
    }

    private static String checkedPassword(JsonObject body) {
        String password = str(body, "password");
        if (password.length() < 6) {
            throw new Http.Failure(400, "The password needs at least 6 characters");
        }
        return password;
    }

    private static String email(JsonObject body) {
        String email = str(body, "email").trim().toLowerCase(Locale.ROOT);
        if (email.isEmpty()) {
            throw new Http.Failure(400, "email is required");
        }
        return email;
    }

    /** A MAP answer: {"meta":{"status_code":200},"data":...}. */
    static void ok(Http h, JsonElement data) throws IOException {
        JsonObject meta = new JsonObject();
        meta.addProperty("status_code", 200);
        JsonObject o = new JsonObject();
        o.add("meta", meta);
        if (data != null) {
            o.add("data", data);
        }
        h.json(200, o);
    }

    /** A MAP error: {"meta":{"status_code":N,"error":["message"]}}. */
    static JsonObject error(int status, String message) {
        JsonObject meta = new JsonObject();
        meta.addProperty("status_code", status);
        JsonArray errors = new JsonArray();
        errors.add(message);
        meta.add("error", errors);
        JsonObject o = new JsonObject();
        o.add("meta", meta);
        return o;
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    private static String str(JsonObject o, String key) {
        return o != null && has(o, key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private static void append(File file, String text) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            w.write(text);
        }
    }

    private String hash(String password) {
        return b64(hmac("password:" + password));
    }

    private byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }
}
