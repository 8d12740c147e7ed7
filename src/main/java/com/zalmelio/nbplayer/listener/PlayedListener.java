/*
 * Declares a single callback carrying a VideoMessageListBean and the integer position of the
 * click.
 */
package com.zalmelio.nbplayer.listener;

import com.zalmelio.nbplayer.bean.VideoMessageListBean;

/**
 * 为了点击相应层的回调接口。
 */

public interface PlayedListener {
    void onClickWhere(VideoMessageListBean info, int click_position);
}
