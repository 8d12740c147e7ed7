package com.tv.nbplayer.aclocal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import be.ppareit.swiftp.FsService;
import be.ppareit.swiftp.FsSettings;
import be.ppareit.swiftp.RequestStartStopReceiver;

import com.zalmelio.nbplayer.BaseFragment;
import com.xgyybfq1.oppo.va.R;

import java.net.InetAddress;

@SuppressLint("NewApi")
public class FtpFragment extends BaseFragment {

	/**
	 * Host activity, captured in onCreate and used for toasts, system services and receiver
	 * registration.
	 */
	private Activity context;
	private Button btn_start_stop;
	/**
	 * Mirrors what the screen shows and is set only by showRun and showStop; it decides whether a
	 * button press starts or stops the server.
	 */
	private boolean isFtpStart = false;
	private TextView tv_ipaddress;
	private RequestStartStopReceiver receiver;
	private TextView wifi_name;
	private TextView wifi_tishi1, wifi_tishi2;
	private ImageView wifi_image;
	private LinearLayout la_ip;
	private WifiManager wifiManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ui_ftp, container, false);
		wifi_image = (ImageView) v.findViewById(R.id.wifi_image);
		la_ip = (LinearLayout) v.findViewById(R.id.la_ip);
		// The address panel stays hidden until updateRunningState finds the service running.
		la_ip.setVisibility(View.GONE);
		wifi_name = (TextView) v.findViewById(R.id.wifi_name);
		wifi_tishi1 = (TextView) v.findViewById(R.id.wifi_tishi1);
		wifi_tishi2 = (TextView) v.findViewById(R.id.wifi_tishi2);
		wifi_tishi2.setVisibility(View.GONE);
		tv_ipaddress = (TextView) v.findViewById(R.id.tv_ipaddress);
		btn_start_stop = (Button) v.findViewById(R.id.btn_start_stop);
		btn_start_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A start is attempted only when the active network is Wi-Fi; otherwise only a
				// toast is shown.
				if (!isFtpStart) {
					if (isWifi(context)) {
						startServer();
					} else {
						Toast.makeText(context, "请连接上wifi后启动服务.",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					stopServer();
				}
			}

		});
		// Sets the initial Wi-Fi label; later changes arrive through the Wifi receiver.
		if (isWifi(context)) {
			connectWifi();
		} else {
			noConnectWifi();
		}
		return v;
	}

	/**
	 * A new receiver is built on every resume and paired with the unregister call in onPause.
	 */
	private void initRequestReceiver() {
		receiver = new RequestStartStopReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("be.ppareit.swiftp.ACTION_START_FTPSERVER");
		filter.addAction("be.ppareit.swiftp.ACTION_STOP_FTPSERVER");
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passing false syncs the views with the service without the "started" toast on every
		// resume.
		updateRunningState(false);

		// Both receivers share this filter, and each one checks the action itself.
		IntentFilter filEnd = new IntentFilter(
				"be.ppareit.swiftp.FTPSERVER_STARTED");
		filEnd.addAction("be.ppareit.swiftp.FTPSERVER_STOPPED");
		filEnd.addAction("be.ppareit.swiftp.FTPSERVER_FAILEDTOSTART");
		filEnd.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		context.registerReceiver(mFsActionsReceiver, filEnd);
		context.registerReceiver(Wifi, filEnd);
		initRequestReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
		// These calls must match the registrations in onResume; unregistering a receiver that is
		// not registered throws.
		context.unregisterReceiver(mFsActionsReceiver);
		context.unregisterReceiver(Wifi);
		if (receiver != null)
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}

	/**
	 * Every matching broadcast, including connectivity changes, refreshes the state with the
	 * started toast enabled. A failed start also forces the stopped view.
	 */
	BroadcastReceiver mFsActionsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateRunningState();
			if (intent.getAction().equals(
					"be.ppareit.swiftp.FTPSERVER_FAILEDTOSTART")) {
				Toast.makeText(context, "服务启动失败", Toast.LENGTH_SHORT).show();
				showStop();
			}
		}
	};

	/**
	 * sc only controls the toast. The null check skips the update before the view exists.
	 */
	private void showRun(boolean sc) {
		if (btn_start_stop != null) {
			if (sc) {
				Toast.makeText(context, "服务已启动!", Toast.LENGTH_SHORT).show();
			}
			wifi_tishi1.setVisibility(View.GONE);
			wifi_tishi2.setVisibility(View.VISIBLE);
			la_ip.setVisibility(View.VISIBLE);
			btn_start_stop.setText("停止服务");
			isFtpStart = true;
		}
	}

	private void showStop() {
		if (btn_start_stop != null) {
			wifi_tishi1.setVisibility(View.VISIBLE);
			wifi_tishi2.setVisibility(View.GONE);
			la_ip.setVisibility(View.GONE);
			btn_start_stop.setText("启动服务");
			isFtpStart = false;
		}
	}

	/**
	 * Only sends the request; the views change when the service reports back through
	 * mFsActionsReceiver.
	 */
	private void startServer() {
		Toast.makeText(context, "正在开启服务", Toast.LENGTH_SHORT).show();
		Intent serverService = new Intent("be.ppareit.swiftp.ACTION_START_FTPSERVER");
		LocalBroadcastManager.getInstance(context).sendBroadcast(serverService);
	}

	private void stopServer() {
		Toast.makeText(context, "服务已停止", Toast.LENGTH_SHORT).show();
		Intent serverService = new Intent("be.ppareit.swiftp.ACTION_STOP_FTPSERVER");
		LocalBroadcastManager.getInstance(context).sendBroadcast(serverService);
	}

	private void connectWifi() {
		// Fetched lazily from the application context and then reused.
		if (wifiManager == null)
			wifiManager = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE); // 获取wifi服务
		if (wifi_name != null) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			wifi_name.setText(wifiInfo.getSSID());
			wifi_image.setBackgroundResource(R.drawable.wifi_state4);
		}
	}

	/**
	 * Reacts only to connectivity changes; the server actions in the shared filter are ignored
	 * here.
	 */
	public BroadcastReceiver Wifi = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Asks about the Wi-Fi network specifically, not about whichever network is
				// active.
				NetworkInfo info = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				if (info.isConnected()) {// 如果是wifi连接
					connectWifi();
				} else {
					// On Wi-Fi loss it sends a stop request and resets the views at once, without
					// waiting for the service to reply.
					noConnectWifi();
					stopServer();
					showStop();
				}
			}
		}
	};

	private void noConnectWifi() {
		if (wifi_name != null) {
			wifi_name.setText("无WiFi网络");
			wifi_image.setBackgroundResource(R.drawable.wifi_state0);
		}
	}

	/**
	 * Returns false when there is no active network (null info) or when the active network is not
	 * Wi-Fi.
	 */
	private static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private void updateRunningState() {
		updateRunningState(true);
	}

	private void updateRunningState(boolean isShow) {
		if (FsService.isRunning()) {
			InetAddress address = FsService.getLocalInetAddress();
			if (address == null) {
				Toast.makeText(context, "启动失败无法检索URL", Toast.LENGTH_SHORT).show();
				return;
			}
			String iptext = "ftp://" + address.getHostAddress() + ":"
					+ FsSettings.getPortNumber() + "/";
			if (tv_ipaddress != null) {
				tv_ipaddress.setText(iptext);
			}
			showRun(isShow);
		} else {
			showStop();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
