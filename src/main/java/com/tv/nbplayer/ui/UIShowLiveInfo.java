/*
 * Shows the program schedule of one channel for the time held in liveParam, as a list. onCreate
 * restores the query from the arguments, and onCreateView starts loading only on the first view
 * creation. initData takes the list from a memory cache keyed by channel id plus time, or fetches
 * it on a pool thread and caches a copy. Either way it posts message 1000, and uiHandler then
 * copies infos into adapterInfos and rebuilds filters, which carries one flag per row. Clicks and
 * notifyNoClick change those flags and post 2000 to redraw.
 */
package com.tv.nbplayer.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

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
import com.tv.nbplayer.utils.Tools;
import com.xgyybfq1.oppo.va.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * fragment 显示直播节目单
 */
public class UIShowLiveInfo extends BaseFragment implements IData {
	private Activity context;
    private QueryLiveParam liveParam = null;
    /**
     * Loaded rows land here first; the adapter's own list, adapterInfos, is replaced only on the
     * UI thread in message 1000.
     */
    private List<LiveInfo> infos = new ArrayList<>();
	private List<LiveInfo> adapterInfos = new ArrayList<>();
	private ListView listView;
	private LiveInfoAdapter adapter;
	private ExecutorService executorService = Executors.newCachedThreadPool();
	private LiveListener listener = null;
	private DataHelper dataHelper;
	/**
	 * Same indexes as adapterInfos; the adapter receives this list and reads the flags when
	 * drawing rows.
	 */
	private List<Boolean> filters = new ArrayList<>();
    private LinearLayout la_loading;
	private LinearLayout la_nolist;
	private IMemoryCache<List<LiveInfo>> iMemoryCache;
    /**
     * Stays true until a load starts, and is set back to true when there is no network so the next
     * onCreateView tries again.
     */
    private boolean isFirst = true;

    public UIShowLiveInfo() {
		listener = null;
		liveParam = null;
	}

	@SuppressLint("ValidFragment")
	public UIShowLiveInfo(QueryLiveParam liveParam,LiveListener listener) {
		this.listener = listener;
		this.liveParam = liveParam;
		Bundle args = new Bundle();
		args.putSerializable("liveParam", liveParam);
		setArguments(args);
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        //系统重建时用无参构造: 查询参数从 arguments 取回, 点击交给宿主界面
        liveParam = (QueryLiveParam) getArguments().getSerializable("liveParam");
        if (listener == null && context instanceof LiveListener) {
            listener = (LiveListener) context;
        }
        dataHelper = DataHelper.getInstance(context);
		iMemoryCache = VideoMemoryCacheManager.getListLiveinfoCache();
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_live_info, container, false);
		listView = (ListView) view.findViewById(R.id.lv_info);
		la_loading = (LinearLayout) view.findViewById(R.id.la_loading);
		la_nolist = (LinearLayout) view.findViewById(R.id.la_nolist);
		adapter = new LiveInfoAdapter(context,adapterInfos,filters);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is used for both adapterInfos and filters, which stay index-aligned.
				LiveInfo info = adapterInfos.get(position);
				if(listener != null){
                    listener.onClickWhere(info,liveParam.getTime());
                }
				// When getLiveType is 1 the flags are left as they were; otherwise only the
				// clicked row ends up flagged.
				if(TimeUtil.getLiveType(info) != 1){
					for (int i = 0; i < filters.size(); i++) {
						if(i == position){
							filters.set(i,true);
						}else{
							filters.set(i,false);
						}
					}
				}
				uiHandler.sendEmptyMessage(2000);
			}});
		// The data lists outlive the view, so a recreated view after an empty load goes straight
		// to the empty-state layout.
		if(!isFirst && adapterInfos.isEmpty()){
			listView.setVisibility(View.GONE);
			la_loading.setVisibility(View.GONE);
			la_nolist.setVisibility(View.VISIBLE);
		}

		if(isFirst){
			listView.setVisibility(View.GONE);
			la_loading.setVisibility(View.VISIBLE);
			isFirst = false;
			initData();
		}

		return view;
	}
	private void initData(){
		// The key is the channel id concatenated with the time, the same string used by put below.
		if(iMemoryCache.get(liveParam.getChannelId()+liveParam.getTime()) != null){
				infos.clear();
				infos.addAll(iMemoryCache.get(liveParam.getChannelId()+liveParam.getTime()));
				uiHandler.sendEmptyMessage(1000);
		}else {
			// With no network the loading layout is swapped for the empty-state one and nothing is
			// fetched.
			if(!Tools.isNetworkAvailable(context)){
				Toast.makeText(context,"当前无网络连接!",Toast.LENGTH_SHORT).show();
				la_loading.setVisibility(View.GONE);
				la_nolist.setVisibility(View.VISIBLE);
				isFirst = true;
				return;
			}
			executorService.execute(new Runnable() {

				@Override
				public void run() {
					infos.clear();
					// This runs off the UI thread and refills the shared infos list before message
					// 1000 copies it.
					infos.addAll(dataHelper.getLiveInfos(liveParam));
					// A copy is cached so later clears of infos leave the cached list intact.
					iMemoryCache.put(liveParam.getChannelId() + liveParam.getTime(), new ArrayList<>(infos));
					uiHandler.sendEmptyMessage(1000);
				}
			});
		}
	}
	public void notifyNoClick(){
		// Runs only once rows exist, clearing every flag; the redraw is posted after a 100 ms
		// delay.
		if(adapterInfos.isEmpty()){return;}
		for (int i = 0; i < filters.size(); i++) {
			filters.set(i,false);
		}
        Logger.debug("sa",liveParam.getTime());
		uiHandler.sendEmptyMessageDelayed(2000,100);
	}
    Handler uiHandler = new Handler(){
    	
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				//刷新数据显示
				if(adapter != null){
					la_loading.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// Ends as the last row whose type is 0, or 0 if there is none.
					int index = 0;
					adapterInfos.clear();
					adapterInfos.addAll(infos);
					//清空标志
					filters.clear();
					boolean isPlay = false;
					for (int i = 0; i < adapterInfos.size(); i++) {
						LiveInfo liveInfo = adapterInfos.get(i);
						if(TimeUtil.getLiveType(liveInfo.getStartTime(), liveInfo.getEndTime()) == 0){
							filters.add(true);
							index = i;
							isPlay = true;
						}else {
							filters.add(false);
						}
					}
					adapter.notifyDataSetChanged();
					// Index 0 is not scrolled to, since the list already starts there.
					if(index > 0)
                    	listView.setSelection(index);
					
					// Only in TYPE_LIVE mode does a row with type 0 get reported to the listener
					// automatically, as if it had been clicked.
					if(isPlay && TVUIShowLive.getLiveType().equals("TYPE_LIVE")){
						if(listener != null){
							listener.onClickWhere(adapterInfos.get(index),liveParam.getTime());
                        }
					}
					// An empty result hides the list and shows the empty-state layout.
					if(adapterInfos == null || adapterInfos.isEmpty()){
						listView.setVisibility(View.GONE);
						la_nolist.setVisibility(View.VISIBLE);
					}
						
				}
				break;
			case 2000:
				if(adapter != null){
					adapter.notifyDataSetChanged();						
				}
				break;
			default:
				break;
			}
		}
	};

	public List<LiveInfo> getLiveInfos(){
		// Returns a copy, so callers cannot change the list the adapter draws.
		return new ArrayList<>(adapterInfos);
	}

	
	
}
