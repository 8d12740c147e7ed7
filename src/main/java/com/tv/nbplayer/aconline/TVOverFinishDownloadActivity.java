/*
 * Shows the finished downloads for one content id in a list, with a drop-down menu that can delete
 * them all, call PackageUtil.giveHaoping or open XFTuijianActivity. onCreate reads the cid and
 * title extras, then registers the receiver, builds views, wires clicks, builds the popup and
 * loads data, in that order. Deleting sends a "finishdownload|delete" broadcast that this
 * activity's own receiver catches; it posts message 1000 to uiHandler so loadData re-queries the
 * database on the main thread. adapterInfos is shared with the adapter, so it is cleared and
 * refilled in place rather than replaced.
 */
package com.tv.nbplayer.aconline;

import com.zalmelio.nbplayer.aconline.XFTuijianActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.tv.nbplayer.aconline.adapter.LocalDownloadOverJuJiAdapter;
import com.zalmelio.nbplayer.BaseActivity;
import com.tv.nbplayer.bean.DownloadInfo;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.db.DBHelper;
import com.tv.nbplayer.download.DownLoader;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.PackageUtil;
import com.zalmelio.nbplayer.utils.PlayerFileUtil;
import com.xgyybfq1.oppo.va.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * onResume passes adLayout to adControl on every resume, and userAdControl answers true.
 */
public class TVOverFinishDownloadActivity extends BaseActivity implements IData {

