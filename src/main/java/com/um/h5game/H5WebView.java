/*
 * The page talks back through the "umgame" Bridge. Its calls, except getParam, are posted to the
 * UI thread and forwarded to the listener. WebViewClient callbacks report finished pages and offer
 * link clicks to handleUrl. Two origins are tracked: loadUrl records the one the app asked for,
 * and onPageStarted records the one actually loading. getParam hands out the user parameters only
 * while the two match.
 */
package com.um.h5game;

import org.json.JSONObject;

import java.util.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 装载 H5 游戏的 WebView：页面通过 JS 对象 "umgame" 回调 H5GameListener，链接先交给 handleUrl */
public class H5WebView extends WebView {

    private H5GameListener listener;

    /**
     * Written on the UI thread and read by getParam on the JavaScript bridge thread, hence
     * volatile, like pageOrigin.
     */
    private volatile String gameOrigin;

    private volatile String pageOrigin;

    public H5WebView(Context context) {
        this(context, null);
    }

    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "umgame");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no listener, or when handleUrl returns false, the WebView navigates on its
                // own.
                return listener != null && listener.handleUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageOrigin = originOf(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // about:blank is skipped, so clearing the view is not reported as a loaded game.
                if (listener != null && !"about:blank".equals(url)) {
                    listener.onGameLoaded(true);
                }
            }
        });
    }

    public void setListener(H5GameListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadUrl(String url) {
        rememberGameOrigin(url);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        rememberGameOrigin(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    private void rememberGameOrigin(String url) {
        // javascript: URLs run script in the current page, so they leave the recorded origin
        // unchanged.
        if (url != null && !url.startsWith("javascript:")) {
            gameOrigin = originOf(url);
        }
    }

    private static String originOf(String url) {
        Uri u = url == null ? null : Uri.parse(url);
        if (u == null || u.getScheme() == null) {
            return null;
        }
        return u.getScheme() + "://" + u.getHost() + ":" + u.getPort();
    }

    class Bridge {
        @JavascriptInterface
        public void close() {
            // Bridge methods are called off the UI thread, so each listener call is posted to the
            // view's thread; close fires both close callbacks, onCloseGame first.
            post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onCloseGame();
                        listener.onGameClose();
                    }
                }
            });
        }

        @JavascriptInterface
        public void start() {
            post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onGameStart();
                    }
                }
            });
        }

        @JavascriptInterface
        public void show(final boolean show) {
            post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onShowGame(show);
                    }
                }
            });
        }

        @JavascriptInterface
        public void toggleInfo() {
            post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onToggleInfo();
                    }
                }
            });
        }

        @JavascriptInterface
        public void openUrl(final String url) {
            post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.openUrl(url);
                    }
                }
            });
        }

        @JavascriptInterface
        public String getParam() {
            // Answers synchronously on the bridge thread. It returns an empty object when no game
            // URL was loaded or the current page differs in scheme, host or port. It does the same
            // when there is no listener or no parameters, or when building the JSON fails.
            String origin = gameOrigin;
            if (origin == null || !origin.equals(pageOrigin)) {
                return "{}";
            }
            H5Param p = listener == null ? null : listener.getH5Param();
            if (p == null) {
                return "{}";
            }
            try {
                return new JSONObject().put("uid", p.uid).put("rid", p.rid).put("uname", p.uName)
                        .put("rname", p.rName).put("pwd", p.pwd).put("ts", p.timeStamp).put("sw", p.sw)
                        .put("sh", p.sh).put("type", p.type).put("ver", p.ver).put("md", p.md)
                        .put("rhv", p.rhv).put("imei", p.imei).put("imsi", p.imsi)
                        .put("comparam", p.comParam).toString();
            } catch (Exception e) {
                return "{}";
            }
        }
    }
}
