/*
 * Callback pair for a plugin's update-check result and its download result, each tagged with the
 * plugin type.
 */
package com.um.ushow.update;

public interface PluginListener {
	public void onCheckResult(int result, int pluginType);

	public void onDownloadResult(int result, int pluginType);
}
