// Stands in for the tv version's copy of the pull-to-refresh XListView (package com.pulltorefresh.widget, not served):
// the same widget as com.markmao.pulltorefresh.widget.XListView.
package com.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;

public class XListView extends com.markmao.pulltorefresh.widget.XListView {
    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
