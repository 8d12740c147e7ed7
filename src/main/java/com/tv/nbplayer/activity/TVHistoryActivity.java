/*
 * Shows the user's watch history in a list, optionally interleaved with ad entries, with a popup
 * menu to clear the history, rate the app or open a recommendation screen. After onCreate sets up
 * views and the popup, initData loads HistoryBeans from DBHelper on a single background thread,
 * wraps each in an AdHistoryBean, lets AppConfig add ads for the current POS type, and posts
 * message 2000. MyHandler copies the result into adapterBeans, which the adapter shares, and
 * toggles the empty view. A registered DBHelper listener repeats the load whenever the database
 * reports a change.
 */
package com.tv.nbplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.zalmelio.nbplayer.aconline.XFTuijianActivity;
import com.zalmelio.nbplayer.BaseActivity;
import com.zalmelio.nbplayer.PlayerApp;
import com.tv.nbplayer.aconline.adapter.HistoryAdapter;
import com.tv.nbplayer.bean.AdHistoryBean;
import com.tv.nbplayer.bean.HistoryBean;
import com.zalmelio.nbplayer.data.IData;
import com.zalmelio.nbplayer.db.DBHelper;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.PackageUtil;
import com.xgyybfq1.oppo.va.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TVHistoryActivity extends BaseActivity  implements IData {
    private LinearLayout adLayout;
    private PopupWindow pop;
    private LinearLayout la_more,la_back;
    private LinearLayout la_delete, la_haoping,la_tuijian;
    private ListView gridView;
    private View view;
    private Activity context;
    private DBHelper dbHelper;
    private  MyHandler uiHandler;
    private  HistoryAdapter adapter;
    /**
     * History rows from the database; refilled at each load and replaced by AppConfig's mixed list
     * in the "self" mode.
     */
    private List<HistoryBean> dataBeans = new ArrayList<>();
    private View  empty;

    //历史数据与广告混合后的列表
    private List<AdHistoryBean> adBeans = new ArrayList<>();
    /**
     * Shared with HistoryAdapter by reference; only MyHandler and the clear action change its
     * contents.
     */
    private List<AdHistoryBean> adapterBeans = new ArrayList<>();
    /**
     * Keeps loads sequential: a reload requested while one is running waits for it to finish.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    //广点通Ad start
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<>(); // Map存储ad在列表中的位置
    //广点通Ad end

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since window features cannot be requested after content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_history);
        // The handler binds to the looper of the thread running onCreate, and must exist before
        // initData can post to it.
        uiHandler=new MyHandler(this);
        context = this;
        dbHelper = DBHelper.getInstance(context);
        // Registered under the same key that onDestroy later removes; the two strings must stay
        // identical.
        dbHelper.setListener(this.getClass().getName() + PlayerApp.getPlatform(), listener);
        // Order matters: initView creates la_more and the adapter, which initPop's dismiss
        // listener and initData's "gdtmb" branch use.
        initView();
        setClick();
        initPop();
        initData();
    }

    private void initView() {
        adLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);
        la_back=(LinearLayout)findViewById(R.id.la_back);
        la_more=(LinearLayout)findViewById(R.id.la_more);
        gridView = (ListView) findViewById(R.id.gridView);
        // Built on adapterBeans itself, so refreshing means editing that list and calling
        // notifyDataSetChanged.
        adapter = new HistoryAdapter(context, adapterBeans);
        gridView.setAdapter(adapter);
        gridView.setSelector(new ColorDrawable(0));
        empty=findViewById(R.id.empty);
    }

    private void setClick() {
        la_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });

    la_more.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showPop();
        }
    });
}

    private void initData() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Clearing first keeps repeated reloads from stacking duplicate entries.
                dataBeans.clear();
                adBeans.clear();
                List<HistoryBean> historyBeanList = dbHelper.queryHistoryBeans();
                if (historyBeanList != null) {
                    dataBeans.addAll(historyBeanList);
                }
                // Each branch ends with the history wrapped into adBeans; "self" mixes before
                // wrapping, "gdt" and "gdtmb" insert ad entries after, and unknown values show
                // history only.
                switch (AppConfig.getPOSType()) {
                    case "self":
                        // An empty history is left untouched here, so this mode shows the empty
                        // view when there is no history.
                        if (dataBeans != null && !dataBeans.isEmpty()) {
                            dataBeans = AppConfig.getMIXHistoryBeans(context, dataBeans);
                        }
                        changeToAdData();
                        break;
                    case "gdt":
                        changeToAdData();
                        addADIntoList();
                        break;
                    case "gdtmb":
                        changeToAdData();
                        addModelADList();
                        break;
                    default:
                        changeToAdData();
                        break;
                }
                // The worker posts the result instead of touching views; MyHandler applies it.
                uiHandler.sendEmptyMessage(2000);
            }
        });
    }

    private void changeToAdData() {
        if (dataBeans != null) {
            // Keeps the database order, one wrapper per row: two history rows become two
            // AdHistoryBeans.
            for (HistoryBean historyBean : dataBeans) {
                AdHistoryBean adHistoryBean = new AdHistoryBean();
                adHistoryBean.setHistoryBean(historyBean);
                adBeans.add(adHistoryBean);
            }
        }
    }

    /**
     * 广点通广告:条件满足把广点通广告放入data中
     */
    private void addADIntoList() {
        if (adBeans != null) {
            // adBeans is reassigned to AppConfig's result, which becomes what the handler
            // displays.
            adBeans = AppConfig.getGDTADHistoryBean(adBeans);
        }
    }

    /**
     * 广点通广告:条件满足把广点通模板广告放入data中
     */
    private void addModelADList() {
        if (adBeans != null) {
            // The position map is filled by AppConfig and then shared with the adapter so ad views
            // line up with their rows.
            adBeans = AppConfig.getGDTMBHistoryBean(adBeans, mAdViewPositionMap);
            adapter.setmAdViewPositionMap(mAdViewPositionMap);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the popup if it is open while the activity is destroyed.
        hidePop();
        dbHelper.removeListner(this.getClass().getName() + PlayerApp.getPlatform());
        if(adapter!=null){
            // Asks the adapter to release its video resources.
            adapter.destroyVideo();
        }
    }

    /**
     * Reruns the full load whenever DBHelper reports a change.
     */
    DBHelper.DBChangeListener listener = new DBHelper.DBChangeListener() {
        @Override
        public void onDBChanged() {
            initData();
        }
    };

    /**
     * A weak reference keeps queued messages from holding the activity; once it is collected,
     * messages are ignored.
     */
    private static class MyHandler extends Handler {
        WeakReference<TVHistoryActivity> weakReference;
        private MyHandler(TVHistoryActivity context) {
            this.weakReference = new WeakReference<>(context);
        }
        @Override
        public void handleMessage(Message msg) {
            TVHistoryActivity activity = weakReference.get();
            if(activity==null){
                return;
            }
            switch (msg.what) {
                case 2000:
                    // Refilled in place so the adapter's reference to the same list remains valid.
                    activity.adapterBeans.clear();
                    activity.adapterBeans.addAll(activity.adBeans);
                    if (activity.adapter != null) {
                        activity.adapter.notifyDataSetChanged();
                    }
                    // An empty result hides the list and shows the empty view; otherwise the
                    // reverse.
                    if (activity.adapterBeans.isEmpty()) {
                        activity.gridView.setVisibility(View.GONE);
                        activity.empty.setVisibility(View.VISIBLE);
                    } else {
                        activity.empty.setVisibility(View.GONE);
                        activity.gridView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    private boolean isShowPop = false;

    private void initPop() {
        // Only the first call builds the popup; later calls leave the existing one.
        if (pop != null && view != null) {
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.pop_delete, null);
            pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            pop.setOutsideTouchable(true);
            // The background drawable, together with outside touch, lets taps outside the popup
            // close it.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setAnimationStyle(R.style.POPAnimationStyle);
            la_delete = (LinearLayout) view.findViewById(R.id.la_delete);
            la_haoping = (LinearLayout) view.findViewById(R.id.la_haoping);
            la_tuijian = (LinearLayout) view.findViewById(R.id.la_tuijian);

            // The recommendation entry stays hidden unless AppConfig allows self ads.
            if (!AppConfig.isShowSelfAD()) {
                la_tuijian.setVisibility(View.GONE);
            }
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the more button's clickability each time the popup closes.
                    la_more.setClickable(true);
                }
            });
            la_haoping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PackageUtil.giveHaoping(context);
                    hidePop();
                }
            });
            la_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // The confirmation dialog appears even when the history list is empty; in
                        // that case "是" deletes nothing.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("是否清空历史记录?")
                                .setCancelable(false)
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        for (AdHistoryBean adHistoryBean : adapterBeans) {
                                            // Only entries wrapping a HistoryBean are deleted; ad
                                            // entries are passed over.
                                            if(adHistoryBean!=null&&adHistoryBean.getHistoryBean()!=null){
                                                dbHelper.deleteHistoryBean(adHistoryBean.getHistoryBean());
                                            }
                                        }
                                        Toast.makeText(context, "已经清空!", Toast.LENGTH_SHORT).show();
                                        // The displayed list is cleared at once rather than
                                        // waiting for a reload.
                                        adapterBeans.clear();
                                        adapter.notifyDataSetChanged();
                                        empty.setVisibility(View.VISIBLE);
                                        gridView.setVisibility(View.GONE);
                                    }
                                })
                                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    // Closes the popup immediately after showing the dialog, independent of the
                    // user's answer.
                    hidePop();
                }
            });
            la_tuijian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hidePop();
                    Intent activity = new Intent(context, XFTuijianActivity.class);
                    context.startActivity(activity);

                }
            });
        }
    }

    private void showPop() {
        pop.showAsDropDown(la_more);
        isShowPop = true;
    }

    private void hidePop() {
        isShowPop = false;
        // Lets hidePop be called safely when the popup is not showing, as in onDestroy.
        if (pop.isShowing()) {
            pop.dismiss();
        }
    }

    //adControl
    @Override
    public void onResume() {
        super.onResume();

        // Hands adLayout to the inherited ad control each time the screen resumes.
        adControl.addAd(adLayout,context);
    }
    @Override
    public boolean userAdControl() {
        return true;
    }
}
