/*
 * ViewFlipper that records the server timestamp from a config and starts rotating its notices when
 * it has more than one.
 */
package com.um.ushow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import com.um.ushow.httppacket.GlobalConfig;

/** 房间顶部轮流显示的喇叭消息 */
public class SpeakerFilpper extends ViewFlipper {

    private long serverTime;

    public SpeakerFilpper(Context context) {
        super(context);
    }

    public SpeakerFilpper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 按服务器时间刷新，有多条时开始轮播 */
    public void update(GlobalConfig config) {
        if (config != null) {
            // A null config keeps the previous timestamp.
            serverTime = config.getTimestamp();
        }
        // Rotation starts only with two or more children and only when not already flipping, so
        // repeated updates do not restart it.
        if (getChildCount() > 1 && !isFlipping()) {
            startFlipping();
        }
    }

    public int getCurrentNotice() {
        return getDisplayedChild();
    }
}
