/*
 * Shows a paged two-column grid of videos related to one video, which is identified by the "vid"
 * argument. readArguments stores the id and initView sets up the grid. Each loadData call asks the
 * "videoAbout" endpoint for 20 items of the current page and passes successful pages to
 * onPageLoaded, which fills items, the list the adapter was built on. A server failure or a
 * general error only ends the loading state, while a network error is passed on by code.
 */
package com.dortabex.center.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.VideoDetailBean;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.ui.fragment.base.PagedListFragment;
import com.dortabex.center.ui.adapter.GridSpacingDecoration;
import com.dortabex.center.ui.adapter.VideoDetailAdapter;

public class VideoAboutFragment extends PagedListFragment {

    /**
     * Stays null when there are no arguments or no "vid" key, and that null is what loadData then
     * passes to addParam.
     */
    private String videoId;
    private VideoDetailAdapter videoAdapter;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Goes through newAdapter so that the videoAdapter field is set as a side effect of
        // creating the adapter.
        return newAdapter();
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        Bundle bundle = getArguments();
        if (bundle != null) {
            videoId = bundle.getString("vid");
        }
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        setRefreshEnabled(false);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // an empty list spans both columns
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // This is checked per position on every layout pass. With no data, whatever row is
                // shown takes 2 of the 2 spans. Once items holds any item, every position takes
                // 1 span, which puts two videos in each row.
                if (items == null || items.size() < 1){
                    return 2;
                }else{
                    return 1;
                }
            }
        });

        // The spacing decoration is given the same column count, 2, as the layout manager, with
        // the px36 dimension as the gap between items.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, getResources().getDimensionPixelSize(R.dimen.px36), true, true));
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The parameters are positional: the base params, the video id, the current page and a
        // page size of 20. The same id, page and 20 also appear in the cache key strings, so each
        // page is cached separately.
        RequestParamsBuilder paramsBuilder = new RequestParamsBuilder()
                .addCommonParams()
                .add(videoId)
                .add(page)
                .add(20);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "videoAbout",
                paramsBuilder);
        new RequestBuilder()
                .setCacheKey(cacheKey(new String[]{RequestUrlBuilder.buildCacheKey("videoAbout", videoId + "",page+"","20")}))
                .setUrl(url)
                .setUseCache(true)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("videoAbout", videoId + "",page+"","20"))
                .build()
                .execute(new ResponseCallback<PageItem<VideoDetailBean>>() {
                    @Override
                    public void onSuccess(PageItem<VideoDetailBean> data, boolean isCache) {
                        onPageLoaded(data, isCache);
                    }

                    @Override
                    public void onFailure(PageItem<VideoDetailBean> videoDetails) {
                        // A failure reported by the server only stops the loading state, and rows
                        // already in items stay on screen.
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
                        // The network error code goes to showError, which decides what to show
                        // for it.
                        showError(errorCode);
                    }

                }, "videoAbout");

    }

    protected VideoDetailAdapter newAdapter() {
        videoAdapter = new VideoDetailAdapter(getActivity(), items);
        return videoAdapter;
    }

    @Override
    public View getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected boolean isPagingEnabled() {
        // Returning true keeps paging on for this list.
        return true;
    }
}
