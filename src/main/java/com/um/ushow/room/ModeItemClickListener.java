/*
 * Handles a tap in the quality mode list. It closes the menu, switches the room to the tapped
 * option when its mode differs from the selected one, and logs which of the three modes was
 * picked. Options without a url are refused with a toast.
 */
package com.um.ushow.room;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.um.network.params.UMCommonNetworkParams;
import com.um.ushow.data.LiveOption;
import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.util.UiUtils;

class ModeItemClickListener implements AdapterView.OnItemClickListener {
    final ModeMenuInitializer initializer;
    private final String[] modeNames;

    ModeItemClickListener(ModeMenuInitializer initializer, String[] modeNames) {
        this.initializer = initializer;
        this.modeNames = modeNames;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.initializer.outer.showModeMenu(false);
        // getModeAt returns null for positions beyond the room's options; such taps only close the
        // menu.
        LiveOption option = this.initializer.outer.getModeAt(position);
        if(option != null) {
            if(TextUtils.isEmpty(option.url)) {
                UiUtils.showToast("当前房间不支持该模式切换", 2000);
            } else {
                this.initializer.outer.modeListAdapter.setSelectedPosition(position);
                if(option.mode != this.initializer.outer.roomInfo.selectedOption.mode) {
                	this.initializer.outer.chatRoom.selectOption(option);
                }

                if(!TextUtils.isEmpty(option.title)) {
                    int modeIndex;
                    // The title is matched against the same name array the adapter was built with.
                    // A title containing the third name gives 3, and a title matching none gives 0
                    // and is not logged.
                    if(option.title.contains(this.modeNames[0])) {
                        modeIndex = 1;
                    } else if(option.title.contains(this.modeNames[1])) {
                        modeIndex = 2;
                    } else if(option.title.contains(this.modeNames[2])) {
                        modeIndex = 3;
                    } else {
                        modeIndex = 0;
                    }

                    if(modeIndex != 0) {
                        int networkType = UMCommonNetworkParams.getNetworkType(this.initializer.outer.chatRoom);
                        // Example: index 3 stays 3 when the network type is 3, and otherwise
                        // becomes 6.
                        modeIndex = networkType == 3?modeIndex:modeIndex + 3;
                        StatisticsLogger.logEvent91(modeIndex);
                    }
                }

            }
        }
    }
}
