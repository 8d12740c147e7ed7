// Stands in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu:library, not served): a layout holding the menu
// ("behind") view on the left and the content ("above") view on top of it; showMenu() moves the content aside by the menu's
// width (the width less the behind offset), showContent() moves it back and tells the OnClosedListener. No drag or shadow art.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Unlike the library, which slides the menu with an animation and follows drags, showMenu and
 * showContent here shift the content at once by translation.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    public interface OnClosedListener {
        void onClosed();
    }

    private View menu;
    private View content;
    private int behindOffset;
    private boolean menuShowing;
    private boolean slidingEnabled = true;
    private OnClosedListener onClosedListener;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.rightMargin = behindOffset;
        addView(view, 0, params);
        menu.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
        if (menu != null) {
            ((LayoutParams) menu.getLayoutParams()).rightMargin = offset;
            menu.requestLayout();
        }
    }

    public void showMenu() {
        menuShowing = true;
        if (menu != null) {
            menu.setVisibility(VISIBLE);
        }
        if (content != null) {
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            content.setTranslationX(width - behindOffset);
        }
    }

    public void showContent() {
        boolean wasShowing = menuShowing;
        menuShowing = false;
        if (content != null) {
            content.setTranslationX(0);
        }
        if (menu != null) {
            menu.setVisibility(INVISIBLE);
        }
        if (wasShowing && onClosedListener != null) {
            onClosedListener.onClosed();
        }
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /**
     * The flag is only stored and nothing here reads it, whereas the library uses it to turn
     * dragging on or off.
     */
    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    /**
     * These setters ignore their arguments, while the library applies them to the menu side,
     * shadow, touch area, fade and parallax.
     */
    public void setMode(int mode) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setShadowWidth(int width) {
    }

    public void setTouchModeAbove(int mode) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setBehindScrollScale(float scale) {
    }
}
