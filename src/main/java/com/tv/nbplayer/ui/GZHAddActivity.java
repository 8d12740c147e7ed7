/*
 * Shows an account taken from the WXGZHBean passed as "wxgzhbean": its display name, its
 * introduction and a stored picture, plus a button that copies its id to the clipboard.
 */
package com.tv.nbplayer.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.WXGZHBean;
import com.xgyybfq1.oppo.va.R;

import java.io.File;

/** 关注微信公众号: 显示公众号名称、介绍和二维码图片, 点击复制公众号 id */
public class GZHAddActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gzh_add);
        // Every field shown below is read from this bean.
        final WXGZHBean bean = (WXGZHBean) getIntent().getSerializableExtra("wxgzhbean");
        ((TextView) findViewById(R.id.tv_gzh_name)).setText(bean.displayName);
        ((TextView) findViewById(R.id.tv_gzh_introduction)).setText(bean.introduction);
        // The picture is looked up as AppConfig.GZHPath plus the id plus ".jpg"; when that file is
        // missing, the image view keeps whatever the layout gives it.
        File pic = new File(AppConfig.GZHPath + bean.id + ".jpg");
        if (pic.exists()) {
            ((ImageView) findViewById(R.id.iv_gzh_pic)).setImageBitmap(BitmapFactory.decodeFile(pic.getPath()));
        }
        findViewById(R.id.tv_gzh_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The id is put on the clipboard as plain text labelled "gzh" and repeated in a
                // toast.
                cm.setPrimaryClip(ClipData.newPlainText("gzh", bean.id));
                Toast.makeText(GZHAddActivity.this, "已复制公众号:" + bean.id, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
