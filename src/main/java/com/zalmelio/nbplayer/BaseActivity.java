/*
 * Base class for player screens. It holds the shared image loader instance and an options field
 * that subclasses fill in. It creates an ad controller in onCreate only when a subclass returns
 * true from userAdControl.
 */
package com.zalmelio.nbplayer;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmelio.nbplayer.utils.ADControl;

/** 播放器各界面的基类: 共用图片加载器和显示选项; 要显示广告的界面(userAdControl 为 true)另有广告控制 */
public class BaseActivity extends FragmentActivity {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;
    protected ADControl adControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (userAdControl()) {
            adControl = new ADControl();
        }
    }

    /**
     * Returns false by default, so adControl stays null unless a subclass overrides this; it is
     * read once, during onCreate.
     */
    public boolean userAdControl() {
        return false;
    }
}
