/*
 * Runs the same endless banner scheme as BannerPagerAdapter but with one fixed layout. It uses a
 * huge page count, maps page positions to items by modulo, and lets a BannerBinder fill each
 * freshly inflated view. The items list is package-private and read directly.
 */
package com.dortabex.center.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dortabex.center.R;
import com.dortabex.center.ui.adapter2.BannerBinder;

import java.util.List;

public class CustomBannerPagerAdapter<T> extends PagerAdapter {

    private Context context;
    List<T> items;
    private BannerBinder itemListener;
    public CustomBannerPagerAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {
        if (items == null || items.size() == 0) {
            return 0;
        }
        // A non-empty list gives Integer.MAX_VALUE pages for near-endless swiping; 0 for a null or
        // empty list keeps instantiateItem from dividing by zero in its modulo.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 4 items, position 10 maps to index 2; the binder gets the raw position.
        int index = position % items.size();
        T item = items.get(index);
        final View view = View.inflate(context, R.layout.item_custom_view_banner_pager, null);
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
        // Makes notifyDataSetChanged rebuild every page.
        return POSITION_NONE;
    }
}
