/*
 * Hands the user's consent from the Bluetooth dialog to the CoLocator it was built with.
 */
package net.pelvevik.androidcolocator;

import android.content.DialogInterface;

/** The positive button of the dialog of CoLocator.requestBt. */
final class RequestBtOkListener implements DialogInterface.OnClickListener {

	/**
	 * Fixed at construction; not looked up through CoLocator.instance() on click.
	 */
	private final CoLocator coLocator;

	RequestBtOkListener(CoLocator coLocator) {
		this.coLocator = coLocator;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		coLocator.setBluetoothPermission(true);
	}
}
