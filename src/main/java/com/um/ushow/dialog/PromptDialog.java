/*
 * A message dialog with one or two buttons whose text centres itself when it fits on one line. A
 * pre-draw listener calls adjustGravity, which measures once per text; showText resets the
 * layoutDone flag so the next draw measures again. Button clicks dismiss first and post a
 * PromptClickRunnable on the inherited handler, so listeners run after the dismissal, not inside
 * it. setButton and getButton map BUTTON_NEGATIVE and BUTTON_POSITIVE onto the custom left and
 * right buttons.
 */
package com.um.ushow.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.util.UiUtils;

public class PromptDialog extends BaseDialog2 {
	protected TextView textView = null;
	protected Button leftButton = null;
	protected Button rightButton = null;
	protected CharSequence message = null;
	protected android.content.DialogInterface.OnClickListener leftListener = null;
	protected android.content.DialogInterface.OnClickListener rightListener = null;
	/**
	 * Guards adjustGravity so it measures at most once per text; showText resets it.
	 */
	protected boolean layoutDone = false;

	public PromptDialog(Context context, CharSequence message,
			boolean showRightButton) {
		super(context);
		this.message = message;

		contentView = LayoutInflater.from(this.context).inflate(
				R.layout.dialog_prompt, null);
		textView = (TextView) contentView.findViewById(R.id.text_view);
		
		final PromptPreDrawListener listener = new PromptPreDrawListener(this);
		ViewTreeObserver vto = textView.getViewTreeObserver(); 
	    vto.addOnPreDrawListener(listener); 
		leftButton = (Button) contentView.findViewById(R.id.left_btn);
		rightButton = (Button) contentView.findViewById(R.id.right_btn);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		// Otherwise the right button keeps the visibility the layout declares; setRightListener
		// can later show or hide it.
		if (showRightButton)
			rightButton.setVisibility(android.view.View.VISIBLE);

		showText(this.message);
	}
	
	protected void adjustGravity(){
		if(layoutDone) return;
		layoutDone = true;
		// For example, take a 300 px view with 20 px padding on each side, leaving 260 px visible.
		// Measured text of 200 px is centred, while 280 px is left-aligned and vertically centred.
		// The whole text is measured as one unbroken run.
		Paint textPaint = new Paint();
		textPaint.setTextSize(textView.getTextSize());
		int leftPadding = textView.getPaddingLeft();
		int rightPadding = textView.getPaddingRight();
		int visibleWidth = textView.getWidth() - leftPadding - rightPadding;
		String text = textView.getText().toString();
		float width = textPaint.measureText(text);
		if(width < visibleWidth){
			textView.setGravity(Gravity.CENTER);
		} else {
			textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		}
	}

	public void setLeftListener(
			android.content.DialogInterface.OnClickListener listener) {
		this.leftListener = listener;
	}

	public void showText(CharSequence text) {
		layoutDone = false;
		textView.setText(text);
		// Link handling from UiUtils is applied again after every text change.
		UiUtils.setLinkMovement(context, textView);
	}

	public void setButtonTexts(String left, String right) {
		this.leftButton.setText(left);
		this.rightButton.setText(right);
	}

	public void setRightListener(
			android.content.DialogInterface.OnClickListener listener) {
		this.rightListener = listener;
		// A null listener hides the right button, leaving only the left one.
		if (this.rightListener != null) {
			rightButton.setVisibility(android.view.View.VISIBLE);
		} else {
			rightButton.setVisibility(android.view.View.GONE);
		}
	}

	@Override
	public Button getButton(int whichButton) {
		// Left maps to BUTTON_NEGATIVE and right to BUTTON_POSITIVE; any other code goes to the
		// superclass.
		if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
			return leftButton;
		} else if (whichButton == DialogInterface.BUTTON_POSITIVE) {
			return rightButton;
		} else {
			return super.getButton(whichButton);
		}
	}

	@Override
	public void onClick(View v) {
		if (contentView != null) {
			// remove dialog, and then do left/right listener
			dismiss();
			// The runnable keeps the clicked view to choose the listener. The 310 ms delay lets
			// the dismissal be processed on the UI thread first.
			handler.postDelayed(new PromptClickRunnable(this, v), 310);
		}
	}

	@Override
	public void setButton(int whichButton, CharSequence text,
			android.content.DialogInterface.OnClickListener listener) {
		if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
			// Unlike setRightListener, this does not change visibility, so a hidden right button
			// stays hidden.
			leftButton.setText(text);
			leftListener = listener;
		} else if (whichButton == DialogInterface.BUTTON_POSITIVE) {
			rightButton.setText(text);
			rightListener = listener;
		} else {
			super.setButton(whichButton, text, listener);
		}
	}

	@Override
	public void setMessage(CharSequence message) {
		// Unlike showText, this neither resets layoutDone nor reapplies link handling; show()
		// later passes the stored message through showText again.
		this.message = message;
		textView.setText(message);
	}

	@Override
	public void show() {
		super.show();
		// Running showText after the base show reapplies link handling and lets gravity be
		// measured again for the current message.
		showText(this.message);
		// can not cancel this dialog
		setCancelable(false);
	}
}