	private Activity context;
	private ListView listView;
	private LocalDownloadOverJuJiAdapter adapter;
	/**
	 * The adapter holds this same list instance, so loadData must mutate it in place for
	 * notifyDataSetChanged to show the change.
	 */
	private List<DownloadInfo> adapterInfos = new ArrayList<DownloadInfo>();
	private DownLoader downLoader;
	private LinearLayout adLayout;
	private View view;
	private PopupWindow pop;
	private LinearLayout title_layout_back, la_more, la_delete, la_haoping,
			la_tuijian;
	TextView main_title;
	String cid;
	String TITLE;
	private DBHelper dbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_finishdownload);
		context = this;
		// Both extras must be in the launching intent; getExtras() returns null when an intent
		// carries none, and these calls would then throw.
		cid = context.getIntent().getExtras().getString("EXTRA_CVID");
		TITLE = context.getIntent().getExtras().getString("EXTRA_TITLE");
		dbHelper = DBHelper.getInstance(context);
		downLoader = DownLoader.getInstance(context);

		// loadData runs last because it calls notifyDataSetChanged on the adapter that initView
		// creates.
		initReceiver();
		initView();
		initClick();
		initPop();
		loadData();
	}

	private void loadData() {
		// Clearing first lets loadData run again after each delete broadcast without duplicating
		// rows.
		adapterInfos.clear();
		List<DownloadInfo> downloadInfos = dbHelper
				.queryDownloadInfoFromCid(cid);
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		if (downloadInfos != null) {
			// keep only entries with status 16 (finished downloads)
			for (DownloadInfo info : downloadInfos) {
				if (info.getStatus() == 16) {
					list.add(info);
				}
			}
		}
		// Sorting uses DownloadInfo's own natural ordering, so the list order comes from its
		// compareTo.
		Collections.sort(list);
		// Whatever AppConfig returns is what the adapter shows; the delete handler later skips
		// entries whose platform is "ad".
		List<DownloadInfo> downloadInfos1 = AppConfig.getMIXDownloadListBeans(
				context, list);
		adapterInfos.addAll(downloadInfos1);
		adapter.notifyDataSetChanged();
	}

	private void initPop() {

		// The popup and its menu views are built only once, even if initPop is called again.
		if (pop == null || view == null) {
			view = LayoutInflater.from(context)
					.inflate(R.layout.pop_delete, null);
			pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, false);
			// 设置点击屏幕其他地方消失
			pop.setOutsideTouchable(true);

			// 设置pop的背景不为空
			pop.setBackgroundDrawable(new BitmapDrawable());
			// 设置界面的动画
			pop.setAnimationStyle(R.style.POPAnimationStyle);
			la_delete = (LinearLayout) view.findViewById(R.id.la_delete);
			la_haoping = (LinearLayout) view.findViewById(R.id.la_haoping);
			la_tuijian = (LinearLayout) view.findViewById(R.id.la_tuijian);

			if (!AppConfig.isShowSelfAD()) {
				la_tuijian.setVisibility(View.GONE);
			}
			// Makes la_more clickable again whenever the popup closes, including closes from an
			// outside touch.
			pop.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					la_more.setClickable(true);
				}
			});
			la_haoping.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					PackageUtil.giveHaoping(context);

					hidePop();
				}
			});
			la_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage("确定删除所有视频?")
							.setCancelable(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {

											// Deleting works over a snapshot because the broadcast
											// below makes loadData clear and refill adapterInfos.
											List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
											infos.addAll(adapterInfos);
											for (DownloadInfo info : infos) {
												if ("ad".equals(info
														.getPlatform())) {
													continue;
												}
												// A download whose vid is still in the database is
												// removed through DownLoader and its whole directory
												// is deleted; otherwise only deleteFile is called on
												// its dir.
												if (DBHelper.getInstance(
														context)
														.queryDownloadInfoFromVid(
																info.getVid()) != null) {
													downLoader
															.removeDownload(info);
													PlayerFileUtil
															.deleteDirectory(info
																	.getDir());

												} else {
													PlayerFileUtil
															.deleteFile(info
																	.getDir());
												}
											}
											// Nothing here reloads the list directly; the refresh
											// happens when this broadcast reaches
											// DownLoadReceiver.
											Intent intent = new Intent();
											intent.setAction("finishdownload|delete");
											context.sendBroadcast(intent);

											Toast.makeText(context, "已经删除!",
													Toast.LENGTH_SHORT).show();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
					// The popup closes as soon as the dialog opens, while the dialog stays up
					// until a button is pressed.
					hidePop();
				}
			});
			la_tuijian.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hidePop();
					Intent intent = new Intent(context, XFTuijianActivity.class);
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Acts as a toggle: a second tap on la_more closes the popup that is already showing.
	 */
	private void showPop() {
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAsDropDown(la_more);
		}
	}

	private void hidePop() {
		if (pop.isShowing()) {
			pop.dismiss();
		}
	}

	private void initView() {
		adLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);
		title_layout_back = (LinearLayout) findViewById(R.id.title_layout_back);
		la_more = (LinearLayout) findViewById(R.id.la_more);
		main_title = (TextView) findViewById(R.id.main_title);
		main_title.setText(TITLE);
		listView = (ListView) findViewById(R.id.lv_local);
		adapter = new LocalDownloadOverJuJiAdapter(context, adapterInfos);
		listView.setAdapter(adapter);
	}

	private void initClick() {
		title_layout_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		});

		la_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPop();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		adControl.addAd(adLayout, context);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// removeReceiver nulls the field after unregistering, so a second call does nothing
		// instead of unregistering twice, which Android rejects with an IllegalArgumentException.
		removeReceiver();
	}

	DownLoadReceiver receiver;

	/**
	 * A Handler made without a Looper binds to the thread that constructs it; this field is set
	 * while the activity is built on the main thread, so loadData runs there.
	 */
	public Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 1000 is the only message handled; any other what value is ignored.
			case 1000:
				loadData();
				break;
			}
		};
	};

	private void initReceiver() {
		receiver = new DownLoadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishdownload|delete");
		context.registerReceiver(receiver, filter);
	}

	private void removeReceiver() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	class DownLoadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (uiHandler != null) {
				// The receiver does no work itself and only hands off to the handler, so the list
				// is rebuilt in a separate main-thread message.
				uiHandler.sendEmptyMessage(1000);
			}

		}
	}

	@Override
	public boolean userAdControl() {
		return true;
	}

}
