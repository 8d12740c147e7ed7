/*
 * Lists either the users that one user follows or that user's fans, in a pull-to-refresh list.
 * onCreateView builds the list and its adapter over a shared users list, reads the arguments and
 * starts a refresh. requestPage asks the network manager for the page held in page and tags the
 * request with viewWhat. onSuccess and onError end the loading states and fill the list. When the
 * fragment is shown again with different arguments, the list is cleared and refreshed.
 */
package com.um.ushow.main.fragment;

import java.util.ArrayList;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.Response;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.main.adapter.AttentionAdapter;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.net.ResultListener;
import com.um.ushow.util.UiUtils;

/** 关注的人(view_what 1)或粉丝(view_what 2)，属于参数中的用户(默认自己)，按页加载；点一项打开其个人主页 */
public class AttentionFragment extends Fragment implements ResultListener, AdapterView.OnItemClickListener {

    /**
     * Rows asked for per request. A reply with this many rows is also what keeps load more
     * enabled.
     */
    private static final int PAGE_SIZE = 20;
    static final int VIEW_FOLLOWING = 1;
    static final int VIEW_FANS = 2;

    int page = 1;
    /**
     * The adapter is given this same list object, so it is changed in place and the adapter is
     * notified afterwards.
     */
    private final ArrayList users = new ArrayList();
    private PullToRefreshListView listView;
    private AttentionAdapter adapter;
    private long userId;
    private int viewWhat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new PullToRefreshListView(getActivity());
        adapter = new AttentionAdapter(getActivity(), this, users);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setPullToRefreshListener(new PageRefreshListener(this));
        // Read before startRefresh, which calls the refresh listener at once, so userId and
        // viewWhat are already set for any request.
        readArguments();
        listView.startRefresh();
        return listView;
    }

    /** whose list and which one, as PersonHomeActivity passes them */
    private boolean readArguments() {
        Bundle args = getArguments();
        UserInfo user = args == null ? null : UserInfo.fromBundle(args);
        // A missing user, or a user id of 0 or less, falls back to the logged-in uid. A missing
        // view_what means the following list.
        long uid = user != null && user.getUserId() > 0 ? user.getUserId() : UShowApp.getInstance().getUid();
        int what = args == null ? VIEW_FOLLOWING : args.getInt("view_what", VIEW_FOLLOWING);
        // Both fields start at 0, so the first call normally reports a change.
        boolean changed = uid != userId || what != viewWhat;
        userId = uid;
        viewWhat = what;
        return changed;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && listView != null && readArguments()) {
            users.clear();
            adapter.notifyDataSetChanged();
            listView.startRefresh();
        }
    }

    void requestPage() {
        UShowApp app = UShowApp.getInstance();
        if (viewWhat == VIEW_FANS) {
            // viewWhat is sent as the request type so that onSuccess can match the reply to the
            // current view.
            app.getNetworkManager().getFollowers(userId, page, PAGE_SIZE, this, viewWhat);
        } else {
            app.getNetworkManager().getFollowing(userId, page, PAGE_SIZE, this, viewWhat);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // The header and footer rows carry null data, so only real user rows pass this check.
        if (item instanceof UserInfo && getActivity() instanceof PersonHomeActivity) {
            ((PersonHomeActivity) getActivity()).showPersonHome((UserInfo) item);
        }
    }

    @Override
    public void onSuccess(Response response, int requestType) {
        // A reply tagged with another view is dropped, for example a fans page that arrives after
        // switching to the following list.
        if (listView == null || requestType != viewWhat) {
            return;
        }
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        if (!response.isSuccess()) {
            showError(response.resultDesc);
            return;
        }
        // Page 1 replaces the old rows; later pages are appended.
        if (page == 1) {
            users.clear();
        }
        UserInfo[] infos = response.getUserInfos();
        if (infos != null) {
            for (UserInfo u : infos) {
                users.add(u);
            }
        }
        // Only a full page suggests more rows: 20 rows keep load more on, while 13 rows or none
        // turn it off.
        listView.setLoadMoreEnabled(infos != null && infos.length >= PAGE_SIZE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int code, String message, int requestType) {
        if (listView != null) {
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
            showError(message);
        }
    }

    private void showError(String message) {
        UiUtils.showToast(TextUtils.isEmpty(message) ? getString(R.string.fail_net_work) : message, 2000);
    }
}
