/*
 * Hands the user's refusal from the Bluetooth dialog to the CoLocator it was built with.
 */
package net.pelvevik.androidcolocator;

import android.content.DialogInterface;

/** The negative button of the dialog of CoLocator.requestBt. */
final class RequestBtCancelListener implements DialogInterface.OnClickListener {

	/**
	 * Fixed at construction; not looked up through CoLocator.instance() on click.
	 */
	private final CoLocator coLocator;

	RequestBtCancelListener(CoLocator coLocator) {
		this.coLocator = coLocator;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		coLocator.setBluetoothPermission(false);
	}
}
