package net.pelvevik.androidcolocator;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The positive button of the dialog of CoLocator.requestAndPersistBtPermission: the answer is
 * persisted even before CoLocator is initialised, and passed to it when it is.
 */
final class BtPermissionOkListener implements DialogInterface.OnClickListener {

	private final Application application;

	BtPermissionOkListener(Application application) {
		this.application = application;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CoLocator coLocator = CoLocator.instance();
		if (coLocator != null) {
			coLocator.setBluetoothPermission(true);
		} else {
			application.getSharedPreferences(CoLocator.PREFERENCE_FILE, Context.MODE_PRIVATE).edit()
					.putString(CoLocator.COLOCATOR_BT_PERMISSION, "true").commit();
		}
	}
}
