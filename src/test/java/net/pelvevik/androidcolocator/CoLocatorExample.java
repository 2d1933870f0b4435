/*
 * Runs CoLocator end to end under Robolectric against a LocationServer on a free local port. It
 * grants the permissions, starts the server, sets up CoLocator and its service through
 * CoLocatorHost, and queues a marker and an alias before the service is started. After
 * startCommand it polls until a device id arrives, feeds one beacon reading, waits for a position,
 * and prints that position, the cached messages and what the server recorded. CoLocator is
 * destroyed before its service, and the server is shut down in finally even when a step throws.
 */
package net.pelvevik.androidcolocator;

import android.app.Application;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.pelvevik.androidcolocator.service.CoLocatorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import standin.colocator.LocationServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Example of CoLocator's public calls against the location server stand-in on this machine:
 * mvn -B test -Dtest=CoLocatorExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CoLocatorExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Granted before init, because init throws SecurityException when any listed permission is
		// missing.
		shadowOf(app).grantPermissions(CoLocatorHost.PERMISSIONS);
		int port = CoLocatorHost.freePort();
		LocationServer server = LocationServer.start(port);
		try {
			ServiceController<CoLocatorService> service = CoLocatorHost.init(app, "localhost:" + port, "course");
			CoLocator coLocator = CoLocator.instance();
			coLocator.createMarker("round-start");
			coLocator.setAlias("player", "Ada");
			// CoLocatorHost holds init's bind until this call runs the main looper, so the marker
			// and alias queued above are delivered only from here on.
			service.startCommand(0, 1);
			// The boolean from await is ignored, so after 10 s without an id this goes on and
			// prints an empty device id rather than failing.
			CoLocatorHost.await(() -> !coLocator.getDeviceId().isEmpty(), 10000);
			System.out.println("device id: " + coLocator.getDeviceId());

			// A beacon reading as the app passes it in: tee 1 of stubs/data/colocator/emitters.json.
			coLocator.sendBluetooth("F7826DA6-4FA2-4E98-8024-BC5B71E0893E", 1, 1, -62, System.currentTimeMillis());
			// Polls until the first coordinate, the latitude in CoLocatorTest's checks, leaves 0.
			CoLocatorHost.await(() -> coLocator.getDevicePosition()[0] != 0, 10000);
			System.out.println("position: " + Arrays.toString(coLocator.getDevicePosition()));
			System.out.println("messages: " + coLocator.getCachedMessages());
			// Each marker row holds the device id at index 0 and the marker name at index 1.
			System.out.println("server markers: " + server.markers("course").stream().map(Arrays::toString).collect(Collectors.joining(" ")));
			System.out.println("server aliases: " + server.aliases("course", coLocator.getDeviceId()));

			coLocator.destroy();
			service.destroy();
		} finally {
			server.shutdown();
		}
	}
}
