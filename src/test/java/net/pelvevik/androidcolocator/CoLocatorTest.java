/*
 * Robolectric tests of CoLocator against a LocationServer that connect starts on a free port for
 * each test. The first test checks the permission guard in init; the second, that a marker and an
 * alias made before the service is bound reach the server once it is; the third, how beacon
 * readings are combined into a position. tearDown releases only what a test created: CoLocator and
 * then its service, then the server.
 */
package net.pelvevik.androidcolocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.util.Arrays;

import net.pelvevik.androidcolocator.service.CoLocatorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import standin.colocator.LocationServer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CoLocatorTest {

	/**
	 * Beacon group UUID; with major 1, minor 1 is tee 1 and minor 2 is green 1 in the position
	 * test.
	 */
	private static final String BEACONS = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";

	private Application app;
	private LocationServer server;
	private ServiceController<CoLocatorService> service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		// service is set only by connect, so the permission test, which never connects, skips
		// destroy here.
		if (service != null) {
			CoLocator.instance().destroy();
			service.destroy();
		}
		if (server != null) {
			server.shutdown();
		}
	}

	private void connect(String subscription) throws Exception {
		int port = CoLocatorHost.freePort();
		server = LocationServer.start(port);
		service = CoLocatorHost.init(app, "localhost:" + port, subscription);
	}

	@Test
	public void initRequiresEachPermission() {
		// Drops the last entry, CHANGE_WIFI_STATE, so the assertion below can require that exact
		// name in the message.
		String[] granted = Arrays.copyOf(CoLocatorHost.PERMISSIONS, CoLocatorHost.PERMISSIONS.length - 1);
		shadowOf(app).grantPermissions(granted);
		try {
			CoLocator.init(app, "localhost:1", "course");
			fail("init without CHANGE_WIFI_STATE");
		} catch (SecurityException e) {
			assertTrue(e.getMessage().contains("android.permission.CHANGE_WIFI_STATE"));
		}
		// No service may be started when the check fails, so init checks permissions before it
		// starts anything.
		assertTrue(shadowOf(app).getNextStartedService() == null);
	}

	@Test
	public void markerCreatedBeforeConnectReachesServer() throws Exception {
		shadowOf(app).grantPermissions(CoLocatorHost.PERMISSIONS);
		connect("course");
		// The service is not bound yet: the device id and the messages read empty, and the marker and
		// the alias are kept until it is.
		assertFalse(CoLocator.instance().connected);
		assertEquals("", CoLocator.instance().getDeviceId());
		assertTrue(CoLocator.instance().getCachedMessages().isEmpty());
		CoLocator.instance().createMarker("tee-1");
		CoLocator.instance().setAlias("name", "Ada");
		service.startCommand(0, 1);

		// Polled, because the queued marker is sent only after startCommand delivers the bind and
		// the looper runs.
		assertTrue(CoLocatorHost.await(() -> server.markers("course").size() == 1, 10000));
		String[] marker = server.markers("course").get(0);
		assertEquals("tee-1", marker[1]);
		// The marker is tagged with the device id this client got from the server.
		assertEquals(CoLocator.instance().getDeviceId(), marker[0]);
		assertTrue(CoLocatorHost.await(() -> "Ada".equals(server.aliases("course", marker[0]).get("name")), 5000));
	}

	@Test
	public void positionIsWeightedTowardsStrongestBeacon() throws Exception {
		shadowOf(app).grantPermissions(CoLocatorHost.PERMISSIONS);
		connect("course");
		service.startCommand(0, 1);
		// These fields are static, so this test sets them to 0 itself.
		CoLocatorService.latitude = 0;
		CoLocatorService.longitude = 0;
		assertTrue(CoLocatorHost.await(() -> CoLocator.instance().connected && !CoLocator.instance().getDeviceId().isEmpty(), 10000));
		long now = System.currentTimeMillis();
		// Tee 1 (59.91000, 10.75000) heard 10 dB stronger than green 1 (59.91200, 10.75300).
		CoLocator.instance().sendBluetooth(BEACONS, 1, 1, -60, now);
		CoLocator.instance().sendBluetooth(BEACONS, 1, 2, -70, now);

		// the server answers at once and then every interval: the answer after both readings arrived
		double[][] position = new double[1][];
		// A one-element array lets the lambda keep the last position read; an earlier answer may
		// reflect only one reading.
		assertTrue(CoLocatorHost.await(() -> {
			position[0] = CoLocator.instance().getDevicePosition();
			return Math.abs(position[0][0] - (10 * 59.91000 + 59.91200) / 11) < 1e-9;
		}, 10000));
		// Weights 10:1 in received power.
		assertEquals((10 * 59.91000 + 59.91200) / 11, position[0][0], 1e-9);
		assertEquals((10 * 10.75000 + 10.75300) / 11, position[0][1], 1e-9);
	}
}
