/*
 * Shows a titled, paged two-column grid of videos for one tag. The tag id and tag name come from
 * the arguments, and the name becomes the title in initView. loadData asks the "videoTagList"
 * endpoint for 20 videos of the current page by tag id and passes successful pages to
 * onPageLoaded. A server failure shows the empty view, a general error shows the error view, and a
 * network error goes to showError with its code.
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
import com.dortabex.center.ui.fragment.base.BaseListFragment2;
import com.dortabex.center.ui.adapter.GridSpacingDecoration;
import com.dortabex.center.ui.adapter.VideoDetailAdapter;

/**
 * 视频标签fragment
 */
public class VideoTagFragment extends BaseListFragment2 {

    /**
     * Bundle.getInt returns 0 for a missing key, so without a "tagId" argument this stays 0 and 0
     * is sent as the tag.
     */
    private int tagId;
    private VideoDetailAdapter tagAdapter;
    /**
     * Null when the arguments are missing, in which case setTitle receives null.
     */
    private String tagName;

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * Returns an instance with no arguments. The caller has to attach a Bundle with "tagId" and
     * "tagName" before the fragment is shown, or the defaults above apply.
     */
    public static VideoTagFragment newInstance () {
        VideoTagFragment fragment = new VideoTagFragment();
        return fragment;
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        Bundle bundle = getArguments();
        if (bundle != null) {
            tagId = bundle.getInt("tagId");
            tagName = bundle.getString("tagName");
        }
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        // No span lookup is set, so every position, including any view shown when there is no
        // data, takes one of the two columns.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, getResources().getDimensionPixelSize(R.dimen.px36), true, true));
        // Setting the title depends on readArguments having already filled tagName.
        setTitleBarVisible(true);
        setTitle(tagName);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The parameters are positional: the base params, the tag id, the current page and a page
        // size of 20. The cache tag and cache key are built from the same three values, so each
        // tag and page pair gets its own cached entry.
        RequestParamsBuilder paramsBuilder = new RequestParamsBuilder()
                .addCommonParams()
                .add(tagId)
                .add(page)
                .add(20);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "videoTagList",
                paramsBuilder);
        new RequestBuilder()
                .setCacheKey(cacheKey(new String[]{RequestUrlBuilder.buildCacheKey("videoTagList", tagId + "",page+"","20")}))
                .setUrl(url)
                .setUseCache(true)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("videoTagList", tagId + "",page+"","20"))
                .setShowLoading(false)
                .build()
                .execute(new ResponseCallback<PageItem<VideoDetailBean>>() {
                    @Override
                    public void onSuccess(PageItem<VideoDetailBean> data, boolean isCache) {
                        // isCache lets onPageLoaded tell cached data apart from fresh data for the
                        // same page.
                        onPageLoaded(data, isCache);
                    }

                    @Override
                    public void onFailure(PageItem<VideoDetailBean> videoDetails) {
                        // A failure reported by the server, as opposed to a transport problem, is
                        // shown as an empty list rather than an error.
                        showEmpty();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        // A general error shows the error view instead of the empty view.
                        showError(0);
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        showError(errorCode);
                    }

                }, "videoTagList");
    }

    protected VideoDetailAdapter newAdapter() {
        tagAdapter = new VideoDetailAdapter(getActivity(), items);
        return tagAdapter;
    }
}
