/*
 * Runs the app's Retrofit APIs (GisApi, ScsApi, RadioApi) against a JDK HttpServer that is started
 * on a free localhost port before each test and stopped after it. Handlers store the Authorization
 * header and the request body into AtomicReferences. Each test blocks on the returned observable
 * with toBlocking().first() and then reads those references. Every call gets a full URL built from
 * base, so the client needs no configured host. JSON answers are checked through MapResponse and
 * validate, and the RSS answer through the HistoryModel mapping.
 */
package com.ralsavo.golfwang.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.TestTokens;
import com.ralsavo.golfwang.models.request.map.CheckEmailRequest;
import com.ralsavo.golfwang.models.request.map.CreateSubscriptionRequest;
import com.ralsavo.golfwang.models.response.map.CheckEmailData;
import com.ralsavo.golfwang.models.response.map.MapResponse;
import com.ralsavo.golfwang.models.response.radio.HistoryItemModel;
import com.ralsavo.golfwang.models.response.radio.HistoryModel;
import com.ralsavo.golfwang.network.api.GisApi;
import com.ralsavo.golfwang.network.api.RadioApi;
import com.ralsavo.golfwang.network.api.ScsApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The Retrofit services of ServiceBuilder against a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCallTest {

    private HttpServer server;
    private String base;
    /**
     * Atomic because the server's handler thread writes these while the test thread reads them
     * after the call returns; a new test instance starts each test with both null.
     */
    private final AtomicReference<String> authorization = new AtomicReference<>();
    private final AtomicReference<String> requestBody = new AtomicReference<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/gis/check_email", exchange -> {
            authorization.set(exchange.getRequestHeaders().getFirst("Authorization"));
            requestBody.set(read(exchange.getRequestBody()));
            respond(exchange, "application/json",
                    "{\"meta\":{\"status_code\":200},\"data\":{\"email_exists\":true,\"password_exists\":false}}");
        });
        server.createContext("/scs/subscription", exchange -> {
            requestBody.set(read(exchange.getRequestBody()));
            respond(exchange, "application/json", "{\"meta\":{\"status_code\":201},\"data\":{\"id\":7}}");
        });
        // The second item has only a title, and the first has link and guid elements, so the
        // mapping must accept both missing and extra elements.
        server.createContext("/radio/history", exchange -> respond(exchange, "application/rss+xml",
                "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>"
                        + "<title>Radio</title><link>http://x/</link>"
                        + "<item><title>Song A</title><description>by Ann from the album One (2001)</description>"
                        + "<media:thumbnail url=\"http://x/a.jpg\"/><link>http://x/a</link><guid>1</guid></item>"
                        + "<item><title>Song B</title></item>"
                        + "</channel></rss>"));
        server.start();
        // Built from the port actually bound, which is known only after create.
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void jsonCallSendsBodyAndTokenAndParsesTheAnswer() {
        String jwt = TestTokens.jwt("{\"entitlements\":[]}");
        // The current user belongs to the application, so setting its token here is what makes the
        // client send "Bearer " plus the token.
        GolfApplication.getInstance().getCurrentUser().setJwtToken(jwt);

        MapResponse<CheckEmailData> response = GisApi.getApi()
                .requestEmailCheck(base + "/gis/check_email", new CheckEmailRequest("ann@example.com"))
                .toBlocking().first()
                .validate();

        assertEquals("Bearer " + jwt, authorization.get());
        JsonObject sent = new JsonParser().parse(requestBody.get()).getAsJsonObject();
        assertEquals("ann@example.com", sent.get("email").getAsString());
        assertEquals(true, response.getData().isEmailExists());
        assertEquals(false, response.getData().isPasswordExists());
    }

    @Test
    public void signedOutCallCarriesNoToken() {
        // With the user cleared there is no token, so getFirst finds no Authorization header and
        // stores null.
        GolfApplication.getInstance().getCurrentUser().clear();

        GisApi.getApi().requestEmailCheck(base + "/gis/check_email", new CheckEmailRequest("a@b.c"))
                .toBlocking().first();

        assertNull(authorization.get());
    }

    @Test
    public void answerWithoutTypedDataIsRead() {
        // The answer carries data with an id, but the response type is Void, so data reads as null
        // while the meta status of 201 is still parsed.
        MapResponse<Void> response = ScsApi.getApi()
                .requestSubscriptionUpdate(base + "/scs/subscription", new CreateSubscriptionRequest("token", "gwmonthly"))
                .toBlocking().first()
                .validate();

        assertEquals(201, response.getMetaData().getStatus());
        assertNull(response.getData());
        // The request serializes its token inside a nested receipt object as receipt_token.
        JsonObject receipt = new JsonParser().parse(requestBody.get()).getAsJsonObject().getAsJsonObject("receipt");
        assertEquals("token", receipt.get("receipt_token").getAsString());
    }

    @Test
    public void radioHistoryIsReadFromRssWithUnmappedElements() {
        HistoryModel history = RadioApi.getRadioApi().requestHistory(base + "/radio/history")
                .toBlocking().first();

        List<HistoryItemModel> items = history.getChannel().getHistoryItems();
        assertEquals(2, items.size());
        assertEquals("Song A", items.get(0).getTitle());
        assertEquals("by Ann from the album One (2001)", items.get(0).getDescription());
        assertEquals("http://x/a.jpg", items.get(0).getImageUrl());
        // An item without a thumbnail gives an empty image URL, not null.
        assertEquals("", items.get(1).getImageUrl());
    }

    /**
     * Reads until -1 and decodes only the whole byte array at the end, so a UTF-8 character split
     * across two 4096-byte chunks stays intact.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void respond(com.sun.net.httpserver.HttpExchange exchange, String type, String body)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        // Headers must be sent before the body is written; the exact length sets Content-Length,
        // and closing the stream in the try block ends the exchange.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
