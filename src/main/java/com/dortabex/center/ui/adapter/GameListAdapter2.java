/*
 * Shows the caller's game list as LocalGameItem rows created in code. Each bind passes the game at
 * that position to setData. The list is kept by reference, so changes in it appear after the
 * caller notifies the adapter.
 */
package com.dortabex.center.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dortabex.center.common.bean.GameInfoList;
import com.dortabex.center.ui.widget.LocalGameItem;

import java.util.List;

/**
 * The games of the "my games" panel, one LocalGameItem each. The list is shared with the panel.
 */
public class GameListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<GameInfoList> games;

    public GameListAdapter2(Context context, List<GameInfoList> games) {
        this.context = context;
        this.games = games;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LocalGameItem item = new LocalGameItem(context);
        // Views made in code get no layout params from inflation, so full width and content height
        // are set here.
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((LocalGameItem) holder.itemView).setData(games.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return games == null ? 0 : games.size();
    }
}
