/*
 * SurfaceView that registers itself as its own holder callback and records whether its surface
 * currently exists, so callers can query isCreated().
 */
package com.um.ushow.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class LiveSurfaceView extends SurfaceView implements SurfaceHolder.Callback{

    private SurfaceHolder holder;
    /**
     * True between surfaceCreated and surfaceDestroyed; false before the first surface exists.
     */
    private boolean created = false;
    
    public LiveSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHolder();
    }

    public LiveSurfaceView(Context context, AttributeSet attrs) {
        // The two-argument form passes defStyle 0 and registers the callback the same way.
        super(context, attrs, 0);
        initHolder();
    }
    
    private void initHolder(){
        holder = getHolder();
        holder.addCallback(this);
    }
    
    public boolean isCreated(){
    	return created;
    }
    
    /**
     * Size and format changes are ignored; only creation and destruction change state.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	created = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	created = false;
    }

}
