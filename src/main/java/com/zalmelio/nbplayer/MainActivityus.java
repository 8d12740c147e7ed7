/*
 * Hosts four tab screens inside one window through the ActivityGroup's LocalActivityManager.
 * onCreate builds a tab strip in which each TextView carries its screen class as a tag and its own
 * index. showTab starts or reuses that class's activity and swaps its window view into the content
 * frame. Back presses are forwarded to whichever tab activity is current.
 */
package com.zalmelio.nbplayer;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.nbplayer.fm.TVFMActivity;
import com.tv.nbplayer.live.TVNewLiveActivity;
import com.zalmelio.nbplayer.aclocal.LocalActivityus;
import com.raldania.youxiu.xgyybfq.R;

/** 主界面: 在线(平台)、直播、电台、本地四个标签, 每个标签是一个界面, 各自处理"再按一次退出" */
public class MainActivityus extends ActivityGroup {
    private FrameLayout content;
    private LinearLayout tabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_player);
        content = (FrameLayout) findViewById(R.id.main_content);
        tabs = (LinearLayout) findViewById(R.id.main_tabs);
        addTab(getString(R.string.tab_online_player), PlatformActivityus.class);
        addTab(getString(R.string.tab_live_player), TVNewLiveActivity.class);
        addTab(getString(R.string.tab_fm_player), TVFMActivity.class);
        addTab(getString(R.string.tab_local_player), LocalActivityus.class);
        // Runs only after all four tabs are added, since showTab looks up the child at the given
        // index.
        showTab(0);
    }

    private void addTab(String name, final Class<? extends Activity> screen) {
        TextView tab = (TextView) getLayoutInflater().inflate(R.layout.main_tab_player, tabs, false);
        tab.setText(name);
        tab.setTag(screen);
        // Read before addView, so the tabs get indexes 0 to 3 in the order addTab is called; the
        // listener captures this fixed index.
        final int index = tabs.getChildCount();
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(index);
            }
        });
        tabs.addView(tab);
    }

    /** 切换标签: 通过 LocalActivityManager 启动(或取回)该标签的界面, 放进内容区 */
    public void showTab(int index) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == index);
        }
        // Example: index 2 reads back TVFMActivity.class, the tag stored by the third addTab call.
        Class<?> screen = (Class<?>) tabs.getChildAt(index).getTag();
        Intent intent = new Intent(this, screen).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Using the class name as the id lets the manager return the activity already running
        // under that id; with SINGLE_TOP it receives the intent through onNewIntent instead of
        // being recreated.
        View view = getLocalActivityManager().startActivity(screen.getName(), intent).getDecorView();
        // Clears the previous tab's view first, so only one screen fills the frame.
        content.removeAllViews();
        content.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** 返回键交给当前标签的界面, 由它处理"再按一次退出程序" */
    @Override
    public void onBackPressed() {
        // Null before any tab has started, in which case the group's own default back handling
        // applies.
        Activity current = getLocalActivityManager().getCurrentActivity();
        if (current != null) {
            current.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
