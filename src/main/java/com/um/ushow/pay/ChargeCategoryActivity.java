/*
 * Lists recharge methods as rows built at runtime. It uses the room manager's cached card types
 * when present; otherwise it loads them and caches the result in onSuccess. Each row's tag is its
 * index into cellData, and onClick uses it to pick a target: a plugin check for typeId 20, 21 or
 * 22, EasyPayActivity for 17, AllCardActivity for -1, and UiUtils.openChargePage for the rest. The
 * busy flag is set when a plugin check starts and sends row clicks to the base class until it is
 * cleared.
 */
package com.um.ushow.pay;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.data.CardType;
import com.um.ushow.httppacket.Response;
import com.um.ushow.net.ApiClient;
import com.um.ushow.room.image.DrawableLoader;
import com.um.ushow.room.image.ImageCallback;
import com.um.ushow.update.PluginListener;
import com.um.ushow.update.PluginManager;
import com.um.ushow.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/** 充值方式列表：从服务器取充值方式（图标+名称），点击进入对应的充值页面；插件类支付先检查插件 */
public class ChargeCategoryActivity extends BasePayActivity implements PluginListener {

	/** 一种充值方式及其图标的下载次数 */
	static class Cell {
		final CardType type;
		final String iconUrl;
		/**
		 * Counts icon loads started for this cell; showCells starts one only when iconUrl is
		 * non-empty.
		 */
		int loadCount = 0;

		Cell(CardType type) {
			this.type = type;
			this.iconUrl = type.e;
		}
	}

	boolean busy;
	List<Cell> cellData = new ArrayList<Cell>();
	/**
	 * Kept index-aligned with cellData; loadAsync is keyed by the same index.
	 */
	List<ImageView> cellIcons = new ArrayList<ImageView>();
	ApiClient chargeManager;
	int chargeTaskId = -1;
	PluginManager pluginManager;
	int retryCount = 0;
	DrawableLoader roomCharge = new DrawableLoader();
	ImageCallback roomListener = new ChargeCategoryImageCallback(this);
	private LinearLayout listLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_category);
		initAccountInfo();
		setupTitle(this, getString(R.string.charge));
		findViewById(R.id.back_iv).setOnClickListener(new ChargeCategoryCloseListener(this, this));
		listLayout = (LinearLayout) findViewById(R.id.charge_category_list);
		chargeManager = UShowApp.getInstance().getNetworkManager();
		pluginManager = new PluginManager(this, this);
		List cached = UShowApp.getInstance().getRoomManager().giftClasses;
		if (cached != null && cached.size() > 0) {
			// Cached types skip both the network load and the loading dialog.
			showCells((CardType[]) cached.toArray(new CardType[cached.size()]));
		} else {
			showLoading(getString(R.string.detail_loading_wait));
			// run() is called directly, so the first request starts on the current thread; onError
			// posts later attempts with a delay instead.
			new ChargeCategoryLoadTask(this).run();
		}
	}

	private void showCells(CardType[] types) {
		// All three are reset together so row indices, cellData and cellIcons stay aligned when
		// the list is rebuilt.
		cellData.clear();
		cellIcons.clear();
		listLayout.removeAllViews();
		for (int i = 0; i < types.length; i++) {
			Cell cell = new Cell(types[i]);
			LinearLayout row = new LinearLayout(this);
			ImageView icon = new ImageView(this);
			TextView name = new TextView(this);
			name.setText(types[i].c);
			row.addView(icon);
			row.addView(name);
			// The Integer tag is what onClick uses to tell rows from other views.
			row.setTag(Integer.valueOf(i));
			row.setOnClickListener(this);
			listLayout.addView(row);
			cellData.add(cell);
			cellIcons.add(icon);
			if (cell.iconUrl != null && cell.iconUrl.length() > 0) {
				cell.loadCount++;
				roomCharge.loadAsync(i, cell.iconUrl, roomListener);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Non-row views, and every click while busy, go to the base class handler.
		if (!(v.getTag() instanceof Integer) || busy) {
			super.onClick(v);
			return;
		}
		CardType type = cellData.get(((Integer) v.getTag()).intValue()).type;
		if (20 == type.typeId || 21 == type.typeId || 22 == type.typeId) {
			busy = true;
			showLoading(getString(R.string.detail_loading_wait));
			pluginManager.checkUpdate(type.typeId);
		} else if (17 == type.typeId) {
			startActivity(new Intent(this, EasyPayActivity.class).putExtra("CHARGE_TYPE_KEY", type.typeId));
		} else if (-1 == type.typeId) {
			startActivity(new Intent(this, AllCardActivity.class).putExtra("typeid", type.a)
					.putExtra("paycardtypeid", type.b).putExtra("paycardtitle", type.c)
					.putExtra("paycardtypemark", type.g));
		} else {
			UiUtils.openChargePage(this, type.typeId);
		}
	}

	@Override
	public void onSuccess(Response response, int seq) {
		super.onSuccess(response, seq);
		chargeTaskId = -1;
		CardType[] types = response != null ? response.getPayTypes() : null;
		if (types == null || types.length == 0) {
			UiUtils.showToast(getString(R.string.getditchfailed), 1);
			return;
		}
		UShowApp.getInstance().getRoomManager().setGiftClasses(types);
		showCells(types);
	}

	@Override
	public void onError(int code, String msg, int seq) {
		chargeTaskId = -1;
		// While retryCount is below 3 the load is reposted after 1.5 s without reporting the
		// error; otherwise the base class handles it and a toast is shown.
		if (retryCount < 3) {
			mainHandler.postDelayed(new ChargeCategoryLoadTask(this), 1500);
		} else {
			super.onError(code, msg, seq);
			UiUtils.showToast(getString(R.string.getditchfailed), 1);
		}
	}

	/** 插件检查结果：1 有可下载的插件版本 */
	@Override
	public void onCheckResult(int result, int pluginType) {
		hideLoading();
		// A result arriving after busy was cleared is ignored, though the loading UI is still
		// hidden.
		if (!busy) {
			return;
		}
		// The prompt appears only when result is 1 and the pay app is missing, and busy stays set
		// while it is up; any other outcome clears busy and reports the method as unsupported.
		if (1 == result && !pluginManager.isPayAppInstalled(this)) {
			new AlertDialog.Builder(this).setMessage(R.string.clickupdate)
					.setPositiveButton(R.string.Ensure, new ChargeCategoryInstallListener(this, true))
					.setNegativeButton(R.string.Cancel, new ChargeCategoryCancelListener(this)).show();
		} else {
			busy = false;
			UiUtils.showToast(getString(R.string.not_support_opr), 1);
		}
	}

	@Override
	public void onDownloadResult(int result, int pluginType) {
		busy = false;
		if (1 == result) {
			// If that package is already present the user is asked first, with the uninstall
			// listener; otherwise installation starts at once by calling the install listener
			// directly with a null dialog.
			if (pluginManager.isPackageInstalled("com.ys.youshow.pay")) {
				new AlertDialog.Builder(this).setMessage(R.string.clickupdate)
						.setPositiveButton(R.string.Ensure, new ChargeCategoryUninstallListener(this))
						.setNegativeButton(R.string.Cancel, new ChargeCategoryNoopListener(this)).show();
			} else {
				new ChargeCategoryInstallListener(this, false).onClick(null, 0);
			}
		} else {
			UiUtils.showToast(getString(R.string.fail_net_work), 1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (chargeTaskId != -1) {
			chargeManager.setSessionState(chargeTaskId, true);
		}
	}
}
