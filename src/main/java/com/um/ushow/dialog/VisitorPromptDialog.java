/*
 * Non-cancelable prompt for visitors, with login, register and close buttons. The constructor
 * builds contentView with an icon-prefixed HTML title. A click starts the animated dismissal and
 * then, 310 ms later, runs VisitorPromptClickTask to route the action. When the host is a
 * ChargeCategoryActivity, dismissal also finishes that activity.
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
import com.um.ushow.pay.ChargeCategoryActivity;

/**
 * 游客提示对话框
 *
 */
public class VisitorPromptDialog extends BaseDialog2 {
	
	private TextView titleView = null;
	private Button loginButton = null;
	private Button registerButton = null;
	private ImageButton closeButton = null;
	// 处理登录注册的事件监听
	DialogInterface.OnClickListener listener = null;

	Activity activity;
	private int source;
	/**
	 * 构造函数
	 * @param context Activity
	 * @param msg 显示的对话框的文字信息
	 * @param source 对话框来源标识
	 */
	public VisitorPromptDialog(Activity context, String msg, int source) {
		super(context);
		
		this.source = source;
		this.activity = context;
		LayoutInflater inflater = LayoutInflater.from(this.activity);
		contentView = inflater.inflate(R.layout.dialog_visitorprompt, null);
		titleView = (TextView)contentView.findViewById(R.id.title_tv);
		// Newlines in msg become HTML line breaks because HTML ignores plain ones. The leading img
		// tag is drawn with VisitorPromptImageGetter's icon whatever its source.
		titleView.setText(Html.fromHtml("<img src='http://icon'/>"+msg.replace("\n", "<br>"), new VisitorPromptImageGetter(this), null));
		
		loginButton = (Button)contentView.findViewById(R.id.login_btn);
		registerButton = (Button)contentView.findViewById(R.id.register_btn);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		
		closeButton = (ImageButton)contentView.findViewById(R.id.close_btn);
		closeButton.setOnClickListener(this);
		
		View view = inflater.inflate(R.layout.dialog_setusername, null);
		setView(view);
	}

	@Override
	public void dismiss() {
		
		super.dismiss();
		if(activity instanceof ChargeCategoryActivity)
			activity.finish();
	}

	@Override
	public void onClick(final View v) {
		// contentView is null once dismiss() has run, so clicks during or after the exit animation
		// are ignored and the action is scheduled only once.
		if (contentView != null) {
			dismiss();
			handler.postDelayed(new VisitorPromptClickTask(this, v), 310);
		}
	}

	@Override
	public void show() {
		super.show();	
		// Reverses the cancelable settings that BaseDialog2.show() applies, so back and outside
		// taps do not close this prompt.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		
	}
}
