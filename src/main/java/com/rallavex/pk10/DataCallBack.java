/*
 * Abstract callback whose no-op callBack subclasses override to receive three award strings.
 */
package com.rallavex.pk10;

public abstract class DataCallBack {
    public void callBack(String awardNumber,String awardResult,String awardStatus){};
}
