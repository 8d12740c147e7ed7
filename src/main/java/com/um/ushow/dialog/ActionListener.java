package com.um.ushow.dialog;

import android.view.View;

import com.um.ushow.data.PushInfo;

/**
 * Callbacks fired by a push dialog's buttons, with the clicked view and the push data shown.
 */
public abstract interface ActionListener {



	/**
	 * Called after the push target has been opened.
	 */
	public void onPrimaryAction(View v, PushInfo pi);

	/**
	 * Called after the push dialog has been cancelled.
	 */
	public void onSecondaryAction(View v, PushInfo pi);

}
