/*
 * Opens the personal home page of the fan whose row is clicked. The item is looked up by the row
 * view's id, which the adapter sets to the row position. A null item is ignored, and only the user
 * id is passed on.
 */
package com.um.ushow.room.treasure;

import android.view.View;
import android.widget.AdapterView;

import com.um.ushow.data.FansRankItem;
import com.um.ushow.data.UserInfo;
import com.um.ushow.main.PersonHomeActivity;

class FansRankingItemClickListener implements AdapterView.OnItemClickListener {
    final FansRankingActivity activity;

    FansRankingItemClickListener(FansRankingActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FansRankItem fansRankItem = (FansRankItem) activity.adapter.getItem(view.getId());
        if (fansRankItem != null) {
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(fansRankItem.userId);
            PersonHomeActivity.openPersonHome(userInfo, activity);
        }
    }
}
