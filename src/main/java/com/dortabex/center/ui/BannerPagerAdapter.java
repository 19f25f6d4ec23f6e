/*
 * Backs an endlessly scrolling banner ViewPager. It reports a huge page count and maps each page
 * position onto the item list by modulo. For each page it inflates a fresh view and hands it to a
 * BannerBinder to fill. Items, layout, binder and corner radius are set through setters and read
 * on every instantiateItem call.
 */
package com.dortabex.center.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dortabex.center.R;
import com.dortabex.center.ui.adapter2.BannerBinder;
import com.dortabex.center.ui.widget.RoundImageView;

import java.util.List;

public class BannerPagerAdapter<T> extends PagerAdapter {

    private Context context;
    List<T> items;
    private BannerBinder itemListener;
    private int layoutResId;
    private int cornerRadius = 0;

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public void setItemListener(BannerBinder itemListener) {
        this.itemListener = itemListener;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public int getCount() {
        if (items == null || items.size() == 0) {
            return 0;
        }
        // A non-empty list reports Integer.MAX_VALUE pages so swiping can go far past the last
        // item. A null or empty list reports 0, which keeps instantiateItem, and its modulo by
        // size, from running.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the pager position onto the list: with 3 items, position 7 gives index 1. The
        // binder still receives the raw position, not this index.
        int index = position % items.size();
        T item = items.get(index);

        final View view;
        // A custom layout is used as is; only the default layout gets the corner radius applied to
        // its RoundImageView.
        if (layoutResId != 0) {
            view = View.inflate(context, layoutResId, null);
        } else {
            view = View.inflate(context, R.layout.item_banner_pager, null);
            RoundImageView imageView = (RoundImageView) view.findViewById(R.id.iv_index_banner);
            imageView.setmRadius(cornerRadius);
        }

        if (itemListener != null) {
            itemListener.bind(view, position, item);
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every shown page, so new
        // items or settings take effect.
        return POSITION_NONE;
    }
}
