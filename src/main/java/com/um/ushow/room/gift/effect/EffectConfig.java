/*
 * Turns a supported gift id into a track of screen points read from an XML asset. load gets the
 * asset path from getFileName, which gives one only when isSupported finds the id in
 * supportedSizes. It then pull-parses the file: a points element sets shared offsets and an
 * optional relative flag, and each point element adds one scaled position.
 */
package com.um.ushow.room.gift.effect;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public class EffectConfig {
	/**
	 * Maps a gift id to its file name under the effect asset folder; keys are autoboxed Integers,
	 * so get(giftId) in getFileName matches them.
	 */
	private static HashMap fileNames = new HashMap();

	static {
		fileNames.put(50, "v.xml");
		fileNames.put(99, "xin.xml");
		fileNames.put(100, "xiaolian.xml");
		fileNames.put(300, "love.xml");

		fileNames.put(520, "v520.xml");
		fileNames.put(999, "x.xml");
		fileNames.put(1314, "v1314.xml");
		fileNames.put(3344, "v3344.xml");
	}

	/**
	 * Ids that load accepts; it must list the same ids as fileNames, or getFileName would append a
	 * missing name.
	 */
	public static Vector supportedSizes;

	static {
		supportedSizes = new Vector();
		supportedSizes.add(Integer.valueOf(50));
		supportedSizes.add(Integer.valueOf(99));
		supportedSizes.add(Integer.valueOf(100));
		supportedSizes.add(Integer.valueOf(300));
		supportedSizes.add(Integer.valueOf(520));
		supportedSizes.add(Integer.valueOf(999));
		supportedSizes.add(Integer.valueOf(1314));
		supportedSizes.add(Integer.valueOf(3344));
	}

	/**
	 * Returns null for an unsupported id or an unopenable asset; if parsing fails midway, the
	 * exception is printed and the partly filled track is returned.
	 */
	public static EffectTrack load(Context context, int giftId) {
		EffectTrack result = null;
		// File coordinates are on a 1000-unit-wide grid scaled to screen width, e.g. 1080 px gives
		// 1.08.
		final float scale = context.getResources().getDisplayMetrics().widthPixels / 1000f;
		final String path = getFileName(giftId);
		if (!TextUtils.isEmpty(path)) {
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(context.getAssets().open(path), "UTF-8");

				int eventType = parser.getEventType();
				Point p = null;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						result = new EffectTrack(new EffectConfig());
						break;
					case XmlPullParser.START_TAG:
						if ("points".equals(parser.getName())) {
							// Attributes are read by position, not name: x offset, y offset, then
							// an optional relative flag; fractions are truncated.
							result.offsetX = (int) Float.valueOf(parser
									.getAttributeValue(0)).floatValue();
							result.offsetY = (int) Float.valueOf(parser
									.getAttributeValue(1)).floatValue();
							if (parser.getAttributeCount() > 2) {
								result.relative = Boolean.valueOf(parser
										.getAttributeValue(2)).booleanValue();
							}
						}
						if ("point".equals(parser.getName())) {
							p = new Point();
							// Truncate, add offset, then scale: x=100.6, offsetX=20, scale 1.08
							// gives (100+20)*1.08=129.6, stored as 129.
							int x = (int) ((((int) Float.valueOf(parser
									.getAttributeValue(0)).floatValue()) + result.offsetX) * scale);
							int y = (int) ((((int) Float.valueOf(parser
									.getAttributeValue(1)).floatValue()) + result.offsetY) * scale);
							p.set(x, y);
						}
						break;
					case XmlPullParser.END_TAG:
						if ("point".equals(parser.getName())) {
							// Created lazily, so a file with no point elements leaves points null.
							if (result.points == null) {
								result.points = new Vector();
							}
							result.points.add(p);
						}
						break;
					default:
						break;
					}
					eventType = parser.next();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static boolean isSupported(int giftId) {
		boolean supported = false;
		for (int i = 0; i < supportedSizes.size(); i++) {
			if (((Integer) supportedSizes.get(i)).intValue() == giftId) {
				supported = true;
				break;
			}
		}
		return supported;
	}

	/**
	 * Returns effect/<name> relative to the assets root, or null, which load treats as nothing to
	 * play.
	 */
	private static String getFileName(int giftId) {
		String path = null;
		if (isSupported(giftId)) {
			StringBuilder builder = new StringBuilder();
			builder.append("effect").append(File.separator);
			builder.append((String) fileNames.get(giftId));
			path = builder.toString();
		}
		return path;
	}
}
