/*
 * A dialog for picking a gender coded 0 for the boy radio and 1 for the girl radio. The
 * constructor inflates the layout and preselects a radio from the default code. It links the
 * radios with GenderCheckListener2 and makes each surrounding row clickable. show() installs that
 * view centred at five-sixths of the screen width. getGender reads the radios back into the stored
 * code, and the left button notifies leftListener before dismissing.
 */
package com.um.ushow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;

import com.library.youshow.R;

/**
 * 
 * Dialog for choosing a gender
 * 
 *
 */
public class GenderDialog extends AlertDialog implements View.OnClickListener {
	
	private Context context;
	private View contentView = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private DialogInterface.OnClickListener leftListener = null;
	private DialogInterface.OnClickListener rightListener = null;
	/**
	 * Last known code; it keeps the constructor value while neither radio is checked.
	 */
	private int gender;
	RadioButton girlRadio;
	RadioButton boyRadio;
	
	public GenderDialog(Context context, int defaultGender) {
		super(context, R.style.umdialogStyle);
		this.context = context;
		
		LayoutInflater inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.dialog_gender, null);
		
		gender = defaultGender;
		leftButton = (Button) contentView.findViewById(R.id.left_btn);
		rightButton = (Button) contentView.findViewById(R.id.right_btn);
		girlRadio = (RadioButton) contentView.findViewById(R.id.girl_radio);
		boyRadio = (RadioButton) contentView.findViewById(R.id.boy_radio);
		
		// Any code other than 0 or 1 leaves both radios unchecked, so getGender returns that code
		// unchanged until the user picks one.
		if(gender == 0){
			boyRadio.setChecked(true);
		} else if(gender == 1){
			girlRadio.setChecked(true);
		}
		
		GenderCheckListener2 listener = new GenderCheckListener2(this);
		this.boyRadio.setOnCheckedChangeListener(listener);
		girlRadio.setOnCheckedChangeListener(listener);
		
		// A tap on a row's layout is forwarded to its radio through performClick in onClick.
		contentView.findViewById(R.id.girl_layout).setOnClickListener(this);
		contentView.findViewById(R.id.boy_layout).setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		setView(inflater.inflate(R.layout.dialog_gender, null));
	}

	public int getGender(){
		// With the girl radio checked this stores and returns 1. With neither checked it returns
		// the stored value, such as an unrecognised default of 5.
		if(girlRadio.isChecked() || boyRadio.isChecked() ){
			this.gender = girlRadio.isChecked() ? 1 : 0;
		}
		return gender;
	}
	
	public void setLeftListener(android.content.DialogInterface.OnClickListener listener){
		this.leftListener = listener;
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
			dismiss();
		} else if(v.getId() == R.id.right_btn){
			if(rightListener != null){
				leftListener.onClick(this, R.id.right_btn);
			}
			dismiss();
		}  else if(v.getId() == R.id.girl_layout){
			// performClick checks the radio as a direct tap would, which also fires the shared
			// check listener.
			girlRadio.performClick();
		}  else if(v.getId() == R.id.boy_layout){
			boyRadio.performClick();
		}
	}
	
	public void show() {
		super.show();
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)context.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		
		// For a 720 px display this gives 600 px. It runs after super.show() so this view replaces
		// the dialog's built-in layout.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				dm.widthPixels * 5 / 6,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		getWindow().setGravity(Gravity.CENTER);
		setContentView(contentView, params);
		setCancelable(true);
	}
}
