/*
 * Shows one topic's posts in a RecyclerView that loads more pages as the user scrolls. bindViews
 * reads the topic id and name, sets the "#name#" title and the optional picture, and installs an
 * adapter over the posts list plus a scroll listener. It then requests page 1. Each loadPosts
 * reply either replaces the list (page 1) or extends it, and recomputes totalPage. The scroll
 * listener asks for the next page only while loading is false and page is below totalPage.
 */
package com.dortabex.center.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.PostItemEntity;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.fragment.base.BaseImmersiveFragmentActivity;
import com.dortabex.center.ui.widget.PostClassifyItemView;
import com.dortabex.center.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题页: the topic's title (and picture when given) over its posts, 10 a page, the next page
 * loading when the list reaches its end. The push button publishes into the topic.
 */
public class SubjectTalkActivity extends BaseImmersiveFragmentActivity {
    private String topicsId;
    private String topicsName;
    /**
     * The adapter and loadPosts share this list. It changes only inside the request callback,
     * after which the adapter is told to redraw everything.
     */
    private final List<PostItemEntity> posts = new ArrayList<>();
    private RecyclerView.Adapter<ItemViewHolder> adapter;
    /**
     * Number of the last page that arrived. It moves only on success, so a failed page is asked
     * for again on a later scroll.
     */
    private int page = 1;
    /**
     * Starts at 1, so nothing beyond the first page is requested before the server has reported a
     * total.
     */
    private int totalPage = 1;
    /**
     * Set while a request is out, so repeated scroll events do not fire duplicate page requests.
     */
    private boolean loading;

    public static void start(Context context, String topicsId, String topicsName) {
        Intent intent = new Intent(context, SubjectTalkActivity.class);
        intent.putExtra("topicsId", topicsId);
        intent.putExtra("topicsName", topicsName);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** From an activity page: its picture and the topic's name and id. */
    public static void start(Context context, String imgUrl, String topicsName, boolean userImage, String topicsId) {
        Intent intent = new Intent(context, SubjectTalkActivity.class);
        intent.putExtra("topicsId", topicsId);
        intent.putExtra("topicsName", topicsName);
        // The picture is passed on only when userImage is true; without it, bindViews hides the
        // picture view.
        if (userImage) {
            intent.putExtra("imgUrl", imgUrl);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_subject_talk;
    }

    @Override
    protected void bindViews() {
        topicsId = getIntent().getStringExtra("topicsId");
        topicsName = getIntent().getStringExtra("topicsName");
        findViewAttachOnclick(R.id.comment_back);
        findViewAttachOnclick(R.id.iv_push);
        TextView titleText = findView(R.id.bar_title);
        // A null name still gets the markers, so the title reads "##".
        titleText.setText("#" + (topicsName == null ? "" : topicsName) + "#");
        ImageView topImage = findView(R.id.iv_topic_image);
        String imgUrl = getIntent().getStringExtra("imgUrl");
        if (TextUtils.isEmpty(imgUrl)) {
            topImage.setVisibility(View.GONE);
        } else {
            ImageLoader.load(topImage, imgUrl, R.mipmap.category_default);
        }
        RecyclerView recyclerView = findView(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerView.Adapter<ItemViewHolder>() {
            @Override
            public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new PostClassifyItemView(SubjectTalkActivity.this);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ItemViewHolder(view);
            }

            @Override
            public void onBindViewHolder(ItemViewHolder holder, int position) {
                PostClassifyItemView itemView = (PostClassifyItemView) holder.itemView;
                itemView.setPage(1);
                itemView.bind(posts.get(position), null);
            }

            @Override
            public int getItemCount() {
                return posts.size();
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads more only when scrolling down, no request is pending, pages remain and the
                // last post is visible. For example, with 10 posts on page 1 of 3, reaching
                // position 9 triggers page 2.
                if (dy > 0 && !loading && page < totalPage
                        && layoutManager.findLastVisibleItemPosition() >= posts.size() - 1) {
                    loadPosts(page + 1);
                }
            }
        });
        loadPosts(1);
    }

    private void loadPosts(final int requestPage) {
        // Raised before the request so the scroll listener stays quiet until a reply or a failure
        // clears it.
        loading = true;
        String account = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        ApiClient.getInstance().getTopicPostList(account, topicsId, requestPage, new ResponseCallback<PageItem<PostItemEntity>>() {
            @Override
            public void onSuccess(PageItem<PostItemEntity> result, boolean isCache) {
                loading = false;
                page = requestPage;
                // Page 1 replaces the list, so reloading from the first page starts fresh instead
                // of appending duplicates.
                if (requestPage == 1) {
                    posts.clear();
                }
                // When the reply has no rows, the list stays as it is and totalPage keeps its
                // previous value.
                if (result.getData() != null && result.getData().getRows() != null) {
                    posts.addAll(result.getData().getRows());
                    // Rounds up at 10 posts a page: a total of 25 gives (25 + 9) / 10 = 3 pages,
                    // and a total of 0 gives 0, which stops further loading.
                    totalPage = (result.getData().getTotal() + 9) / 10;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(PageItem<PostItemEntity> result) {
                // A failure only clears the flag. page stays where it was, so the same next page
                // is requested on the next scroll.
                loading = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.comment_back) {
            finish();
        } else if (v.getId() == R.id.iv_push) {
            // Opens the post composer through CommunityPushActivity with this topic's id and name.
            CommunityPushActivity.launchFromRegionTopic(this, "", "", "", topicsId, topicsName, true);
        }
    }
}
