/*
 * Shows the category column as text rows whose highlight comes from each GameType's isSelected
 * flag. The adapter never changes that flag. A tap only reports the row's position to the
 * OnItemClickListener. The listener must update the flags and then call setGameTypes or notify the
 * adapter for the highlight to move.
 */
package com.dortabex.center.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.GameType;

import java.util.List;

/**
 * The rank screen's category column; the selected category is highlighted.
 */
public class GameTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Told which category was tapped.
     */
    public interface OnItemClickListener {
        /**
         * position is taken at click time and may be RecyclerView.NO_POSITION (-1) while the list
         * is being updated.
         */
        void onGameTypeClick(View v, int position);
    }

    private final Context context;
    private List<GameType> gameTypes;
    private OnItemClickListener listener;

    public GameTypeAdapter(Context context, List<GameType> gameTypes) {
        this.context = context;
        this.gameTypes = gameTypes;
    }

    /**
     * Replaces the list reference, not its contents, and redraws every row.
     */
    public void setGameTypes(List<GameType> gameTypes) {
        this.gameTypes = gameTypes;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_game_type, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        GameType type = gameTypes.get(position);
        TextView name = (TextView) holder.itemView.findViewById(R.id.tv_type_name);
        name.setText(type.getTypeName());
        // Selected state is set on both the row and its text, and on every bind, so recycled rows
        // drop an old highlight.
        holder.itemView.setSelected(type.isSelected());
        name.setSelected(type.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set are ignored.
                if (listener != null) {
                    listener.onGameTypeClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return gameTypes == null ? 0 : gameTypes.size();
    }
}
