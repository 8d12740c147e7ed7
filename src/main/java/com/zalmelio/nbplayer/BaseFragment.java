/*
 * Gives every fragment subclass one static image loader and one simple display-options object,
 * shared by all instances.
 */
package com.zalmelio.nbplayer;

import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** 播放器各页面(Fragment)的基类: 共用图片加载器和显示选项(静态, 页面里的静态 Handler 也要用) */
public class BaseFragment extends Fragment {
    protected static ImageLoader imageLoader = ImageLoader.getInstance();
    protected static DisplayImageOptions options = DisplayImageOptions.createSimple();
}
