/*
 * Hosts two RockerFragment pages, for the left and right sticks, in a ViewPager linked to a
 * TabLayout. bindViews calls initTabs, which fills the parallel fragments and pageTitles lists
 * that the pager adapter then reads by position. Joystick generic-motion events are intercepted at
 * the activity and forwarded to both fragments, whichever page is showing. styleTabs resizes the
 * tab views after layout, using reflection on each tab's private text view.
 */
package com.dortabex.center.ui.activity;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.ui.fragment.base.BaseFragmentActivity;
import com.dortabex.center.ui.fragment.RockerFragment;
import com.dortabex.center.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HandleRockerSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Parallel lists: index 0 is left and index 1 is right. The adapter and
     * dispatchGenericMotionEvent both rely on this pairing, and neither exists before initTabs
     * runs.
     */
    private List<RockerFragment> fragments;
    private List<String> pageTitles;

    @Override
    protected void initBeforeSetContentView() {
        super.initBeforeSetContentView();
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        initTabs();
        initExtras();
    }

    private void initTabs() {
        findViewAttachOnclick(R.id.handler_details_back);
        tabLayout = (TabLayout) findView(R.id.rocker_set_tablayout);
        viewPager = (ViewPager) findView(R.id.rocker_set_viewpager);

        fragments = new ArrayList<>();
        pageTitles = new ArrayList<>();
        fragments.add(RockerFragment.newInstance("left"));
        fragments.add(RockerFragment.newInstance("right"));
        pageTitles.add("左摇杆");
        pageTitles.add("右摇杆");

        // The adapter must be set after both lists are filled, since getCount and getItem read
        // them directly.
        viewPager.setAdapter(new RockerPagerAdapter(getSupportFragmentManager()));

        // setupWithViewPager creates the tabs from the adapter's page titles. styleTabs runs
        // afterwards so the tab views already exist.
        tabLayout.setupWithViewPager(viewPager);

        styleTabs(tabLayout);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_rocker_setting;
    }

    @Override
    protected boolean getLightStatusBar() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only events whose source is exactly SOURCE_JOYSTICK are intercepted. Both fragments receive
     * each event, and returning true keeps it from reaching the default dispatch. Other events go
     * to super unchanged.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        //过滤
        if (event.getSource() == InputDevice.SOURCE_JOYSTICK) {
            LogUtils.debug("---- dispatchGenericMotionEvent " + event);

            //获取发送fragment
            fragments.get(0).handleMotionEvent(event);
            fragments.get(1).handleMotionEvent(event);

            return true;
        }

        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.handler_details_back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 按文字宽度设置每个 tab 的宽度和间距
     */
    public void styleTabs(final TabLayout tabLayout) {
        // Posting defers the work until after the tab strip is laid out, so getWidth can return
        // the real text width. When it still returns 0, measure(0, 0), which is unspecified mode,
        // gives the natural width instead.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    int space = getResources().getDimensionPixelSize(R.dimen.px80);
                    int overSpace = getResources().getDimensionPixelSize(R.dimen.px80);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);
                        mTextView.setAllCaps(false);

                        //获取文字宽度
                        int width = mTextView.getWidth();
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Each tab is made as wide as its text, with zero padding. A tab at index
                        // 2, if present, gets 10 extra pixels.
                        if (i == 2) {
                            width = width + 10;
                            params.width = width;
                        } else {
                            params.width = width;
                        }
                        // The first tab takes overSpace as its left margin and the others take
                        // space. Every tab gets space on the right. Both values come from the same
                        // px80 dimension.
                        if (i == 0) {
                            params.leftMargin = overSpace;
                        } else {
                            params.leftMargin = space;
                        }
                        params.rightMargin = space;

                        tabView.setLayoutParams(params);
                        tabView.invalidate();

                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initExtras() {
    }

    /**
     * An inner class, so it reads the activity's fragments and pageTitles lists. Its page count
     * always equals fragments.size().
     */
    class RockerPagerAdapter extends FragmentPagerAdapter {

        public RockerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RockerFragment fragment = (RockerFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
