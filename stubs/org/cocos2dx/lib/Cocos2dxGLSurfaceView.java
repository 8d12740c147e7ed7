// Stand-in for cocos2d-x's org.cocos2dx.lib.Cocos2dxGLSurfaceView (native engine, not served): draws nothing
// and reports the gift animation as ended as soon as it is set up.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        w listener = Cocos2dxHelper.getListener();
        if (listener != null) {
            listener.giftPlayEnded();
        }
    }

    public void stopPlayGift() {
    }

    public void destroy() {
    }
}
