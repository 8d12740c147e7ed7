package com.um.ushow.main.fragment;

import java.util.ArrayList;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.Response;
import com.um.ushow.main.adapter.AttentionAdapter;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.net.ResultListener;
import com.um.ushow.util.UiUtils;

/** 我关注的人，按页加载 */
public class AttentionFragment extends Fragment implements ResultListener {

    private static final int PAGE_SIZE = 20;

    int page = 1;
    private final ArrayList users = new ArrayList();
    private PullToRefreshListView listView;
    private AttentionAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new PullToRefreshListView(getActivity());
        adapter = new AttentionAdapter(getActivity(), this, users);
        listView.setAdapter(adapter);
        listView.setPullToRefreshListener(new PageRefreshListener(this));
        listView.startRefresh();
        return listView;
    }

    void requestPage() {
        UShowApp app = UShowApp.getInstance();
        app.getNetworkManager().getFollowing(app.getUid(), page, PAGE_SIZE, this, 0);
    }

    @Override
    public void onSuccess(Response response, int requestType) {
        if (listView == null) {
            return;
        }
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        if (!response.isSuccess()) {
            UiUtils.showToast(response.resultDesc, 2000);
            return;
        }
        if (page == 1) {
            users.clear();
        }
        UserInfo[] infos = response.getUserInfos();
        if (infos != null) {
            for (UserInfo u : infos) {
                users.add(u);
            }
        }
        listView.setLoadMoreEnabled(infos != null && infos.length >= PAGE_SIZE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int code, String message, int requestType) {
        if (listView != null) {
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
            UiUtils.showToast(message, 2000);
        }
    }
}
