/*
 * Callbacks for the radio screens: a station or program tap comes with its position and FM state,
 * and a category tap comes with its position.
 */
package com.tv.nbplayer.fm;

import com.tv.nbplayer.bean.FMNodesBean;
import com.tv.nbplayer.bean.FMTypeBean;

/** 电台界面的点击回调: 点电台/节目(直播或回播), 点分类 */
public interface FMListener {
    /** 直播, 回播, 还没有开始 */
    enum FM {
        live, back, later
    }

    void clickWhere(FMNodesBean bean, int position, FM fm);

    void clickWhere(FMTypeBean bean, int position);
}
