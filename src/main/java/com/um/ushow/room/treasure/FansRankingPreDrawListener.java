/*
 * Selects the first tab once, just before the first draw, when tab sizes are known: room when
 * live, total otherwise. It unregisters itself and returns true so drawing goes ahead.
 */
package com.um.ushow.room.treasure;

import android.view.ViewTreeObserver;

class FansRankingPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final FansRankingActivity activity;

    FansRankingPreDrawListener(FansRankingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        activity.roomTab.getViewTreeObserver().removeOnPreDrawListener(this);
        if (activity.isLive) {
            activity.selectTab(activity.roomTab);
        } else {
            activity.selectTab(activity.totalTab);
        }
        return true;
    }
}
