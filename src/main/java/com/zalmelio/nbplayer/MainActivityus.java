package com.zalmelio.nbplayer;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import com.tv.nbplayer.fm.TVFMActivity;
import com.tv.nbplayer.live.TVNewLiveActivity;
import com.zalmelio.nbplayer.aclocal.LocalActivityus;
import com.zalmelio.nbplayer.data.Data;
import com.raldania.youxiu.xgyybfq.R;

/** 主界面: 在线(平台)、直播、电台、本地四个标签, 每个标签是一个界面, 各自处理"再按一次退出" */
public class MainActivityus extends TabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_player);
        Data.initAll(this);
        TabHost tabHost = getTabHost();
        addTab(tabHost, getString(R.string.tab_online_player), new Intent(this, PlatformActivityus.class));
        addTab(tabHost, getString(R.string.tab_live_player), new Intent(this, TVNewLiveActivity.class));
        addTab(tabHost, getString(R.string.tab_fm_player), new Intent(this, TVFMActivity.class));
        addTab(tabHost, getString(R.string.tab_local_player), new Intent(this, LocalActivityus.class));
        tabHost.setCurrentTab(0);
    }

    private void addTab(TabHost tabHost, String name, Intent intent) {
        tabHost.addTab(tabHost.newTabSpec(name).setIndicator(name).setContent(intent));
    }
}
