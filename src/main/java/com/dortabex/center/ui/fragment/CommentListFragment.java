/*
 * Shows a paged list of comments for one game in two sort modes: 1 for latest and 2 for hot. Each
 * mode keeps its own cached rows and its own page number. The toggle callbacks swap page,
 * sortMode and items between the modes. loadData requests page for the active sortMode
 * and adds the rows to that mode's cache. A return code of 8198 from the edit screen, or a
 * CommentChangeEvent with status 2, drops both caches and reloads. Other change events copy new
 * like and reply counts into an already cached item.
 */
package com.dortabex.center.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.CommonItem;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.CommentChangeEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter.CommentAdapter;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;

import java.util.List;

public class CommentListFragment extends BaseListFragment2 {
    private String gameId;
    private Bundle args;
    private CommentAdapter adapter;
    /**
     * Sort mode sent with every list request: 1 selects latest comments, 2 selects hot comments.
     */
    private int sortMode = 1;
    /**
     * Saved page number for hot mode while latest mode is active; lasteNumberB below holds latest
     * mode's page while hot is active.
     */
    private int lasteNumberA = 1;
    private int lasteNumberB = 1;
    /**
     * A null cache means that mode has not loaded yet. After the first page arrives, later pages
     * are appended to the same list object.
     */
    private List<CommonItem> hotComments;
    private List<CommonItem> latestComments;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common;
    }

    protected RecyclerView.Adapter createRecyclerAdapter() {
        return createAdapter();
    }

    public static CommentListFragment newInstance() {
        return new CommentListFragment();
    }

    protected CommentAdapter createAdapter() {
        adapter = new CommentAdapter(getActivity(), items);
        return adapter;
    }

    @Override
    public void readArguments() {
        args = getArguments();
        if (args != null)
            gameId = args.getString("gameid");
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        bindAdapterListeners();
    }

    private void bindAdapterListeners() {
        // Each sort mode keeps its own page number and list while switching
        adapter.setOnToggleListener(new CommentAdapter.CommentAdapterToggleListener() {
            @Override
            public void onHotSelected(int num) {
                // Example: on page 3 of latest, switching to hot saves 3 into lasteNumberB and
                // restores page from lasteNumberA (initially 1). Switching back to latest
                // later brings page 3 back.
                lasteNumberB = page;
                page = lasteNumberA;
                sortMode = 2;
                if (hotComments == null) {
                    loadData();
                } else {
                    // A cached hot list becomes items and is shown at once, with no request.
                    items = hotComments;
                    adapter.setItems(items);
                }

            }

            @Override
            public void onLatestSelected(int num) {
                lasteNumberA = page;
                page = lasteNumberB;
                sortMode = 1;
                if (latestComments == null) {
                    loadData();
                } else {
                    items =latestComments;
                    adapter.setItems(latestComments);
                }
            }
        });

        adapter.setOnItemClickListener(new CommentAdapter.CommentAdapterClickListener() {
            @Override
            public void onItemClick(View v, String id) {
                Bundle bundle = new Bundle();
                // The history page gets the game id from this fragment's arguments plus the tapped
                // comment's id under "commonid".
                bundle.putString("gameid", args.getString("gameid"));
                bundle.putString("commonid", id);
                LoginNavigator.openHistoryPage(getContext(), bundle);

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }


    @Override
    protected void loadData() {
        super.loadData();
        // The account name may be empty when no user is logged in; it is still sent, passed
        // through safeString.
        String name = PreferenceHelper.getInstance().getString("key_account_name", "");
        String safeName = StringUtils.decode(name);
        String NEW_API = "commentlist";
        // Values in order: game id, empty string, page number, account name, sort mode, empty
        // string.
        RequestParamsBuilder params = new RequestParamsBuilder().addCommonParams().addExtraParams().add(gameId).add("").add(page).add(safeName).add(sortMode).add("");
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), NEW_API, params);
        // Unlike the submit request, the header and tag here use the full URL as their second
        // part.
        final int requestSortMode = sortMode;
        new RequestBuilder().setHeaders(buildHeaders(new String[]{RequestUrlBuilder.buildCacheKey(NEW_API, url)})).setTag(RequestUrlBuilder.buildCacheKey(NEW_API,url)).setUseCache(false).setUrl(url).build().execute(new ResponseCallback<PageItem<CommonItem>>() {
            @Override
            public void onSuccess(PageItem<CommonItem> result, boolean isFromCache) {

                final List<CommonItem> rows = result.getData().getRows();
                // Every row gets this fragment's gameId before it is cached or shown.
                for (CommonItem item : rows) {
                    item.setGameid(gameId);
                }
                // The sort mode is the one captured when the request was made. The
                // first page's list becomes the cache itself, and later pages are appended to it.
                if (requestSortMode == 2) {
                    if (hotComments == null) {
                        hotComments = rows;
                    }else {
                        hotComments.addAll(rows);
                    }
                }
                if (requestSortMode == 1) {
                    if (latestComments == null) {
                        latestComments = rows;
                    }else {
                        latestComments.addAll(rows);
                    }
                }

                onPageLoaded(result,isFromCache);
            }

            @Override
            public void onFailure(PageItem<CommonItem> result) {
                // Failure and empty responses only end the loading state; both caches stay as they
                // were.
                finishLoading();
            }

            @Override
            public void onEmpty() {
                super.onEmpty();

                finishLoading();
            }

        },NEW_API);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 8193 reopens a sub page with this fragment's own arguments and request code
        // 0x1007.
        if (resultCode == 8193) {
            LoginNavigator.openSubPageForResultWithArgs(getActivity(), 0x1007, 0x1007, args);
        }
        // 8198 is the code CommentEditFragment sets after a successful post. Both page counters
        // and both caches reset, then page 1 of the current mode loads.
        if(resultCode==8198){
            page = 1;
            lasteNumberA = 1;
            lasteNumberB = 1;
            latestComments = null;
            hotComments = null;
            loadData();
        }
    }

    @Subscribe
    public void refreshItemStatus(CommentChangeEvent event) {
        // Like the 8198 path, this reload resets page and the saved page numbers to 1.
        if (event.getRefreshStatus() == 2) {//数据变化，重新加载数据
            page = 1;
            lasteNumberA = 1;
            lasteNumberB = 1;
            latestComments = null;
            hotComments = null;
            loadData();
            return;
        }
        if (event == null || adapter == null || items == null)
            return;


        CommonItem currentItem = event.getCommonItem();
        if(currentItem==null){
            return;
        }
        // Only one cache is patched per event, the one for the mode that is not currently shown.
        // The visible list is not touched here.
        if (hotComments != null && sortMode == 1) {
            updateItemStatus(hotComments,currentItem);
            return;
        }
        if (latestComments != null && sortMode == 2) {
            updateItemStatus(latestComments,currentItem);

            return;
        }
    }

    /**
     * Finds the first item whose id equals the event item's id and copies its likes, like-check
     * state and reply count. If no id matches, the list is left unchanged.
     */
    private void updateItemStatus(List<CommonItem> list,CommonItem currentItem){
        for (int i = 0; i < list.size(); i++) {
            CommonItem item = list.get(i);
            if (item.getId().equals(currentItem.getId())) {
                item.setLikes(currentItem.getLikes());
                item.setChecklikes(currentItem.getChecklikes());
                item.setReplycount(currentItem.getReplycount());
                break;
            }
        }
    }
}
