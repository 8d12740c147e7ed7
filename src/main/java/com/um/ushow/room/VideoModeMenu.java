/*
 * Popup window that inflates the listview_ranking_menu layout each time show() is called. It makes
 * the content focusable and sends its key events to a VideoMenuKeyListener. The width is
 * customWidth when it is non-zero, otherwise 200 dp converted to pixels, and the height wraps the
 * content. The caller's ViewClickCallback receives the new root at once so it can attach click
 * handlers. show() sets up the content but does not itself display the popup.
 */
package com.um.ushow.room;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.library.youshow.R;
import com.um.ushow.util.AppUtils;

public class VideoModeMenu extends PopupWindow {

    private ViewClickCallback listener;
    private Context context;
    /**
     * One key listener per menu, reused by every root that show() inflates.
     */
    View.OnKeyListener keyListener = new VideoMenuKeyListener(this);
    private int     customWidth;
    
    public VideoModeMenu(Context context) {
        super(context);
        this.context = context;
    }

    public VideoModeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VideoModeMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private void measureView(View view) {
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
    
    public void setCustomWidth(int width){
        customWidth = width;
    }
    
    @SuppressWarnings("deprecation")
    public void show(ViewClickCallback listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.listview_ranking_menu, null);
        measureView(root);
        this.setContentView(root);
        // Focus in touch mode plus setFocusable lets the root receive the key events that
        // keyListener handles.
        root.setFocusableInTouchMode(true);
        root.setOnKeyListener(keyListener);
        this.setFocusable(true);

        // 0, the field's default, means no width was set, so the 200 dp fallback applies.
        if (customWidth != 0) {
            setWidth(customWidth);
        } else {
            setWidth(AppUtils.dpToPx(context, 200.0F));
        }
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        
        this.listener = listener;
        // The callback is optional; with null, the root gets no click wiring from the caller.
        if (this.listener != null)
            listener.onViewClicked(root);
        
        setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
    }
}
