/*
 * Keeps a remaining-characters label in step with the broadcast input, counting down from 50. It
 * rewrites the shared builder with the formatted count and colors the number that the format
 * places at index 4.
 */
package com.um.ushow.room;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

class CharCountWatcher implements TextWatcher {
	final SendFullBroadcastActivity activity;
	private final SpannableStringBuilder builder;
	private final String format;
	private final ForegroundColorSpan span;
	private final TextView textView;

	CharCountWatcher(SendFullBroadcastActivity sendFullBroadcastActivity, SpannableStringBuilder b, String s, ForegroundColorSpan s1, TextView countTextView) {
		activity = sendFullBroadcastActivity;
		builder = b;
		format = s;
		span = s1;
		textView = countTextView;
	}

	public void afterTextChanged(Editable arg0) {
		// Goes negative once the text is longer than 50 characters.
		int count = 50 - arg0.length();
		// Clearing first leaves only the latest formatted text in the builder.
		builder.clear();
		String ss = String.format(format, Integer.valueOf(count));
		builder.append(ss);
		SpannableStringBuilder spannableStringBuilder = builder;
		ForegroundColorSpan foregroundColorSpan = span;
		// The colored range is 4 to 6 for two-digit counts and 4 to 5 below 10; e.g. count 7
		// colors one character and count 23 colors two.
		int i = 5;
		if (count < 10) {
		            i = 4;
		        }
		// 17 is SPAN_INCLUSIVE_EXCLUSIVE.
		spannableStringBuilder.setSpan(foregroundColorSpan, 4, i + 1, 17);
		textView.setText(builder);
	}

	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence charSequence, int start, int count, int after) {
	}
}
