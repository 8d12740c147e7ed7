/*
 * Shows a list of recommended apps. The list is loaded from a JSON string fetched through
 * ADControl, or from the bundled asset when that yields nothing, and each entry is flagged as
 * installed or not. Loading runs on a single background thread that fills tuijianBeans, then posts
 * message 1000 so the UI thread copies it into adapterBeans, the list the adapter displays. A
 * package added or removed broadcast repeats the load so the installed flags stay current. A
 * download broadcast becomes message 2000, which downloads that entry's APK with a progress dialog
 * and then starts installation, as long as the entry matches one on screen.
 */
package com.zalmelio.nbplayer.aconline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zalmelio.nbplayer.BaseActivity;
import com.zalmelio.nbplayer.aconline.adapter.TuijianAdapter;
import com.zalmelio.nbplayer.bean.TuijianBean;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.utils.ADControl;
import com.zalmelio.nbplayer.utils.Logger;
import com.tv.nbplayer.utils.PackageUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.raldania.youxiu.xgyybfq.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XFTuijianActivity extends BaseActivity implements IData
{
	private ListView listView;
	private LinearLayout title_layout_back;
	private PackageBroadcast packageBroadcast;
	private DownBroadcast downBroadcast;
	/**
	 * A single thread runs loads one after another, so two package broadcasts cannot fill
	 * tuijianBeans at the same time.
	 */
	private ExecutorService executorService  =  Executors.newSingleThreadExecutor();
	/**
	 * Filled off the UI thread by initData and never given to the adapter directly.
	 */
	private List<TuijianBean> tuijianBeans = new ArrayList<TuijianBean>();
	/**
	 * The list the adapter holds. It is only changed on the UI thread, in the message 1000
	 * handler.
	 */
	private List<TuijianBean> adapterBeans = new ArrayList<TuijianBean>();
	private TuijianAdapter adapter;
	private Activity context;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuijian);
		// context must be set first, because initBroadcast, initImageLoader and initView all use
		// it.
		context = this;
		// imageLoader and options are set here, before initView passes them to the adapter.
		initImageLoader();
		initBroadcast();
		initView();
		// initPop must run before the "more" button can call showPop, which uses pop.
		initPop();
		setOnclick();
		initData();
	}

	private void initBroadcast()
	{
		IntentFilter filter = new IntentFilter();
		// Maximum priority plus the "package" data scheme are needed for the package added and
		// removed broadcasts to match this filter.
		filter.setPriority(Integer.MAX_VALUE);
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		packageBroadcast = new PackageBroadcast();
		context.registerReceiver(packageBroadcast, filter);
		
		IntentFilter filter2 = new IntentFilter();
		filter2.setPriority(Integer.MAX_VALUE);
		filter2.addAction("com.zalmelio.nbplayer.ACTION_DOWNLOAD_TUIJIAN");
		downBroadcast = new DownBroadcast();
		context.registerReceiver(downBroadcast, filter2);
	}
	
	private void removeBroadcast()
	{
		// Both receivers are registered and cleared together, so checking one is enough to
		// unregister both.
		if (packageBroadcast != null)
		{
			context.unregisterReceiver(packageBroadcast);
			context.unregisterReceiver(downBroadcast);
			packageBroadcast = null;
			downBroadcast = null;
		}
	}
	
	private void initView()
	{
		title_layout_back = (LinearLayout) findViewById(be.ppareit.swiftp.R.id.title_layout_back);
		la_more = (LinearLayout)findViewById(R.id.la_more);
		listView = (ListView)findViewById(R.id.listView);
		adapter = new TuijianAdapter(context, adapterBeans, options, imageLoader);
		listView.setAdapter(adapter);
	}
	
	private void setOnclick()
	{
		la_more.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showPop();
			}
		});
		
		
		title_layout_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				context.finish();
			}
		});
	}
	
	private void initImageLoader()
	{
        File cacheFile = StorageUtils.getOwnCacheDirectory(context, DEFAULT_DISK_CACHE.replace(SDCARD, ""));
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).
        diskCache(new UnlimitedDiskCache(cacheFile)).
        imageDownloader(new BaseImageDownloader(context, 10 * 1000, 10 * 1000)). // connectTimeout (10 s), readTimeout (10 s) 超时时间
        taskExecutor(Executors.newFixedThreadPool(5)).
        tasksProcessingOrder(QueueProcessingType.FIFO).
        taskExecutorForCachedImages(Executors.newFixedThreadPool(5)).
        threadPoolSize(5).
        threadPriority(Thread.NORM_PRIORITY - 1).
        denyCacheImageMultipleSizesInMemory().
        memoryCache(new LruMemoryCache(2 * 1024 * 1024)). // 内存
        memoryCacheSize(2 * 1024 * 1024).
        memoryCacheSizePercentage(13).
        diskCacheSize(20 * 1024 * 1024). // 20 Mb sdcard
        diskCacheFileCount(100). // 缓存文件数量
        diskCacheFileNameGenerator(new Md5FileNameGenerator()). // 将保存的时候的URI名称用MD5 加密
        imageDecoder(new BaseImageDecoder(false)).
        defaultDisplayImageOptions(DisplayImageOptions.createSimple()).
        discCacheSize(20 * 1024 * 1024).
        build();
        
        imageLoader.init(config);
        
        options = new DisplayImageOptions.Builder()
            .showImageOnLoading(be.ppareit.swiftp.R.drawable.ic_stub)
            .showImageForEmptyUri(R.drawable.movie)
            .showImageOnFail(R.drawable.movie)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(0))
            .resetViewBeforeLoading(false)
            .bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型
            .build();
	}
	
	private void initData()
	{
		executorService.execute(new Runnable()
		{
			@Override
			public void run()
			{
				tuijianBeans.clear();
				// Returns an empty list when the online JSON is empty or has no "list" entry,
				// which sends the load to the asset fallback.
				List<TuijianBean> beans  = getOnlineTuijianBeans(); 
				if (beans == null || beans.size() == 0)
				{
					tuijianBeans.addAll(getLocalTuijianBeans());
				}
				else
				{
					tuijianBeans.addAll(beans);
				}
				if (tuijianBeans != null && tuijianBeans.size() >0)
				{
					// Each bean's installed flag is checked against the device's packages on every
					// reload, so a package broadcast changes the flag shown.
					for (int i = 0; i < tuijianBeans.size(); i++)
					{
						
						TuijianBean bean = tuijianBeans.get(i);
						boolean installed = PackageUtil.isInstallApp(context, bean.getPackagename());
						bean.setHave(installed);
					}
				}
				
				// The adapter is updated only through the handler, on the UI thread.
				uiHandler.sendEmptyMessage(1000);
			}
		});
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// time1 starts at 0, so the first resume always calls homeGet5Score, and later resumes
		// call it at most once every 120 seconds.
		if (System.currentTimeMillis() - time1 > 120 * 1000)
		{
			time1 = System.currentTimeMillis();
			ADControl.homeGet5Score(context);
		}
		
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);
        // The ad is added again on every resume, not only on create.
        ADControl.addAd(adLayout, context);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		removeBroadcast();
	}
	
	private List<TuijianBean> getLocalTuijianBeans()
	{
		Logger.debug("getLocalTuijianBeans");
		List<TuijianBean> beans = null;
		try
        {
            InputStream in = context.getAssets().open("meinv.txt");
            BufferedReader bReader = new BufferedReader(new InputStreamReader(in));
            StringBuffer buffer = new StringBuffer("");
            String str;
            // Lines are joined with no separator, which is fine for JSON because whitespace
            // between tokens is optional.
            while((str=bReader.readLine())!=null)
            {
                buffer.append(str);
            }
            bReader.close();
            beans = parsJosn(buffer.toString());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
		// Null if the asset could not be read.
		return beans;
		
	}
	
	private List<TuijianBean> getOnlineTuijianBeans()
	{
		List<TuijianBean> beans  = new ArrayList<TuijianBean>();
		String json = ADControl.getMeinvTuijian(context);
		if (!TextUtils.isEmpty(json))
		{
			beans  = parsJosn(json);
		}
		return beans;
	}
	
	private List<TuijianBean> parsJosn(String json)
	{
		List<TuijianBean> beans = new ArrayList<TuijianBean>();
		try
		{
			JSONObject jo = new JSONObject(json);
			// A missing or JSON-null "list" gives an empty list rather than an exception.
			if (!haveKey(jo, "list"))
				return beans;

			JSONArray list = jo.getJSONArray("list");
			for (int i = 0; i < list.length(); i++)
			{
				JSONObject obj = list.getJSONObject(i);
				TuijianBean bean = new TuijianBean();
				// getString throws when a field is absent. Parsing then stops at that item, and
				// the beans added before it are still returned.
				bean.setApkurl(obj.getString("apkurl"));
				bean.setDescription(obj.getString("description"));
				bean.setIconurl(obj.getString("iconurl"));
				bean.setName(obj.getString("name"));
				bean.setPackagename(obj.getString("packagename"));
				beans.add(bean);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return beans;
	}
	
	private boolean haveKey(JSONObject jo, String key)
    {
        // True only when the key is present and its value is not JSON null.
        if (jo.has(key) && !jo.isNull(key))
        {
            return true;
        } else
        {
            return false;
        }
    }
	
	class PackageBroadcast extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null)
			{
				Log.d("tt", intent.getAction());
				if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
				{
					Log.d("tt", "android.intent.action.PACKAGE_ADDED");
					// Any install or removal reloads the whole list, so the installed flags are
					// checked again.
					initData();
				}
				else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()))
				{
					Log.d("tt", "android.intent.action.PACKAGE_REMOVED");
					initData();
				}
			}
		}
	}
	
	class DownBroadcast extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null)
			{
				if ("com.zalmelio.nbplayer.ACTION_DOWNLOAD_TUIJIAN".equals(intent.getAction()))
				{
					Message msg = new Message();
					msg.what = 2000;
					// The bean arrives as a serialized copy. The handler matches it against the
					// displayed list before downloading.
					msg.obj = intent.getSerializableExtra("tuijianbean");
					uiHandler.sendMessage(msg);
				}
			}
		}
	}
	
	interface TuijianListener
	{
		public void click(int type, TuijianBean bean);
	}
	
	public DownDialog downDialog;
	/**
	 * Horizontal bar from 0 to 100. It cannot be cancelled by back or an outside touch, so it
	 * stays up until onPostExecute dismisses it.
	 */
	private class DownDialog extends ProgressDialog
	{
		public DownDialog(Context context)
		{
			super(context);
			setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			setMessage("亲,正在下载,请稍后...");
			setMax(100);
			setCanceledOnTouchOutside(false);
			setCancelable(false);
		}
	}
	
	private Down down;
	private class Down extends AsyncTask<String, Integer, String>
	{
		/**
		 * Set once the whole body has been read. A later exception then does not report the
		 * download as failed.
		 */
		private boolean isLoad = false;
		@Override
		protected String doInBackground(String... params)
		{
			String url = params[0];
			String apk = url.substring(url.lastIndexOf("/"), url.length());
			if (!apk.endsWith(".apk"))
			{
				apk += ".apk";
			}

			String filePath = "";

			if (SDCARD.endsWith(File.separator))
			{
				filePath = SDCARD;
			} else
			{
				// With SDCARD "/sdcard/dl" and apk "/app.apk" this gives "/sdcard/dl//app.apk".
				filePath = SDCARD + File.separator + apk;
			}
			String filePathTmp = "";
			if (SDCARD.endsWith(File.separator))
			{
				filePathTmp = SDCARD;
			} else
			{
				// The temporary name is only the extension, so "/sdcard/dl" plus "/app.apk" gives
				// "/sdcard/dl/.apk". Every download uses this same temporary file.
				filePathTmp = SDCARD + File.separator + apk.substring(apk.lastIndexOf("."), apk.length());
			}
			File targetFile = new File(filePath);

			// An existing file at the target path is returned as is, with no download.
			if (targetFile.exists())
			{
				return filePath;
			} else
			{
				try
				{
					URL uri = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
					conn.setUseCaches(false);
					conn.setDoInput(true);
					conn.setDoOutput(false);
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(10 * 1000);
					conn.connect();
					int response = conn.getResponseCode();
					if (response == HttpURLConnection.HTTP_OK)
					{
						File tmpFile = new File(filePathTmp);
						FileOutputStream fos = new FileOutputStream(tmpFile);
						InputStream inStream = conn.getInputStream();
						int length = conn.getContentLength();
						int ll = 0;
						byte[] resBuf = new byte[1024 * 4];
						int n = 0;
						long time = 0;
						while ((n = inStream.read(resBuf)) != -1)
						{
							fos.write(resBuf, 0, n);
							ll += n;
							// time starts at 0, so the first chunk reports progress, and after
							// that progress is reported at most once a second.
							if ((System.currentTimeMillis() - time) > 1000)
							{
								time = System.currentTimeMillis();
								// Percentage read so far. For example 2048 of 8192 bytes gives
								// (204800 - 1) / 8192 = 24. When the length is unknown (-1) the
								// result is negative, and onProgressUpdate clamps it to 0.
								int b = (ll * 100 - 1) / length;
								publishProgress(b);
							}
						}
						isLoad = true;
						// The data is written to the temporary file first and only renamed when
						// the whole body has been read. The delete then removes the temporary file
						// if the rename did not move it.
						new File(filePathTmp).renameTo(new File(filePath));
						new File(filePathTmp).delete();
						try
						{
							fos.close();
						} catch (IOException e)
						{
							e.printStackTrace();
						}
						try
						{
							inStream.close();
						} catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						conn.disconnect();
						// A non-200 response is turned into an exception, so it ends in the same
						// failure path below.
						throw new IOException("HTTP " + response);
					}

					if (conn != null)
					{
						conn.disconnect();
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					if (!isLoad)
					{
						// Toasts must be shown from the UI thread
						context.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// The failure message is shown through runOnUiThread.
								Toast.makeText(context, "下载失败!", Toast.LENGTH_SHORT).show();
							}
						});
						// A null result makes onPostExecute skip installation.
						filePath = null;
					}
				}
			}
			
			return filePath;
		}
		
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// The dialog is dismissed whether the download succeeded or failed.
			if (downDialog != null)
			{
				downDialog.dismiss();
			}
			if (!TextUtils.isEmpty(result))
			{
				PackageUtil.installNormal(context, result);
			}
		}
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			if (downDialog != null)
			{
				int progress = values[0];
				// Keeps values from the progress formula within the dialog's 0 to max range.
				if (progress < 0)
				{
					progress = 0;
				}
				if (progress > downDialog.getMax())
				{
					progress = downDialog.getMax();
				}
				downDialog.setProgress(progress);
				
			}
		}
		
	}
	
	public Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1000:
				// Replaces the displayed list with the latest load in one step, then redraws.
				if (adapter != null && tuijianBeans != null)
				{
					adapterBeans.clear();
					adapterBeans.addAll(tuijianBeans);
					adapter.notifyDataSetChanged();
				}
				break;
			case 2000:
				// Only a bean that matches an entry in the displayed list is downloaded, and that
				// entry's own apk URL is used.
				TuijianBean bean = findKnownBean((TuijianBean)msg.obj);
				downDialog = new DownDialog(context);
				down = new Down();
				// The dialog and task are created every time, but they are shown and started only
				// for a matched bean.
				if (bean != null)
				{
					downDialog.show();
					down.execute(bean.getApkurl(), bean.getPackagename());
				}
				break;

			default:
				break;
			}
		}
	};
	
	
	
	
	
	/**
	 * Time of the last homeGet5Score call, used by onResume to space calls 120 seconds apart.
	 */
	long time1 = 0;
	
	private TuijianBean findKnownBean(TuijianBean bean)
	{
		if (bean == null)
		{
			return null;
		}
		for (TuijianBean known : adapterBeans)
		{
			// Matches on both apk URL and package name. TextUtils.equals treats two nulls as
			// equal.
			if (TextUtils.equals(known.getApkurl(), bean.getApkurl()) && TextUtils.equals(known.getPackagename(), bean.getPackagename()))
			{
				return known;
			}
		}
		return null;
	}
	
	private PopupWindow pop;
	private LinearLayout la_more, la_history, la_haoping, la_favorite, la_manager;
	private boolean isShowPop = false;
	private View view, view1, view2, view3;
	
	private long exitTime = 0;
	private void initPop()
	{
		// The popup and its listeners are built once and reused on later calls.
		if (pop == null || view == null)
		{
			view = LayoutInflater.from(context).inflate(R.layout.pop_more, null);
			pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			pop.setOutsideTouchable(true);
			// Giving the popup a background drawable lets setOutsideTouchable dismiss it when the
			// user touches outside it.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setAnimationStyle(R.style.POPAnimationStyle);
			
			view1 = view.findViewById(R.id.view1);
			view2 = view.findViewById(R.id.view2);
			view3 = view.findViewById(R.id.view3);
			la_manager = (LinearLayout)view.findViewById(R.id.la_manager);
			
			// Hides the dividers and most entries, leaving la_haoping active in this screen's
			// menu.
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
			la_manager.setVisibility(View.GONE);
			
			la_history = (LinearLayout)view.findViewById(R.id.la_history);
			la_haoping = (LinearLayout)view.findViewById(R.id.la_haoping);
			la_favorite = (LinearLayout)view.findViewById(R.id.la_favorite);
			
			la_history.setVisibility(View.GONE);
			la_favorite.setVisibility(View.GONE);
			
			pop.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
					// Re-enables the "more" button that showPop disabled, however the popup was
					// dismissed.
					la_more.setClickable(true);
				}
			});
			
			la_manager.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					hidePop();
					Intent intent = new Intent();
                    intent.setClass(context, ManagerActivityus.class);
                    context.startActivity(intent);
				}
			});
			
			la_haoping.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					PackageUtil.giveHaoping(context);
					hidePop();
				}
			});
		}
		
	}
	
	private void showPop()
	{
		// Disabling the button while the popup is open stops a second tap from showing it again.
		la_more.setClickable(false);
		pop.showAsDropDown(la_more);
		isShowPop = true;
	}
	
	
	private void hidePop()
	{
		isShowPop = false;
		// Dismisses only when the popup is showing. The dismiss listener then re-enables la_more.
		if (pop.isShowing())
		{
			pop.dismiss();
		}
	}
	
}
