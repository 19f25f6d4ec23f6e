package com.dortabex.center.ui.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortabex.center.R;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.ui.base.adapter.BaseRecyclerAdapter;

import java.util.List;

/**
 * Adapter mapping view types: 1001–1004 come from itemLayout1..4, 101 is the loading footer, and any
 * other type is created by the ItemBinder. Binding sends types 2001–2012 to the matching
 * ItemBinder method.
 */
public class MultiTypeAdapter extends BaseRecyclerAdapter {

    protected int itemLayout1;
    protected int itemLayout2;
    protected int itemLayout3;
    protected int itemLayout4;

    private ItemBinder itemListener;
    private Context context;

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, Object item, int itemType, int position) {
        // The holder must be an ItemViewHolder and the item a CommonItemType, or the cast throws.
        bindItem((ItemViewHolder) holder, (CommonItemType) item, itemType, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Uses the createItemHolder hook, which returns null unless a subclass overrides it.
        return createItemHolder(parent, viewType);
    }

    public MultiTypeAdapter(Context context, List<? extends CommonItemType> items) {
        super(items);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list reports type 0 before the footer check is reached.
        if(items.size() == 0){
            return 0;
        }
        // 101 是加载更多的底部视图类型
        if (hasFooter() && position == (getItemCount() - 1)) {
            // The footer takes the last position, so that position's own item type is never used.
            return 101;
        }
        return items.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1001:
                return new ItemViewHolder(inflateLayout(itemLayout1, parent));
            case 1002:
                return new ItemViewHolder(inflateLayout(itemLayout2, parent));
            case 1003:
                return new ItemViewHolder(inflateLayout(itemLayout3, parent));
            case 1004:
                return new ItemViewHolder(inflateLayout(itemLayout4, parent));
            case 101:
                return new FooterViewHolder(inflateLayout(R.layout.item_footer_loading, parent), viewType);
            default:
                // Unknown types need a binder; without one no holder is created and null is
                // returned.
                if(itemListener != null) {
                    return new ItemViewHolder(itemListener.createHolder(viewType, parent));
                }
        }
        return null;
    }

    private View inflateLayout(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemListener != null){
            switch (itemViewType){
                case 2001:
                    itemListener.bindType2001((ItemViewHolder) holder, items.get(position), position);
                    break;
                case 2002:
                    itemListener.bindType2002((ItemViewHolder) holder, items.get(position), position);
                    break;
                case 2003:
                    itemListener.bindType2003((ItemViewHolder) holder, items.get(position), position);
                    break;
                case 2004:
                    itemListener.bindType2004((ItemViewHolder) holder, items.get(position), position);
                    break;
                case 2005:
                    itemListener.bindType2005((ItemViewHolder) holder, items.get(position), position);
                    break;
                case 2006:
                    itemListener.bindType2006((ItemViewHolder) holder, items.get(position), position);
                    break;
                case 2007:
                    itemListener.bindType2007((ItemViewHolder) holder, items.get(position), position);
                    break;
                case 2008:
                    itemListener.bindType2008((ItemViewHolder) holder, items.get(position), position);
                    break;
                case 2009:
                    itemListener.bindType2009((ItemViewHolder) holder, items.get(position), position);
                    break;
                case 2010:
                    itemListener.bindType2010((ItemViewHolder) holder, items.get(position), position);
                    break;
                case 2011:
                    itemListener.bindType2011((ItemViewHolder) holder, items.get(position), position);
                    break;
                case 2012:
                    itemListener.bindType2012((ItemViewHolder) holder, items.get(position), position);
                    break;
                // Types outside 2001–2012 fall back to bindType2001. The last position is bound
                // here only when there is no footer, since with a footer it carries type 101.
                default:
                    if (position != items.size() - 1 || !hasFooter()) {
                        itemListener.bindType2001((ItemViewHolder) holder, items.get(position), position);
                    }
                    break;
            }
        }
        // Runs for every type, after any binder call above.
        super.onBindViewHolder(holder, position);
    }

    public CommonItemType getItem(int position) {
        // Returns null for positions at or past the end of the list.
        if (items.size() > position)
            return items.get(position);
        return null;
    }

    public void setItems(List<CommonItemType> items) {
        // The caller's list is kept by reference, and the whole view is refreshed.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemListener(ItemBinder itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Drops the binder and context. Until setItemListener is called again, unknown types get
        // no holder and binder dispatch is skipped.
        itemListener = null;
        context = null;
    }

    /**
     * Hook for subclasses; it does nothing by default.
     */
    protected void bindItem(ItemViewHolder holder, CommonItemType item, int itemType, int position) {
    }

    protected ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return null;
    }

}
