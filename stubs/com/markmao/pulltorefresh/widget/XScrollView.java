// Stands in for the pull-to-refresh XScrollView widget (com.markmao:pulltorefresh, not served): a ScrollView that takes the
// list-style scroll listener the image loader pauses on (only its setter is called).
package com.markmao.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {
    private AbsListView.OnScrollListener scrollListener;

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }
}
