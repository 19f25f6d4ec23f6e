/*
 * Shows the signed-in user's collected posts as a paged list and lets the user delete a chosen
 * subset of them. Each PersonalCollectEntity has a select status: 0 when the delete panel is
 * hidden, 1 when the panel is shown but the row is unselected, and 2 when the row is selected. An
 * Otto edit event toggles the panel and the statuses, while the select-all icon and row clicks
 * move rows between 1 and 2, and the "已选N个内容" counter is rebuilt from the statuses each time.
 * loadCollectionList fetches 20 rows per page and reapplies the current select mode to new rows.
 * deleteSelectedPosts sends the selected post ids joined by commas, then reloads from page 1.
 */
package com.dortabex.center.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.PersonalCollectEntity;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.PersonEditEvent;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter2.ItemBinder;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.adapter2.MultiTypeAdapter;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;
import com.dortabex.center.ui.widget.PersonalCollectItemView;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.ToastUtils;

import java.util.List;

/**
 * List screen whose rows, select state and request paging (page, items) come from
 * BaseListFragment2; this class adds the collection request and the multi-select delete panel.
 */
public class CollectionListFragment extends BaseListFragment2<PersonalCollectEntity> {

    /**
     * Kept so bindAdapterCallbacks can set the item binder and so the select helpers can refresh
     * rows after changing statuses.
     */
    private MultiTypeAdapter adapter;
    /**
     * Its visibility is the only record of whether delete mode is on; edit() and onSuccess both
     * read it.
     */
    private View deleteLayout;
    private ImageView selectAllImageView;
    private TextView selectCountText;
    /**
     * Read from the "uid" argument in readArguments; the requests below send the stored account
     * value instead.
     */
    private String userId;

