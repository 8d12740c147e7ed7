/*
 * Hosts the hall screen's tab pager. On view creation it posts a task that shows tabs from the
 * local cache. A network reply with request code 2 writes the cache and redisplays the tab list.
 * showTabs drops unsupported tabs, picks the first tab flagged iDefault, records it in the
 * Tab_Default preferences and builds a new TabPagerAdapter over the shared tabs list. After each
 * tab reply, a visible fragment also calls pushNotice (request code 3), whose reply may open a
 * PushDialog. Errors show an in-page failure layout when no tabs are held, or a retry dialog
 * guarded by the static dialogShowing flag.
 */
package com.um.ushow.main.fragment;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.data.PushInfo;
import com.um.ushow.data.TabInfo;
import com.um.ushow.database.PushMessage;
import com.um.ushow.database.PushMessageDao;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.dialog.PushDialog;
import com.um.ushow.httppacket.MainTabInfoParser;
import com.um.ushow.httppacket.Response;
import com.um.ushow.main.UShow;
import com.um.ushow.main.WebViewFragment;
import com.um.ushow.main.tabview.TabPageIndicator;
import com.um.ushow.net.ApiClient;
import com.um.ushow.net.ResultListener;
import com.um.ushow.newguide.NewGuide;
import com.um.ushow.statistics.StatisticsLogger;
import com.um.ushow.util.DateUtil;
import com.um.ushow.util.EventLogger;

import java.util.ArrayList;
import java.util.List;

public class HallFragment extends Fragment implements View.OnClickListener, ResultListener {
    
    /**
     * Matched in onActivityResult: a result with this code shows the username tip when isAdmin is
     * true, otherwise the new-task guide when visible and in SDK mode.
     */
    private static final int REQUEST_CODE_LOGIN = 8801;
    
    /**
     * Set in onCreate by casting getActivity() to UShow; used for sliding control, strings and the
     * retry dialog.
     */
    UShow activity;
    
    private RelativeLayout failedLayout;
    
    private TextView failedText;
    
    private TextView retryText;
    
    private ImageView failedImage;
    
    private TabPageIndicator tabIndicator;
    
    RelativeLayout tabLayout;
    
    TouchViewPager pager;
    
    TabPagerAdapter pagerAdapter;
    
    ProgressBar loadingBar;
    
    ImageButton taskBoxButton;
    
    /**
     * 是否首次 onResume
     */
    private boolean firstResume = true;
    
    /**
     * Set first in onDestroy; once true, onSuccess ignores every reply.
     */
    private boolean destroyed;
    
    /**
     * Created in onCreate, which runs before onCreateView posts LoadTabsTask on it; every pending
     * task on it is removed in onDestroy.
     */
    private Handler handler;
    
    /**
     * Only tabs accepted by checkTabInfoSupport; TabPagerAdapter and SelectDefaultTabTask read
     * this same list, so its size and order define the pages.
     */
    List<TabInfo> tabs = new ArrayList<TabInfo>();
    
    /**
     * True only while releasePager sets a null adapter, which makes TabPagerAdapter.destroyItem
     * also remove each page fragment.
     */
    boolean adapterClearing = false;
    
    /**
     * Last prompt shown by this fragment; onDestroy dismisses it.
     */
    PromptDialog dialog = null;
    
    /**
     * Id returned by pushNotice; a non-zero value is passed to setSessionState in onDestroy.
     */
    private int requestId;
    
    /**
     * Static, so it holds the FloatingMenu of the most recently created view until onDestroy sets
     * it to null.
     */
    public static FloatingMenu presenter;
    
    /**
     * Handed to the activity in onCreate, which can send it message 0 to recheck sliding.
     */
    Handler tabSwitchHandler = new TabSwitchHandler(this);
    
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    BroadcastReceiver messageCountReceiver = new MessageCountReceiver(this);
    
    private static int pageSize = 20;
    
    private PushInfo taskBoxInfo;
    
    /**
     * Static and shared by every instance: while true, showRetryDialog does nothing. The cancel
     * listener and onDestroy clear it.
     */
    public static boolean dialogShowing = false;
    
    public static boolean retryPending = false;
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (UShowApp.getInstance().isAdmin()) {
                // Admins get the username tip; its confirm listener then shows the task guide.
                showUsernameTip();
            } else {
                if (!isHidden() && ((UShow) getActivity()).isSdkMode()) {
                    NewGuide.showNewTaskGuide(getActivity(), taskBoxButton);
                }
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 动态注册广播
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("ACTION_SHOW_MESSAGECOUNT");
        // Registered on the activity, not the fragment, so onDestroy must unregister it from the
        // activity.
        getActivity().registerReceiver(messageCountReceiver, mFilter);
        handler = new Handler();
        activity = (UShow) getActivity();
        // Lets the activity reach tabSwitchHandler without holding this fragment.
        activity.setCallbackHandler(tabSwitchHandler);
    }
    
