/*
 * Binds a topic page whose rows each carry a type. Type 0 is a banner with name, synopsis and
 * picture, type 4 is a group title, and any other type is a content row filled from the bean's
 * article (type 1) or video (type 2). Only content rows can be tapped, and they report their
 * current adapter position, leaving the listener to find the bean in the list it shares with the
 * adapter. The list is held as given, so its owner edits it and then calls refresh.
 */
package com.dortabex.center.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortabex.center.R;
import com.dortabex.center.bean.GameSpecialTopicBean;

import java.util.List;

/**
 * Rows of a special topic page: banner (type 0), Shuoyou article (1), video (2) and group title
 * (4). Article and video rows report their position when tapped.
 */
public class SpecialTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Told which row was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<GameSpecialTopicBean> items;
    private OnItemClickListener listener;

    public SpecialTopicAdapter(Context context, List<GameSpecialTopicBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds every row after the shared list has changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        // Types 1, 2 and any other value besides 0 and 4 share the content layout.
        switch (viewType) {
            case 0:
                layout = R.layout.item_topic_banner;
                break;
            case 4:
                layout = R.layout.item_topic_title;
                break;
            default:
                layout = R.layout.item_topic_content;
                break;
        }
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        GameSpecialTopicBean item = items.get(position);
        View view = holder.itemView;
        switch (item.getType()) {
            case 0:
                ((TextView) view.findViewById(R.id.tv_topic_name)).setText(item.getBanner().getName());
                ((TextView) view.findViewById(R.id.tv_topic_synopsis)).setText(item.getBanner().getSynopsis());
                loadImage((ImageView) view.findViewById(R.id.iv_topic_banner), item.getBanner().getPhotopath());
                break;
            case 4:
                ((TextView) view.findViewById(R.id.tv_topic_group)).setText(item.getTitle());
                break;
            default:
                TextView title = (TextView) view.findViewById(R.id.tv_topic_content_title);
                ImageView image = (ImageView) view.findViewById(R.id.iv_topic_content);
                // A type 1 or type 2 row is filled in only when its article or video is present.
                if (item.getType() == 1 && item.getShuoyou() != null) {
                    title.setText(item.getShuoyou().getTitle());
                    loadImage(image, item.getShuoyou().getBackground());
                } else if (item.getType() == 2 && item.getVideo() != null) {
                    title.setText(item.getVideo().getTitle());
                    loadImage(image, item.getVideo().getCover());
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The position is read at the moment of the tap, so it is current even
                            // if rows moved since binding.
                            listener.onItemClick(holder.getAdapterPosition());
                        }
                    }
                });
                break;
        }
    }

    /**
     * An empty or null URL shows the default banner image at once, which also replaces any image a
     * recycled view still held. Otherwise Glide shows the same default as a placeholder until the
     * download arrives.
     */
    private void loadImage(ImageView view, String url) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.mipmap.index_banner_default);
        } else {
            Glide.with(context).load(url).placeholder(R.mipmap.index_banner_default).into(view);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }
}
