/*
 * Feeds a ViewPager with fragment pages, each described by a title, a fragment class and
 * arguments, and added in order through addTab. FragmentPagerAdapter calls getItem only when its
 * FragmentManager holds no fragment for that page, so each fragment is built the first time its
 * page is needed. The stored titles serve as the page titles.
 */
package com.dortabex.center.ui.adapter.tab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a tabbed screen: each tab is a fragment class with its arguments, made when first shown.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final List<TabInfo> tabs = new ArrayList<>();

    /**
     * Describes one tab. The args bundle is handed to the fragment as its arguments.
     */
    private static class TabInfo {
        final String title;
        final Class<?> clss;
        final Bundle args;

        TabInfo(String title, Class<?> clss, Bundle args) {
            this.title = title;
            this.clss = clss;
            this.args = args;
        }
    }

    public TabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    public void addTab(String title, Class<?> clss, Bundle args) {
        tabs.add(new TabInfo(title, clss, args));
        // Tells the pager the count has changed, so tabs can be added after the adapter is
        // attached.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = tabs.get(position);
        // Fragment.instantiate creates the fragment by reflection from its class name, so the
        // class needs a public no-argument constructor. Each call returns a new instance.
        return Fragment.instantiate(context, info.clss.getName(), info.args);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }
}
