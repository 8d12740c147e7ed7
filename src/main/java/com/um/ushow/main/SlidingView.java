/*
 * A frame layout that slides its own content to the right to uncover a menu underneath when the
 * user drags right, and slides it back when the user drags left. onInterceptTouchEvent takes over
 * a gesture once it has moved far enough, and onTouchEvent makes the decision on release. showMenu
 * and showContent change the scroll position and the menuShown flag, and tell the listener.
 */
package com.um.ushow.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 主界面内容区：放各页面的 fragment，向右拖动露出左侧菜单，
 * 菜单打开/关闭时通知 PhotoCallback.indexAt(位置, 状态)。
 */
public class SlidingView extends FrameLayout {

    private PhotoCallback scrollListener;
    private int leftOffset;
    private int rightOffset;
    private boolean slidingEnabled = true;
    private boolean menuShown;
    private float downX;

    public SlidingView(Context context) {
        super(context);
    }

    public SlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(PhotoCallback listener) {
        scrollListener = listener;
    }

    /** 菜单打开后内容区左右两边留出的宽度 */
    public void setMenuOffsets(int left, int right) {
        leftOffset = left;
        rightOffset = right;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    /**
     * Always scrolls back to 0, but tells the listener only when the menu was open. Repeated calls
     * therefore report the close only once.
     */
    public void showContent() {
        scrollTo(0, 0);
        if (menuShown) {
            menuShown = false;
            if (scrollListener != null) {
                scrollListener.indexAt(0, 0);
            }
        }
    }

    private void showMenu() {
        // For example, a width of 720 with offsets 0 and 120 gives 600, and scrolling to -600
        // moves the content 600 pixels to the right. A view that has not been measured yet has
        // width 0, so the method does nothing.
        int menuWidth = getWidth() - leftOffset - rightOffset;
        if (menuWidth <= 0) {
            return;
        }
        scrollTo(-menuWidth, 0);
        menuShown = true;
        if (scrollListener != null) {
            scrollListener.indexAt(1, 1);
            scrollListener.scrollTo(menuWidth, 0, 0, false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (slidingEnabled && ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Only a drag of more than 100 pixels toward the other state takes the gesture away
            // from the child views. Smaller moves, and any move while sliding is disabled, stay
            // with the children.
            float dx = ev.getX() - downX;
            return (dx > 100 && !menuShown) || (dx < -100 && menuShown);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (slidingEnabled && ev.getAction() == MotionEvent.ACTION_UP) {
            // The decision uses the same 100-pixel threshold, measured from the down position
            // recorded during interception. For example, down at 50 and up at 200 gives 150, which
            // opens a closed menu.
            float dx = ev.getX() - downX;
            if (dx > 100 && !menuShown) {
                showMenu();
            } else if (dx < -100 && menuShown) {
                showContent();
            }
        }
        // Returning true keeps this view receiving the rest of the gesture, even when no action is
        // taken.
        return true;
    }
}
