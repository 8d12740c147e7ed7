/*
 * Loads the league entry list off the main thread and reports it to the given Handler rather than
 * through onPostExecute. It reads the "league" online config parameter through MobclickAgent,
 * falls back to a built-in JSON string when that is null or empty, and parses the result with
 * JsonUtil. A parsed list is sent as message 1000 with the list in obj. A null parse result or any
 * exception sends 9999.
 */
package com.zalmelio.brothers.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.zalmelio.brothers.bean.LeagueInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DownLoadLeague extends AsyncTask<String, Integer, String>{
	private Context context=null;
	private Handler uiHandler=null;
	private String url="";
	
	public DownLoadLeague(Context context,Handler uiHandler) {
		this.context=context;
		this.uiHandler=uiHandler;
	}

	@Override
	protected String doInBackground(String... params) {
		url=params[0];
		return doDownLoad(url);
	}
	private String doDownLoad(String url){
		String result="";
		try {
			String jsonStr=MobclickAgent.getConfigParams(context, "league");
			if(jsonStr==null || jsonStr.equals("")){
				jsonStr=getTest();
			}
			List<LeagueInfo> infos=JsonUtil.getLeagueInfos(jsonStr);
			if(infos!=null){
				result="success";
				Message msg=new Message();
				msg.what=1000;
				msg.obj=infos;
				// Sent from the worker thread; the Handler delivers it on the thread it was
				// created on.
				uiHandler.sendMessage(msg);
		    }else{
		    	result="fail";
				uiHandler.sendEmptyMessage(9999);
		    }
		} catch (Exception e) {
			result="fail";
			uiHandler.sendEmptyMessage(9999);
		}
		return result;
    }
	
	// Built-in fallback list used when no online config is available
	private String getTest() {
		String string="{\"league\":[{\"id\":1,\"nextPage\":\"0\",\"user\":\"demo\",\"imgUrl\":\"http://file.market.xiaomi.com/thumbnail/PNG/l114/AppStore/86170a8c-0d2f-4ee9-b2a0-1e7df128b1b3\",\"appName\":\"手机收音机\",\"packageName\":\"syj.youngfhsher\",\"describe\":\"手机收音机支持国内近4000多个频道的广播电台收听，是您出门休闲必备软件。\"},{\"id\":2,\"nextPage\":\"0\",\"user\":\"demo\",\"imgUrl\":\"http://file.market.xiaomi.com/thumbnail/PNG/l114/AppStore/cfb26137-3934-4fb4-84c6-cdf852c18c32\",\"appName\":\"手机电视直播\",\"packageName\":\"com.sjdszb.two\",\"describe\":\"手机电视直播支持回看，视频搜索播放，以及视频下载功能.\"}]}";
		return string;
	}
}
