/*
 * Fetches a video's playlist JSON and turns it into a PlayList that holds an encoded file id and a
 * segment list for each stream type. It then builds one download URL per segment for a chosen
 * type. GetDownLoadAddr drives the whole path: GetPlayList supplies the seed and the encoded id,
 * GetFileID decodes that id through the seed-shuffled alphabet from GetFileIDMixString, and each
 * segment's number is spliced into the decoded id. Every method is static and no mutable state is
 * shared between calls.
 */
package com.melnodex.youku.lib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YouKuHelper {
	private static String playListFormat = "http://v.youku.com/player/getPlayList/VideoIDS/%s/Pf/4/ctype/12/ev/1";
	/**
	 * Placeholders in order: session id, two-digit decimal segment number, stream type,
	 * per-segment file id, and the segment's k value.
	 */
	private static String segFormat = "http://f.youku.com/player/getFlvPath/sid/%s_%02d/st/%s/fileid/%s?K=%s";
	// type: 0 flv, 1 mp4, 2 hd2
	private static String[] types = { "flv", "mp4", "hd2" };

	/**
	 * Only the first element of the data array is read. A missing seed, streamfileids or segs key
	 * throws, while title, seconds, ep and ip fall back to "" or 0. A stream type with no array
	 * under segs still gets an entry, holding an empty list.
	 */
	public static PlayList GetPlayList(String vid) throws Exception {
		JSONObject data = new JSONObject(CNTVHelper.getJson(String.format(playListFormat, vid)))
				.getJSONArray("data").getJSONObject(0);
		PlayList list = new PlayList();
		list.title = data.optString("title");
		list.seconds = (long) data.optDouble("seconds", 0);
		list.seed = data.getInt("seed");
		list.ep = data.optString("ep");
		list.ip = data.optString("ip");
		JSONObject ids = data.getJSONObject("streamfileids");
		JSONObject segs = data.getJSONObject("segs");
		Iterator<String> keys = ids.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			list.streamfileids.put(key, ids.getString(key));
			List<PlayListVideo> videos = new ArrayList<PlayListVideo>();
			JSONArray arr = segs.optJSONArray(key);
			for (int i = 0; arr != null && i < arr.length(); i++) {
				JSONObject seg = arr.getJSONObject(i);
				PlayListVideo v = new PlayListVideo();
				v.no = seg.getInt("no");
				v.size = seg.getLong("size");
				v.seconds = seg.getLong("seconds");
				v.k = seg.getString("k");
				v.k2 = seg.optString("k2");
				videos.add(v);
			}
			list.segs.put(key, videos);
		}
		return list;
	}

	// the characters the file id indexes, mixed by the seed
	public static String GetFileIDMixString(int seed) {
		StringBuilder source = new StringBuilder("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ/\\:._-1234567890");
		StringBuilder mixed = new StringBuilder();
		int len = source.length();
		for (int i = 0; i < len; i++) {
			// For a seed in 0..65535 each step stays in 0..65535, so the scaled index is always
			// below the shrinking source length. Removing each picked character puts every source
			// character into the result exactly once. Example with seed 0: the step gives 30031,
			// 30031/65536*68 is about 31.16, so index 31 is taken from the 68-character source,
			// which is 'F'.
			seed = (seed * 211 + 30031) % 65536;
			int index = (int) ((double) seed / 65536 * source.length());
			mixed.append(source.charAt(index));
			source.deleteCharAt(index);
		}
		return mixed.toString();
	}

	/**
	 * fileid is a '*'-separated list of decimal indexes into the mixed string. Empty pieces, such
	 * as the one after a trailing '*', are skipped. A non-numeric piece throws
	 * NumberFormatException, and an index of 68 or more throws StringIndexOutOfBoundsException.
	 */
	public static String GetFileID(String fileid, int seed) {
		String mixed = GetFileIDMixString(seed);
		StringBuilder real = new StringBuilder();
		for (String id : fileid.split("\\*")) {
			if (id.length() > 0) {
				real.append(mixed.charAt(Integer.parseInt(id)));
			}
		}
		return real.toString();
	}

	public static video GetDownLoadAddr(String type, String vid) throws Exception {
		PlayList list = GetPlayList(vid);
		// type is a decimal index into types ("0" flv, "1" mp4, "2" hd2); any other value throws.
		// When the stream is not offered, the first key the map's iterator yields is used instead,
		// and an empty map makes next() throw NoSuchElementException.
		String ftype = types[Integer.parseInt(type)];
		if (!list.streamfileids.containsKey(ftype)) {
			ftype = list.streamfileids.keySet().iterator().next();
		}
		String fileid = GetFileID(list.streamfileids.get(ftype), list.seed);
		video vo = new video();
		vo.title = list.title;
		vo.ftype = ftype;
		vo.quality = ftype;
		vo.seconds = list.seconds;
		// Current milliseconds followed by a random number in 1000..9999. This one sid is shared
		// by every segment URL built in this call.
		String sid = System.currentTimeMillis() + "" + (1000 + (int) (Math.random() * 9000));
		// GetPlayList stores a segs list for every streamfileids key, so this lookup returns a
		// list even after the fallback above.
		for (PlayListVideo seg : list.segs.get(ftype)) {
			file f = new file();
			// Characters 8 and 9 of the decoded id are replaced by the segment number as two
			// uppercase hex digits, so segment 10 gives "0A". The decoded id must be at least 10
			// characters long, or substring throws.
			String segId = fileid.substring(0, 8) + String.format("%02X", seg.no) + fileid.substring(10);
			f.furl = String.format(segFormat, sid, seg.no, ftype, segId, seg.k);
			f.ftype = ftype;
			f.size = seg.size;
			f.seconds = seg.seconds;
			vo.size += seg.size;
			vo.files.add(f);
		}
		// True only when the stream has exactly one segment. vo.size holds the sum of all segment
		// sizes.
		vo.issingleBoolean = vo.files.size() == 1;
		return vo;
	}
}
