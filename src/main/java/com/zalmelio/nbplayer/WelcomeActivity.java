package com.zalmelio.nbplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.zalmelio.nbplayer.data.IData;
import com.tv.nbplayer.download.DownLoader;
import com.tv.nbplayer.utils.AppConfig;
import com.zalmelio.nbplayer.utils.ADControl;
import com.zalmelio.nbplayer.utils.CrashHandler;
import com.zalmelio.nbplayer.utils.TimeUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.qq.e.splash.SplashAd;
import com.qq.e.splash.SplashAdListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.raldania.youxiu.xgyybfq.R;

import java.io.File;
import java.util.concurrent.Executors;

/** 欢迎界面 */
public class WelcomeActivity extends BaseActivity implements IData {
    private SharedPreferences mSettings;
    private Context context;
    private TextView txtappname;
    public static char[] hanzi = null;
    private final String sk = "YOUR_BAIDU_SK";
    private final String ak = "YOUR_BAIDU_AK";
    public static boolean isShowAd = false;


    public static String getVersionName(Context context, String packageName) throws Exception {
        PackageInfo packInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        String version = packInfo.versionName;
        return version;
    }

    private void jumpWhenCanClick() {
        Log.d("test", "this.hasWindowFocus():" + this.hasWindowFocus());
        if (this.hasWindowFocus() || waitingOnRestart) {
            ADControl.initAll(WelcomeActivity.this);
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            mSettings = getSharedPreferences("userinfo", MODE_PRIVATE);
            ADControl.ISGiveHaoping = mSettings.getBoolean("ISGiveHaoping", false);
            isShowAd = ADControl.isShowAD(WelcomeActivity.this);
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            MobclickAgent.updateOnlineConfig(getApplicationContext());
            Intent intent = new Intent(WelcomeActivity.this,
                    MainActivityus.class);
            startActivity(intent);
            finish();
        } else {
            waitingOnRestart = true;
        }
    }

    private void jump() {
        ADControl.initAll(WelcomeActivity.this);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        mSettings = getSharedPreferences("userinfo", MODE_PRIVATE);
        ADControl.ISGiveHaoping = mSettings.getBoolean("ISGiveHaoping", false);
        isShowAd = ADControl.isShowAD(WelcomeActivity.this);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        MobclickAgent.updateOnlineConfig(getApplicationContext());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(WelcomeActivity.this,
                        MainActivityus.class);
                startActivity(intent);
                finish();
            }
        }, 3000);
    }




    private final long exitTime = 0;

    @Override
    protected void onRestart() {
        super.onRestart();
        if (waitingOnRestart) {
            jumpWhenCanClick();
        }
    }


    public boolean waitingOnRestart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.welcome);
        context = this;
        ADControl.lastshowadTime = 0;
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            String msg = appInfo.metaData.getString("UMENG_CHANNEL");
            ADControl.Channel = msg;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        txtappname = (TextView) findViewById(R.id.txtappname);
        try {
            txtappname.setText(getString(be.ppareit.swiftp.R.string.app_name) + "(版本:"
                    + getVersionName(this, getPackageName()) + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }

        MobclickAgent.updateOnlineConfig(this);

        TimeUtil.init(context);

        AppConfig.InitLocal(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppConfig.Init(getApplicationContext());
            }
        }, "AppConfig").start();

        BVideoView.setAKSK(ak, sk);

        ADControl.initAll(WelcomeActivity.this);
        initImageLoader();
        DownLoader.getInstance(context).stopAll();
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(context);


        if (ADControl.isShowAD(WelcomeActivity.this) || ADControl.IsDatebeforeCurrent(context)) {
            RelativeLayout adsParent = (RelativeLayout) findViewById(R.id.adsRl);
            new SplashAd(this, adsParent, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", new SplashAdListener() {
                @Override
                public void onAdPresent() {
                    Log.i("test", "present");
                }

                @Override
                public void onAdFailed(int i) {
                    findViewById(R.id.adsRl).setVisibility(View.GONE);
                    findViewById(R.id.lyt_bottom).setVisibility(View.VISIBLE);
                    jump();
                }

                @Override
                public void onAdDismissed() {
                    jumpWhenCanClick();
                }
            });
        } else {
            findViewById(R.id.adsRl).setVisibility(View.GONE);
            findViewById(R.id.lyt_bottom).setVisibility(View.VISIBLE);
            jump();
        }


    }


    private void initImageLoader() {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context,
                DEFAULT_DISK_CACHE.replace(SDCARD, ""));
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .imageDownloader(
                        new BaseImageDownloader(context, 10 * 1000, 10 * 1000))
                .taskExecutor(Executors.newFixedThreadPool(5))
                .taskExecutorForCachedImages(Executors.newFixedThreadPool(5))
                .tasksProcessingOrder(QueueProcessingType.FIFO).threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 1) // 优先级
                .denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
                .diskCacheSize(20 * 1024 * 1024).diskCacheFileCount(100).diskCacheFileNameGenerator(new Md5FileNameGenerator())// 将保存的时候的URI名称用MD5
                .imageDecoder(new BaseImageDecoder(false)).defaultDisplayImageOptions(DisplayImageOptions.createSimple()).discCacheSize(20 * 1024 * 1024).build();
        imageLoader.init(config);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(be.ppareit.swiftp.R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.movie).showImageOnFail(R.drawable.movie)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .resetViewBeforeLoading(false).delayBeforeLoading(200)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }
}
