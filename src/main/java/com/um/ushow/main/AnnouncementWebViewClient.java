/*
 * Shows the activity's loading dialog when a page starts and dismisses it when the page finishes.
 * Every link that is followed stays inside the same WebView.
 */
package com.um.ushow.main;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 公告页面加载时显示等待框，加载完关闭 */
class AnnouncementWebViewClient extends WebViewClient {

    final AnnouncementActivity activity;

    AnnouncementWebViewClient(AnnouncementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.showLoadingDialog();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.dismissLoadingDialog();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the link into this view and returning true keeps navigation here instead of
        // passing the URL on. Each such load raises onPageStarted again, so the loading dialog
        // comes back for every followed link.
        view.loadUrl(url);
        return true;
    }
}
