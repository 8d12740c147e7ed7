package com.raldania.youxiu.xgyybfq;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Every web view of the tests (robolectric.properties): it keeps each URL loaded into it, as a chat page shows every line
 * appended to it, where Robolectric's keeps only the last.
 */
@Implements(WebView.class)
public class ShadowChatView extends ShadowWebView {
    public final List<String> loaded = new ArrayList<String>();

    @Override
    @Implementation
    protected void loadUrl(String url) {
        // Each URL is recorded before the base shadow overwrites its single last-loaded URL, so
        // tests can check the whole sequence.
        loaded.add(url);
        super.loadUrl(url);
    }
}
