/*
 * Shows the tip total that DaShangActivity adds to under "dashangTotal", or a no-record message
 * when the total is 0 or less.
 */
package com.tv.nbplayer.dashang;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.tv.nbplayer.dashang.util.PreferenceUtils;

/** 打赏榜: 本机的打赏总额 */
public class DaShangRankingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int total = new PreferenceUtils(this).getIntPreference("dashangTotal", 0);
        TextView textView = new TextView(this);
        textView.setPadding(32, 32, 32, 32);
        textView.setText(total > 0 ? "我的打赏: " + total + "元" : "暂无打赏记录");
        setContentView(textView);
    }
}
