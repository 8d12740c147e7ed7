/*
 * Shows the program schedule for the channel and time in a QueryLiveParam and reports taps to a
 * LiveListener. Data comes from a shared memory cache or, on a miss, from DataHelper on a pooled
 * thread; either path fills infos and posts message 1000. The handler then copies infos into the
 * adapter's list, rebuilds the parallel highlight flags and scrolls to the flagged row. Clicks and
 * notifyNoClick change the flags and post message 2000, which only redraws the list.
 */
package com.zalmelio.nbplayer.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zalmelio.brothers.utils.Tools;
import com.zalmelio.nbplayer.BaseFragment;
import com.zalmelio.nbplayer.bean.LiveInfo;
import com.zalmelio.nbplayer.bean.QueryLiveParam;
import com.zalmelio.nbplayer.cache.IMemoryCache;
import com.zalmelio.nbplayer.cache.manager.VideoMemoryCacheManager;
import com.zalmelio.nbplayer.data.DataHelper;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.listener.LiveListener;
import com.zalmelio.nbplayer.ui.adapter.LiveInfoAdapter;
import com.zalmelio.nbplayer.utils.Logger;
import com.zalmelio.nbplayer.utils.TimeUtil;
import com.raldania.youxiu.xgyybfq.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件：UIShowLiveInfo.java<br>
 * 功能：直播频道节目信息显示<p>
 * 
 * */
public class UIShowLiveInfo extends BaseFragment implements IData {
	private Activity context;
	private QueryLiveParam liveParam;
	/**
	 * infos is written by the loader, possibly off the main thread, while adapterInfos is what the
	 * adapter shows; the handler copies one into the other.
	 */
	private List<LiveInfo> infos=new ArrayList<LiveInfo>();
	private List<LiveInfo> adapterInfos=new ArrayList<LiveInfo>();
	/**
	 * filters matches adapterInfos index for index and is shared with the adapter, where true
	 * marks the highlighted row.
	 */
	private List<Boolean> filters=new ArrayList<Boolean>();
	private ListView listView;
	private LiveInfoAdapter adapter;
	private IMemoryCache<List<LiveInfo>> iMemoryCache;/** 内存缓存 */
	private ExecutorService executorService=Executors.newCachedThreadPool();/** 线程池 */
	private DataHelper dataHelper;/** 操作数据帮助类 */
	private LiveListener listener;
	private LinearLayout la_loading;
	/**
	 * Makes onCreateView load only once; the no-network path sets it back so a later view creation
	 * tries again.
	 */
	private boolean isFirst=true;
	
	public UIShowLiveInfo() {
	}
	
	/**
	 * The arguments are put in a Bundle because onCreate reads liveParam back from it, which also
	 * covers re-creation through the empty constructor.
	 */
	public UIShowLiveInfo(QueryLiveParam liveParam,LiveListener listener) {
		this.listener=listener;
		this.liveParam=liveParam;
		Bundle args=new Bundle();
		args.putSerializable("liveParam", liveParam);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
		//系统重建时用无参构造: 查询参数从 arguments 取回, 点击交给宿主界面
		liveParam=(QueryLiveParam) getArguments().getSerializable("liveParam");
		// A listener passed to the constructor wins; the activity is used only when none was given
		// and it implements LiveListener.
		if (listener==null&&context instanceof LiveListener) {
			listener=(LiveListener) context;
		}
		dataHelper=DataHelper.getInstance();
		iMemoryCache=VideoMemoryCacheManager.getListLiveinfoCache();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.ui_live_info, container, false);
		listView=(ListView) view.findViewById(R.id.lv_info);
		la_loading=(LinearLayout) view.findViewById(R.id.la_loading);
		adapter=new LiveInfoAdapter(context, adapterInfos,filters);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int p=position;
				LiveInfo info=adapterInfos.get(p);
				if (listener!=null) {
					listener.onClickWhere(info, liveParam.getTime());
				}
				// The listener is called for every tap, but the highlight moves to the tapped row
				// only when getLiveType does not return 1.
				if (TimeUtil.getLiveType(info)!=1) {
					for (int i = 0; i < filters.size(); i++) {
						if (i==p) {
							filters.set(i, true);
						}else {
							filters.set(i, false);
						}
					}
				}
				uiHandler.sendEmptyMessage(2000);
			}
		});
		
		if (isFirst) {
			listView.setVisibility(View.GONE);
			la_loading.setVisibility(View.VISIBLE);
			isFirst=false;
			initData();
		}
		
		return view;
	}
	
	private void initData() {
		// The cache key is the + of channel id and time, the same expression used by put below, so
		// both must stay in step.
		if (iMemoryCache.get(liveParam.getChannelId()+liveParam.getTime())!=null) {
			infos.clear();
			infos.addAll(iMemoryCache.get(liveParam.getChannelId()+liveParam.getTime()));
			uiHandler.sendEmptyMessage(1000);
		}else {
			if (!Tools.isNetworkAvailable(context)) {
				Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
				la_loading.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				isFirst=true;
				return;
			}
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					infos.clear();
					infos.addAll(dataHelper.getLiveInfos(liveParam));
					// A copy is cached so that later clear and addAll calls on infos do not change
					// the cached entry.
					iMemoryCache.put(liveParam.getChannelId()+liveParam.getTime(), new ArrayList<LiveInfo>(infos));
					uiHandler.sendEmptyMessage(1000);
				}
			});
		}
	}
	
	public void notifyNoClick(){
		// With no rows there is nothing to redraw; otherwise all highlights are cleared and the
		// redraw is posted 100 ms later.
		if (!adapterInfos.isEmpty()) {
			for (int i = 0; i < filters.size(); i++) {
				filters.set(i, false);
			}
			Logger.debug("sa", liveParam.getTime());
			uiHandler.sendEmptyMessageDelayed(2000,100);
		}
	}
	
	/**
	 * 描述：获取节目直播信息
	 */
	public List<LiveInfo> getLiveInfos(){
		// Returns a copy so callers cannot change the adapter's list.
		return new ArrayList<LiveInfo>(adapterInfos);
	}
	
	/**
	 * Created without a Looper, so it runs on the looper of the thread that builds the fragment;
	 * 1000 means data is ready, 2000 means redraw only.
	 */
	Handler uiHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				// adapter is null until onCreateView has run.
				if (adapter!=null) {
					la_loading.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					adapterInfos.clear();
					adapterInfos.addAll(infos);
					filters.clear();
					int p=0;
					boolean isZhibo=false;
					for (int i = 0; i < adapterInfos.size(); i++) {
						LiveInfo info=adapterInfos.get(i);
						// With five rows where rows 1 and 3 return 0, flags become
						// false,true,false,true,false and p ends at 3, the last match.
						if (TimeUtil.getLiveType(info.getStartTime(),info.getEndTime())==0) {
							p=i;
							filters.add(true);
							isZhibo=true;
						}else {
							filters.add(false);
						} 
					}
					adapter.notifyDataSetChanged();
					// Row 0 is already at the top, so no scroll is needed when p is 0 (first row
					// matched or no match).
					if (p>0) {
						listView.setSelection(p);
					}
					// The listener is called for row p only when a row matched and
					// UIShowLiveus.getLiveType() is "TYPE_LIVE".
					if (isZhibo&&UIShowLiveus.getLiveType().equals("TYPE_LIVE")) {
						if (listener!=null) {
							listener.onClickWhere(adapterInfos.get(p),liveParam.getTime());
						}
					}
				}
				break;
			case 2000:
				if (adapter!=null) {
					adapter.notifyDataSetChanged();	
				}
				break;

			default:
				break;
			}
		};
	};
}
