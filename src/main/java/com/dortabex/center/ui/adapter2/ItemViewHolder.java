/*
 * Row holder that caches child views by id, so repeated getView calls for one row search the view
 * tree only once per id.
 */
package com.dortabex.center.ui.adapter2;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // An id with no matching child stores null, so it is searched again on every call. If T
        // does not match the view's class, the cast fails at the caller.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
