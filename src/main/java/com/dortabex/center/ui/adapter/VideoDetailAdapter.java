/*
 * Binds video tiles that each show a cover, title and play count, and starts VideoPlayActivity
 * with the video's id when tapped. The list is held as given and never replaced. Each element must
 * be a VideoDetailBean because of the cast in binding.
 */
package com.dortabex.center.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.VideoDetailBean;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.ui.activity.VideoPlayActivity;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.utils.ImageLoader;

import java.util.List;

/**
 * Grid of videos (cover, title, plays); a tap opens the video's page.
 */
public class VideoDetailAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final Context context;
    private final List<? extends CommonItemType> items;

    public VideoDetailAdapter(Context context, List<? extends CommonItemType> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final VideoDetailBean video = (VideoDetailBean) items.get(position);
        // A null play count is shown as empty text, so a recycled tile does not keep the previous
        // count.
        ImageLoader.load(holder.getView(R.id.iv_video_cover), video.getCover(), 8, R.mipmap.category_default);
        ((TextView) holder.getView(R.id.tv_video_title)).setText(video.getTitle());
        ((TextView) holder.getView(R.id.tv_video_play_num)).setText(video.getPlayNum() == null ? "" : video.getPlayNum());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the video id is passed to the play page.
                VideoPlayActivity.start(context, video.getVid());
            }
        });
    }
}
