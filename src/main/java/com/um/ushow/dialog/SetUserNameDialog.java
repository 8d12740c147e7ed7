/*
 * Builds a dialog that asks the user to pick a user name, with a title rendered as HTML with a
 * leading image, two buttons, an optional close button and an old-user login link. All of those
 * views send clicks to one onClick, which closes the dialog and then runs SetUserNameClickTask
 * with the clicked view after a delay. show() logs a statistics value derived from the type and
 * makes the dialog impossible to cancel.
 */
package com.um.ushow.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.statistics.StatisticsLogger;

/**
 * 用于输入用户名的对话框
 *
 */
public class SetUserNameDialog extends BaseDialog2  {
	
	private TextView titleView = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private ImageButton closeButton = null;
	private TextView loginClickView = null;
	private View loginClickLayout = null;
	
	DialogInterface.OnClickListener leftListener = null;
	DialogInterface.OnClickListener rightListener = null;
	
	Activity activity;
    /**
	 * 构造函数
	 * @param type 类型，用于统计
	 * @param activity Activity
	 * @param msg 显示的对话框的文字信息
	 * @param rightText 右边按钮显示的文字，传入null则使用默认文字
	 * @param rightListener 右边按钮的事件监听器，传入null，则用户点击右边按钮时，不执行任何动作
	 * @param showCloseButton 是否显示关闭按钮
	 */
	public SetUserNameDialog(int type, Activity activity, String msg, 
			CharSequence rightText, DialogInterface.OnClickListener rightListener,
			boolean showCloseButton) {
		// type must be set before show(), which maps it to a statistics value.
		super(activity);
		
		
		this.type = type;
		this.activity = activity;
		this.rightListener = rightListener;
		
		app = UShowApp.getInstance();
		LayoutInflater inflater = LayoutInflater.from(this.activity);
		contentView = inflater.inflate(R.layout.dialog_setusername, null);
		
		titleView = (TextView)contentView.findViewById(R.id.title_tv);
		// Newlines in msg become br tags because Html ignores plain line breaks;
		// SetUserNameImageGetter supplies the drawable for the leading img tag.
		titleView.setText(Html.fromHtml("<img src='http://icon'/>"+msg.replace("\n", "<br>"), new SetUserNameImageGetter(this), null));
		
		leftButton = (Button)contentView.findViewById(R.id.left_btn);
		rightButton = (Button)contentView.findViewById(R.id.right_btn);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		// With null, the button keeps the text from the layout.
		if (rightText != null)
			rightButton.setText(rightText);
		
		closeButton = (ImageButton)contentView.findViewById(R.id.close_btn);
		closeButton.setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		closeButton.setVisibility(showCloseButton? View.VISIBLE : View.INVISIBLE);
		
		loginClickView = (TextView)contentView.findViewById(R.id.olduser_login_click_tv);
		loginClickView.setOnClickListener(this);
		loginClickLayout = contentView.findViewById(R.id.olduser_login_click_layout);
		
		View view = inflater.inflate(R.layout.dialog_setusername, null);
		setView(view);
	}
	
	public void setRightListener(
			DialogInterface.OnClickListener rightListener) {
		this.rightListener = rightListener;
	}

	@Override
	public void onClick(final View v) {
		// Dismisses first and runs the click task 310 ms later, so the task starts after the
		// dialog has closed.
		if (contentView != null) {
			dismiss();
			handler.postDelayed(new SetUserNameClickTask(this, v), 310);
		}
	}
	
	int type;
	UShowApp app = UShowApp.getInstance();
	
	@Override
	public void show() {
		super.show();
		
		// 将类型映射为统计用的值
		int statType = type;
		if(type == 3){
			statType=2;
		}else if(type == 4){
			statType=3;
		}else if(type == 5){
			statType=4;
		}else if(type == 7){
			statType=5;
		}else if(type == 11){
			statType=7;
		}
		if(statType>0 && statType<8){
			StatisticsLogger.logEvent56Value(statType);
		}
		
		// Set after showing, so back presses and outside touches cannot close it; only the buttons
		// can.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}
}
