/*
 * Dialog button handler, built around a room list fragment, whose only effect is to reset the
 * static dialog-showing flag held by HallFragment.
 */
package com.um.ushow.main.fragment;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final RoomListFragment fragment;

    DialogDismissListener(RoomListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface arg0, final int arg1) {
        HallFragment.dialogShowing = false;
    }
}
