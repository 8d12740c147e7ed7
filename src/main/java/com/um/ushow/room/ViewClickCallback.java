/*
 * Callback invoked with the view that was clicked.
 */
package com.um.ushow.room;

import android.view.View;

public interface ViewClickCallback {
	void onViewClicked(View v);
}
