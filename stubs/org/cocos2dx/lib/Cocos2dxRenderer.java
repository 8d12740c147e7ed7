// Stand-in for cocos2d-x's org.cocos2dx.lib.Cocos2dxRenderer (native engine, not served): takes the gift
// animation's parameters and draws nothing.
package org.cocos2dx.lib;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.opengl.GLSurfaceView;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer {
    int frameWidth;
    int frameHeight;
    String samFile;

    public void setGiftParam(int frameWidth, int frameHeight, String samFile) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.samFile = samFile;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    /**
     * Empty here, unlike cocos2d-x, whose renderer draws each frame natively.
     */
    public void onDrawFrame(GL10 gl) {
    }
}
