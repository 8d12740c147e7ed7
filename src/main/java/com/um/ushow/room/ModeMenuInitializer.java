/*
 * Builds the quality mode list once the mode menu hands over its content view. It styles the
 * container, stores the list view and a new adapter on the controller, and attaches a
 * ModeItemClickListener that shares the same three names for matching titles.
 */
package com.um.ushow.room;

import android.view.View;
import android.widget.LinearLayout;

import com.library.youshow.R;
import com.um.ushow.views.CornerListView;

class ModeMenuInitializer implements ViewClickCallback {
    final RoomOverlayController outer;

    ModeMenuInitializer(RoomOverlayController controller) {
        this.outer = controller;
    }

    @Override
    public void onViewClicked(View view) {
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.corner_lly);
        layout.setBackgroundResource(R.drawable.img_dialog_bg);
        this.outer.rankingListView = (CornerListView)view.findViewById(R.id.lv_ranking_name);
        this.outer.rankingListView.style = 1;
        String[] modeNames = new String[]{"语音", "流畅", "高清"};
        this.outer.modeListAdapter = new VideoSpinnerAdapter(this.outer.chatRoom, modeNames);
        this.outer.rankingListView.setAdapter(this.outer.modeListAdapter);
        this.outer.rankingListView.setOnItemClickListener(new ModeItemClickListener(this, modeNames));
        this.outer.modeListAdapter.notifyDataSetChanged();
    }
}
