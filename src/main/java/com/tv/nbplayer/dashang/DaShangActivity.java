/*
 * Builds a vertical layout in code with a message and one button for each amount in AMOUNTS. The
 * message comes from AppConfig.publicConfigBean when that is loaded and non-empty; otherwise a
 * built-in thanks line is shown. A button calls PayStandIn.pay on the UI thread. Only when that
 * returns true is the amount added to "dashangTotal", which DaShangRankingActivity reads, and the
 * screen closed.
 */
package com.tv.nbplayer.dashang;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tv.nbplayer.dashang.util.PreferenceUtils;
import com.tv.nbplayer.utils.AppConfig;

import paystub.PayStandIn;

/** 打赏: 显示打赏说明, 选一个金额去支付; 支付成功才记入打赏总额 */
public class DaShangActivity extends Activity {
    /**
     * Amounts in yuan; each one becomes a button, in this order, and the same number is used for
     * the label, the payment and the stored total.
     */
    private static final int[] AMOUNTS = {2, 5, 10, 20};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PreferenceUtils preferenceUtils = new PreferenceUtils(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes pixels, so the visible gap changes with screen density.
        layout.setPadding(32, 32, 32, 32);
        TextView content = new TextView(this);
        String text = AppConfig.publicConfigBean == null ? "" : AppConfig.publicConfigBean.dashangContent;
        // TextUtils.isEmpty also covers a null dashangContent, so both a missing config and an
        // empty text fall back to the default line.
        content.setText(TextUtils.isEmpty(text) ? "感谢您的支持, 打赏作者一杯咖啡吧!" : text);
        layout.addView(content);
        for (final int amount : AMOUNTS) {
            Button button = new Button(this);
            button.setText("打赏" + amount + "元");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PayStandIn.pay("打赏", amount)) {
                        // Read, add, write: with a stored total of 5, a 10-yuan tip stores 15. A
                        // missing key counts as 0.
                        preferenceUtils.setIntPreference("dashangTotal",
                                preferenceUtils.getIntPreference("dashangTotal", 0) + amount);
                        Toast.makeText(DaShangActivity.this, "感谢您的打赏!", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(DaShangActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            layout.addView(button);
        }
        setContentView(layout);
    }
}
