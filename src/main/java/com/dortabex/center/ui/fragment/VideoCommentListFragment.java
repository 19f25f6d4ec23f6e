/*
 * Lists a video's top-level comments with two sort orders and keeps a separate row cache and page
 * counter for each. loadData fetches page page for the current sortType, stamps every row with
 * videoId and appends the rows to that sort's cache before onPageLoaded. showHottestComments and
 * showNewestComments swap the page counters and reuse a cache when it exists. Both caches are
 * dropped by activity result 8198 and by VideoCommentChangeEvent status 2. Clicking a comment
 * opens the draft page with the "commonid", "vid" and "userId" keys that the reply page reads.
 */
package com.dortabex.center.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.VideoCommonItem;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.VideoCommentChangeEvent;
import com.dortabex.center.ui.adapter.VideoCommentListAdapter;
import com.dortabex.center.ui.fragment.base.PagedListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Video comment list page.
 */
public class VideoCommentListFragment extends PagedListFragment {
    private VideoCommentListAdapter adapter;
    private String videoId;
    /**
     * 1 is the newest order and 2 the hottest, matching the two show methods.
     */
    private int sortType = 1;
    /**
     * Row caches per order; null means that order has not been loaded since the last reset.
     */
    private List<VideoCommonItem> hottestRows , newestRows;
    /**
     * Saved page numbers of the order that is not showing, restored into page on switch.
     */
    private int hottestPage = 1 , newestPage = 1;
    /**
     * Kept so onActivityResult can reopen the sub page with the same arguments.
     */
    private Bundle arguments;

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return createAdapter();
    }

    protected VideoCommentListAdapter createAdapter() {
        adapter = new VideoCommentListAdapter(getActivity(), this.items);
        return adapter;
    }

    @Override
    public void readArguments() {
        arguments = getArguments();
        if (arguments != null)
            videoId = arguments.getString("vid");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        initAdapterListeners();
    }

    private void initAdapterListeners() {
        adapter.setOnCommentClickListener(new VideoCommentListAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(View v, String commonId, String vid , String uid) {
                Bundle bundle = new Bundle();
                bundle.putString("commonid", commonId);
                bundle.putString("vid", vid);
                bundle.putString("userId" , uid);
                LoginNavigator.openDraftPage(getContext(), bundle);
            }
        });
    }

    public void showHottestComments() {
        // Saves the active counter before swapping. For example, on newest page 3 with hottestPage
        // 1, switching leaves newestPage at 3 and sets page to 1.
        newestPage = page;
        page = hottestPage;
        sortType = 2;
        // With no cache a network load runs; otherwise the cached list becomes items without a
        // request.
        if (hottestRows==null)
        loadData();
        else {
            items = new ArrayList<VideoCommonItem>(hottestRows);
            adapter.setItems(items);
        }
    }

    public void showNewestComments() {
        // Mirror of showHottestComments: keeps the hottest counter and restores the newest one.
        hottestPage = page;
        page = newestPage;
        sortType = 1;
        if (newestRows==null)
            loadData();
        else {
            items = new ArrayList<VideoCommonItem>(newestRows);
            adapter.setItems(items);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
        }
    }


    @Override
    protected void loadData() {
        super.loadData();
        // Parameters are sent in this order: video id, sort type, page number, and a page size of
        // 20.
        HttpRequest.RequestParamsBuilder paramsBuilder = new HttpRequest.RequestParamsBuilder()
                .addCommonParams()
                .add(videoId)
                .add(sortType)
                .add(page)
                .add(20);
        String requestUrl = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "videoCommentList", paramsBuilder);
        new HttpRequest.RequestBuilder()
                .setShowLoading(true)
                .setHeaders(buildHeaders(new String[]{RequestUrlBuilder.buildCacheKey("videoCommentList", requestUrl)}))
                .setCacheKey(RequestUrlBuilder.buildCacheKey("videoCommentList", requestUrl))
                .setForceRefresh(false)
                .setUrl(requestUrl)
                .build()
                .execute(new ResponseCallback<PageItem<VideoCommonItem>>() {
                    @Override
                    public void onSuccess(PageItem<VideoCommonItem> item, boolean isCache) {
                        List<VideoCommonItem> list = item.getData().getRows();
                        // Each row is tagged with this fragment's videoId before it is cached or
                        // shown.
                        for (VideoCommonItem videoCommonItem : list) {
                            videoCommonItem.setVid(videoId);
                        }
                        // The first page's list becomes the cache, and later pages are appended to
                        // it; only the cache for the current sortType changes.
                        if (sortType == 2)
                            if (hottestRows==null)
                                hottestRows = list;
                            else
                                hottestRows.addAll(list);

                        if (sortType == 1)
                            if (newestRows==null)
                                newestRows = list;
                            else
                                newestRows.addAll(list);
                        onPageLoaded(item, isCache);

                    }

                    @Override
                    public void onFailure(PageItem<VideoCommonItem> item) {
                        finishLoading();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        finishLoading();
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        showError(errorCode);
                    }
                }, "videoCommentList");

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 8193 reopens the sub page with the saved arguments and request code 4103.
        if (resultCode == 8193) {
            LoginNavigator.openSubPageForResultWithArgs(getActivity(), 4103, 4103, this.arguments);
        }
        if (resultCode == 8198) {
            // Result 8198 resets all three counters and both caches, then reloads from page 1.
            page = 1;
            hottestPage = 1;
            newestPage = 1;
            newestRows = null;
            hottestRows = null;
            loadData();
        }
    }

    @Subscribe
    public void refreshVideoItemStatus(VideoCommentChangeEvent event) {
        int refreshStatus = event.getRefreshStatus();
        // Status 2, which the reply page posts after a successful send, drops both caches and
        // reloads without resetting page.
        if (refreshStatus == 2) {
            newestRows = null;
            hottestRows = null;
            loadData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_common;
    }

    @Override
    public View getRecyclerView() {
        return recyclerView;
    }


}
