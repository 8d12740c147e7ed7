/*
 * Singleton that puts gift images on screen as floating windows and tracks them so they can all be
 * stopped together. showFloatingView gets the WindowManager from the application context the first
 * time it is needed. It wraps the drawable in a FloatingGiftView and adds that as a non-focusable
 * window anchored at the top-left. It then records the view in floatingViews and starts its motion
 * from the source point toward the owner point. removeAll calls stop on every recorded view and
 * then empties the list.
 */
package com.um.ushow.room.gift;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.WindowManager;

import java.util.ArrayList;

public class FloatingGiftManager {

	private static FloatingGiftManager instance = null;

	private WindowManager windowManager = null;
	private ArrayList floatingViews = null;

	private FloatingGiftManager() {

		floatingViews = new ArrayList();
	}

	public static FloatingGiftManager getInstance() {

		if (instance == null) {

			instance = new FloatingGiftManager();

		}

		return instance;

	}

	public void showFloatingView(Context context, float sourceX, float sourceY,
			float ownerX, float ownerY, Drawable drawable, int giftId) {

		// Nothing is shown when the drawable is null or either source coordinate is exactly 0.
		if (drawable != null && 0 != sourceX && 0 != sourceY) {

			if (windowManager == null) {

				windowManager = (WindowManager) context
						.getApplicationContext().getSystemService(
								Context.WINDOW_SERVICE);
			}

			FloatingGiftView flyGiftView = new FloatingGiftView(context);

			flyGiftView.setBackgroundDrawable(drawable);

			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.type = WindowManager.LayoutParams.TYPE_PHONE;
			params.format = PixelFormat.RGBA_8888;
			params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

			params.gravity = Gravity.LEFT | Gravity.TOP;
			// 以屏幕左上角为原点，设置x、y初始值，相对于gravity
			params.x = 0;
			params.y = 0;

			// 设置悬浮窗口长宽数据

			if (giftId == 0) {

				params.width = 80;
				params.height = 80;

			} else {

				BitmapDrawable bd = (BitmapDrawable) drawable;

				params.width = bd.getBitmap().getWidth();
				params.height = bd.getBitmap().getHeight();
			}

			windowManager.addView(flyGiftView, params);
			floatingViews.add(flyGiftView);
			flyGiftView.start(params, sourceX, sourceY, 0, 0, ownerX, ownerY,
					giftId);

		}

	}

	public void removeAll() {

		if (floatingViews != null) {

			int size = floatingViews.size();
			for (int i = 0; i < size; ++i) {

				((FloatingGiftView) floatingViews.get(i)).stop();
			}

			floatingViews.clear();
		}
	}

}
