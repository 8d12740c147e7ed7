/*
 * Loading dialog tied to a WebViewFragment whose message can carry links. setLinkText replaces
 * each URLSpan in the text with a LinkClickableSpan, which loads that URL in the fragment's web
 * view, and colors the linked range with the web_link color.
 */
package com.um.ushow.main;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;

import com.library.youshow.R;
import com.um.ushow.dialog.LoadingDialog;

class WebLoadingDialog extends LoadingDialog {
	final WebViewFragment fragment;
	
	public WebLoadingDialog(WebViewFragment fragment,Context context, String message) {
		super(context, message);
		this.fragment = fragment;
	}

	public void setLinkText(Spanned spanned) {
		this.messageView.setClickable(false);
		this.messageView.setText(spanned);
		this.messageView.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = this.messageView.getText();
		// Only spannable text is rewritten, and non-spannable text stays as it was set, with no
		// link handling added.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable msp = (Spannable) this.messageView.getText();
			URLSpan[] urls = msp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// The copy keeps the characters but drops every span, including the original URLSpans.
			// Taps then reach LinkClickableSpan instead of the URLSpan default of sending a view
			// intent.
			style.clearSpans();
			for (URLSpan url : urls) {
				LinkClickableSpan myURLSpan = new LinkClickableSpan(fragment,url.getURL());
				// Start and end offsets are read from the original text msp, and they stay valid
				// in the copy because the characters are identical.
				style.setSpan(myURLSpan, msp.getSpanStart(url),
						msp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				style.setSpan(new ForegroundColorSpan(fragment.getActivity()
						.getResources().getColor(R.color.web_link)),
						msp.getSpanStart(url), msp.getSpanEnd(url),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			this.messageView.setText(style);
		}
	}

}
