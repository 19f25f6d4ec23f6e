/*
 * Hosts two tabs, GiftRobFragment and GiftBoxFragment, in a ViewPager tied to a SlidingTabLayout.
 * Activity results arriving here are passed on to every child fragment, so login results requested
 * by the tabs reach them.
 */
package com.dortabex.center.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.dortabex.center.R;
import com.dortabex.center.ui.adapter.tab.TabPagerAdapter;
import com.dortabex.center.ui.fragment.base.BaseCenterFragment;
import com.dortabex.center.utils.ResUtils;

import java.util.List;

/**
 * 礼包页面
 */

public class GiftBagFragment extends BaseCenterFragment {

    private TabPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_giftbag;
    }

    @Override
    public void initView(View view) {

        setTitle(R.string.index_gif);

        this.tabLayout = (SlidingTabLayout) findView(R.id.sliding_tab_giftbag);
        this.viewPager = (ViewPager) findView(R.id.giftbag_vp);
        // tabLayout and viewPager must be found before setupTabs, which uses both.
        setupTabs();

    }

    private void setupTabs() {

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getActivity());

        addTab(ResUtils.getString(R.string.grab_spree), GiftRobFragment.class, null);
        addTab(ResUtils.getString(R.string.deposit_box), GiftBoxFragment.class, null);

        // A limit of 2 keeps both tab fragments retained while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // The ViewPager gets its adapter before being linked, so the tab layout can read the tab
        // titles from it.
        tabLayout.setViewPager(viewPager);

    }

    private void addTab(String title, Class<?> clss, Bundle args) {
        pagerAdapter.addTab(title, clss, args);
    }



    @Override
    public void onClick(View view) {
        super.onClick(view);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean showsTitleBar() {
        return true;
    }

    public static BaseCenterFragment newInstance() {
        return new GiftBagFragment();
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each non-null child receives every result, whatever the request code. GiftBoxFragment,
        // for example, reloads on any result it is given.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null){
            for (Fragment f : fragments){
                if (f != null){
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
