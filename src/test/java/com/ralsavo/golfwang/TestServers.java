package com.ralsavo.golfwang;

import com.firebase.client.Firebase;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.backend.BackendServer;
import standin.livedb.LiveDbServer;

/**
 * The stand-in servers for the tests: started once per test sandbox on free ports of this machine, with the
 * app's settings pointed at them (the app keeps its services and its live-stream connection for the life
 * of the process, as it would on a device). The live-stream node is a copy of the shipped data file that
 * a test may change through {@link LiveDbServer#setNode}.
 */
public final class TestServers {

    private static BackendServer backend;
    private static LiveDbServer liveDb;

    private TestServers() {
    }

    /** Starts both servers if they are not running yet; returns the backend. */
    public static synchronized BackendServer start() {
        try {
            if (backend == null) {
                backend = BackendServer.start(0);
            }
            if (liveDb == null) {
                File node = File.createTempFile("live", ".json");
                node.deleteOnExit();
                Files.copy(new File(LiveDbServer.DEFAULT_DATA_FILE).toPath(), node.toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
                liveDb = LiveDbServer.start(0, node);
            }
            // each graphics mode has its own sandbox, with its own servers: the app is pointed at this one's
            System.setProperty("golfwang.backend.url", backend.baseUrl());
            System.setProperty("golfwang.livedb.url", liveDb.url());
            Firebase.goOnline();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized LiveDbServer liveDb() {
        start();
        return liveDb;
    }
}
