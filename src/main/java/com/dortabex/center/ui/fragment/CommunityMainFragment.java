/*
 * Community screen with two pages in a ViewPager, follow at index 0 and recommend at index 1,
 * switched by swiping or by tapping their tab labels. Every page selection updates which tab label
 * is marked selected and posts a PageChangeEvent with the new index on the event bus. It opens on
 * the recommend page, and a separate button launches the posting screen.
 */
package com.dortabex.center.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.PageChangeEvent;
import com.dortabex.center.ui.activity.CommunityPushActivity;
import com.dortabex.center.ui.fragment.base.BaseFragment;

/**
 * 社区 tab: the following feed (page 0) and the recommend feed (page 1, shown first). Switching
 * pages posts PageChangeEvent(page).
 */
public class CommunityMainFragment extends BaseFragment {
    private ViewPager viewPager;
    private TextView followTab;
    private TextView recommendTab;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_main;
    }

    @Override
    protected void initView(View view) {
        // The screen draws its own tabs, so the base title bar stays hidden.
        setTitleBarVisible(false);
        followTab = (TextView) view.findViewById(R.id.tv_tab_follow);
        recommendTab = (TextView) view.findViewById(R.id.tv_tab_recommend);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // Both pages are created each time the view is built. Index 0 must stay the follow page
        // and index 1 the recommend page, because the tab clicks and selectTab rely on these
        // numbers.
        final Fragment[] pages = {CommunityFollowFragment.newInstance(), CommunityRecommendFragment.newInstance()};
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                BusProvider.post(new PageChangeEvent(position));
            }
        });
        followTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        recommendTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        view.findViewById(R.id.iv_push).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityPushActivity.launch(getActivity());
            }
        });
        // Jumps to the recommend page without a scroll animation and sets its tab highlight
        // directly, so the tabs match before the user swipes.
        viewPager.setCurrentItem(1, false);
        selectTab(1);
    }

    private void selectTab(int position) {
        followTab.setSelected(position == 0);
        recommendTab.setSelected(position == 1);
    }
}
