// Stand-in for cocos2d-x's org.cocos2dx.lib.Cocos2dxHelper (native engine, not served): keeps the listener
// the gift player registers; nothing is rendered.
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {
    private static w sListener;

    public static void init(Context context, w listener) {
        sListener = listener;
    }

    static w getListener() {
        return sListener;
    }
}
