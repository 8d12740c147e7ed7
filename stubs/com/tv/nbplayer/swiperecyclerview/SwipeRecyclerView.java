// Stands in for the SwipeRecyclerView widget the tv version copied in (its source is not in the first commit): a
// SwipeRefreshLayout around a RecyclerView; pulling down calls onRefresh(), scrolling to the end calls onLoadMore()
// until onNoMore(); complete() ends both; the empty view shows while the adapter has no rows.
package com.tv.nbplayer.swiperecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Load-more fires when a downward scroll reaches the bottom, and the loading flag then blocks
 * further calls until complete(). A pull-down refresh clears noMore so paging can resume. onNoMore
 * ignores its message and shows nothing. The empty view follows only onChanged notifications, so
 * item-range inserts and removals leave it as it was. setAdapter registers the observer on each
 * adapter it is given.
 */
public class SwipeRecyclerView extends FrameLayout {

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private OnLoadListener onLoadListener;
    private View emptyView;
    private boolean loadMoreEnable = true;
    private boolean loading;
    private boolean noMore;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }
    };

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                noMore = false;
                if (onLoadListener != null) {
                    onLoadListener.onRefresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0 && loadMoreEnable && !loading && !noMore && onLoadListener != null
                        && !view.canScrollVertically(1)) {
                    loading = true;
                    onLoadListener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setRefreshEnable(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(observer);
        updateEmptyView();
    }

    public void setEmptyView(View view) {
        emptyView = view;
        updateEmptyView();
    }

    public void onNoMore(String message) {
        noMore = true;
    }

    public void complete() {
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            emptyView.setVisibility(adapter == null || adapter.getItemCount() == 0 ? VISIBLE : GONE);
        }
    }
}
