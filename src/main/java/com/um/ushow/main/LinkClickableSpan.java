/*
 * Clickable text span that, when tapped, sends the fragment's web view to its stored URL and
 * replaces the fragment's hint dialog with a cancelable loading dialog.
 */
package com.um.ushow.main;

import android.text.style.ClickableSpan;
import android.view.View;

import com.library.youshow.R;

public class LinkClickableSpan extends ClickableSpan {
	
	final WebViewFragment fragment;
	private String url;
	public LinkClickableSpan(WebViewFragment fragment,String url) {
		super();
		this.fragment = fragment;
		this.url = url;
	}

	@Override
	public void onClick(View widget) {
		// Stops the current load first so that the new URL does not compete with a page that is
		// still loading.
		fragment.webView.stopLoading();
		fragment.webView.loadUrl(url);
		fragment.webView.clearHistory();
		if (fragment.hintDialog != null) {
			fragment.hintDialog.dismiss();
		}
		fragment.loadingDialog = new WebLoadingDialog(fragment, fragment.getActivity(),
				fragment.getString(R.string.xwebview_loading));
		fragment.loadingDialog.setCancelable(true);
		fragment.loadingDialog.show();
		// Once the dialog has been shown, this listener is attached so that dismissing or
		// cancelling the loading dialog also stops the web view's load.
		fragment.loadingDialog.setOnDismissListener(new LinkDialogDismissListener(this));
	}
}
