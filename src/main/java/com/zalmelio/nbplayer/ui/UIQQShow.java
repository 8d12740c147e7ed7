/*
 * Shows one channel's video covers in a grid inside a pull-to-refresh scroll view. Data is fetched
 * on one background thread, and results are applied on the UI thread through a Handler keyed by
 * message codes: 1000 starts a load, 2000 delivers results and 3000 reports an empty fetch. The
 * scroll view's refresh and load-more callbacks, and on QQ or PPTV an image-source broadcast, set
 * loadType before loading, and the 2000 handler uses loadType to either replace or append grid
 * items. Paging is kept in pageIndex for server pages, while PLATFORM_LESHI instead slides a local
 * 20-item window (listIndex) over the list it already fetched.
 */
package com.zalmelio.nbplayer.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalmelio.brothers.utils.Tools;
import com.zalmelio.nbplayer.BaseFragment;
import com.zalmelio.nbplayer.PlayerApp;
import com.zalmelio.nbplayer.bean.QueryParam;
import com.zalmelio.nbplayer.bean.VideoDataBean;
import com.zalmelio.nbplayer.bean.VideoDataListBean;
import com.zalmelio.nbplayer.data.DataHelper;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.ui.adapter.QQShowAdapter;
import com.zalmelio.nbplayer.utils.Logger;
import com.zalmelio.nbplayer.utils.QueryParamUtil;
import com.markmao.pulltorefresh.widget.XScrollView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.raldania.youxiu.xgyybfq.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class UIQQShow extends BaseFragment implements IData {

	private MyGridView gridView;
	private QueryParam queryParam;
	/**
	 * Query key for the list; the broadcast receiver replaces it with the intent's EXTRA_TYPE
	 * extra.
	 */
	private String auto_id = "";
	/**
	 * Written by the background thread in loadData and read on the UI thread by onLoadMore; the
	 * first element's cover list is what the grid displays.
	 */
	private List<VideoDataBean> showBeans = new ArrayList<VideoDataBean>();
	/**
	 * Backing list handed to QQShowAdapter; the grid changes only when this list is mutated and
	 * notifyDataSetChanged is called.
	 */
	private List<VideoDataListBean> adapterShowBeans = new ArrayList<VideoDataListBean>();
	private QQShowAdapter adapter;

	private String listType = "1";
	/**
	 * A single-thread executor runs fetches one after another, so two loadData runs never execute
	 * at the same time.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	private ProgressDialog progressDialog;

	/**
	 * Ensures the initial load is posted only on the first onCreateView; a recreated view gets a
	 * new adapter over the same adapterShowBeans list.
	 */
	private boolean isFirst = true;
	/**
	 * Next server page for load-more on non-LESHI platforms: refresh resets it to 1 on QQ or 2 on
	 * YOUKU, and each appended page increments it.
	 */
	private int pageIndex = 1;
	/**
	 * Start offset of the next LESHI load-more window; refresh shows items 0 to 19, so it restarts
	 * at 20.
	 */
	private int listIndex = 20;

	private Context context;
	private String pageId = "";

	private ImageLoader imageLoader = new ImageLoader();
	private LoadType loadType;
	private DataHelper dataHelper;

	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// Skips UI work for messages that arrive after onDestroy has nulled the adapter.
				if (adapter != null) {
					adapterShowBeans.clear();
					adapter.notifyDataSetChanged();

					showLoadDialog();
					QueryParam queryParam = (QueryParam) msg.obj;
					loadData(queryParam);
				}
				break;
			case 2000:
				hideLoadDialog();
				if (adapter != null) {
					@SuppressWarnings("unchecked")
					List<VideoDataBean> lists = (List<VideoDataBean>) msg.obj;
					if (lists != null && !lists.isEmpty()) {
						// Copies the received list into a local one, shadowing the field, before
						// reading it.
						List<VideoDataBean> showBeans=new ArrayList<VideoDataBean>();
						showBeans.addAll(lists);
						if (loadType == LoadType.REFRESH) {// 刷新的时候
							if ("PLATFORM_QQ".equals(PlayerApp.getPlatform())) {
								pageIndex = 1;
							} else if ("PLATFORM_YOUKU".equals(PlayerApp.getPlatform())) {
								pageIndex = 2;
							}

							if("PLATFORM_LESHI".equals(PlayerApp.getPlatform())){
								listIndex=20;
							}

							adapterShowBeans.clear();

							// Only the first bean's cover list is shown; any further beans in the
							// result are ignored.
							if (showBeans.size() > 0) {
								
								
								// LESHI shows at most the first 20 covers; the rest stay in
								// showBeans for onLoadMore. For example, 45 covers show items 0 to
								// 19.
								if("PLATFORM_LESHI".equals(PlayerApp.getPlatform())){
									if (showBeans.get(0).getCover().size()>20) {
										adapterShowBeans.addAll(showBeans.get(0).getCover().subList(0, 20));
									} else {
										adapterShowBeans.addAll(showBeans.get(0).getCover());
									}
									
								}else {
									adapterShowBeans.addAll(showBeans.get(0).getCover());
								}

								
							}

							if (adapterShowBeans.size() > 0) {
								gridView.setSelection(1);
							}

							adapter.notifyDataSetChanged();
						} else if (loadType == LoadType.LOAD) {// 加载更多的时候


							// Appends the new page, then advances pageIndex only after a non-empty
							// page was received.
							adapterShowBeans.addAll(showBeans.get(0).getCover());
							adapter.notifyDataSetChanged();
							pageIndex++;
						}
						// Stops both refresh and load-more indicators and stamps the refresh time.
						onLoad();
					}
				}
				break;
			case 3000:
				hideLoadDialog();
				onLoad();
				// Code 3000 is sent when a fetch returns no beans.
				Toast.makeText(context, "亲,数据加载失败了!", Toast.LENGTH_SHORT).show();
				break;
			default:
				hideLoadDialog();
				break;
			}
		};
	};
	LinearLayout lyt360;
	LinearLayout AdLinearLayout;
	BroadcastReceiver receiver;

	/**
	 * Copies sort, auto_id and cid out of the query and starts in REFRESH mode, so the first 2000
	 * result replaces the grid.
	 */
	public UIQQShow(QueryParam queryParam) {
		this.queryParam = queryParam;
		this.listType = queryParam.getSort();
		this.auto_id = queryParam.getAuto_id();
		this.pageId = queryParam.getCid();
		this.loadType = LoadType.REFRESH;
		this.dataHelper = DataHelper.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();

		// The image-source receiver is only registered on these two platforms; onDestroy
		// unregisters it only when it is non-null.
		if ("PLATFORM_QQ".equals(PlayerApp.getPlatform()) || "PLATFORM_PPTV".equals(PlayerApp.getPlatform())) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.zalmelio.nbplayer.ACTION_IMAGE_CHANGED");//添加动作
			receiver = new Type();
			getActivity().registerReceiver(receiver, filter);
		}

		initImageLoader();

		Logger.debug("缓存路径:"+imageLoader.getDiskCache().getDirectory().getAbsolutePath());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.ui_show, container, false);
		scrollView = (XScrollView) view.findViewById(R.id.sv_refresh);
		lyt360 = (LinearLayout) view.findViewById(R.id.lyt360);
		AdLinearLayout = (LinearLayout) view.findViewById(R.id.AdLinearLayout);

		scrollView.setPullRefreshEnable(true);
		scrollView.setAutoLoadEnable(false);
		scrollView.setIXScrollViewListener(listener);
		scrollView.setRefreshTime(getTime());
		scrollView.setPullLoadEnable(true);

		// The grid is inflated without a parent and then handed to the scroll view through
		// setView.
		gridView = (MyGridView) LayoutInflater.from(getActivity()).inflate(R.layout.show_grid, null);

		adapter = new QQShowAdapter(getActivity(), adapterShowBeans, options, imageLoader, queryParam, animateFirstListener);
		if("PLATFORM_LESHI".equals(PlayerApp.getPlatform())){
			gridView.setNumColumns(2);
		}
		gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable(0));
		scrollView.setView(gridView);

		// Posting 1000 through the handler makes the first load run after onCreateView returns,
		// once the grid and adapter exist.
		if (isFirst) {
			
			
			Message msg = new Message();
			msg.what = 1000;
			msg.obj = queryParam;
			uiHandler.sendMessage(msg);
		}
		isFirst = false;

		Logger.debug("UIQQShow -> cid:" + queryParam.getCid());
		showHengfu();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {// 保存动态数据
		super.onSaveInstanceState(outState);
		int num = 1;
		outState.putInt("Data", num);
	}

	/**
	 * 初始化图片加载器
	 */
	private void initImageLoader() {
		// Builds the disk cache folder under the app's own cache directory, using
		// DEFAULT_DISK_CACHE with the SDCARD prefix removed.
		File cacheFile = StorageUtils.getOwnCacheDirectory(context, DEFAULT_DISK_CACHE.replace(SDCARD, ""));
		// Uses 10-second connect and read timeouts, a 2 MB LRU memory cache and MD5-named disk
		// cache files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.diskCache(new UnlimitedDiscCache(cacheFile))
				.imageDownloader(new BaseImageDownloader(context, 10 * 1000, 10 * 1000)).taskExecutor(Executors.newCachedThreadPool())
				.tasksProcessingOrder(QueueProcessingType.FIFO).taskExecutorForCachedImages(Executors.newFixedThreadPool(5)).threadPoolSize(5)
				.threadPriority(4).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
				.diskCacheSize(20 * 1024* 1024).diskCacheFileCount(100)

				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				
				.imageDecoder(new BaseImageDecoder(false)).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.discCacheSize(20* 1024 * 1024).build();

		imageLoader.init(config);

		// Shows a stub while loading and the movie drawable for empty or failed URIs. RGB_565 uses
		// 2 bytes per pixel instead of 4, and each display waits 200 ms before loading.
		options = new DisplayImageOptions.Builder().showImageOnLoading(be.ppareit.swiftp.R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.movie).showImageOnFail(R.drawable.movie).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(0)).resetViewBeforeLoading(false).delayBeforeLoading(200).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

	}

	/** 
	 * 加载网络数据
	 * @param queryParam
	 */
	private void loadData(final QueryParam queryParam) {
		if (!Tools.isNetworkAvailable(context)) {
			Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
			hideLoadDialog();
		} else {
			// onDestroy destroys the loader, so it is initialised again here, and once more on the
			// worker thread, before any fetch.
			if (!imageLoader.isInited()) {
				initImageLoader();
			}
			executorService.execute(new Runnable() {

				@Override
				public void run() {
					if (!imageLoader.isInited()) {
						initImageLoader();
					}

					// The field is cleared and refilled on the worker thread, and the same list
					// object is sent as the 2000 payload.
					showBeans.clear();
					showBeans.addAll(dataHelper.getVideoDataBeans(queryParam, PlayerApp.getPlatform()));

					if (showBeans.size() > 0) {
						Message message = new Message();
						message.what = 2000;
						message.obj = showBeans;
						uiHandler.sendMessage(message);
					} else {
						uiHandler.sendEmptyMessage(3000);
					}
				}
			});
		}

	}

	/**
	 * 显示加载提示框
	 */
	private void showLoadDialog() {
		// A dialog is only created when none is showing, so repeated calls do not stack dialogs.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("加载数据中,请稍后...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	/**
	 * 隐藏加载提示框
	 */
	private void hideLoadDialog() {
		if (progressDialog != null) {
			// Nulling the field lets the next showLoadDialog create a new dialog.
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getTime() {
		// Produces the label shown as the last refresh time.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
	}

	private void onLoad() {
		onLoad(true);
	}

	/**
	 * When refresh is false, the indicators stop but the shown refresh time is left unchanged.
	 */
	private void onLoad(boolean refresh) {
		scrollView.stopRefresh();
		scrollView.stopLoadMore();
		if (refresh) {
			scrollView.setRefreshTime(getTime());
		}
	}

	XScrollView.IXScrollViewListener listener = new XScrollView.IXScrollViewListener() {
		@Override
		public void onRefresh() {
			loadType = LoadType.REFRESH;


			QueryParam queryParam = null;
			// Each platform builds its own refresh query; YOUKU passes "1" here where load-more
			// passes "2".
			if ("PLATFORM_QQ".equals(PlayerApp.getPlatform())) {
				queryParam = new QueryParam(auto_id, "0", "18", listType);
			} else if ("PLATFORM_YOUKU".equals(PlayerApp.getPlatform())) {
				queryParam = QueryParamUtil.getYouKuDatatUrlParam(auto_id, UIQQShow.this.queryParam.getSub_channel_id(), UIQQShow.this.queryParam.getSub_channel_type(), UIQQShow.this.queryParam.getFilter(), "1", UIQQShow.this.queryParam.getImage_state());
			} else if ("PLATFORM_LESHI".equals(PlayerApp.getPlatform())) {
				queryParam = QueryParamUtil.getLeshiDatatUrlParam(auto_id);
			}
			loadData(queryParam);
		}

		@Override
		public void onLoadMore() {
			loadType = LoadType.LOAD;
			QueryParam queryParam = null;
			if ("PLATFORM_QQ".equals(PlayerApp.getPlatform()) || "PLATFORM_PPTV".equals(PlayerApp.getPlatform())) {
				queryParam = new QueryParam(auto_id, "0", "18", listType);
			} else if ("PLATFORM_YOUKU".equals(PlayerApp.getPlatform())) {
				queryParam = QueryParamUtil.getYouKuDatatUrlParam(auto_id, UIQQShow.this.queryParam.getSub_channel_id(), UIQQShow.this.queryParam.getSub_channel_type(), UIQQShow.this.queryParam.getFilter(), "2", UIQQShow.this.queryParam.getImage_state());
			}

			// LESHI load-more sends no network request; it takes the next slice of the list
			// already held in showBeans.
			if ("PLATFORM_LESHI".equals(PlayerApp.getPlatform())) {//特殊处理
				int x=showBeans.isEmpty()?0:showBeans.get(0).getCover().size();
				Logger.debug("x is "+x);
				
				
				// Fewer than 20 covers means the refresh already showed all of them, so only the
				// indicators are stopped.
				if (x<20) {
					onLoad();
				} else {
				
					List<VideoDataBean> beans=new ArrayList<VideoDataBean>();
					
					
					// Copies the covers into a new list, so the subList views below are taken over
					// the copy and not over showBeans.
					List<VideoDataListBean> listBeans=new ArrayList<VideoDataListBean>();
					listBeans.addAll(showBeans.get(0).getCover());
					VideoDataBean dataBean=new VideoDataBean();
					dataBean.setCover(listBeans);
					beans.add(dataBean);
					
					
					// With x = 45: listIndex 20 takes 20 to 39, then 40 takes 40 to 44, then 60
					// stops. When listIndex+20 equals x, the first branch wins, with the same
					// slice.
					if (listIndex<x&&(listIndex+20)<=x) {
						beans.get(0).setCover(beans.get(0).getCover().subList(listIndex, listIndex+20));
					} else if (listIndex<x&&(listIndex+20)>=x) {
						
						beans.get(0).setCover(beans.get(0).getCover().subList(listIndex, x));
					} else if (listIndex>=x) {
						 
						onLoad();
						return;
					}
					
					// Advances the window, and the slice is posted as 2000 with loadType LOAD so
					// it is appended.
					listIndex=listIndex+20;
					Message message = new Message();
					message.what = 2000;
					message.obj = beans;
					uiHandler.sendMessage(message);
				}
				
				
				
			} else {
				// With no earlier results, the query is sent without a page; otherwise it asks for
				// pageIndex.
				if (showBeans.isEmpty()) {

					loadData(queryParam);
				} else {
					queryParam.setPage(pageIndex + "");
					loadData(queryParam);
				}
			}
		}
	};

	/**
	 * Set in onResume only when more than 120 seconds have passed since it was last set.
	 */
	long time = 0;

	@Override
	public void onResume() {
		super.onResume();
		if (System.currentTimeMillis() - time > 120000L) {
			time = System.currentTimeMillis();
		}

		if (!imageLoader.isInited()) {
			initImageLoader();
		}
		// Resuming the image loader runs on a new thread instead of the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				imageLoader.resume();
			}
		}).start();
	}

	private void showChaping() {

	}

	private void showHengfu() {//暂停展示广告
	}

	@Override
	public void onPause() {
		super.onPause();

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Pausing image loading runs on its own thread while the fragment is paused.
				imageLoader.pause();
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver!=null&&context!=null) {
			context.unregisterReceiver(receiver);
		}
		// Nulling the adapter makes any queued 1000 or 2000 messages skip their work.
		adapter = null;
		gridView = null;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Destroying the loader runs on a separate thread; loadData and onResume
				// initialise it again if needed.
				imageLoader.destroy(); 
			}
		}).start();
		System.gc();
	}

	/**
	 * 图片源变换广播
	 */
	class Type extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// REFRESH mode makes the resulting 2000 message replace the grid items.
				loadType = LoadType.REFRESH;
				auto_id = intent.getStringExtra("EXTRA_TYPE");
				QueryParam queryParam = null;
				// Only QQ and PPTV reach the 1000 post, which clears the grid and reloads with the
				// new auto_id after resetting pageIndex to 0.
				if ("PLATFORM_QQ".equals(PlayerApp.getPlatform()) || "PLATFORM_PPTV".equals(PlayerApp.getPlatform())) {
					queryParam = new QueryParam(auto_id, "0", "18", listType);
					pageIndex = 0;
				} else if ("PLATFORM_YOUKU".equals(PlayerApp.getPlatform())) { 
					QueryParamUtil.getYouKuDatatUrlParam(auto_id, UIQQShow.this.queryParam.getSub_channel_id(), UIQQShow.this.queryParam.getSub_channel_type(), UIQQShow.this.queryParam.getFilter(), "1", UIQQShow.this.queryParam.getImage_state());
					pageIndex = 1;
					return;
				} else if ("PLATFORM_LESHI".equals(PlayerApp.getPlatform())) {
					QueryParamUtil.getLeshiDatatUrlParam(pageId);
					return;
				}
				Message msg = new Message();
				msg.what = 1000;
				msg.obj = queryParam;
				uiHandler.sendMessage(msg);

			}
		}
	}
}
