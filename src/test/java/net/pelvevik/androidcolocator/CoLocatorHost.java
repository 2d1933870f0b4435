package net.pelvevik.androidcolocator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import net.pelvevik.androidcolocator.service.CoLocatorService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** The host's part for running CoLocator under Robolectric, which starts no services by itself. */
final class CoLocatorHost {

	static final String[] PERMISSIONS = {
			"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
			"android.permission.ACCESS_LOCATION_EXTRA_COMMANDS", "android.permission.BLUETOOTH",
			"android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_WIFI_STATE",
			"android.permission.CHANGE_WIFI_STATE"};

	private CoLocatorHost() {
	}

	static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * CoLocator.init with what the system does around it: creates CoLocatorService and holds init's
	 * bind until the service has been started: the caller then calls startCommand(0, 1) on the
	 * returned controller (which runs the main looper and so delivers the bind), and destroy at the end.
	 */
	static ServiceController<CoLocatorService> init(Application app, String uri, String subscription) {
		ServiceController<CoLocatorService> controller = Robolectric.buildService(CoLocatorService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, CoLocatorService.class), controller.get().onBind(null));
		shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(false);
		CoLocator.init(app, uri, subscription);
		return controller;
	}

	/**
	 * Runs the main looper and moves Robolectric's clock on (the observers' flush timers run on it)
	 * until the condition holds or the time is up.
	 */
	static boolean await(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
