/*
 * Resolves a TV channel display name to a live stream URL from the CNTV HTML5 live API, caching
 * results per name. GetCNTVLiveM3u8 maps the name to a channel key, builds the request URL and
 * reuses a cached LiveModel unless it is missing or older than the timeout. GetLiveModel fetches
 * the response via getJson, cuts out the quoted JSON and reads the "hls4" entry. Both maps are
 * static and shared by all callers.
 */
package com.melnodex.youku.lib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class CNTVHelper {
	/**
	 * Stays empty until GetChannelKeyHash first fills it from ChannelKeyArray.
	 */
	private static HashMap<String, String> channelKeyHashMap = new HashMap<String, String>();
	/**
	 * Each entry is "display name,channel key"; the three CCTV-4 names share one key.
	 */
	private static String[] ChannelKeyArray = { "CCTV-1 综合,pa://cctv_p2p_hdcctv1",
		"CCTV-2 财经,pa://cctv_p2p_hdcctv2", "CCTV-3 综艺,pa://cctv_p2p_hdcctv3",
		"CCTV-4 亚洲,pa://cctv_p2p_hdcctv4", "CCTV-4 欧洲,pa://cctv_p2p_hdcctv4",
		"CCTV-4 美洲,pa://cctv_p2p_hdcctv4", "CCTV-8 电视剧,pa://cctv_p2p_hdcctv8",
		"CCTV-13 新闻,pa://cctv_p2p_hdcctv13" };
	/**
	 * Cache lifetime in milliseconds: 7,200,000 ms is two hours.
	 */
	private static long timeout = 7200000L;
	private static HashMap<String, LiveModel> m3u8LiveModelHashMap = new HashMap<String, LiveModel>();
	private static String liveFormat = "http://vdn.apps.cntv.cn/api2/liveHtml5.do?channel=%s";

	public static HashMap<String, String> GetChannelKeyHash() {
		if ((channelKeyHashMap == null)|| (channelKeyHashMap.keySet().size() == 0)){
			for (String tvInfo : ChannelKeyArray) {
				String[] tmp = tvInfo.split(",");
				// Entries that do not split into exactly two parts on the comma are skipped.
				if (tmp.length == 2) {
					channelKeyHashMap.put(tmp[0], tmp[1]);
				}
			}
		}
		return channelKeyHashMap;
	}

	public static String GetCNTVLiveM3u8(String tvname, String type) {
		// An unknown name gives null, which String.format writes as "null" in the URL.
		String channel = (String) GetChannelKeyHash().get(tvname);
		String url = String.format(liveFormat, channel);
		// refetch when not cached or the cached entry is older than the timeout
		if ((!m3u8LiveModelHashMap.containsKey(tvname))|| (System.currentTimeMillis() - m3u8LiveModelHashMap.get(tvname).time > timeout)) {
			LiveModel hmodel = GetLiveModel(url);
			m3u8LiveModelHashMap.put(tvname, hmodel);
		}
		// Any type other than "hls" returns hdsString.
		return type.equals("hls") ? m3u8LiveModelHashMap.get(tvname).hlsString
				: m3u8LiveModelHashMap.get(tvname).hdsString;
	}

	  private static boolean haveKey(JSONObject jo, String key)
    {
      return jo.has(key);
    }
	public static LiveModel GetLiveModel(String url) {
		LiveModel model = new LiveModel();
		// The timestamp is taken before the request, so cache age counts from when the fetch
		// began.
		model.time = System.currentTimeMillis();

		try {
			String jsonStr = getJson(url);
			// the JSON object is enclosed in single quotes
			int st = jsonStr.indexOf(39) + 1;
			int ed = jsonStr.lastIndexOf(39);
			// For var x='{"a":1}'; this keeps {"a":1}; with no quote, st is 0 and ed is -1, so
			// substring throws and the catch below handles it.
			jsonStr = jsonStr.substring(st, ed);

			JSONObject jo = new JSONObject(jsonStr);
			if (haveKey(jo, "hls_url")) {
				JSONObject hls_url = jo.getJSONObject("hls_url");
				// Only the "hls4" key is read; without it both strings keep their initial values.
				Iterator<String> hlkeys = hls_url.keys();
				while (hlkeys.hasNext()) {
					String hlkey = hlkeys.next();
					if (hlkey.equals("hls4")) {
						model.hlsString = hls_url.getString(hlkey);
						model.hdsString= hls_url.getString(hlkey);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// mark the entry as expired so the next call fetches again
			model.time = 0L;
		}

		// Empty URLs are replaced by a fixed placeholder host, so callers get a non-empty string.
		if ("".equals(model.hlsString)) {
			model.hlsString = "www.baidu.com";
		}
		if ("".equals(model.hdsString)) {
			model.hdsString = "www.baidu.com";
		}

		return model;
	}

	  public static String getJson(String uri)
			    throws IOException
			  {
			    URL url = new URL(uri);
			    HttpURLConnection connection = 
			      (HttpURLConnection)url.openConnection();
			    connection.setRequestMethod("GET");
			    // Both timeouts are ten seconds; a stall throws IOException, which GetLiveModel
			    // catches.
			    connection.setReadTimeout(10000);
			    connection.setConnectTimeout(10000);
			    InputStream inStream = connection.getInputStream();
			    BufferedReader bReader = 
			      new BufferedReader(new InputStreamReader(inStream));
			    String result = "";
			    String line = "";
			    while ((line = bReader.readLine()) != null) {
			    	// readLine drops line breaks, so the lines are joined with nothing between
			    	// them.
			    	result=result+line;
			    	}
			    bReader.close();
			    inStream.close();
			    return result;
			  }
	public static void main(String[] args) {
		System.out.println("test:" + GetCNTVLiveM3u8("CCTV-1 综合", "hls"));
	}
}
