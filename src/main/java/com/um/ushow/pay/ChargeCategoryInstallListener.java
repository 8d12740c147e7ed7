/*
 * Button listener of the plugin prompt in the charge category screen. With the force flag it
 * starts the plugin download through pluginManager. Without it, it opens the plugin file at the
 * path PluginManager gives for the current plugin type with an ACTION_VIEW intent typed as an
 * Android package, which hands it to the system installer.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.um.ushow.update.PluginManager;

import java.io.File;

class ChargeCategoryInstallListener implements
		android.content.DialogInterface.OnClickListener {
	final ChargeCategoryActivity activity;
	private final boolean forceUpdate;

	ChargeCategoryInstallListener(ChargeCategoryActivity chargecategoryactivity, boolean flag) {
		activity = chargecategoryactivity;
		forceUpdate = flag;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		// Only the flag given at construction picks the branch; the button index is ignored.
		if (forceUpdate)
			activity.pluginManager.startDownload();
		else {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(
					Uri.fromFile(new File(PluginManager
							.getPluginPath(activity.pluginManager.getPluginType()))),
					"application/vnd.android.package-archive");
			activity.startActivity(intent);
		}
	}
}
