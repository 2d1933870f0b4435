package net.pelvevik.androidcolocator;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The negative button of the dialog of CoLocator.requestAndPersistBtPermission: the answer is
 * persisted even before CoLocator is initialised, and passed to it when it is.
 */
final class BtPermissionCancelListener implements DialogInterface.OnClickListener {

	private final Application application;

	BtPermissionCancelListener(Application application) {
		this.application = application;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CoLocator coLocator = CoLocator.instance();
		if (coLocator != null) {
			coLocator.setBluetoothPermission(false);
		} else {
			application.getSharedPreferences(CoLocator.PREFERENCE_FILE, Context.MODE_PRIVATE).edit()
					.putString(CoLocator.COLOCATOR_BT_PERMISSION, "false").commit();
		}
	}
}
