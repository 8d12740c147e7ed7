/*
 * WebView that pauses itself and its timers when its window becomes GONE and resumes them when it
 * becomes VISIBLE. It calls onPause and onResume by reflection and swallows any failure. If it was
 * hidden, detaching it from the window also hides it, removes its children and destroys it.
 */
package com.um.ushow.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class FastWebView extends WebView {
	/**
	 * True from a GONE visibility change until the next VISIBLE one; it decides whether detaching
	 * destroys the view.
	 */
	private boolean hidden = false;
	public FastWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == VISIBLE) {						// suspend player when hidden
			try {
				Method method = WebView.class.getMethod("onResume");
				method.invoke(this);
				resumeTimers();
			} catch (Exception e) {
			}	
			hidden = false;
		} else if (visibility == GONE) {	
			try {
				Method method = WebView.class.getMethod("onPause");
				method.invoke(this);
				pauseTimers();
			} catch (Exception e) {
			}

			hidden = true;
		}
	}
	
    @Override
    protected void onDetachedFromWindow() {
        // A view detached while still visible is left undestroyed.
        if (hidden) {
        	try {
        		setVisibility(View.GONE);
        		removeAllViews();
            	this.destroy();
    		} catch (Exception e) {
    		}
        }
        super.onDetachedFromWindow();
    }
}
