/*
 * Receives the date confirmed in DateDialog, with a zero-based month.
 */
package com.um.ushow.dialog;

import android.widget.DatePicker;

public interface DateSelectListener {

	void onDateSelected(DatePicker view, int year, int month, int day);
}
