/*
 * Supplies a ViewPager with pages that already exist as views, so pages are attached and detached
 * rather than built. The object handed back for each page is the view itself. Titles come from a
 * parallel array indexed by page position.
 */
package com.dortabex.center.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of ready-made views with their titles, for a ViewPager.
 */
public class TabPagerAdapter extends PagerAdapter {
    private final List<View> pages;
    private final String[] titles;

    public TabPagerAdapter(List<View> pages, String[] titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Comparing by identity works because instantiateItem returns the page view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // A View can have only one parent, and adding a view that still has one throws. Detaching
        // it first lets a page be added again.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // There is no title when the titles array is null or the position is past its end.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
