/*
 * Shows a full-screen grid of destinations, each a PlatformBean pairing a label, an icon and the
 * Intent it opens. onCreate binds a PlatformAdapter to adapterBeans, then initData fills
 * platformBeans and posts message 1000. The handler for that message copies platformBeans into
 * adapterBeans and refreshes the grid. Pressing back twice within two seconds ends the process.
 */
package com.zalmelio.nbplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tv.nbplayer.aconline.TVOnlineActivity;
import com.zalmelio.nbplayer.aconline.ManagerActivityus;
import com.zalmelio.nbplayer.aconline.XFTuijianActivity;
import com.zalmelio.nbplayer.bean.PlatformBean;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.utils.ADControl;
import com.umeng.update.UmengUpdateAgent;
import com.raldania.youxiu.xgyybfq.R;

import java.util.ArrayList;
import java.util.List;

public class PlatformActivityus extends BaseActivity implements IData {
    private Activity context;
    private GridView gridView;
    private PlatformAdapter adapter;
    private final List<PlatformBean> adapterBeans = new ArrayList<PlatformBean>();
    private final List<PlatformBean> platformBeans = new ArrayList<PlatformBean>();
    LinearLayout AdLinearLayout;
    private final String sk = "YOUR_BAIDU_SK";
    private final String ak = "YOUR_BAIDU_AK";



    @Override
    public void onCreate(Bundle savedInstanceState) {// 继承自Activity
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_platform);
        context = this;
        // The grid is bound to adapterBeans while that list is still empty; it is filled only when
        // message 1000 is handled after onCreate returns.
        initView();
        initData();
        if (ADControl.isNeedUpdate(context))
            UmengUpdateAgent.update(context);

    }

    /**
     * This handler is created without a Looper argument while the activity is being built, so it
     * handles messages on the main thread, where touching the adapter is allowed.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000: {
                    if (adapter != null) {
                        // adapterBeans is cleared and refilled in place rather than reassigned,
                        // because the adapter was built with this very list object.
                        adapterBeans.clear();
                        adapterBeans.addAll(platformBeans);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

                default:
                    break;
            }
        }

        ;
    };

    LinearLayout lyt360;


    private void initView() {
        gridView = (GridView) findViewById(R.id.gridView);
        adapter = new PlatformAdapter(context, adapterBeans);
        gridView.setAdapter(adapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initData() {
        // Clearing first keeps a repeated call from duplicating tiles.
        platformBeans.clear();
        platformBeans.add(new PlatformBean("腾讯视频", R.drawable.tengxun, new Intent(
                context, TVOnlineActivity.class)
                .putExtra("EXTRA_PLATFORM",
                        "PLATFORM_QQ")));
        platformBeans.add(new PlatformBean("优酷视频", R.drawable.youku, new Intent(
                context, TVOnlineActivity.class)
                .putExtra("EXTRA_PLATFORM",
                        "PLATFORM_YOUKU")));
        // The tile count depends on ADControl.isShowAD: four tiles without this entry, or five
        // with it placed third.
        if (ADControl.isShowAD(context))
            platformBeans.add(new PlatformBean("美女交友", R.drawable.meinv,
                    new Intent(context, XFTuijianActivity.class)));

        platformBeans.add(new PlatformBean("下载管理", R.drawable.downloadmanager,
                new Intent(context, ManagerActivityus.class)
                        .putExtra("EXTRA_PLATFORM",
                                "PLATFORM_YOUKU")));
        // setClick returns the PlatformBean, since its result is what gets added; this last tile
        // is flagged as not clickable.
        platformBeans.add(new PlatformBean("敬请期待", R.drawable.jiahao,
                new Intent(context, TVOnlineActivity.class)
                        .putExtra("EXTRA_PLATFORM",
                                "PLATFORM_YOUKU"))
                .setClick(false));

        uiHandler.sendEmptyMessage(1000);
    }


    /**
     * Holds the time of the last back press that showed the toast; starting at 0 makes the first
     * press always show it.
     */
    long time = 0;

    @Override
    public void onBackPressed() {
        // Example: a press at t shows the toast and stores t; a press at t+1500 ms exits, while a
        // press at t+2500 ms shows the toast again and restarts the two-second window.
        if (System.currentTimeMillis() - time > 2000) {
            time = System.currentTimeMillis();
            Toast.makeText(context, "请再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
            context.finish();
            // System.exit ends the whole process, not just this activity.
            System.exit(0);
        }
    }

}
