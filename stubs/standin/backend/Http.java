/*
 * Part of the stand-in for the app's backend (see BackendServer): one HTTP exchange on the JDK's
 * com.sun.net.httpserver, with the request parsed (query, JSON, form-encoded and multipart bodies) and
 * the answer written back.
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Http {

    /** Thrown by handlers to answer with a status and a message. */
    static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One part of a multipart body. */
    static final class Part {
        String name, fileName, type;
        byte[] data;
    }

    final HttpExchange exchange;
    final String method, path;
    final Map<String, String> query;
    final byte[] body;
    /** Absolute base URL built from the Host header, ending with "/". */
    final String base;
    /** The signed-in caller named by the Bearer token, or null. */
    Accounts.User user;
    /** Claims of a valid Bearer token (also for anonymous tokens), or null. */
    JsonObject claims;

    Http(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        query = pairs(exchange.getRequestURI().getRawQuery());
        body = readAll(exchange.getRequestBody());
        String host = exchange.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : "localhost:" + exchange.getLocalAddress().getPort()) + "/";
    }

    String header(String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    /** The body as a JSON object; an empty body is an empty object. */
    JsonObject json() {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            return new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Failure(400, "The body is not a JSON object");
        }
    }

    /** Fields of a form-encoded body, or of the non-file parts of a multipart body. */
    Map<String, String> form() {
        Map<String, String> fields = new LinkedHashMap<>();
        if (header("Content-Type").startsWith("multipart/")) {
            for (Part p : parts()) {
                if (p.fileName == null) {
                    fields.put(p.name, new String(p.data, StandardCharsets.UTF_8));
                }
            }
            return fields;
        }
        return pairs(new String(body, StandardCharsets.ISO_8859_1));
    }

    List<Part> parts() {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(header("Content-Type"));
        if (!m.find()) {
            throw new Failure(400, "A multipart body needs a boundary");
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            // "--" after the delimiter closes the body
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int head = indexOf(body, headEnd, start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            Part part = new Part();
            part.name = find(headers, "(?i)content-disposition:[^\r\n]*?\\bname=\"([^\"]*)\"");
            part.fileName = find(headers, "(?i)content-disposition:[^\r\n]*?filename=\"([^\"]*)\"");
            part.type = find(headers, "(?i)content-type:\\s*([^\r\n;]+)");
            // the part's data ends with the CRLF before the next delimiter
            part.data = Arrays.copyOfRange(body, head + headEnd.length, Math.max(head + headEnd.length, next - 2));
            parts.add(part);
            at = next;
        }
        return parts;
    }

    void send(int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(method);
        exchange.sendResponseHeaders(status, head || data.length == 0 ? -1 : data.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
        exchange.close();
    }

    void json(int status, JsonElement element) throws IOException {
        send(status, "application/json; charset=utf-8", element.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> pairs(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            // the first value of a repeated key wins
            if (!key.isEmpty() && !map.containsKey(key)) {
                map.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
