/*
 * Lists games as DownLoadItemView5 rows created in code, one per entry of a list that the caller
 * keeps and may change. Each bind turns the line view off and hands the row its game with the tag
 * "default".
 */
package com.dortabex.center.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dortabex.center.common.bean.GameInfoList;
import com.dortabex.center.ui.widget.DownLoadItemView5;

import java.util.List;

/**
 * Games of a typed or ranked list, one download row each. The list is shared with the fragment.
 */
public class GameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final List<GameInfoList> items;
    private final int type;
    private final String typeId;

    public GameListAdapter(Activity activity, List<GameInfoList> items, int type, String typeId) {
        this.activity = activity;
        this.items = items;
        this.type = type;
        this.typeId = typeId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DownLoadItemView5 view = new DownLoadItemView5(activity);
        // Views made in code get no layout params from inflation, so full width and content height
        // are set here.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GameInfoList game = items.get(position);
        DownLoadItemView5 view = (DownLoadItemView5) holder.itemView;
        view.setLineView(false);
        // The third argument is true for every row but the last. With five games, positions 0 to 3
        // pass true and position 4 passes false.
        view.bindGame(game, "default", position < items.size() - 1, false);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }
}
