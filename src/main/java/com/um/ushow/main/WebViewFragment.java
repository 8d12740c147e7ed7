/*
 * Shows a URL in a WebView, starting the load only when asked and covering it with a loading
 * dialog. onCreateView reads the URL, title and optional submit URL from the arguments, replaces
 * any earlier WebView and configures the new one. loadIfNeeded must follow it to start loading,
 * and dismissDialogFor closes the dialogs when given a URL that matches. onDestroy closes both
 * dialogs and destroys the WebView.
 */
package com.um.ushow.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.library.youshow.R;
import com.um.ushow.util.UiUtils;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewFragment extends Fragment {
	WebView webView;
	private String url;
	private String title;
	private boolean loaded;
	/**
	 * Set again by every onCreateView, so a recreated view reloads the page once even though
	 * loaded is already true.
	 */
	private boolean pendingLoad;
	private String submitUrl;
	WebLoadingDialog hintDialog = null;
	WebLoadingDialog loadingDialog = null;
	KeyEventHandler keyListener = new WebViewKeyHandler(this);

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings settings = webView.getSettings();
		UiUtils.enableWebCache(getActivity(), settings);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebPageClient(this));
	}

	void showLoadingDialog() {
		// With no submit URL, a plain dialog is shown and its dismissal goes to a listener;
		// otherwise a hint dialog carries a link to submitUrl and gets no dismiss listener.
		if (submitUrl == null) {
			loadingDialog = new WebLoadingDialog(this, getActivity(),
					getString(R.string.xwebview_loading));
			loadingDialog.setCancelable(true);
			loadingDialog.show();
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog
					.setOnDismissListener(new WebDialogDismissListener(this));
			return;
		} else {
			final Spanned spanned = Html.fromHtml(getString(R.string.xwebview_loading)
					+ "<br/>"
					+ "如果当前加载缓慢<br/>您可以"
					+ "<a href=\"" + submitUrl + "\">切换到简洁版</a>");
			hintDialog = new WebLoadingDialog(this, getActivity(), "");
			hintDialog.setLinkText(spanned);
			hintDialog.setCancelable(true);
			hintDialog.setCanceledOnTouchOutside(false);
			hintDialog.show();
		}
	}

	void dismissDialogFor(String tempUrl) {
		if (!TextUtils.isEmpty(tempUrl)) {
			if (tempUrl.contains(url)) {
				if ((hintDialog != null) && hintDialog.isShowing()) {
					hintDialog.dismiss();
				}
				hintDialog = null;
			}
			// With a submit URL, a report matching only url closes the hint dialog, while the
			// loading dialog waits for a URL containing submitUrl.
			if (tempUrl.contains(submitUrl != null ? submitUrl : url)) {
				if ((loadingDialog != null) && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				loadingDialog = null;
			}
		}
	}

	/**
	 * Casts the host activity to UShow, so it must be attached; passing false clears the
	 * interceptor.
	 */
	public void setKeyListenerEnabled(boolean enabled) {
		if (enabled) {
			((UShow) getActivity()).setKeyInterceptor(keyListener);
		} else {
			((UShow) getActivity()).setKeyInterceptor(null);
		}
	}

	/**
	 * Only the first call shows a dialog; after a view recreation it just reloads, and it does
	 * nothing before onCreateView or after onDestroy.
	 */
	public void loadIfNeeded() {
		if (webView == null) {
			return;
		}
		if (loaded) {
			if (pendingLoad) {
				pendingLoad = false;
				webView.loadUrl(url);
			}
		} else {
			loaded = true;
			pendingLoad = false;
			webView.loadUrl(url);
			showLoadingDialog();
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		pendingLoad = true;
		Bundle args = getArguments();
		url = args.getString("KEY_URL");
		title = args.getString("KEY_TITLE");
		submitUrl = args.getString("KEY_SUBMIT_URL");
		View savedInstance = inflater.inflate(R.layout.fragment_webview, null);
		// Stops and destroys the WebView from an earlier view before it is replaced.
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
		webView = (WebView) savedInstance.findViewById(R.id.webview_link);
		initWebView();
		return savedInstance;
	}

	@Override
	public void onDestroy() {
		try {
			if ((hintDialog != null) && hintDialog.isShowing()) {
				hintDialog.dismiss();
			}
			hintDialog = null;
			if ((loadingDialog != null) && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		} catch (Exception e) {
		}
		if (webView != null) {
			webView.stopLoading();
			webView.setVisibility(View.GONE);
			webView.removeAllViews();
			webView.destroy();
			// Clearing the field makes later loadIfNeeded calls return early.
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
