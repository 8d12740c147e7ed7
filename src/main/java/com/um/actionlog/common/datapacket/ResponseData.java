/*
 * Holds a response state, which is 0 until set, and an info string, which is null until set.
 */
package com.um.actionlog.common.datapacket;

public class ResponseData {
    private int mState = 0;
    public int getState() {
        return mState;
    }
    public void setState(Integer state) {
        // The Integer argument is unboxed, so passing null throws NullPointerException.
        this.mState = state;
    }
    private String mInfo = null;
    public String getInfo() {
        return mInfo;
    }
    public void setInfo(String info) {
        this.mInfo = info;
    }
}
