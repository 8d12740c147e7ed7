/*
 * Base dialog that uses a shared style and narrows its window to the screen width less a margin
 * whenever a layout is set. It also turns the back key into a cancel that notifies an optional
 * click listener.
 */
package com.um.ushow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.library.youshow.R;
import com.um.ushow.util.DateUtil;

public class BaseDialog extends Dialog {
	protected int screenWidth;

	private Context context;
	private boolean cancelable = true;
	protected ViewClickListener listener;
	protected int margin = 20;
	/**
	 * Subclasses may change margin or autoResize before calling setContentView, because the resize
	 * happens inside that call.
	 */
	protected boolean autoResize = true;

	public BaseDialog(Context context) {
		super(context, R.style.base_dialog_style);
		this.context = context;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		if (autoResize) {
			resizeToScreen();
		}
	}

	/**
	 * Width is screen pixels minus margin passed through DateUtil.dipToPx. For example, if that
	 * call yields 60 for a margin of 20, a 1080-pixel screen gives a 1020-pixel dialog.
	 */
	protected void resizeToScreen() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		WindowManager.LayoutParams wlp = getWindow().getAttributes();
		wlp.width = screenWidth - DateUtil.dipToPx(context, margin);
		getWindow().setAttributes(wlp);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK : {
				if (cancelable) {
					ret = false;
					cancel();
					// The listener gets null because no view was clicked.
					if (listener != null) {
						listener.onViewClicked(null);
					}
				}
				break;
			}
			default :
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}
}
