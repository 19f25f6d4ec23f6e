/*
 * Shows a grouped list of areas fetched from the server and returns the one the user taps.
 * loadAreas flattens the reply into one row list, one group after another, closed by a single
 * type-2 row, then refreshes the adapter. The click listener reads the tapped row from the same
 * areaList the adapter shows. Only a tap on a region row ends the screen, with RESULT_OK plus
 * "regionName" and "id" extras.
 */
package com.dortabex.center.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.SpecialAreaEntity;
import com.dortabex.center.bean.SpecialAreaResultEntity;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.ui.adapter.AreaAdapter;
import com.dortabex.center.ui.fragment.base.BaseImmersiveFragmentActivity;
import com.dortabex.center.ui.widget.RecycleView;

import java.util.ArrayList;
import java.util.List;

public class SelectSpecialAreaActivity extends BaseImmersiveFragmentActivity implements View.OnClickListener {
    private RecycleView recyclerView;
    /**
     * Flat row list shared with the adapter, so a click position from the adapter indexes straight
     * into it.
     */
    private List<SpecialAreaEntity> areaList;
    private AreaAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersive(this);
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_select_special_area;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        initRecyclerView();
        findView(R.id.comment_back).setOnClickListener(this);
        // Called after initRecyclerView, so areaList and adapter exist when the reply arrives.
        loadAreas();
    }

    private void initRecyclerView() {
        recyclerView = (RecycleView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setSpan(1);
        recyclerView.setAdapter(initAdapter());
    }

    private RecyclerView.Adapter initAdapter() {
        areaList = new ArrayList<>();
        adapter = new AreaAdapter(this,areaList);
        adapter.setOnAreaClickListener(new AreaAdapter.OnAreaClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Header rows and the closing type-2 row ignore taps, and the screen stays open.
                SpecialAreaEntity area = areaList.get(position);
                // view type 1 is a selectable region entry
                if(area.getViewType()== 1){
                    String regionName = area.getRegionName();
                    int id = area.getId();
                    Intent intent = new Intent();
                    intent.putExtra("regionName",regionName);
                    intent.putExtra("id",id);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
        return adapter;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // The back arrow goes through onBackPressed without calling setResult, so the caller
            // gets the default canceled result.
            case R.id.comment_back:onBackPressed();break;
            default:break;
        }
    }

    public void loadAreas() {
        // No parameters are added to the builder, not even base params.
        HttpRequest.RequestParamsBuilder builder = new HttpRequest.RequestParamsBuilder();
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsGetRegion", builder);
        new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setShowLoading(false)
                .setUseCache(true)
                .build()
                .execute(new ResponseCallback<BaseDataResult<List<SpecialAreaResultEntity>>>() {

                    // Failure, error and empty replies only log, and the list keeps whatever it
                    // last showed.
                    @Override
                    public void onFailure(BaseDataResult<List<SpecialAreaResultEntity>> result) {
                        Log.d("SelectSpecial-onFailed","onFailed");
                    }

                    @Override
                    public void onEmpty() {
                        super.onEmpty();
                        Log.d("SelectSpecial-onEmpty","onEmpty");
                    }

                    @Override
                    public void onError(int statusCode) {
                        super.onError(statusCode);
                        Log.d("SelectSpecial-onError","onError"+statusCode);
                    }

                    @Override
                    public void onResponse(String response, int statusCode) {
                        super.onResponse(response, statusCode);
                        Log.d("SelectSpecial-response","response");
                        Log.d("SelectSpecial-response",""+response);
                    }

                    @Override
                    public void onSuccess(BaseDataResult<List<SpecialAreaResultEntity>> result, boolean isLocalData) {
                        Log.d("SelectSpecial-onSuccess","onSuccess");
                        Gson gson = new Gson();
                        Log.d("SelectSpecial-onSuccess",""+gson.toJson(result));
                        // Clearing first means each reply replaces the rows instead of adding to
                        // them.
                        areaList.clear();
                        List<SpecialAreaResultEntity> thelist = result.getData();
                        if(thelist!=null){
                            for (SpecialAreaResultEntity entity:thelist){
                                List<SpecialAreaEntity> list = entity.getRegionList();
                                // Groups with a null or empty region list are skipped, header
                                // included. Example: group X with regions a and b, plus group Y
                                // with none, gives rows header X (0), a (1), b (1), then the
                                // type-2 row.
                                if(list!=null && list.size()>0){
                                    // group header: view type 0, followed by its regions as view type 1
                                    SpecialAreaEntity area = new SpecialAreaEntity();
                                    area.setTagId(entity.getTagId());
                                    area.setTagName(entity.getTagName());
                                    area.setViewType(0);
                                    areaList.add(area);
                                    for (SpecialAreaEntity temp:list){
                                        // The server's region objects are reused as rows, so their
                                        // view type is set on them in place.
                                        temp.setViewType(1);
                                        areaList.add(temp);
                                    }
                                }
                            }
                            // The type-2 row has no other fields set. It is added once per
                            // non-null reply, even when every group was empty.
                            SpecialAreaEntity area = new SpecialAreaEntity();
                            area.setViewType(2);
                            areaList.add(area);
                            Log.d("SelectSpecial-onS-list",gson.toJson(areaList));
                        }
                        adapter.notifyDataSetChanged();
                    }

                },"bbsGetRegion");
    }
}
