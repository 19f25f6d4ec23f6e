/*
 * Shows followed users, fans or likers, each row a UserFollowLikeItemView built in code and filled
 * from a UserFollowLikeRow. Whether the list is the fans list is fixed at construction and passed
 * to each view once, when it is created.
 */
package com.dortabex.center.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dortabex.center.bean.UserFollowLikeRow;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.base.adapter.BaseRecyclerAdapter;
import com.dortabex.center.ui.widget.UserFollowLikeItemView;

import java.util.List;

/**
 * 关注/粉丝/点赞用户列表. In the fans list a row's button shows mutual following.
 */
public class FollowLikeAdapter extends BaseRecyclerAdapter {

    private final Context context;
    private final boolean isFans;

    public FollowLikeAdapter(Context context, List<CommonItemType> items, boolean isFans) {
        super(items);
        this.context = context;
        this.isFans = isFans;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        UserFollowLikeItemView itemView = new UserFollowLikeItemView(context);
        // Views made in code get no layout params from inflation, so full width and content height
        // are set here.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Set only at creation; binding never changes it, so isFans must not change for the
        // adapter's lifetime.
        itemView.setFans(isFans);
        return new ItemViewHolder(itemView);
    }

    /**
     * Every item is cast to UserFollowLikeRow, so items may hold nothing else.
     */
    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, Object item, int itemType, int position) {
        ((UserFollowLikeItemView) holder.itemView).setData((UserFollowLikeRow) item);
    }
}
