/*
 * Shows the rooms of one hall tab in a pull-to-refresh list, seeded from the on-disk tab cache and
 * then filled from network pages. The fragment reads its TabInfo in onCreate and builds the list
 * and adapter in onCreateView. The shared rooms list then refills when a pull refresh or load-more
 * leads to requestPage. onSuccess and onError take the reply and pass it to renderParser or
 * showError. updateShowState and refreshIfExpired decide whether switching to the tab starts a
 * refresh.
 */
package com.um.ushow.main.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.data.Room;
import com.um.ushow.data.TabInfo;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.httppacket.Response;
import com.um.ushow.httppacket.TabInfodetailParser;
import com.um.ushow.main.KeyEventHandler;
import com.um.ushow.main.UShow;
import com.um.ushow.main.adapter.OnRoomClickListener;
import com.um.ushow.main.adapter.RoomAdapter;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.net.ApiClient;
import com.um.ushow.net.ResultListener;
import com.um.ushow.util.EventLogger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 房间列表Fragment
 */
public class RoomListFragment extends Fragment implements View.OnClickListener, ResultListener {

    /**
     * Read from the "tabinfo" argument in onCreate; every other method dereferences it, so none
     * may run before onCreate.
     */
    TabInfo tabInfo;

    //房间信息列表
    public ArrayList rooms = new ArrayList();

    /**
     * Created in onCreateView; methods that touch it assume the view exists.
     */
    private RoomAdapter roomAdapter;

    /**
     * Page 1 is handled as a fresh refresh that replaces the list, and any other value as a
     * load-more that appends to it.
     */
    int page = 0;
    long lastRefreshTime = 0;
    PromptDialog retryDialog = null;
    private boolean isShowing;
    /**
     * Set in onDestroy so that network replies arriving afterwards are ignored.
     */
    private boolean destroyed;
    private RelativeLayout loadFailedLayout;
    private TextView failedText;
    private TextView retryButton;
    private ImageView failedImage;
    OnRoomClickListener roomClickListener = new RoomClickListener(this);
    private PullToRefreshListView pullRefreshList;
    /**
     * Handle of the outstanding network call, or null when none is pending; both callbacks reset
     * it to null.
     */
    private Integer requestId;
    /**
     * Last page-1 result that had rooms, kept so a recreated view can restore banner and
     * end-of-list state without reading the cache again.
     */
    private TabInfodetailParser cachedParser;

    /**
     * 渲染页面
     * @param parser
     */
    private void renderParser(TabInfodetailParser parser) {
        // The empty view is hidden first, and the branches below show it again only when the first
        // page ends up with no rooms.
        loadFailedLayout.setVisibility(View.GONE);

        // Ends whichever indicator the current request started, and a refresh turns load-more back
        // on in case an earlier last page turned it off.
        if (page == 1) {
            pullRefreshList.onRefreshComplete();
            pullRefreshList.setLoadMoreEnabled(true);
        } else {
            pullRefreshList.onLoadMoreComplete();
        }

        Room[] room = null;
        if (parser != null && parser.room != null) {
            room = parser.room;
            roomAdapter.setBannerInfo(parser);

            if (page == 1) {
                // A refresh replaces the list, so for example 20 cached rooms followed by 15 new
                // ones shows 15, not 35.
                rooms.clear();
                roomAdapter.updateRowCount();
            }
            rooms.addAll(Arrays.asList(room));
            roomAdapter.notifyDataSetChanged();

            if (rooms.size() == 0) {
                showError(-10, null);
            }

            // endpage 1 marks the server's last page, so no further load-more is offered.
            if (parser.endpage == 1) {
                pullRefreshList.setLoadMoreEnabled(false);
            }
        } else {
            // A null parser or room array also ends paging; only on the first page does it count
            // as empty.
            pullRefreshList.setLoadMoreEnabled(false);
            if (page == 1) {
                showError(-10, null);
            }
        }
    }

    /**
     * 请求当前页数据
     */
    final void requestPage() {
        ApiClient client = UShowApp.getInstance().getNetworkManager();
        // Before issuing a new call, any outstanding one has its session state set to true through
        // the same call that onDestroy uses.
        if (requestId != null) {
            client.setSessionState(requestId, true);
        }
        // The literal 1 is the request id that onSuccess and onError compare against to accept the
        // reply.
        requestId = client.getTabDetail(this, 1, tabInfo.tabid, tabInfo.sign, page);
    }

    /**
     * 重新加载
     */
    final void reload() {
        showList();
        pullRefreshList.startRefresh();//开始刷新
    }

    /**
     * 显示列表
     */
    private void showList() {
        pullRefreshList.setVisibility(View.VISIBLE);
        loadFailedLayout.setVisibility(View.GONE);
    }

