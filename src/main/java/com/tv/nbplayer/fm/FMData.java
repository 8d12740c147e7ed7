/*
 * Loads radio categories and their stations from the bundled asset fmdata.json into one shared
 * instance. The constructor parses the file twice. The first pass builds the category list from
 * each top-level entry's id and name. The second pass builds each entry's filterItems into a
 * station list keyed by that category id, dropping names that match the filter set. The getters
 * parse again when their cache is empty or lacks the key. clear() empties both caches and drops
 * the instance, so the next getInstance rebuilds it.
 */
package com.tv.nbplayer.fm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tv.nbplayer.bean.FMNodesBean;
import com.tv.nbplayer.bean.FMTypeBean;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class FMData implements IData {

	private static FMData data;

	private static Context context;

	private List<FMTypeBean> fmTypeBeans;

	private Map<String, List<FMNodesBean>> fmNodesBeans;

	private ExecutorService executorService = Executors.newCachedThreadPool();

	/**
	 * A station whose name contains any of these entries is left out of the station lists; both
	 * sides are trimmed and lowercased before the match.
	 */
	static String[] filters = { "cri news", "sydney", "capital", "vientiane",
			"washington", "香港", "澳门", "台湾", "伦敦", "亚洲", "民族", "中华之声" };

	static HashSet<String> filterSet = new HashSet<String>(Arrays
			.asList(filters));

	/**
	 * Empty or null names count as filtered. Example: " CRI News Radio " becomes "cri news radio",
	 * which contains "cri news", so this returns true.
	 */
	private boolean isFilter(String name) {
		if (TextUtils.isEmpty(name)) {
			return true;
		}

		Iterator<String> iterator = filterSet.iterator();
		while (iterator.hasNext()) {
			String filter = iterator.next();
			if (name.trim().toLowerCase().contains(filter.trim().toLowerCase())) {
				return true;
			}
		}

		return false;
	}

	private FMData(Context context) {
		this.fmTypeBeans = new ArrayList<FMTypeBean>();
		this.fmNodesBeans = new HashMap<String, List<FMNodesBean>>();
		this.context = context;
		init();
	}

	/**
	 * The context from the first call is stored, and later arguments are ignored until clear()
	 * resets the instance.
	 */
	public static FMData getInstance(Context context) {
		if (data == null) {
			synchronized (FMData.class) {
				if (data == null) {
					data = new FMData(context);
				}
			}
		}
		return data;
	}

	private void init() {
		initFmTypeBeans();
		initFmNodesBeans();
	}

	/**
	 * If parsing fails partway, the exception is logged and the entries added before the failure
	 * stay in the list.
	 */
	private void initFmTypeBeans() {
		fmTypeBeans.clear();
		try {
			InputStream inputStream = assetsInputStream("fmdata.json");

			StringBuffer stringBuffer = getStringBuffer(inputStream);
			JSONArray tops = new JSONArray(stringBuffer.toString());
			for (int i = 0; i < tops.length(); i++) {

				JSONObject jsonObject = tops.getJSONObject(i);
				FMTypeBean typeBean = new FMTypeBean();
				typeBean.setCategoryId(jsonObject.getString("id"));
				typeBean.setName(jsonObject.getString("name"));
				fmTypeBeans.add(typeBean);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Every top-level id gets a list, even an empty one when all its stations are filtered, so
	 * containsKey in getFmNodesBeans still finds it.
	 */
	private void initFmNodesBeans() {
		fmNodesBeans.clear();
		try {
			InputStream inputStream = assetsInputStream("fmdata.json");

			StringBuffer stringBuffer = getStringBuffer(inputStream);
			JSONArray tops = new JSONArray(stringBuffer.toString());
			for (int i = 0; i < tops.length(); i++) {
				List<FMNodesBean> nodesBeans = new ArrayList<FMNodesBean>();
				JSONArray array = tops.getJSONObject(i).getJSONArray(
						"filterItems");
				for (int j = 0; j < array.length(); j++) {
					JSONObject jsonObject = array.getJSONObject(j);
					FMNodesBean nodesBean = new FMNodesBean();
					nodesBean.setChannelId(jsonObject.getString("id"));
					nodesBean.setName(jsonObject.getString("name"));
					if(isFilter(nodesBean.getName())){
						continue;
					}
					nodesBeans.add(nodesBean);
				}

				fmNodesBeans.put(tops.getJSONObject(i).getString("id"),
						nodesBeans);
			}

		} catch (Exception e) {
			Logger.error(e);
		}

	}

	/**
	 * The caller gets a copy, so changes to it do not touch the cached list.
	 */
	public List<FMTypeBean> getFmTypeBeans() {
		if (fmTypeBeans.isEmpty()) {
			initFmTypeBeans();
		}
		return new ArrayList<FMTypeBean>(fmTypeBeans);
	}

	/**
	 * Only numeric ids are looked up. "12" passes Integer.valueOf, while "news" returns an empty
	 * list without reading the asset. A missing key triggers one full re-parse before the method
	 * gives up.
	 */
	public List<FMNodesBean> getFmNodesBeans(String type) {
		Log.d("tt", "fmdata getFmNodesBeans:"+type);
		List<FMNodesBean> listNodesBeans = new ArrayList<FMNodesBean>();
		if (TextUtils.isEmpty(type)) {
			return listNodesBeans;
		}
		try {
			Integer.valueOf(type);
		} catch (NumberFormatException e) {
			return listNodesBeans;
		}
		if (!fmNodesBeans.containsKey(type)) {
			initFmNodesBeans();
		}
		if (fmNodesBeans.containsKey(type)) {
			 listNodesBeans =  fmNodesBeans.get(type);
			 return listNodesBeans;
		}
		return listNodesBeans;

	}

	private InputStream assetsInputStream(String assetname) throws IOException {
		return context.getAssets().open(assetname);
	}

	/**
	 * Lines are joined with no separator, which keeps JSON valid because newlines there are only
	 * whitespace. On a read error the stack trace is printed and the text read so far is returned.
	 */
	private StringBuffer getStringBuffer(InputStream inputStream) {
		StringBuffer buffer = new StringBuffer("");
		BufferedReader in = new BufferedReader(
				new InputStreamReader(inputStream));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
			in.close();
			inputStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	// 判断是否存在这个key
	private boolean haveKey(JSONObject jsonObject, String key) {
		return jsonObject.has(key) && !jsonObject.isNull(key);
	}

	public void clear() {
		fmNodesBeans.clear();
		fmTypeBeans.clear();
		data = null;
	}

}
