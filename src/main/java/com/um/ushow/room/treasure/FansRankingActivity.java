/*
 * Shows a room's fan ranking in four tabs: room, week, month and total. Selecting a tab slides an
 * underline under it and calls loadTabData. That method shows the tab's cached list, or, when none
 * is cached, shows an empty list and requests the ranking, passing the tab's view id as the
 * request flag. onSuccess stores a non-empty result in the cache for that flag and calls
 * loadTabData again, which then finds it. The first tab is chosen in a pre-draw listener, once tab
 * sizes are known: room when the room is live, total otherwise.
 */
package com.um.ushow.room.treasure;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.FansRankItem;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.Response;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.util.AppUtils;
import com.um.ushow.util.UiUtils;

import java.util.ArrayList;

/**
 * 粉丝榜
 */
public class FansRankingActivity extends BaseActivity {

    /**
     * Read from the EXTRA_ANCHOR_ID extra, 0 when absent, and sent with every ranking request.
     */
    private long roomId;

    /**
     * Set from the "live" extra; it decides whether room or total is the first tab.
     */
    boolean isLive = false;

    /**
     * Package visible so that FansRankingPreDrawListener can select these tabs and reach the tree
     * observer.
     */
    TextView roomTab;
    private TextView weekTab, monthTab;
    TextView totalTab;
    private TextView currentTab;
    private View tabUnderline;

    private PullToRefreshListView listView;

    private TextView emptyTipView;
    private View failedView;

    /**
     * Per-tab caches of FansRankItem lists. Each stays null until its tab loads a non-empty
     * ranking and is never reset afterwards.
     */
    private ArrayList roomRanking = null;
    private ArrayList weekRanking = null;
    private ArrayList monthRanking = null;
    private ArrayList totalRanking = null;

