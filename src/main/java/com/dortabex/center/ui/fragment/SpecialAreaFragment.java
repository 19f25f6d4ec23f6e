/*
 * Shows a two-column grid of entries for one region, loaded a page at a time. readArguments takes
 * regionType and tagName from the fragment arguments before the view is set up. initView hides the
 * base title bar, wires the back button, grid layout and title, and registers a binder that
 * creates a SpecialAreaItemView for item type 2001. loadData requests 20 rows of regionType at the
 * base class's page, stamps each row with type 2001 so the binder recognises it, and hands
 * the result to onPageLoaded in BaseListFragment2.
 */
package com.dortabex.center.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.SpecialAreaEntity;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.ui.adapter.decoration.GridItemDecoration;
import com.dortabex.center.ui.adapter2.ItemBinder;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.adapter2.MultiTypeAdapter;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;
import com.dortabex.center.ui.widget.SpecialAreaItemView;

import java.util.List;

public class SpecialAreaFragment extends BaseListFragment2 {

    private ImageView backButton;
    private MultiTypeAdapter specialAreaAdapter;
    private String regionType;
    private String tagName;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createSpecialAreaAdapter();
    }

    /**
     * Built over the base class's items and also kept in a field, because setupAdapterCallbacks
     * needs this concrete type to attach the binder.
     */
    protected MultiTypeAdapter createSpecialAreaAdapter() {
        specialAreaAdapter=new MultiTypeAdapter(getContext(),items);
        return specialAreaAdapter;
    }

    @Override
    public void readArguments() {
        Bundle bundle =getArguments();
        if (bundle !=null){
            // Missing keys leave the fields null; tagName is string-concatenated into the title,
            // so a missing value shows as the text "null".
            regionType =bundle.getString("regionType");
            tagName=bundle.getString("tagName");
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setTitleBarVisible(false);
        initHeader();
        // Dereferences specialAreaAdapter, so the adapter must already exist when initView reaches
        // this step.
        setupAdapterCallbacks();
    }


    private void initHeader() {
        backButton=(ImageView) findView(R.id.comment_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole hosting activity, not just this fragment.
                SpecialAreaFragment.this.getActivity().finish();
            }
        });

        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager=new GridLayoutManager(getContext(),2,RecyclerView.VERTICAL,false);
        // Every position spans one of the two columns, so each item takes half the row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridItemDecoration(2,0,0));
        TextView bar_title = (TextView) findView(R.id.bar_title);
        bar_title.setText(""+tagName);

    }

    private void setupAdapterCallbacks() {
        specialAreaAdapter.setItemListener(new ItemBinder() {
            @Override
            public View createHolder(int itemType, ViewGroup parent) {
                 // Only type 2001 gets a view, and it is the type loadData stamps on every row.
                 if (itemType==2001){
                     return new SpecialAreaItemView(getContext());
                 }else{
                     return null;
                 }
            }

            @Override
            public void bindType2001(ItemViewHolder holder, CommonItemType data, int position) {
                 ((SpecialAreaItemView)holder.itemView).setData((SpecialAreaEntity)data);
            }
        });
    }

    public static SpecialAreaFragment newInstance() {
        return new SpecialAreaFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_special_area;
    }

    @Override
    protected void loadData() {
        super.loadData();
        Log.d("SpecialArea-regionType",""+regionType);
        // Parameters are the region, a page size of 20 and the base class's current page.
        RequestParamsBuilder requestParams =new RequestParamsBuilder()
                .add(regionType)
                .add(20)
                .add(page);
        String url= RequestUrlBuilder.build(UrlConfig.getPubUrl(),"bbsRegion",requestParams);
        new RequestBuilder()
                .setCacheKey(cacheKey(new String[]{RequestUrlBuilder.buildCacheKey("bbsRegion","bbs","bbs"),""+regionType,""+page}))
                .setUrl(url)
                .setShowLoading(false)
                .setUseCache(true)
                .build()
                .execute(new ResponseCallback<PageItem<SpecialAreaEntity>>() {
                    @Override
                    public void onSuccess(PageItem<SpecialAreaEntity> result, boolean isBackOld) {
                        Log.d("SpecialArea-onSuccess","onSuccess");
                        Gson gson=new Gson();
                        Log.d("SpecialArea-onSuccess",""+gson.toJson(result));
                        // An empty row list skips the loop but is still passed on to
                        // onPageLoaded.
                        List<SpecialAreaEntity> rows = result.getData().getRows();

                        for(SpecialAreaEntity row:rows){
                            // Without this stamp the binder would not create a view for the row.
                            row.setRecItemType(2001);
                        }
                        // Paging and list updates are left to the base class, which also receives
                        // isBackOld.
                        SpecialAreaFragment.this.onPageLoaded(result,isBackOld);
                    }

                    @Override
                    public void onFailure(PageItem<SpecialAreaEntity> errorResult) {
                        Log.d("SpecialArea-onFailed","onFailed");
                    }

                    @Override
                    public void onEmpty() {
                        super.onEmpty();
                        Log.d("SpecialArea-onEmpty","onEmpty");
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        Log.d("SpecialArea-onError","onError"+errorCode);
                    }

                    @Override
                    public void onResponse(String responseStr, int errorCode) {
                        super.onResponse(responseStr, errorCode);
                        Log.d("SpecialArea-response","response");
                        Log.d("SpecialArea-response",""+responseStr);
                    }
                },"bbsRegion");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
