/*
 * Base for bottom-anchored dialogs that slide their contentView in on show and out on dismiss.
 * Subclasses fill contentView in their constructor. show() attaches it at full screen width and
 * starts the enter animation. dismiss() starts the exit animation, and DismissAnimationListener
 * calls superDismiss() when that animation ends. contentView also serves as state: it is set to
 * null once the exit starts, so subclasses check it to ignore clicks, and a repeated dismiss()
 * closes at once.
 */
package com.um.ushow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.library.youshow.R;

public abstract class BaseDialog2 extends AlertDialog implements View.OnClickListener {

	protected View contentView = null;
	protected Handler handler = new Handler();
	protected Context context;
	public BaseDialog2(Context context) {
		super(context, R.style.umdialogStyle);
		
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.context = context;
	}
	
	@Override
	public void dismiss() {
		if (contentView != null) {
			Animation dismissAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_out);
			dismissAnimation.setAnimationListener(new DismissAnimationListener(this));
			contentView.startAnimation(dismissAnimation);
			this.contentView = null;
		} else {
			super.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void show() {
		super.show();
		
		if (contentView != null) {
    		DisplayMetrics metrics = new DisplayMetrics();
    		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
    			.getDefaultDisplay().getMetrics(metrics);
    		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			setContentView(contentView, lp);
			
			// Base dialogs close on back or an outside tap; a subclass can undo this after calling
			// super.show().
			this.setCancelable(true);
			this.setCanceledOnTouchOutside(true);
			
			Animation showAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_in);
			contentView.startAnimation(showAnimation);
		}
	}
	
	void superDismiss() {
		super.dismiss();
	}
}
