/*
 * Declares callbacks for running work on the GL thread, showing plain and text-entry dialogs, and
 * signaling that gift playback ended.
 */
package org.cocos2dx.lib;

public interface w {
    void runOnGLThread(Runnable r);

    void showDialog(String title, String message);

    void showEditTextDialog(String title, String message, int inputMode, int inputFlag,
                            int returnType, int maxLength);
    void giftPlayEnded();
}
