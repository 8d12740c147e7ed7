/*
 * Dialog button handler on the full-broadcast screen that logs statistics event 18 with value 9
 * and then calls UiUtils.startCharge.
 */
package com.um.ushow.room;

import android.content.DialogInterface;

import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.util.UiUtils;

class SendFullBroadcastDialogClickListener implements DialogInterface.OnClickListener {
    final SendFullBroadcastActivity activity;

    SendFullBroadcastDialogClickListener(SendFullBroadcastActivity sendFullBroadcastActivity) {
        activity = sendFullBroadcastActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        StatisticsLogger.logEvent18Value(9);
        UiUtils.startCharge(activity);
    }
}
