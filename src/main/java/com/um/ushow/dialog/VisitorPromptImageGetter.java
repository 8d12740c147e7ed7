/*
 * Supplies the icon for VisitorPromptDialog's HTML title. It ignores the img source and sizes the
 * drawable to its intrinsic width and height, since unset bounds would draw it at zero size.
 */
package com.um.ushow.dialog;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.library.youshow.R;

class VisitorPromptImageGetter implements Html.ImageGetter {
	final VisitorPromptDialog dialog;
	
	VisitorPromptImageGetter(VisitorPromptDialog d) {
		this.dialog = d;
	}
	
	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = dialog.context.getResources().getDrawable(R.drawable.icon_dialog_visitorprompt);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
}
