/*
 * Shows the gift star list for a room. onCreate requests the list once. onSuccess adds the
 * non-null entries to stars and shows them through a new adapter, or shows the empty tip. onError
 * shows the failure view, whose retry button requests the list again.
 */
package com.um.ushow.room.treasure;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.library.youshow.R;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.GiftStarInfo;
import com.um.ushow.httppacket.Response;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.util.UiUtils;

import java.util.ArrayList;

/**
 * 礼物之星
 */
public class GiftStarActivity extends BaseActivity {

    /**
     * Read from the EXTRA_ANCHOR_ID extra, 0 when absent.
     */
    private long roomId;

    private PullToRefreshListView listView;

    private TextView emptyTipView;
    private View failedView;

    /**
     * 礼物之星数据集
     */
    private ArrayList stars = new ArrayList();

    /**
     * 加载礼物之星
     */
    private void loadData() {
        // Shows the refresh indicator and keeps the request id in pendingRequestId; the flag is 0,
        // and neither callback checks it.
        listView.setLoading(true);
        listView.showRefreshing();
        pendingRequestId =
                UShowApp.getInstance().getNetworkManager().getStars(roomId, this, 0);
    }


    @Override
    public void initViews() {
        super.initViews();
        titleView.setText(getString(R.string.win_star));

        emptyTipView = (TextView) findViewById(R.id.nolist_tip_tv);

        failedView = findViewById(R.id.load_failed);
        failedView.findViewById(R.id.cation_retry).setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        // Starts with a GiftStarAdapter given null data until the stars arrive.
        listView.setAdapter(new GiftStarAdapter(this, listView, null));
        listView.setLoadMoreEnabled(false);
    }

    @Override
    public void onError(int statusCode, String str, int flag) {
        super.onError(statusCode, str, flag);
        // Ends the refresh indicator, then shows the failure view with the no-network message for
        // status -1000 or the server-busy message otherwise.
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

            // Null entries are skipped.
            GiftStarInfo[] levels = rsp.getLevels();
            if (levels != null) {
                for (GiftStarInfo item : levels) {
                    if (item != null) {
                        stars.add(item);
                    }
                }
            }

            // A non-empty list gets a new adapter and hides the empty tip; an empty one hides the
            // list instead.
            if (stars.size() > 0) {
                emptyTipView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(new GiftStarAdapter(this, listView, stars));
            } else {
                emptyTipView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } else {
            // A failed response only shows the server's description as a toast.
            UiUtils.showToast(rsp.resultDesc, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Retry hides the failure view and requests the list again.
        if (v.getId() == R.id.cation_retry) {
            failedView.setVisibility(View.GONE);
            loadData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giftstar);
        this.roomId = getIntent().getLongExtra(EXTRA_ANCHOR_ID, 0);
        initViews();
        loadData();
    }
}
