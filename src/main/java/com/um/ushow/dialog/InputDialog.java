/*
 * A text entry dialog with a title, preset text, a hint and two buttons. The constructor inflates
 * the layout and fills the title and edit field. show() installs that view at five-sixths of the
 * display width after the base dialog is shown. The left listener runs before dismissal, so it can
 * still read the entry through getText or getEditText.
 */
package com.um.ushow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.library.youshow.R;

public class InputDialog extends AlertDialog implements View.OnClickListener {
	
	private Context context;
	private View contentView = null;
	private TextView titleView = null;
	private EditText editText = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private DialogInterface.OnClickListener leftListener = null;
	private DialogInterface.OnClickListener rightListener = null;
	
	public InputDialog(Context context, String title, String text, String hint) {
		super(context, R.style.umdialogStyle);
		this.context = context;
		
		LayoutInflater inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.dialog_input, null);
		
		titleView = (TextView) contentView.findViewById(R.id.title_tv);
		titleView.setText(title);
		editText = (EditText) contentView.findViewById(R.id.edit);
		editText.setText(text);
		editText.setHint(hint);
		leftButton = (Button) contentView.findViewById(R.id.left_btn);
		rightButton = (Button) contentView.findViewById(R.id.right_btn);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		setView(inflater.inflate(R.layout.dialog_input, null));
	}

	/**
	 * Returns the same field that getText reads, for callers that need more than its text.
	 */
	public EditText getEditText(){
		return editText;
	}
	
	public void setLeftListener(android.content.DialogInterface.OnClickListener listener){
		this.leftListener = listener;
	}
	
	/**
	 * Reads the live editable content, so the result reflects what the user typed rather than the
	 * constructor's text.
	 */
	public String getText(){
		return editText.getEditableText().toString();
	}
	
	public void dismiss(){
		super.dismiss();
		
	}
	
	@Override
	public void onClick(View v) {
		// leftListener receives this dialog and the left button's view id as its which argument,
		// not a DialogInterface.BUTTON constant.
		if(v.getId() == R.id.left_btn){
			if(leftListener != null){
				leftListener.onClick(this, R.id.left_btn);
			}
			dismiss();
		} else if(v.getId() == R.id.right_btn){
			if(rightListener != null){
				leftListener.onClick(this, R.id.right_btn);
			}
			dismiss();
		}
	}
	
	public void show() {
		super.show();
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)context.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				dm.widthPixels*5/6,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// Applied after super.show() so this view and its wired buttons replace the layout the
		// dialog builds on first show. For example, a 1080 px display gives a 900 px width.
		setContentView(contentView, params);
		setCancelable(true);
	}
}
