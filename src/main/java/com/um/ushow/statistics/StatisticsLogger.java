/*
 * Records usage events into a local statistics store and starts the upload service. Every entry
 * point funnels into logEvent, which stamps each record with whole seconds since baseTime and
 * inserts it through StatisticsDao. UBStatisticsService later reads the pending records with
 * getPendingReports and empties the store. If an upload fails, the service puts the records back
 * with cacheRecords.
 */
package com.um.ushow.statistics;

import android.content.Context;
import android.content.Intent;

import com.um.ushow.database.StatisticsDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StatisticsLogger {

	/**
	 * In this class only startReporting reads this flag; logEvent stores records whether or not it
	 * is set.
	 */
	private static boolean enabled = true;
	/**
	 * Set once when the class loads; every record's timestamp is measured from it.
	 */
	private static long baseTime;

	static {
		baseTime = parseBaseTime();
	}

	/**
	 * If parsing throws ParseException, the stack trace is printed and 0 is returned, so
	 * timestamps then count from the Unix epoch.
	 */
	public static long parseBaseTime() {
		long time = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse("");
			time = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	public static void setEnabled(boolean en) {
		enabled = en;
	}

	public static boolean logEvent(int event, int eventCount, int flag,
			int eventValue, String extendedValue) {
		// seconds elapsed since the base time
		int timeDifference = (int) ((System.currentTimeMillis() - baseTime) / 1000);
		// Integer division truncates, so 90,500 ms after baseTime gives 90 seconds. The cast to
		// int limits the span to about 68 years of seconds.
		StatisticsRecord record = new StatisticsRecord(timeDifference, event,
				eventCount, flag, eventValue, extendedValue);
		// Returns whatever the DAO insert reports; every helper below discards it.
		return StatisticsDao.getInstance().insert(record);
	}

	/**
	 * Despite its name, this empties the store through the DAO's clear() and returns that call's
	 * result. The service calls it right after reading the records, so a later start does not read
	 * them again unless cacheRecords puts them back.
	 */
	public static boolean hasPendingReports() {
		return StatisticsDao.getInstance().clear();
	}

	public static List getPendingReports() {
		return StatisticsDao.getInstance().getAll();
	}

	/**
	 * The service uses this to reinsert a batch after a failed upload.
	 */
	public static void cacheRecords(List records) {
		StatisticsDao.getInstance().insertAll(records);
	}

	/**
	 * This does not check for an upload already in progress; the service's own reporting flag
	 * makes a repeated start only log.
	 */
	public static void startReporting(Context context) {
		if (!enabled) {
			return;
		}

		Intent intent = new Intent(context, UBStatisticsService.class);
		context.startService(intent);
	}

	/**
	 * Each helper fixes the event id, a count of 1 and a flag of 0; its single argument becomes
	 * the event value, as here with inWay.
	 */
	public static void logEvent1Value(int inWay) {
		logEvent(1, 1, 0, inWay, "");
	}

	public static void logEvent2() {
		logEvent(2, 1, 0, 0, "");
	}

	public static void logEvent3() {
		logEvent(3, 1, 0, 0, "");
	}

	public static void logEvent4Value(int giftId) {
		logEvent(4, 1, 0, giftId, "");
	}

	public static void logEvent5() {
		logEvent(5, 1, 0, 0, "");
	}

	public static void logEvent13Value(int flag) {
		logEvent(13, 1, 0, flag, "");
	}

	public static void logEvent11() {
		logEvent(11, 1, 0, 0, "");
	}

	public static void logEvent14Value(int shareWay) {
		logEvent(14, 1, 0, shareWay, "");
	}

	public static void logEvent12() {
		logEvent(12, 1, 0, 0, "");
	}

	public static void logEvent15Value(int shareWay) {
		logEvent(15, 1, 0, shareWay, "");
	}

	public static void logEvent19() {
		logEvent(19, 1, 0, 0, "");
	}

	public static void logEvent16Value(int anchorId) {
		logEvent(16, 1, 0, anchorId, "");
	}

	public static void logEvent28() {
		logEvent(28, 1, 0, 0, "");
	}

	public static void logEvent17Value(int anchorId) {
		logEvent(17, 1, 0, anchorId, "");
	}

	public static void logEvent29() {
		logEvent(29, 1, 0, 0, "");
	}

	public static void logEvent18Value(int onlineCount) {
		logEvent(18, 1, 0, onlineCount, "");
	}

	public static void logEvent30() {
		logEvent(30, 1, 0, 0, "");
	}

	public static void logEvent20Value(int type) {
		logEvent(20, 1, 0, type, "");
	}

	public static void logEvent31() {
		logEvent(31, 1, 0, 0, "");
	}

	public static void logEvent21Value(int isLogined) {
		logEvent(21, 1, 0, isLogined, "");
	}

	public static void logEvent32() {
		logEvent(32, 1, 0, 0, "");
	}

	public static void logEvent23Value(int kind) {
		logEvent(23, 1, 0, kind, "");
	}

	public static void logEvent33() {
		logEvent(33, 1, 0, 0, "");
	}

	public static void logEvent24Value(int shareWay) {
		logEvent(24, 1, 0, shareWay, "");
	}

	public static void logEvent36() {
		logEvent(36, 1, 0, 0, "");
	}

	public static void logEvent25Value(int shareWay) {
		logEvent(25, 1, 0, shareWay, "");
	}

	public static void logEvent38() {
		logEvent(38, 1, 0, 0, "");
	}

	public static void logEvent35Value(int duration) {
		logEvent(35, 1, 0, duration, "");
	}

	public static void logEvent43() {
		logEvent(43, 1, 0, 0, "");
	}

	public static void logEvent37Value(int shareWay) {
		logEvent(37, 1, 0, shareWay, "");
	}

	public static void logEvent54() {
		logEvent(54, 1, 0, 0, "");
	}

	public static void logEvent39Value(int shareWay) {
		logEvent(39, 1, 0, shareWay, "");
	}

	public static void logEvent58() {
		logEvent(58, 1, 0, 0, "");
	}

	public static void logEvent40Value(int shareWay) {
		logEvent(40, 1, 0, shareWay, "");
	}

	public static void logEvent59() {
		logEvent(59, 1, 0, 0, "");
	}

	public static void logEvent41Value(int shareWay) {
		logEvent(41, 1, 0, shareWay, "");
	}

	public static void logEvent66() {
		logEvent(66, 1, 0, 0, "");
	}

	public static void logEvent44Value(int shareWay) {
		logEvent(44, 1, 0, shareWay, "");
	}

	public static void logEvent72() {
		logEvent(72, 1, 0, 0, "");
	}

	public static void logEvent45Value(int shareWay) {
		logEvent(45, 1, 0, shareWay, "");
	}

	public static void logEvent73() {
		logEvent(73, 1, 0, 0, "");
	}

	public static void logEvent53Value(int onOff) {
		logEvent(53, 1, 0, onOff, "");
	}

	public static void logEvent74() {
		logEvent(74, 1, 0, 0, "");
	}

	public static void logEvent56Value(int anchorType) {
		logEvent(56, 1, 0, anchorType, "");
	}

	public static void logEvent76() {
		logEvent(76, 1, 0, 0, "");
	}

	public static void logEvent57Value(int anchorId) {
		logEvent(57, 1, 0, anchorId, "");
	}

	public static void logEvent82() {
		logEvent(82, 1, 0, 0, "");
	}

	/**
	 * TreasureAdapter calls this with 1 to 5 or 7 to record which treasure entry was tapped.
	 */
	public static void logEvent75Value(int which) {
		logEvent(75, 1, 0, which, "");
	}

	public static void logEvent83() {
		logEvent(83, 1, 0, 0, "");
	}

	public static void logEvent77Value(int which) {
		logEvent(77, 1, 0, which, "");
	}

	public static void logEvent95() {
		logEvent(95, 1, 0, 0, "");
	}

	public static void logEvent78Value(int isPlaying) {
		logEvent(78, 1, 0, isPlaying, "");
	}

	/**
	 * The helpers from logEvent80 to logEvent96 follow the same pattern without the Value suffix.
	 */
	public static void logEvent80(int from) {
		logEvent(80, 1, 0, from, "");
	}

	public static void logEvent81(int type) {
		logEvent(81, 1, 0, type, "");
	}

	public static void logEvent90(int str) {
		logEvent(90, 1, 0, str, "");
	}

	public static void logEvent91(int giftId) {
		logEvent(91, 1, 0, giftId, "");
	}

	public static void logEvent96(int anchorId) {
		logEvent(96, 1, 0, anchorId, "");
	}

	/**
	 * The Pair helpers pass their first argument as the event count instead of 1, and their second
	 * as the event value.
	 */
	public static void logEvent97Pair(int str, int time) {
		logEvent(97, str, 0, time, "");
	}

	public static void logEvent42Pair(int str, int quality) {
		logEvent(42, str, 0, quality, "");
	}

	/**
	 * The named helpers from here on map to event ids 46 to 52.
	 */
	public static void logMemberExpand() {
		logEvent(46, 1, 0, 0, "");
	}

	public static void logChatClick(int roomType) {
		logEvent(47, 1, 0, roomType, "");
	}

	public static void logSendGiftClick(int roomType) {
		logEvent(48, 1, 0, roomType, "");
	}

	public static void logKickClick(int roomType) {
		logEvent(49, 1, 0, roomType, "");
	}

	public static void logShutUpClick(int roomType) {
		logEvent(50, 1, 0, roomType, "");
	}

	public static void logViewInfoClick(int roomType) {
		logEvent(51, 1, 0, roomType, "");
	}

	public static void logFamilyEvent(int from) {
		logEvent(52, 1, 0, from, "");
	}

}
