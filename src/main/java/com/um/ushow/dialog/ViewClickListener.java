/*
 * Callback contract that receives the clicked View through its single onViewClicked method.
 */
package com.um.ushow.dialog;

import android.view.View;

public interface ViewClickListener {
	void onViewClicked(View v);
}
