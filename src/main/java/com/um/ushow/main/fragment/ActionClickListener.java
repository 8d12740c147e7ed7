/*
 * Handles taps in the owner's car list on a personal home page. Tapping a car row opens or closes
 * one shared settingCarView panel beneath it. The panel's buttons either send a set-driver request
 * over the network or open a purchase dialog. The chosen car's holder and id are written back into
 * the fragment, and the fragment's loading flag blocks further taps while a request runs.
 */
package com.um.ushow.main.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.dialog.BuyCarDialog;
import com.um.ushow.statistics.StatisticsLogger;

class ActionClickListener implements View.OnClickListener {

	final PersonHomeFragment fragment;

	ActionClickListener(PersonHomeFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		// Only the page owner may act, and nothing happens while an earlier request is still
		// pending.
		if (!fragment.self || fragment.loading) {
			return;
		}

		if (v.getId() == R.id.set_driver) {
			fragment.loading = true;
			UShowApp app = fragment.getApp();
			fragment.showLoadingDialog(fragment.getString(R.string.set_driver));
			app.getNetworkManager().setCommunity(app.getUid(), fragment.scrollOffset, fragment, 1);
		} else if (v.getId() == R.id.pay_for) {
			StatisticsLogger.logEvent73();
			BuyCarDialog dlg = new BuyCarDialog(fragment.getActivity(), fragment.scrollOffset, fragment.getView(), 3);
		} else {
			LinearLayout lly = (LinearLayout) fragment.settingCarView.getParent();
			boolean isShowingSetting = lly != null;
			if (isShowingSetting) {
				// A view can have only one parent, so the panel is detached first; tapping the row
				// it already sits under just closes it.
				lly.removeView(fragment.settingCarView);
				//如果添加到当前点击的layout，则删掉即可
				if (lly == v) {
					return;
				}
			}

			LinearLayout llyLightInfo = (LinearLayout) v;

			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int bottom = location[1] + v.getHeight();
			if (fragment.screenHeight - bottom < fragment.actionBarHeight) {
				// 车辆所处位置过于下方，整体上移，高度为actionBar高度，如果上部没有被遮挡，
				// 则不需要显示上移的那部分高度
				int offly = v.getHeight() - fragment.screenHeight + location[1];
				// Example: screen 1920, row top 1800, height 200 gives bottom 2000 and offly 80,
				// so the view scrolls 80 plus actionBarHeight further, or only 80 if the panel was
				// already open.
				fragment.scrollView.smoothScrollTo(0, (isShowingSetting ? 0 : fragment.actionBarHeight) + fragment.scrollView.getScrollY() + offly);
			}

			llyLightInfo.addView(fragment.settingCarView);

			//保存当前的车辆信息信息
			fragment.pendingCar = ((CarHolder) v.getTag());
			// scrollOffset holds the car id that both the set-driver request and the purchase
			// dialog use.
			fragment.scrollOffset = fragment.pendingCar.carId;

			View setdriver = fragment.settingCarView.findViewById(R.id.set_driver);
			if (fragment.pendingCar.tempLabel.getVisibility() == View.VISIBLE) {
				// 如果是临时车，则不显示置顶
				setdriver.setVisibility(View.INVISIBLE);
			} else if (setdriver.getVisibility() != View.VISIBLE) {
				setdriver.setVisibility(View.VISIBLE);
			}
		}
	}
}
