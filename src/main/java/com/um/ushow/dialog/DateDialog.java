/*
 * A date-picker dialog that reports the confirmed date to a DateSelectListener and pulls picks in
 * later years back into the current year. The constructor records today's date, seeds the picker
 * with the caller's date and wires both buttons. show() then installs that view at five-sixths of
 * the screen width. The picker's date survives recreation through the "year", "month" and "day"
 * keys of the saved state.
 */
package com.um.ushow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.library.youshow.R;

import java.util.Date;

public class DateDialog extends AlertDialog implements View.OnClickListener, DatePicker.OnDateChangedListener {
	
	private final int initYear;
	private final int initMonth;
	private final int initDay;
	private final DateSelectListener callback;
	private Context context;
	private View contentView = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private DialogInterface.OnClickListener leftListener = null;
	private DialogInterface.OnClickListener rightListener = null;
	private final DatePicker datePicker;
	
	public DateDialog(Context context, String title, DateSelectListener callback, int year, int month, int day) {
		super(context,R.style.umdialogStyle);
		this.context = context;
		
		Date now = new Date();
		
		// Date.getYear counts from 1900 and getMonth is zero-based, which matches DatePicker's
		// month numbering.
		this.initYear = now.getYear() + 1900;
		this.initMonth = now.getMonth();
		this.initDay = now.getDate();
		
		this.callback = callback;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.dialog_date, null);
		
		TextView textView = (TextView)contentView.findViewById(R.id.title_tv);
		textView.setText(title);
		datePicker = (DatePicker)contentView.findViewById(R.id.datePicker);
		// The month passed in must be zero-based; registering this as the listener routes every
		// later change through onDateChanged.
		datePicker.init(year, month, day, this);
		leftButton = (Button)contentView.findViewById(R.id.left_btn);
		rightButton = (Button)contentView.findViewById(R.id.right_btn);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		setView(inflater.inflate(R.layout.dialog_date, null));
	}

	public void dismiss(){
		super.dismiss();		
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.left_btn){
			if(leftListener != null){
				leftListener.onClick(this, R.id.left_btn);
			}
			if(null!=callback){
				// Clearing focus first ends any edit in progress in the picker's fields, so the
				// values read next are the ones shown.
				datePicker.clearFocus();
				callback.onDateSelected(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			}
			dismiss();
		} else if(v.getId() == R.id.right_btn){
			if(rightListener != null){
				leftListener.onClick(this, R.id.right_btn);
			}
			dismiss();
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// keep the picked date from going past today
		if(year>=initYear){
			if(monthOfYear>=initMonth){
				monthOfYear = initMonth;
				if(dayOfMonth>initDay)
					dayOfMonth = initDay;
			}
			
			datePicker.init(initYear, monthOfYear, dayOfMonth, this);
		}
	}
	
	public void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		// These are the keys written by onSaveInstanceState; a missing key yields 0.
		int year = savedInstanceState.getInt("year");
		int month = savedInstanceState.getInt("month");
		int day = savedInstanceState.getInt("day");
		datePicker.init(year, month, day, this);
	}
	
	public Bundle onSaveInstanceState(){
		Bundle state = super.onSaveInstanceState();
		state.putInt("year", datePicker.getYear());
		state.putInt("month", datePicker.getMonth());
		state.putInt("day", datePicker.getDayOfMonth());
		return state;
	}

	public void show() {
		super.show();
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)context.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// For a 1080 px wide display the minimum width is 900 px. This runs after super.show() so
		// the view replaces the layout the dialog builds on first show.
		contentView.setMinimumWidth(dm.widthPixels*5/6);
		setContentView(contentView, params);
		setCancelable(true);
	}
}