    /**
     * Does nothing if tab is already current. The underline is resized to the tab's width minus 10
     * dp on each side and moved to start 10 dp inside the tab. A TranslateAnimation from delta to
     * 0 then makes it appear to slide from its old place. For example, with 10 dp = 20 px, an old
     * margin of 30 px and a new tab left of 200 px give a margin of 220 and a delta of -190, so
     * the underline starts 190 px left of its new spot. The first selection has no previous tab
     * and does not animate.
     */
    void selectTab(TextView tab) {
        if (tab != currentTab) {
            tab.setTextColor(getResources().getColor(R.color.tab_focus_textcolor));

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabUnderline
                    .getLayoutParams();
            int sidePadding = AppUtils.dpToPx(this, 10);
            layoutParams.width = tab.getWidth() - 2 * sidePadding;
            int delta = layoutParams.leftMargin - tab.getLeft() - sidePadding;
            layoutParams.setMargins(tab.getLeft() + sidePadding, 0, 0, 0);
            tabUnderline.setLayoutParams(layoutParams);

            if (currentTab != null) {
                currentTab.setTextColor(getResources().getColor(R.color.tab_textcolor));

                TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE,
                        delta, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f);

                animation.setDuration(250);
                tabUnderline.startAnimation(animation);
            }
            currentTab = tab;
            // Loading runs after currentTab is set, because loadTabData reads it.
            loadTabData();
        }
    }


    @Override
    public void initViews() {
        super.initViews();
        titleView.setText(getString(R.string.fans_ranking));

        emptyTipView = (TextView) findViewById(R.id.nolist_tip_tv);

        failedView = findViewById(R.id.load_failed);
        // Retry clicks reach onClick, which reloads the current tab.
        failedView.findViewById(R.id.cation_retry).setOnClickListener(this);

        roomTab = (TextView) findViewById(R.id.room_tab);
        roomTab.setOnClickListener(this);
        weekTab = (TextView) findViewById(R.id.week_tab);
        weekTab.setOnClickListener(this);
        monthTab = (TextView) findViewById(R.id.month_tab);
        monthTab.setOnClickListener(this);
        totalTab = (TextView) findViewById(R.id.total_tab);
        totalTab.setOnClickListener(this);
        tabUnderline = findViewById(R.id.tab_pressed_underline_view);

        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(new FansRankingItemClickListener(this));
        listView.setLoadMoreEnabled(false);
    }


    @Override
    public void onError(int statusCode, String str, int flag) {
        super.onError(statusCode, str, flag);
        // Ends the refresh indicator whatever the failure. It then shows the failure view, with
        // the no-network message for status -1000 and the server-busy message otherwise.
        listView.onRefreshComplete();
        listView.setLoading(false);

        failedView.setVisibility(View.VISIBLE);
        if (statusCode == -1000) {
            ((TextView) failedView.findViewById(R.id.failed_txt)).setText(getString(R.string.is_no_net));
        } else {
            ((TextView) failedView.findViewById(R.id.failed_txt)).setText(getString(R.string.is_server_busy));
        }
    }

    @Override
    public void onSuccess(Response rsp, int flag) {
        super.onSuccess(rsp, flag);
        listView.onRefreshComplete();
        listView.setLoading(false);

        if (rsp.isSuccess()) {
            listView.setLoadMoreEnabled(false);

            // Null entries in the response are skipped, and each other user becomes a FansRankItem
            // built from id, nickname, head URL, rich grade and balance.
            ArrayList fansRankList = new ArrayList();
            UserInfo[] userInfos = rsp.getUserInfos();
            if (userInfos != null) {
                for (UserInfo userInfo : userInfos) {
                    if (userInfo != null) {
                        fansRankList.add(new FansRankItem(userInfo.getUserId(),
                                userInfo.getNickname(),
                                userInfo.getHeadUrl(),
                                userInfo.getRichGrade(),
                                userInfo.getBalance()));
                    }
                }
            }

            // flag is the tab id given to getFans, so the result lands in that tab's cache even if
            // another tab is now current, while loadTabData works on currentTab.
            if (fansRankList.size() > 0) {
                if (flag == R.id.room_tab) {
                    roomRanking = fansRankList;
                } else if (flag == R.id.week_tab) {
                    weekRanking = fansRankList;
                } else if (flag == R.id.month_tab) {
                    monthRanking = fansRankList;
                } else if (flag == R.id.total_tab) {
                    totalRanking = fansRankList;
                }

                loadTabData();
            } else {
                // An empty result is not cached, so the next visit to this tab requests it again.
                emptyTipView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } else {
            // A failed response only shows the server's description as a toast; the refresh
            // indicator was already ended above.
            UiUtils.showToast(rsp.resultDesc, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Package visible because FansRankingItemClickListener reads items from it.
     */
    FansRankingAdapter adapter;

    public void loadTabData() {
        // rankType sent to the server: 1 for room, 2 for week, 3 for month, 4 for total.
        int rankType = 1;

        // Any request still pending is handed to setSessionState with true and then forgotten,
        // before this tab shows its own data.
        if (pendingRequestId != null) {
            UShowApp.getInstance().getNetworkManager().setSessionState(pendingRequestId, true);
            pendingRequestId = null;
        }

        adapter = null;
        if (currentTab.getId() == R.id.room_tab) {
            rankType = 1;
            if (roomRanking != null) {
                // Only the room ranking shows the crown on its first row.
                adapter = new FansRankingAdapter(this, listView, roomRanking, true);
            }
        } else if (currentTab.getId() == R.id.week_tab) { //周榜
            rankType = 2;
            if (weekRanking != null) {
                adapter = new FansRankingAdapter(this, listView, weekRanking, false);
            }
        } else if (currentTab.getId() == R.id.month_tab) { //月榜
            rankType = 3;
            if (monthRanking != null) {
                adapter = new FansRankingAdapter(this, listView, monthRanking, false);
            }
        } else if (currentTab.getId() == R.id.total_tab) { //总榜
            rankType = 4;
            if (totalRanking != null) {
                adapter = new FansRankingAdapter(this, listView, totalRanking, false);
            }
        }

        // Clears the empty and failure views that an earlier result may have left showing.
        emptyTipView.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        listView.onRefreshComplete();
        // A cached list is shown at once. Otherwise an adapter with no items empties the list
        // while the request runs, and the request id is kept in pendingRequestId.
        if (adapter != null) {
            listView.setLoading(false);
            listView.setAdapter(adapter);
        } else {
            listView.setLoading(true);
            listView.showRefreshing();
            adapter = new FansRankingAdapter(this, listView, null, false);
            listView.setAdapter(adapter);
            pendingRequestId =
                    UShowApp.getInstance().getNetworkManager().getFans(roomId, rankType, this, currentTab
                            .getId());
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Retry reloads whichever tab is current.
        if (v.getId() == R.id.cation_retry) {
            failedView.setVisibility(View.GONE);
            loadTabData();
        } else if (v.getId() == R.id.room_tab || v.getId() == R.id.week_tab ||
                v.getId() == R.id.month_tab || v.getId() == R.id.total_tab) {
            selectTab((TextView) v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fansranking);
        this.isLive = getIntent().getBooleanExtra("live", false);
        this.roomId = getIntent().getLongExtra(EXTRA_ANCHOR_ID, 0);
        initViews();

        // Tab selection waits for the pre-draw pass, because selectTab needs tab widths and
        // positions from layout.
        roomTab.getViewTreeObserver().addOnPreDrawListener(new FansRankingPreDrawListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
