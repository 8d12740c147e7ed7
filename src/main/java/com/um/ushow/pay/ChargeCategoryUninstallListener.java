/*
 * Button listener that opens the system uninstall screen for the package named in the URI. It
 * works through ACTION_DELETE with a package: URI and does not wait for the outcome.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ChargeCategoryUninstallListener implements
		android.content.DialogInterface.OnClickListener {
	final ChargeCategoryActivity activity;

	ChargeCategoryUninstallListener(
			ChargeCategoryActivity chargecategoryactivity) {
		activity = chargecategoryactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		Uri uri = Uri.parse("package:com.ys.youshow.pay");
		Intent intent = new Intent("android.intent.action.DELETE", uri);
		activity.startActivity(intent);
	}
}