    /**
     * 更新显示状态
     */
    public void updateShowState() {

        // Logs the branch taken; the numbered tags mark which path below ran.
        EventLogger.logEvent("xxxx", "1 setShow " + isShowing + tabInfo.isFirstPreLoad);

        // On the first preload, a refresh starts only when the cache has no rooms. After that, a
        // tab already marked as showing refreshes only if refreshIfExpired finds it stale, while
        // one not yet showing always refreshes.
        if (isShowing) {
            if (tabInfo.isFirstPreLoad) {
                tabInfo.isFirstPreLoad = false;

                TabInfodetailParser parser = TabInfoCache.readTabDetail(
                        tabInfo.tabid, tabInfo.sign);

                if (parser != null
                        && parser.room != null && parser.room.length > 0) {
                    EventLogger.logEvent("xxxx", "2.1 setShow " + isShowing + tabInfo.isFirstPreLoad);

                } else {
                    EventLogger.logEvent("xxxx", "2.2 setShow " + isShowing + tabInfo.isFirstPreLoad);
                    pullRefreshList.startRefresh();//自动刷新
                }

            } else {
                EventLogger.logEvent("xxxx", "3 setShow " + isShowing + tabInfo.isFirstPreLoad);
                this.refreshIfExpired();
            }


        } else {
            EventLogger.logEvent("xxxx", "4 setShow " + isShowing + tabInfo.isFirstPreLoad);
            if (tabInfo.isFirstPreLoad) {
                tabInfo.isFirstPreLoad = false;

                TabInfodetailParser parser = TabInfoCache.readTabDetail(
                        tabInfo.tabid, tabInfo.sign);

                if (parser != null
                        && parser.room != null && parser.room.length > 0) {
                    EventLogger.logEvent("xxxx", "5 setShow " + isShowing + tabInfo.isFirstPreLoad);
                } else {
                    EventLogger.logEvent("xxxx", "6 setShow " + isShowing + tabInfo.isFirstPreLoad);
                    pullRefreshList.startRefresh();//自动刷新
                }
            } else {
                EventLogger.logEvent("xxxx", "7 setShow " + isShowing + tabInfo.isFirstPreLoad);
                pullRefreshList.startRefresh();//自动刷新
            }

            // isShowing is set only here and never reset in this class, so later calls take the
            // first branch.
            isShowing = true;
        }
    }

    /**
     * 显示错误信息
     *
     * @param errorCode
     * @param msg
     */
    public void showError(int errorCode, String msg) {
        // Code -1000 asks the user to open network settings. Code -10 shows the inline empty view
        // without a retry button. Any other code, including the 0 sent by onSuccess, shows the
        // server-busy dialog. msg is not used.
        loadFailedLayout.setVisibility(View.GONE);
        if (errorCode == -1000) {
            showConfirmDialog(getString(R.string.setnettips),
                    getString(R.string.setnet), getString(R.string.cancel));
        } else if (errorCode == -10) {// empty
            loadFailedLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            failedImage.setVisibility(View.GONE);
            failedText.setText(getString(R.string.not_anchor));
        } else {
            showConfirmDialog(getString(R.string.is_server_busy2),
                    getString(R.string.retrydialog), getString(R.string.cancel));
        }
    }

    @Override
    public void onError(int errorCode, String errorCodePacket, int requestId) {
        // The parameter requestId shadows the field, so this line clears the field while the check
        // below tests the id passed in.
        this.requestId = null;
        if (!destroyed && requestId == 1) {
            if (page == 1) {
                pullRefreshList.onRefreshComplete();
            } else {
                pullRefreshList.onLoadMoreComplete();
            }
            showError(errorCode, null);
        }
    }

