/*
 * Offers a single fixed-price button. When PayStandIn.pay returns true, it sets the boolean
 * "searchPay" in the same preferences file used for tips, shows a toast and closes. Otherwise it
 * stays open, so the user can try again.
 */
package com.tv.nbplayer.dashang;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tv.nbplayer.dashang.util.PreferenceUtils;

import paystub.PayStandIn;

/** 开通搜索VIP: 支付成功后记下 "searchPay", 搜索界面才放行 */
public class SearchPayActivity extends Activity {
    /**
     * Price in yuan; the same constant feeds both the label and the payment call, so the two
     * always match.
     */
    private static final int PRICE = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView tip = new TextView(this);
        tip.setText("搜索功能需要VIP权限");
        layout.addView(tip);
        Button button = new Button(this);
        button.setText("开通VIP(" + PRICE + "元)");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PayStandIn.pay("搜索VIP", PRICE)) {
                    // Every PreferenceUtils instance opens the same "dashang" file, so a fresh
                    // instance is enough. The value is committed before finish runs.
                    new PreferenceUtils(SearchPayActivity.this).setBooleanPreference("searchPay", true);
                    Toast.makeText(SearchPayActivity.this, "开通成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(SearchPayActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
                }
            }
        });
        layout.addView(button);
        setContentView(layout);
    }
}
