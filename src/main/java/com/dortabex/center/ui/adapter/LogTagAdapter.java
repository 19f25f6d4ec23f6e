/*
 * Shows log tags in a RecyclerView as one text row per tag, and marks a row selected when its
 * entity says so. The caller owns the list and the selected flags. A tap only reports the view and
 * its current adapter position to the listener, so changing the selection and refreshing the list
 * are left to that listener.
 */
package com.dortabex.center.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.LogTagEntity;

import java.util.List;

/**
 * The log tags of the hidden log panel; selected tags are highlighted.
 */
public class LogTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Told which tag was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<LogTagEntity> tags;
    private OnItemClickListener listener;

    public LogTagAdapter(Context context, List<LogTagEntity> tags) {
        this.context = context;
        this.tags = tags;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row layout params that
        // suit the RecyclerView, which attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_log_tag, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough when every
        // view lookup is done while binding.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        LogTagEntity tag = tags.get(position);
        TextView text = (TextView) holder.itemView.findViewById(R.id.tv_log_tag);
        text.setText(tag.getText());
        // The selected state lets selectors in the item layout highlight chosen tags.
        text.setSelected(tag.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time rather than captured while binding, so it
                    // stays right after rows move without a rebind. It is NO_POSITION (-1) while
                    // the row is being removed.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return tags == null ? 0 : tags.size();
    }
}
