/*
 * Click handler for the left button of the hall's network error dialog. It first clears
 * HallFragment.dialogShowing, then either opens the system wireless settings or reloads the hall.
 */
package com.um.ushow.main.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.library.youshow.R;

/** 网络出错提示框的左键："设置网络"打开系统设置，否则重新加载 */
class DialogRetryListener implements DialogInterface.OnClickListener {

    final HallFragment hallFragment;
    private final String positiveText;

    DialogRetryListener(HallFragment hallFragment, String positiveText) {
        this.hallFragment = hallFragment;
        this.positiveText = positiveText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HallFragment.dialogShowing = false;
        // The choice depends on the button text given at construction: only text equal to the
        // setnet string opens the settings.
        if (hallFragment.getString(R.string.setnet).equals(positiveText)) {
            hallFragment.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        } else {
            hallFragment.reload();
        }
    }
}
