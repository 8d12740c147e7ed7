/*
 * A non-cancelable tip dialog with a checkbox and OK and cancel buttons. initViews runs in the
 * constructor: it inflates the layout, swaps in a different tip string for one network type, and
 * wires the checkbox to GprsCheckListener so the checked field tracks it. A button click dismisses
 * first and then passes the clicked view to the matching listener. show() installs the view at
 * five-sixths of the display width.
 */
package com.um.ushow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.network.params.UMCommonNetworkParams;

public class GprsTipDialog extends AlertDialog implements View.OnClickListener {
	/**
	 * Public so GprsCheckListener can write it; it stays false until the box is first toggled.
	 */
	public boolean checked;
	private TextView textView;
	protected View contentView = null;
	private Button okButton;
	private Button cancelButton;
	private View.OnClickListener okListener = null;
	private View.OnClickListener cancelListener = null;

	public GprsTipDialog(Context context) {
		super(context, R.style.umdialogStyle);
		initViews();
	}

	private void initViews() {
		contentView = LayoutInflater.from(getContext()).inflate(R.layout.gprs_tip, null);
		textView = (TextView) contentView.findViewById(R.id.gtext);
		// network type 2 gets the 3G tip text
		if (UMCommonNetworkParams.getNetworkType(getContext()) == 2) {
			textView.setText(R.string.g3_tip);
		}
		CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.gcheck);
		checkBox.setOnCheckedChangeListener(new GprsCheckListener(this));
		View buttonLayout = contentView.findViewById(R.id.button_layout);
		okButton = (Button) buttonLayout.findViewById(R.id.gok);
		okButton.setOnClickListener(this);
		cancelButton = (Button) buttonLayout.findViewById(R.id.gcancel);
		cancelButton.setOnClickListener(this);
	}

	public void setOkListener(View.OnClickListener listener) {
		this.okListener = listener;
	}

	public boolean isChecked() {
		return checked;
	}

	@Override
	public void onClick(View v) {
		// Dismissal comes before the listener call, so the listener runs with this dialog already
		// closing.
		dismiss();
		if (v.getId() == R.id.gok) {
			if (okListener != null)
				okListener.onClick(v);
		} else if (v.getId() == R.id.gcancel) {
			if (cancelListener != null)
				cancelListener.onClick(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void show() {
		super.show();
		if (contentView != null) {
			// For a 720 px wide display the dialog is 600 px wide. The null check skips the resize
			// if no content view exists.
			int width = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
			setContentView(contentView, params);
			// Because it is not cancelable, back presses and outside taps do not close it, so only
			// the two buttons do.
			setCancelable(false);
		}
	}
}