    @Override
    public void onSuccess(Response response, int requestId) {
        this.requestId = null;
        try {
            // Replies for other request ids, or after onDestroy, are dropped. Any exception while
            // handling a reply is printed and swallowed.
            if (!destroyed && requestId == 1) {
                if (response.isSuccess()) {
                    TabInfodetailParser parser = response.getTabInfoDetail();
                    // 缓存首页数据
                    if (page == 1 && (parser.room != null && parser.room.length > 0)) {
                        TabInfoCache.writeTabDetail(tabInfo.tabid,
                                tabInfo.sign, response.getTabInfoDetail());

                        cachedParser = parser;
                    }
                    renderParser(response.getTabInfoDetail());
                } else {
                    if (page == 1) {
                        pullRefreshList.onRefreshComplete();
                    } else {
                        pullRefreshList.onLoadMoreComplete();
                    }
                    // Passing 0 routes the failure to the retry dialog branch of showError.
                    showError(0, response.resultDesc);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 显示确认提示框
     *
     * @param msg
     * @param leftButton
     * @param rightButton
     */
    private void showConfirmDialog(String msg, String leftButton, String rightButton) {
        // The flag is a static on HallFragment, so it limits dialogs across all tab fragments at
        // once. It is set here and not cleared in this class.
        if (!HallFragment.dialogShowing) {
            HallFragment.dialogShowing = true;
            retryDialog = new PromptDialog(RoomListFragment.this
                    .getActivity(), msg, true);
            retryDialog.setButtonTexts(leftButton, rightButton);
            retryDialog.setLeftListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The action is chosen by comparing the left button's text, so only the
                    // network dialog opens settings and the retry dialog reloads.
                    if (leftButton.equals(getString(R.string.setnet))) {
                        // API level 10 and below opens the general settings screen, and anything
                        // newer opens wireless settings.
                        if (Build.VERSION.SDK_INT > 10) {
                            startActivity(new Intent(
                                    Settings.ACTION_WIRELESS_SETTINGS)); // android
                            // 3.0以上
                        } else {
                            startActivity(new Intent(
                                    Settings.ACTION_SETTINGS));
                        }
                    } else {
                        reload();
                    }
                }
            });

            retryDialog
                    .setRightListener(new DialogDismissListener(this));
            retryDialog.show();
        }
    }

    /**
     * 加载缓存的首页数据
     */
    private void loadCache() {
        // Rooms are appended without clearing, so this relies on rooms being empty when it runs;
        // onCreateView calls it only while cachedParser is still null.
        cachedParser = TabInfoCache.readTabDetail(
                tabInfo.tabid, tabInfo.sign);

        if (cachedParser != null
                && cachedParser.room != null && cachedParser.room.length > 0) {

            loadFailedLayout.setVisibility(View.GONE);
            roomAdapter.setBannerInfo(cachedParser);
            rooms.addAll(Arrays.asList(cachedParser.room));
            roomAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        EventLogger.logEvent("xxxx", " onAttach ");
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        EventLogger.logEvent("xxxx", " onDestroyView " + tabInfo.name);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabInfo = (TabInfo) getArguments().getSerializable("tabinfo");
        EventLogger.logEvent("xxxx", " onCreate " + tabInfo.name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventLogger.logEvent("xxxx", " onCreateView " + tabInfo.name);

        // Inflated with a null parent, so the root's layout params from XML are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_livehall_tab_item, null);
        loadFailedLayout = (RelativeLayout) view.findViewById(R.id.load_failed);
        loadFailedLayout.setVisibility(View.GONE);
        failedText = (TextView) view.findViewById(R.id.failed_txt);
        retryButton = (TextView) view.findViewById(R.id.cation_retry);
        retryButton.setOnClickListener(this);
        failedImage = (ImageView) view.findViewById(R.id.failed_img);

        pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.lv_roomlist);
        roomAdapter = new RoomAdapter(getActivity(), pullRefreshList, rooms);
        // cachedParser may be null on the first creation. When the view is recreated, it restores
        // the banner from the earlier result.
        roomAdapter.setBannerInfo(cachedParser);
        roomAdapter.updateRowCount();

        //绑定适配器来显示列表数据
        pullRefreshList.setAdapter(roomAdapter);
        roomAdapter.setListener(roomClickListener);

        pullRefreshList.setLoadMoreEnabled(true);
        pullRefreshList.onRefreshComplete();

        pullRefreshList.setPullToRefreshListener(new RefreshListener(this));

        // Repeats the end-of-list rule from renderParser for data kept from an earlier view.
        if (cachedParser != null && cachedParser.endpage == 1) {
            pullRefreshList.setLoadMoreEnabled(false);
        }
        roomAdapter.notifyDataSetChanged();

        if (cachedParser == null) {
            loadCache();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Marked before the request is released, so a reply that still arrives is discarded by the
        // destroyed checks.
        destroyed = true;
        if (requestId != null) {
            UShowApp.getInstance().getNetworkManager()
                    .setSessionState(requestId, true);
            requestId = null;
        }
        if (retryDialog != null) {
            retryDialog.dismiss();
            retryDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        EventLogger.logEvent("xxxx", " onDetach ");
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cation_retry) {
            reload();
        }
    }

    public void clearMainCallback(boolean isShow) {
        ((UShow) getActivity()).setKeyInterceptor((KeyEventHandler) null);
    }

    public void resetRefresh() {
        // Skips tabs already showing and calls made before onCreateView has built the list.
        if (!isShowing && pullRefreshList != null) {
            pullRefreshList.startRefresh();// pull of mainlist
        }
    }

    public void refreshIfExpired() {
        long now = System.currentTimeMillis();
        // Milliseconds since the last refresh time. While lastRefreshTime is 0, x equals now, so
        // the second test below holds.
        long x = now - lastRefreshTime;

        TabInfodetailParser parser = TabInfoCache.readTabDetail(
                tabInfo.tabid, tabInfo.sign);

        EventLogger.logEvent("xxxx", "1 switchCurrFragment " + x + now);

        // 300000 ms is five minutes. For example, lastRefreshTime 1,000,000 and now 1,400,000 give
        // x 400,000, which is over the limit and starts a refresh.
        if (x > 300000 || now == x) {
            pullRefreshList.startRefresh();
        }

        // Independently of age, a tab whose cache has no rooms also starts a refresh, so both
        // conditions can call startRefresh.
        if (parser != null
                && parser.room != null && parser.room.length > 0) {

            EventLogger.logEvent("xxxx", "2 switchCurrFragment " + x + now);

        } else {

            EventLogger.logEvent("xxxx", "3 switchCurrFragment " + x + now);
            pullRefreshList.startRefresh();//自动刷新

        }
    }

}