    private void initViews(View view) {
        taskBoxButton = (ImageButton) view.findViewById(R.id.btn_task_box);
        pager = (TouchViewPager) view.findViewById(R.id.pager_fragments);
        tabIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
        tabLayout = (RelativeLayout) view.findViewById(R.id.tab_rly);
        loadingBar = (ProgressBar) view.findViewById(R.id.hall_load);
        failedLayout = (RelativeLayout) view.findViewById(R.id.load_failed);
        // The failure layout stays hidden until showError decides it is needed.
        failedLayout.setVisibility(View.GONE);
        failedText = (TextView) view.findViewById(R.id.failed_txt);
        retryText = (TextView) view.findViewById(R.id.cation_retry);
        retryText.setOnClickListener(this);
        failedImage = (ImageView) view.findViewById(R.id.failed_img);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_livehall, null);
        initViews(view);
        presenter = new FloatingMenu(view, this);
        prepareView();
        // Tabs stay invisible until LoadTabsTask finds cached tabs; INVISIBLE keeps their space in
        // the layout.
        tabLayout.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.GONE);
        // Posting defers the cache read and the pager setup until after onCreateView has returned
        // the view.
        handler.post(new LoadTabsTask(this));
        return view;
    }
    
    private void handleTaskBox(Response response) {
        // A failed reply is ignored and leaves any earlier taskBoxInfo in place.
        if (!response.isSuccess()) {
            return;
        }
        taskBoxInfo = response.getNotice().notice;
        if (taskBoxInfo != null) {
            StatisticsLogger.logEvent23Value(taskBoxInfo.id);
            // showIfNeeded decides whether the dialog really appears; each notice is also logged
            // by its id.
            new PushDialog(getActivity(), taskBoxInfo).showIfNeeded();
        }
    }
    
    /**
     * While dialogShowing is set, a second error does not stack another dialog. The positive text
     * is passed to DialogRetryListener along with this fragment.
     */
    private void showRetryDialog(String message, String positive, String negative) {
        if (!dialogShowing) {
            dialogShowing = true;
            dialog = new PromptDialog(activity, message, true);
            dialog.setButtonTexts(positive, negative);
            dialog.setLeftListener(new DialogRetryListener(this, positive));
            dialog.setRightListener(new DialogCancelListener(this));
            dialog.show();
        }
    }
    
    /**
     * Shares the fragment's monitor with onSuccess, so a cached load and a network reply do not
     * rebuild the pager at the same time. For example, input [A unsupported with iDefault 1, B, C
     * with iDefault 1] yields tabs [B, C] and default index 1.
     */
    private synchronized void showTabs(ArrayList<TabInfo> tabsets) {
        loadingBar.setVisibility(View.GONE);
        try {
            // The old adapter is detached before tabs changes, because the adapter reads tabs for
            // its count and pages.
            releasePager();
            if (tabsets == null || tabsets.size() == 0) {
                // An empty or null list leaves tabs untouched; showError shows the in-page failure
                // only if tabs is already empty.
                showError(0);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                tabs.clear();
                for (int i = 0; i < tabsets.size(); i++) {
                    TabInfo info = tabsets.get(i);
                    if (MainTabInfoParser.checkTabInfoSupport(info)) {
                        tabs.add(tabsets.get(i));
                    }
                }
                // Falls back to index 0 when no supported tab is flagged. If every tab was
                // filtered out, saveTabState then sees 0 >= size and stores (0, 0).
                int defaultTab = 0;
                for (int i = 0; i < tabs.size(); i++) {
                    if (tabs.get(i).iDefault == 1) {
                        defaultTab = i;
                        break;
                    }
                }
                saveTabState(defaultTab);
                setupPager(defaultTab);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError(0);
        }
    }
    
    final void showTab(int position) {
        EventLogger.logEvent("xxxx", "showTab = " + position);
        // Sliding is enabled only on the first page; TabSwitchHandler applies the same rule.
        if (position == 0) {
            activity.setSlidingEnabled(true);
        } else {
            activity.setSlidingEnabled(false);
        }
        // Uses the tag that TabPagerAdapter.instantiateItem stored for this position. A
        // WebViewFragment gets key handling and a lazy load, and a RoomListFragment gets a state
        // refresh.
        Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag(pagerAdapter.titles[position]);
        if (f instanceof WebViewFragment) {
            EventLogger.logEvent("xxxx", "showTab = WebViewFragment" + position);
            ((WebViewFragment) f).setKeyListenerEnabled(true);
            ((WebViewFragment) f).loadIfNeeded();
        } else if (f instanceof RoomListFragment) {
            EventLogger.logEvent("xxxx", "showTab = TableViewFragment" + position);
            ((RoomListFragment) f).clearMainCallback(false);
            ((RoomListFragment) f).updateShowState();
        }
    }
    
    private void setupPager(int currentPage) {
        // Must run after tabs is filled, because the adapter sizes titles from tabs when it is
        // built.
        pagerAdapter = new TabPagerAdapter(this, getActivity().getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        tabIndicator.setOnPageChangeListener(new TabPageChangeListener(this));
        tabIndicator.setupViewPager(pager, currentPage, getActivity());
    }
    
    // 记录默认栏目的 id 及其连续成为默认栏目的次数
    private void saveTabState(int defaultTab) {
        // Example: with saved (5, 2) and a default tab whose tabid is 5, the result is (5, 3); a
        // default tabid of 7 gives (7, 1).
        int[] tabState = getSavedTabState();
        int tabid = tabState[0];
        int tabtimes = tabState[1];
        if (defaultTab < tabs.size()) {
            TabInfo def = tabs.get(defaultTab);
            if (tabid == def.tabid) {
                tabtimes++;
            } else {
                tabid = def.tabid;
                tabtimes = 1;
            }
        } else {
            tabid = 0;
            tabtimes = 0;
        }
        SharedPreferences pref = getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("tab_id", tabid);
        editor.putInt("tab_times", tabtimes);
        // commit writes synchronously, so RequestTabsTask later reads the updated state.
        editor.commit();
    }
    
    final boolean loadCachedTabs() {
        KeyguardManager keyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
        // The cache is not read while the keyguard restricts input; the method then returns false.
        if (keyguardManager.inKeyguardRestrictedInputMode() == false) {
            MainTabInfoParser parser = TabInfoCache.readMainTabInfo();
            if (parser != null && parser.ti != null && parser.ti.size() > 0) {
                for (int i = 0; i < parser.ti.size(); i++) {
                    ((TabInfo) parser.ti.get(i)).isFirstPreLoad = true;
                }
                showTabs(parser.ti);
                return true;
            }
        }
        return false;
    }
    
    private void loadTabs() {
        loadingBar.setVisibility(View.VISIBLE);
        // The request is posted rather than sent inline, so the loading bar is shown first.
        handler.post(new RequestTabsTask(this));
    }
    
    private void requestTabs() {
        int tabid = 0;
        int count = 0;
        int times = 0;
        ApiClient manager = UShowApp.getInstance().getNetworkManager();
        PushMessage msg = PushMessageDao.getInstance(getActivity()).findLast();
        String nowdate = DateUtil.format("yyyy-MM-dd");
        // Only a last push message dated today (yyyy-MM-dd string match) supplies values:
        // getDispNum for today, pushId and dispNum. Otherwise all three stay 0.
        if (msg != null && nowdate.equals(msg.pushDate)) {
            tabid = PushMessageDao.getInstance(getActivity()).getDispNum(nowdate);
            count = msg.pushId;
            times = msg.dispNum;
        }
        // Request code 3 routes the reply to handleTaskBox in onSuccess.
        requestId = manager.pushNotice(this, tabid, count, times, 3);
    }
    
    private SharedPreferences getPreferences() {
        return activity.getSharedPreferences("Tab_Default", Activity.MODE_PRIVATE);
    }
    
    /**
     * Returns [tab_id, tab_times], each 0 when never saved.
     */
    final int[] getSavedTabState() {
        SharedPreferences pref = getPreferences();
        int tabid = pref.getInt("tab_id", 0);
        int tabtimes = pref.getInt("tab_times", 0);
        return new int[] {
            tabid, tabtimes};
    }
    
    public void reload() {
        loadTabs();
    }
    
    public void showError(int code) {
        loadingBar.setVisibility(View.GONE);
        failedLayout.setVisibility(View.GONE);
        // The in-page failure is shown only when no tabs are held, so cached tabs stay visible on
        // a failed refresh.
        if (tabs == null || tabs.size() <= 0) {
            failedLayout.setVisibility(View.VISIBLE);
            retryText.setVisibility(View.VISIBLE);
            failedText.setText(activity.getString(R.string.is_no_net2));
            retryText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            retryText.setText(Html.fromHtml(activity.getString(R.string.please_retry2)));
        }
        // -1000 opens the setnettips dialog. -10 replaces the page with the not_anchor message and
        // hides retry and image even when tabs exist. Any other code opens the server-busy retry
        // dialog.
        if (code == -1000) {
            showRetryDialog(activity.getString(R.string.setnettips), activity.getString(R.string.setnet), activity.getString(R.string.cancel));
        } else if (code == -10) {
            failedLayout.setVisibility(View.VISIBLE);
            retryText.setVisibility(View.GONE);
            failedImage.setVisibility(View.GONE);
            failedText.setText(activity.getString(R.string.not_anchor));
        } else {
            showRetryDialog(activity.getString(R.string.is_server_busy2), activity.getString(R.string.retrydialog), activity.getString(R.string.cancel));
        }
    }
    
    @Override
    public void onError(int code, String msg, int requestCode) {
        // showError touches views and the activity; any exception it throws is caught and only
        // printed.
        try {
            showError(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public synchronized void onSuccess(Response response, int requestCode) {
        try {
            if (!destroyed) {
                // Code 3 is the pushNotice reply and code 2 the tab list reply; other codes are
                // ignored.
                if (requestCode == 3) {
                    handleTaskBox(response);
                } else if (requestCode == 2) {
                    if (response.isSuccess()) {
                        // The raw tab info is cached before display, so the next onCreateView can
                        // show it through loadCachedTabs.
                        TabInfoCache.writeMainTabInfo(response.getMainTabInfo());
                        showTabs(response.getTabList());
                        // Waits one second so the pager has had time to instantiate pages before
                        // the default tab's refresh is reset.
                        handler.postDelayed(new SelectDefaultTabTask(this), 1000L);
                    } else {
                        showError(0);
                    }
                    // pushNotice is sent after a tab reply of either outcome, but only while this
                    // fragment is visible.
                    if (!isHidden()) {
                        requestTabs();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void releasePager() {
        // The indicator is detached first so it does not observe the pager while its adapter is
        // removed.
        tabIndicator.setViewPager((ViewPager) null);
        if (pagerAdapter != null) {
            pagerAdapter = null;
            try {
                // The flag brackets setAdapter(null) so destroyItem removes, not just detaches,
                // each old page fragment.
                adapterClearing = true;
                pager.setAdapter(null);
                adapterClearing = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public void retry() {
        // Hiding the failure layout first means only the loading bar shows while the request runs.
        failedLayout.setVisibility(View.GONE);
        loadTabs();
    }
    
    public void refreshBadge() {
    }
    
    public void prepareView() {
        
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cation_retry) {
            retry();
        }
    }
    
    public void showUsernameTip() {
        // The cancel flag is false here and the dialog is not guarded by dialogShowing.
        dialog = new PromptDialog(getActivity(), getString(R.string.set_username_pos_tip), false);
        dialog.setButtonTexts(getString(R.string.i_know), null);
        dialog.setLeftListener(new TipConfirmListener(this));
        dialog.show();
    }
    
    @Override
    public void onDestroy() {
        // Set before anything else so a reply arriving during teardown is ignored by onSuccess.
        destroyed = true;
        ApiClient manager = UShowApp.getInstance().getNetworkManager();
        if (requestId != 0) {
            // Passes the pushNotice id and true to setSessionState only if a request was made.
            manager.setSessionState(requestId, true);
        }
        if (handler != null) {
            // Removes any pending LoadTabsTask, RequestTabsTask or SelectDefaultTabTask so none
            // runs after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        if (tabs != null) {
            tabs.clear();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        presenter = null;
        getActivity().unregisterReceiver(messageCountReceiver);
        // Both flags are static and outlive this instance, so they are reset for the next one.
        dialogShowing = false;
        retryPending = false;
        super.onDestroy();
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // 被显示的时候
            refreshBadge();
            // Shown each time the fragment becomes visible in SDK mode.
            if (((UShow) getActivity()).isSdkMode()) {
                NewGuide.showNewTaskGuide(getActivity(), taskBoxButton);
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        refreshBadge();
        // The first resume skips the guide; later resumes show it when the fragment is visible and
        // in SDK mode.
        if (!firstResume) {
            if (!isHidden()) {
                if (((UShow) getActivity()).isSdkMode()) {
                    NewGuide.showNewTaskGuide(getActivity(), taskBoxButton);
                }
            }
        }
        firstResume = false;
    }
}
