/*
 * Declares a single callback that hands over a clicked LiveInfo together with a play_where string.
 */
package com.zalmelio.nbplayer.listener;

import com.zalmelio.nbplayer.bean.LiveInfo;

public interface LiveListener {
    void onClickWhere(LiveInfo info, String play_where);
}
