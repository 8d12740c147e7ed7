/*
 * A ViewPager that catches the IllegalArgumentException its base class can throw while
 * intercepting touches. It answers false instead of crashing, so the touch goes on to the page's
 * own child views.
 */
package com.um.ushow.main.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** 大厅栏目页：页面里的列表可横向滑动时不抢事件 */
public class TouchViewPager extends ViewPager {

    public TouchViewPager(Context context) {
        super(context);
    }

    public TouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
