package com.dortabex.center.ui.fragment.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortabex.center.R;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.ui.base.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list page. The layout (getLayoutId, by default fragment_base_list) holds a RecyclerView
 * with id recycler_view and optionally a SwipeRefreshLayout with id refresh_layout. The list shows
 * createAdapter over items. loadData requests page `page`; the answer goes to onPageLoaded, which
 * replaces the rows on page 1 and appends them after. Scrolling near the end loads the next page
 * (onLoadMore) while isPagingEnabled; pull-to-refresh (isRefreshEnabled) and refresh load page 1.
 */
public class BaseListFragment2<T> extends BaseCenterFragment {

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected LinearLayoutManager layoutManager;
    protected RecyclerView.Adapter adapter;
    protected List<T> items = new ArrayList<>();
    protected int page = 1;
    protected boolean isLoading;
    protected boolean hasMore = true;
    private boolean loadMoreEnabled = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        if (refreshLayout != null) {
            refreshLayout.setEnabled(isRefreshEnabled());
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    // Rows made without layout params take the list's width.
                    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT);
                }
            });
        }
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy <= 0 || isLoading || !hasMore || !loadMoreEnabled || !isPagingEnabled()) {
                    return;
                }
                RecyclerView.LayoutManager manager = rv.getLayoutManager();
                if (manager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 2) {
                    onLoadMore();
                }
            }
        });
    }

    /** The list's adapter, made once in initView. */
    protected RecyclerView.Adapter createAdapter() {
        return null;
    }

    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public View getRecyclerView() {
        return recyclerView;
    }

    protected boolean isPagingEnabled() {
        return true;
    }

    protected boolean isRefreshEnabled() {
        return false;
    }

    protected boolean isHeaderEnabled() {
        return false;
    }

    public void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (adapter instanceof BaseRecyclerAdapter) {
            ((BaseRecyclerAdapter) adapter).setLoadMoreEnabled(enabled);
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        isLoading = true;
        if (page == 1 && items.isEmpty() && (refreshLayout == null || !refreshLayout.isRefreshing())) {
            showLoading();
        }
    }

    /** List pages start through refresh, which some pages override instead of loadData. */
    @Override
    protected void loadFirst() {
        refresh();
    }

    /** Loads page 1 again. */
    @Override
    public void refresh() {
        resetLoadState();
        super.refresh();
    }

    /** Back to page 1, with paging on again. */
    protected void resetLoadState() {
        page = 1;
        hasMore = true;
    }

    /** Loads the next page. */
    public void onLoadMore() {
        page++;
        if (adapter instanceof BaseRecyclerAdapter) {
            ((BaseRecyclerAdapter) adapter).startLoading();
        }
        loadData();
    }

    /**
     * Takes one page of rows: page 1 replaces the list, later pages are appended. An empty page
     * ends paging; a list without any row (a header counts) shows the empty view.
     */
    protected void onPageLoaded(PageItem<T> pageItem, boolean fromCache) {
        onPageLoaded(pageItem == null || pageItem.getData() == null ? null : pageItem.getData().getRows(), fromCache);
    }

    /** The same for rows that come without a PageItem. */
    protected void onPageLoaded(List<T> rows, boolean fromCache) {
        if (page == 1) {
            items.clear();
        }
        if (rows != null) {
            items.addAll(rows);
        }
        hasMore = rows != null && !rows.isEmpty();
        notifyDataSetChanged();
        if (!fromCache) {
            finishLoading();
        }
        if (adapter != null ? adapter.getItemCount() == 0 : items.isEmpty()) {
            showEmpty();
        } else {
            showContent();
        }
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finishLoading() {
        super.finishLoading();
        isLoading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter instanceof BaseRecyclerAdapter) {
            ((BaseRecyclerAdapter) adapter).finishLoading();
        }
    }

    /** A failed load: a later page steps back so scrolling retries it; page 1 shows the error. */
    @Override
    public void showError(int errorCode) {
        finishLoading();
        if (page > 1) {
            page--;
        } else if (items.isEmpty()) {
            super.showError(errorCode);
        }
    }
}
