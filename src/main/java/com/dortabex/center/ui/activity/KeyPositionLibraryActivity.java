/*
 * Shows shared key-position posts for one platform tab, which arrives as a Serializable
 * KeyPositionLibraryPageBean under "page". The page's tab name becomes the title. Its key client
 * type and key type filter the square list request, and the returned rows fill the posts list
 * behind a BaseAdapter of KeyPositionPostItemView rows. openPost is package-visible, and
 * KeyPositionHottestSharingActivity reuses it for its own rows.
 */
package com.dortabex.center.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.application.AppState;
import com.dortabex.center.bean.KeyPositionLibraryPageBean;
import com.dortabex.center.bean.KeyPositionSquareBean;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.PostItemEntity;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.ui.fragment.base.BaseFragmentActivity;
import com.dortabex.center.ui.widget.KeyPositionPostItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The key-position library of one platform tab (extra "page"): the shared key positions of the
 * square for that platform, titled with the tab, one KeyPositionPostItemView a row (a tap opens
 * the post).
 */
public class KeyPositionLibraryActivity extends BaseFragmentActivity {

    private final List<PostItemEntity> posts = new ArrayList<>();
    private BaseAdapter adapter;

    public static void start(Context context, KeyPositionLibraryPageBean page) {
        Intent intent = new Intent(context, KeyPositionLibraryActivity.class);
        // The bean travels as a Serializable extra and is read back with getSerializableExtra in
        // onCreate.
        intent.putExtra("page", page);
        context.startActivity(intent);
    }

    /** Opens a post's page, or its key-mapping region when it has no page. */
    static void openPost(Context context, KeyPositionSquareBean post) {
        // Only a post with a non-empty url opens anything: WebViewActivity receives the url and
        // the post name as its bar title. With an empty or null url the call does nothing.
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
        setContentView(R.layout.activity_key_position_library);
        findViewAttachOnclick(R.id.iv_back);
        KeyPositionLibraryPageBean page = (KeyPositionLibraryPageBean) getIntent().getSerializableExtra("page");
        if (page != null && page.getPlatformTabName() != null) {
            setTitle(page.getPlatformTabName());
            ((TextView) findViewById(R.id.tv_title)).setText(page.getPlatformTabName());
        }
        ListView listView = (ListView) findViewById(R.id.key_library_list);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return posts.size();
            }

            @Override
            public Object getItem(int position) {
                return posts.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Item ids are just positions, so they follow the list order after each reload.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Builds a new KeyPositionPostItemView for each position and binds it with page
                // type 1, an empty string and null.
                KeyPositionPostItemView row = new KeyPositionPostItemView(KeyPositionLibraryActivity.this);
                row.setPageType(1);
                row.bindPost(posts.get(position), "", null);
                return row;
            }
        };
        listView.setAdapter(adapter);
        // Asks only for page 1 with a page size of 20; nothing here requests later pages.
        ApiClient.getInstance().getKeySquareList(1, 20, AppState.lastScanResult, page.getKeyClientType(), page.getKeyType(),
                new ResponseCallback<PageItem<PostItemEntity>>() {
            @Override
            public void onSuccess(PageItem<PostItemEntity> result, boolean isCache) {
                // Replaces the list rather than appending to it, so a second delivery leaves one
                // copy of each row. With no data or rows the list becomes empty.
                posts.clear();
                if (result.getData() != null && result.getData().getRows() != null) {
                    posts.addAll(result.getData().getRows());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // iv_back is the only view registered through findViewAttachOnclick here, and its click
        // just closes the screen.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
