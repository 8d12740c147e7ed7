/*
 * Callback that is given a control type and a target class.
 */
package com.ys.youshow;

public interface LaunchUiCallBack {
    public void GotoUShow(int nCtrlType, Class<?> cls);
}