    public static CollectionListFragment newInstance(String uid) {
        // Callers must use this factory, because readArguments reads getArguments() without a
        // null check.
        CollectionListFragment fragment = new CollectionListFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    protected RecyclerView.Adapter onCreateAdapter() {
        return createAdapter();
    }
    
    protected MultiTypeAdapter createAdapter() {
        // Stores the adapter in the field before returning it, so bindAdapterCallbacks, which
        // dereferences the field, must run only after onCreateAdapter.
        adapter = new MultiTypeAdapter(getContext(), items);
        return adapter;
    }

    @Override
    public void readArguments() {
        Bundle args = getArguments();
        userId = args.getString("uid");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setRefreshEnabled(false);
        deleteLayout = (View) findView(R.id.del_all_layout);
        selectAllImageView = (ImageView) findView(R.id.selectAllImageView);
        // The listener uses selectCountText, which is assigned just below; this works because no
        // click can happen before initView returns.
        selectAllImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If every row is already selected, the tap clears the selection back to status 1;
                // otherwise it selects them all. With statuses 2,1,2 it selects all three and the
                // counter reads 3.
                boolean isAllSelected = isAllSelected();
                if (isAllSelected) {
                    selectAllImageView.setBackgroundResource(R.mipmap.gou_unselected);
                    unselectAllItems();
                    selectCountText.setText("已选" + countSelected() + "个内容");
                } else {
                    selectAllImageView.setBackgroundResource(R.mipmap.gou);
                    selectAllItems();
                    selectCountText.setText("已选" + countSelected() + "个内容");
                }
            }
        });
        selectCountText = (TextView) findView(R.id.selectSize);
        TextView delBtn = (TextView) findView(R.id.delBtn);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A delete request is sent only when at least one row has status 2, so
                // getSelectedPostIds never returns an empty string here.
                if (countSelected() > 0) {
                    deleteSelectedPosts();
                } else {
                    ToastUtils.show("请选择要删除的收藏");
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        bindAdapterCallbacks();
    }

    private void bindAdapterCallbacks() {
        adapter.setItemListener(new ItemBinder() {
            @Override
            public View createHolder(int i, ViewGroup parent) {
                // Only view type 2001 has a layout; onSuccess sets that type on every fetched row
                // so they all match.
                switch (i) {
                    case 2001:
                        return new PersonalCollectItemView(getContext());
                    default:
                        return null;
                }
            }

            @Override
            public void bindType2001(ItemViewHolder vh, final CommonItemType item, final int position) {
                PersonalCollectEntity entity = (PersonalCollectEntity) item;
                PersonalCollectItemView view = (PersonalCollectItemView) vh.itemView;
                view.setData(entity);
                // The listener captures the bound position, so a toggle acts on the row that was
                // at that index when the row was bound.
                view.setOnSelectImageClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleItemSelection(position);
                        selectCountText.setText("已选" + countSelected() + "个内容");
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.personal_collect_fragment;
    }

    @Subscribe
    public void edit(PersonEditEvent event) {
        // Only type 3 events toggle delete mode; the current panel visibility decides whether this
        // turns delete mode off or on.
        LogUtils.log("getPost-PersonEditEvent", event.getType() + "");
        if (event != null) {
            if (event.getType() == 3) {
                TextView editView = event.getEdit();
                TextView edit1View = event.getEdit1();
                // Leaving delete mode hides the panel, sets both edit labels back, drops every row
                // to status 0 and resets the select-all icon.
                if (deleteLayout.getVisibility() == View.VISIBLE) {
                    deleteLayout.setVisibility(View.GONE);
                    editView.setText("编辑");
                    edit1View.setText("编辑");
                    setItemsEditMode(false);
                    selectAllImageView.setBackgroundResource(R.mipmap.gou_unselected);
                } else {
                    // Entering delete mode sets every row to status 1, so rows show as selectable
                    // but unselected.
                    deleteLayout.setVisibility(View.VISIBLE);
                    editView.setText("取消");
                    edit1View.setText("取消");
                    setItemsEditMode(true);
                }
            }
        }
    }

    private void setItemsEditMode(boolean editable) {
        // True sets every non-null row to 1 and false sets it to 0, which clears any status-2
        // selection; null entries are skipped.
        if (editable) {
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    PersonalCollectEntity entity = items.get(i);
                    if (entity != null) {
                        entity.setSelectStatus(1);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else {
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    PersonalCollectEntity entity = items.get(i);
                    if (entity != null) {
                        entity.setSelectStatus(0);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    private boolean isAllSelected() {
        // Null entries are ignored and an empty or null list returns false, so select-all never
        // shows as checked with no rows. With statuses 2,2,1 the third row makes it return false.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                PersonalCollectEntity entity = items.get(i);
                if (entity != null) {
                    if (entity.getSelectStatus() != 2) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    private void markUnselectedAsEditable() {
        // Used after a page load in delete mode: only rows still at 0, which are the newly fetched
        // ones, become 1, and existing selections stay as they are.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                PersonalCollectEntity entity = items.get(i);
                if (entity != null) {
                    if (entity.getSelectStatus() == 0) {
                        if (entity != null) {
                            entity.setSelectStatus(1);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    private void unselectAllItems() {
        // Sets 1, not 0, so the rows stay in delete mode with nothing selected.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                PersonalCollectEntity entity = items.get(i);
                if (entity != null) {
                    entity.setSelectStatus(1);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private void selectAllItems() {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                PersonalCollectEntity entity = items.get(i);
                if (entity != null) {
                    entity.setSelectStatus(2);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * A position at or past the list size is ignored. Status 1 becomes 2 and any other value
     * becomes 1, so 2 becomes 1 and a stray 0 becomes 1.
     */
    private void toggleItemSelection(int position) {
        if (items != null && items.size() > position) {
            PersonalCollectEntity entity = items.get(position);
            if (entity != null) {
                int selectStatus = entity.getSelectStatus();
                if (selectStatus == 1) {
                    selectStatus = 2;
                } else {
                    selectStatus = 1;
                }
                entity.setSelectStatus(selectStatus);
                // The select-all icon is recomputed after each toggle, so selecting the last
                // unselected row checks it and clearing any row unchecks it.
                if (isAllSelected()) {
                    selectAllImageView.setBackgroundResource(R.mipmap.gou);
                } else {
                    selectAllImageView.setBackgroundResource(R.mipmap.gou_unselected);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private int countSelected() {
        // Counts only status 2; the result feeds the counter text and the delete guard.
        int selectedCount = 0;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                PersonalCollectEntity entity = items.get(i);
                if (entity != null) {
                    if (entity.getSelectStatus() == 2) {
                        selectedCount++;
                    }
                }
            }
        }
        return selectedCount;
    }

    private String getSelectedPostIds() {
        // Joins the post ids of status-2 rows in list order: with ids 11 and 12 selected, the loop
        // builds "11,12," and the substring drops the trailing comma to give "11,12".
        String delPostId = "";
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                PersonalCollectEntity entity = items.get(i);
                if (entity != null) {
                    if (entity.getSelectStatus() == 2) {
                        delPostId = delPostId + entity.getPostId() + ",";
                    }
                }
            }
            // No row selected leaves the string empty, and substring is skipped, so it is never
            // called with a length of -1.
            if (!TextUtils.isEmpty(delPostId)) {
                delPostId = delPostId.substring(0, delPostId.length() - 1);
            }
        }
        return delPostId;
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadCollectionList();
    }

    private void loadCollectionList() {
        // The stored account value is decoded and sent as the first request parameter, followed by
        // page and the page size 20.
        String token = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsCollectionsPostList", new RequestParamsBuilder()
                .addCommonParams().add(token).add(page).add(20));
        new RequestBuilder().setUrl(url).setUseCache(false).setAsync(true).build()
                .execute(new ResponseCallback<PageItem<PersonalCollectEntity>>() {
            @Override
            public void onError(int i) {
                super.onError(i);
            }
            @Override
            public void onError(String response, int code) {
                super.onError(response, code);
                LogUtils.log("getPost-log", "" + StringUtils.decode(response));
            }
            @Override
            public void onSuccess(PageItem<PersonalCollectEntity> contentDownResult, boolean fromCache) {
                // Read before the new rows arrive, so the choice of whether to select them too
                // reflects the state the user saw.
                boolean isAll = isAllSelected();
                for (PersonalCollectEntity entity : contentDownResult.getData().getRows()) {
                    // Every row gets type 2001, the only type inflateLayout can build.
                    entity.setRecItemType(2001);
                }
                onPageLoaded(contentDownResult, fromCache);
                String strJsonObject = new Gson().toJson(contentDownResult);
                LogUtils.log("getPost-log", strJsonObject);
                finishLoading();
                // In delete mode new rows need status 1 or 2; if all were selected they join the
                // selection, otherwise only rows at 0 become 1.
                if (deleteLayout.getVisibility() == View.VISIBLE) {
                    if (isAll) {
                        selectAllItems();
                    } else {
                        markUnselectedAsEditable();
                    }
                }
                // Updated on every successful load, including when the panel is hidden, where the
                // count is normally 0.
                selectCountText.setText("已选" + countSelected() + "个内容");
            }

            @Override
            public void onError() {
                super.onError();
                // Failures end the base class's loading state; no select state changes here.
                finishLoading();
            }

            @Override
            public void onResponse(PageItem<PersonalCollectEntity> entityPageItem) {
            }
        }, "bbsCollectionsPostList");
    }

    private void deleteSelectedPosts() {
        String delPostId = getSelectedPostIds();
        LogUtils.log("delPostId-log", delPostId + "");
        String token = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsCollectionsPostDel", new RequestParamsBuilder()
                .addCommonParams().add(token).add(delPostId));
        new RequestBuilder().setUrl(url).setUseCache(false).setAsync(true).build()
                .execute(new ResponseCallback<BaseDataResult<List<String>>>() {
            @Override
            public void onError(int i) {
                super.onError(i);
                LogUtils.log("onSuccess-log", "aaaaaaa" + i);
            }

            @Override
            public void onError(String response, int code) {
                super.onError(response, code);
                LogUtils.log("cacleCollect-log", "" + StringUtils.decode(response));
            }

            @Override
            public void onError() {
                LogUtils.log("onSuccess-log", "aaaaaaa");
                super.onError();
            }

            @Override
            public void onSuccess(BaseDataResult<List<String>> singleDataResult, boolean fromCache) {
                LogUtils.log("onSuccess-log", singleDataResult + "");
                // After a successful delete the list restarts from page 1 so removed posts drop
                // out; failures are only logged, and the selection stays as it was.
                unselectAllItems();
                selectAllImageView.setBackgroundResource(R.mipmap.gou_unselected);
                page = 1;
                loadCollectionList();
            }

            @Override
            public void onResponse(BaseDataResult<List<String>> listBaseDataResult) {
                LogUtils.log("onSuccess-log1", listBaseDataResult + "");
            }
        }, "bbsCollectionsPostDel");
    }
}
