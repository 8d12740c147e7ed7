/*
 * Confirm button of the fast charge dialog. It closes the dialog, starts a charge on the selected
 * channel's id, logs that channel's fee as a statistics event and shows the waiting-for-order
 * state.
 */
package com.um.ushow.pay;

import android.content.DialogInterface;

import com.library.youshow.R;
import com.um.ushow.statistics.StatisticsLogger;

class FastchargeConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	final FastchargeActivity activity;

	FastchargeConfirmListener(FastchargeActivity fastchargeactivity) {
		activity = fastchargeactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		activity.dismissDialog();
		// selectedChannel must be set before this dialog can be confirmed, as both the charge and
		// the log read it.
		activity.umCharge.charge(activity.selectedChannel.channelId);
		StatisticsLogger.logEvent21Value(activity.selectedChannel.channelFee);
		activity.showWaiting(activity.getString(R.string.waitingfororder), true);

	}
}
