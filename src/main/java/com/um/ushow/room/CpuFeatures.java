/*
 * Detects whether the CPU is an old ARMv5 from the first line of /proc/cpuinfo and caches that in
 * armState. It also counts the entries under /sys/devices/system/cpu that CpuFileFilter accepts.
 */
package com.um.ushow.room;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public final class CpuFeatures {
	/**
	 * Cache for isLegacyArm: 0 means not checked yet, 1 means legacy ARM and 2 means not legacy.
	 */
	public static int armState = 0;

	public static boolean isLegacyArm() {
		if (armState == 1)
			return true;
		if (armState == 2)
			return false;
		return detectLegacyArm();
	}

	public static int countCpuCores() {
		// Starts at 1, so a failed directory listing still reports one core.
		int i = 1;
		try {

			File file = new File("/sys/devices/system/cpu/");
			File afile[] = file.listFiles(new CpuFileFilter());
			i = afile.length;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return i;
	}

	private static boolean detectLegacyArm() {
		boolean flag = true;
		String s;
		// Set to 2 before reading, so a read failure is cached as not legacy.
		armState = 2;
		try {
			FileReader filereader = new FileReader("/proc/cpuinfo");
			BufferedReader bufferedreader = new BufferedReader(filereader, 8192);
			s = bufferedreader.readLine();
			s = s.toLowerCase();
			if (s.startsWith("processor")
					&& (s.contains("armv5") || s.contains("(v5l)")))
				armState = 1;
			bufferedreader.close();
		} catch (IOException ioexception) {
		}
		if (armState == 1)
			return true;
		return false;
	}

	public CpuFeatures() {
	}
}
