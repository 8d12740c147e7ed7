/*
 * Resolves a live-stream playlist address for a named channel and caches it per channel for two
 * hours. GetCNTVLiveM3u8 maps the display name to a channel key through a lazily built table, then
 * serves a cached LiveModel if it is fresh or builds one with GetLiveModel. GetLiveModel fetches
 * the remote reply with getJson, cuts out the quoted JSON and picks the "hls4" address. The two
 * caches are static, unsynchronized maps shared by every caller.
 */
package com.melnodex.youku.invorklib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class CNTVHelper {
	private static HashMap<String, String> channelKeyHashMap = new HashMap<String, String>();
	/**
	 * Each entry is "display name,channel key"; the three CCTV-4 regions map to the same key.
	 */
	private static String[] ChannelKeyArray = new String[] {
			"CCTV-1 综合,"+"pa://cctv_p2p_hdcctv1",
			"CCTV-2 财经,"+"pa://cctv_p2p_hdcctv2",
			"CCTV-3 综艺,"+"pa://cctv_p2p_hdcctv3",
			"CCTV-4 亚洲,"+"pa://cctv_p2p_hdcctv4",
			"CCTV-4 欧洲,"+"pa://cctv_p2p_hdcctv4",
			"CCTV-4 美洲,"+"pa://cctv_p2p_hdcctv4",
			"CCTV-8 电视剧,"+"pa://cctv_p2p_hdcctv8",
			"CCTV-13 新闻,"+"pa://cctv_p2p_hdcctv13"};
	/**
	 * Cache lifetime in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000, which is two hours.
	 */
	private static long timeout = 2 * 60 * 60 * 1000;
	private static HashMap<String, LiveModel> m3u8LiveModelHashMap = new HashMap<String, LiveModel>();
	private static String liveFormat = "http://vdn.apps.cntv.cn/api2/liveHtml5.do?channel=%s";
	public static HashMap<String, String> GetChannelKeyHash()
	{
		// The table is filled on the first call, while it is still empty.
		if (channelKeyHashMap == null || channelKeyHashMap.keySet().size() == 0) {
			for (String item : ChannelKeyArray) {
				String[] items = item.split(",");
				// Entries that do not split into exactly two parts on the comma are skipped.
				if (items.length == 2) {
					channelKeyHashMap.put(items[0], items[1]);
				}
			}
		}
		return channelKeyHashMap;
	}
	public static String GetCNTVLiveM3u8(String channel, String quality)
	{
		String result = "";
		String channelkeyStr = GetChannelKeyHash().get(channel);
		String url = String.format(liveFormat, channelkeyStr);
		// A cached model is reused while its age is at most the timeout. A failed fetch stores
		// time 0, so its age always exceeds the timeout and the next call fetches again.
		if (m3u8LiveModelHashMap.containsKey(channel) && ((System.currentTimeMillis() - m3u8LiveModelHashMap.get(channel).time) <= timeout)) {
			if (quality.equals("hls")) {
				result = m3u8LiveModelHashMap.get(channel).hlsString;
			}
			else {
				result = m3u8LiveModelHashMap.get(channel).hdsString;
			}
		}
		else {
			LiveModel liveModel = GetLiveModel(url);
			m3u8LiveModelHashMap.put(channel, liveModel);
			// Any quality other than "hls" selects hdsString. GetLiveModel fills both fields with
			// the same address.
			if (quality.equals("hls")) {
				result = m3u8LiveModelHashMap.get(channel).hlsString;
			}
			else {
				result = m3u8LiveModelHashMap.get(channel).hdsString;
			}
		}
		return result;
	}
	private static boolean haveKey(JSONObject obj, String key){
		return obj.has(key);
	}
	public static LiveModel GetLiveModel(String url)
	{
		LiveModel liveModel = new LiveModel();
		liveModel.time = System.currentTimeMillis();
		try {
			String str = getJson(url);
			// the JSON payload sits between the first and the last single quote
			int begin = str.indexOf('\'');
			int end = str.lastIndexOf('\'');
			// If the reply has no quote, begin+1 is 0 and end is -1, so substring throws and the
			// catch below handles it.
			String jsonStr = str.substring(begin+1, end);
			JSONObject obj = new JSONObject(jsonStr);
			String HLSString = "hls_url";
			if (haveKey(obj, HLSString)) {
				JSONObject hds = obj.getJSONObject(HLSString);
				Iterator<String> iterator = hds.keys();
				while (iterator.hasNext()) {
					String item = iterator.next();
					if (item.equals("hls4")) {
						liveModel.hlsString = hds.getString(item);
						liveModel.hdsString = hds.getString(item);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// a failed lookup is marked as expired so the next request fetches again
			liveModel.time = 0;
		}
		// A missing address is replaced by a fixed placeholder host, so callers get a non-empty
		// string.
		if ("".equals(liveModel.hlsString)) {
			liveModel.hlsString = "www.baidu.com";
		}
		if ("".equals(liveModel.hdsString)) {
			liveModel.hdsString = "www.baidu.com";
		}
		return liveModel;
	}
	public static String  getJson(String url) throws IOException{
        StringBuilder json = new StringBuilder();
        URL oracle = new URL(url);
        URLConnection yc = oracle.openConnection();
        
        HttpURLConnection httpCon = (HttpURLConnection) yc;  
        httpCon.setRequestMethod("GET");
        // Both the connect and read timeouts are 10 seconds.
        httpCon.setReadTimeout(10000); 
        httpCon.setConnectTimeout(10000);
        InputStream inputStream;
        inputStream = httpCon.getInputStream();
        
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        String inputLine = "";
        // Lines are joined without separators, so line breaks in the reply are lost.
        while ((inputLine = in.readLine()) != null) 
            json.append(inputLine);
        in.close();
        inputStream.close();
        return json.toString();
    }
	public static void main(String[] args)
    {
		System.out.println("test:" + GetCNTVLiveM3u8("CCTV-1 综合", "hls"));
    }
}
