/*
 * Accepts only files whose whole name is cpu followed by digits, such as cpu0 or cpu12, not
 * cpufreq.
 */
package com.um.ushow.room;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/** /sys/devices/system/cpu/ 下的 cpu0、cpu1... */
class CpuFileFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		return Pattern.matches("cpu[0-9]+", file.getName());
	}
}
