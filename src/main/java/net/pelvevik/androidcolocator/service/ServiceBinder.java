package net.pelvevik.androidcolocator.service;

import android.os.Binder;

/** The binder CoLocatorService hands to bound clients (CoLocatorServiceConnection): the service itself. */
public class ServiceBinder extends Binder {

	private final CoLocatorService service;

	public ServiceBinder(CoLocatorService service) {
		this.service = service;
	}

	public CoLocatorService getService() {
		return service;
	}
}
