/*
 * Lists the hot posts from the key square index request, which is made with
 * AppState.lastScanResult, in a ListView built in code with plain text rows. hotList and the
 * adapter's strings are filled together in the same order. A row's position is therefore also the
 * index of its post in hotList, and the click handler passes that post to
 * KeyPositionLibraryActivity.openPost.
 */
package com.dortabex.center.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dortabex.center.api.ApiClient;
import com.dortabex.center.application.AppState;
import com.dortabex.center.bean.BaseRowResult;
import com.dortabex.center.bean.BbsKeyIndexBean;
import com.dortabex.center.bean.KeyPositionSquareBean;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.ui.fragment.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The hottest shared key positions (the square index's hot list); a tap opens the post.
 */
public class KeyPositionHottestSharingActivity extends BaseFragmentActivity {

    /**
     * Runs parallel to the adapter's rows; both are changed only together, in onSuccess.
     */
    private final List<KeyPositionSquareBean> hotList = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, KeyPositionHottestSharingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("最热分享");
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeyPositionLibraryActivity.openPost(KeyPositionHottestSharingActivity.this, hotList.get(position));
            }
        });
        setContentView(listView);
        ApiClient.getInstance().getKeySquareIndex(AppState.lastScanResult, new ResponseCallback<BaseRowResult<BbsKeyIndexBean>>() {
            @Override
            public void onSuccess(BaseRowResult<BbsKeyIndexBean> result, boolean isCache) {
                BbsKeyIndexBean bean = result.getData();
                // Clearing both lists before refilling keeps a repeated delivery from adding
                // duplicates and keeps positions aligned. Missing data, rows or hot list leaves
                // the list empty.
                hotList.clear();
                adapter.clear();
                if (bean != null && bean.getRows() != null && bean.getRows().getHotList() != null) {
                    int top = 1;
                    for (KeyPositionSquareBean item : bean.getRows().getHotList()) {
                        hotList.add(item);
                        // Ranks start at 1: the first post shows as "TOP 1  " followed by its
                        // name, the second as "TOP 2  ", and so on.
                        adapter.add("TOP " + top++ + "  " + item.getPostName());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
