/*
 * Keeps parsed hall tab data on disk using Java serialization: one fixed file holds the main tab
 * list, and one file per tab id and sign pair holds each tab's details. Reads return null when the
 * file is absent or cannot be read, so callers must treat null as a cache miss. Writes replace any
 * existing file after making sure the data directory exists. Failures on either path are logged
 * and otherwise ignored.
 */
package com.um.ushow.main.fragment;

import com.um.ushow.AppConfig;
import com.um.ushow.httppacket.MainTabInfoParser;
import com.um.ushow.httppacket.TabInfodetailParser;
import com.um.ushow.util.EventLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/*
* LiveHall数据读取缓存类
* 
*/
public class TabInfoCache {

	/**
	 * Path of the main tab list file, built once when the class loads.
	 */
	private static final String cachePath = AppConfig.liveHallDataDir
											+ "/tabinfo.dat";

	/**
	 * 静态方法读取相对于的MainTabInfoParser对象
	 * @return
	 */
	public static MainTabInfoParser readMainTabInfo() {
		// The cast runs outside readFile's catch, so a file holding another type throws here.
		return (MainTabInfoParser) readFile(cachePath);
	}

	/**
	 * 静态方法读取相对于的TabInfodetailParser对象
	 * @param tabid
	 * @param sign
	 * @return
	 */
	public static TabInfodetailParser readTabDetail(int tabid, String sign) {
		return (TabInfodetailParser) readFile(tabDetailPath(tabid, sign));
	}

	/**
	 * 读取文件相对应的的对象
	 * @param file
	 * @return
	 */
	private static Object readFile(String file) {
		Object obj = null;
		try {
			File f = new File(file);
			if (f.exists()) {
				ObjectInputStream ois = new ObjectInputStream(
						new FileInputStream(f));
				obj = ois.readObject();
				ois.close();
			}
		} catch (Exception e) {
			EventLogger.logEvent("LiveHallCache", "readFile" + e.toString());
		}
		return obj;
	}

	/**
	 * 写入给定的TabInfodetailParser对象
	 * @param tabid
	 * @param sign
	 * @param detailparser
	 */
	public static void writeTabDetail(int tabid, String sign,
			TabInfodetailParser detailparser) {
		writeFile(tabDetailPath(tabid, sign), detailparser);
	}

	/**
	 * 写入MainTabInfoParser对象
	 * @param mainParser
	 */
	public static void writeMainTabInfo(MainTabInfoParser mainParser) {
		ensureCacheDir();
		writeFile(cachePath, mainParser);
	}

	/**
	 * 根据给定的文件名写入对应的对象
	 * @param file
	 * @param obj
	 */
	private static void writeFile(String file, Serializable obj) {
		// The directory check is repeated here so that detail writes, which skip it in
		// writeTabDetail, still get the folder.
		ensureCacheDir();

		try {
			File f = new File(file);
			if (f.exists()) {
				f.delete();
			}

			f.createNewFile();
			ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(f));
			oos.writeObject(obj);
			oos.close();
		} catch (Exception e) {
			EventLogger.logEvent("LiveHallCache", "writeFile" + e.toString());
		}
	}

	/**
	 * 获取TabDetail路径
	 * @param tabid
	 * @param sign
	 * @return
	 */
	private static String tabDetailPath(int tabid, String sign) {
		// Example: tab 3 with sign abc maps to page_3_abc.dat inside the data directory.
		return AppConfig.liveHallDataDir + "/page_" + tabid + "_" + sign
				+ ".dat";
	}

	private static void ensureCacheDir() {
		try {
			File f = new File(AppConfig.liveHallDataDir);
			if (!f.exists() || !f.isDirectory()) {
				f.mkdirs();
			}
		} catch (Exception e) {

		}
	}
}
