/*
 * A non-cancelable loading dialog with a message line and an animated image. The constructor
 * inflates the layout and sets the text. show() installs the view at four-fifths of the display
 * width and starts the dialog_loading animation, and dismiss() clears it again. show2 builds and
 * shows one in a single call.
 */
package com.um.ushow.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.youshow.R;

public class LoadingDialog extends AlertDialog {
	
	private Context context;
	private View contentView = null;
	public TextView messageView = null;
	private ImageView loadingImage = null;
	
	public LoadingDialog(Context context, String message) {
		super(context,R.style.trans_dialog);
		
		this.context = context;
		// show message passed in
		this.setMessage(message);
		this.contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_loading, null);
		this.messageView = (TextView)this.contentView.findViewById(R.id.text_view);
		this.loadingImage = (ImageView) this.contentView.findViewById(R.id.loading_circle_iv);
		// updateMessage can be called again while the dialog is visible to change the text.
		updateMessage(message);
		this.setCancelable(false);
	}
	
	public static LoadingDialog show2(Context context, String msg){
		LoadingDialog dialog = new LoadingDialog(context, msg);
		dialog.show();
		return dialog;
	}
	
	public void updateMessage(String message){
		if(messageView != null){
			messageView.setText(message);
		}
	}
	
	/**
	 * The base dismiss is skipped while the owning Activity is finishing, and any exception is
	 * swallowed, so calling this late in teardown does nothing visible.
	 */
	public void dismiss(){
		try{
			loadingImage.clearAnimation();
			if(context!=null&&context instanceof Activity){
				if(!((Activity)context).isFinishing())
					super.dismiss();
			}else
				super.dismiss();
		}catch(Exception e){
		}
	}
	
	public void show() {
		super.show();
		int width = ((WindowManager)context.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		
		// A 1000 px wide display gives an 800 px wide dialog.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				width * 4 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		getWindow().setContentView(contentView, params);
		loadingImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_loading));
	}
	
}
