package com.dortabex.center.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dortabex.center.api.ApiClient;
import com.dortabex.center.application.AppState;
import com.dortabex.center.bean.KeyPositionLibraryPageBean;
import com.dortabex.center.bean.KeyPositionSquareBean;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.ui.fragment.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The key-position library of one platform tab (extra "page"): the shared key positions of the
 * square, titled with the tab; a tap opens the post.
 */
public class KeyPositionLibraryActivity extends BaseFragmentActivity {

    private final List<KeyPositionSquareBean> posts = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context, KeyPositionLibraryPageBean page) {
        Intent intent = new Intent(context, KeyPositionLibraryActivity.class);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }

    /** Opens a post's page, or its key-mapping region when it has no page. */
    static void openPost(Context context, KeyPositionSquareBean post) {
        if (!TextUtils.isEmpty(post.getPostUrl())) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", post.getPostUrl());
            intent.putExtra("barTitle", post.getPostName());
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyPositionLibraryPageBean page = (KeyPositionLibraryPageBean) getIntent().getSerializableExtra("page");
        if (page != null && page.getPlatformTabName() != null) {
            setTitle(page.getPlatformTabName());
        }
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPost(KeyPositionLibraryActivity.this, posts.get(position));
            }
        });
        setContentView(listView);
        ApiClient.getInstance().getKeySquareList(1, 20, AppState.lastScanResult, new ResponseCallback<PageItem<KeyPositionSquareBean>>() {
            @Override
            public void onSuccess(PageItem<KeyPositionSquareBean> result, boolean isCache) {
                posts.clear();
                adapter.clear();
                if (result.getData() != null && result.getData().getRows() != null) {
                    for (KeyPositionSquareBean item : result.getData().getRows()) {
                        posts.add(item);
                        adapter.add(item.getPostName());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
