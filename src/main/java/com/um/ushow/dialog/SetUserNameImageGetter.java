/*
 * Supplies the inline image for SetUserNameDialog's HTML text; the source attribute is ignored and
 * every img tag gets the same icon.
 */
package com.um.ushow.dialog;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.library.youshow.R;

class SetUserNameImageGetter implements Html.ImageGetter {
	final SetUserNameDialog dialog;
	
	SetUserNameImageGetter(SetUserNameDialog d) {
		this.dialog = d;
	}
	
	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = dialog.activity.getResources().getDrawable(R.drawable.icon_dialog_setusername);
		// A drawable's bounds start empty, so without setting them to the intrinsic size the image
		// would draw at zero size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
}
