/*
 * Builds a tabbed screen whose tabs come from a label list fetched from the server. loadData
 * requests the list, and on a non-empty success it stores the list in labels, shows the content
 * view and calls setupTabs. setupTabs fills a fresh TabPagerAdapter with a fixed first tab plus
 * one ShuoyouCategoryFragment per label, then binds the same ViewPager to both the
 * SlidingTabLayout and a TabLayout. It finally posts adjustTabWidths to resize the TabLayout's tab
 * views after layout. initView must run before any of this because the later steps use the views
 * it looks up, and the more button's fade state is shared between the two scroll callbacks through
 * moreHidden.
 */
package com.dortabex.center.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.ShuoyouLable;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.ui.adapter.tab.TabPagerAdapter;
import com.dortabex.center.ui.fragment.base.BaseCenterFragment;
import com.dortabex.center.utils.AppInfoUtils;
import com.dortabex.center.utils.ToastUtils;

import java.lang.reflect.Field;
import java.util.List;

public class ShuoyouListFragment extends BaseCenterFragment {

    private ImageView moreButton;
    private ViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    /**
     * Filled by the request callback and read by setupTabs and both scroll callbacks; onDestroy
     * sets it to null.
     */
    public List<ShuoyouLable> labels;
    /**
     * Becomes true only when the fade-out animation ends and false only when the fade-in ends, so
     * a callback arriving during a running 500 ms animation starts a new animation.
     */
    public boolean moreHidden;
    private TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;

    @Override
    public void initView(View view) {
        setTitle(R.string.index_shuoyou);
        setTitleBarVisible(true);
        moreButton = (ImageView) findView(R.id.shuoyou_more);
        slidingTabLayout = (SlidingTabLayout) findView(R.id.sliding_tab_shuoyou);
        slidingTabLayout.setIsIndicatorLine(false);
        viewPager = (ViewPager) findView(R.id.shuoyou_vp);
        // 标签栏滚动时淡出/淡入“更多”按钮
        slidingTabLayout.setScanScrollChangedListener(new SlidingTabLayout.a() {
            @Override
            public void a() {
                // Fades out only when the button is currently shown and there are more than three
                // labels, the same threshold that makes it visible in setupTabs. setFillAfter
                // keeps the final alpha, but a view animation does not change visibility, so the
                // button is still laid out and clickable.
                if (!moreHidden && labels.size() > 3) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(500);
                    alphaAnimation.setFillAfter(true);
                    moreButton.startAnimation(alphaAnimation);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            moreHidden = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }

            @Override
            public void b() {
                // Mirror of the fade-out: runs only after a completed fade-out, and brings alpha
                // from 0 back to 1.
                if (labels.size() > 3 && moreHidden) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setDuration(500);
                    alphaAnimation.setFillAfter(true);
                    moreButton.startAnimation(alphaAnimation);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            moreHidden = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        });

    }

    private void setupTabs() {
        // A new adapter is built on every call, so tabs from an earlier response are not kept.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getContext());
        // getString needs an attached fragment, and the response can arrive after the fragment has
        // left its activity, so tabs are only built while it is attached.
        if (isAdded()) {
            addTab(getString(R.string.shuoyou_table_all), ShuoyouRobFragment.class, null);
            for (int i = 0; i < labels.size(); i++) {
                Bundle bundle = new Bundle();
                // Each category page receives its label's id under the key "id"; the tab title is
                // the label text.
                bundle.putInt("id", Integer.valueOf(labels.get(i).getId()));
                addTab(labels.get(i).getLabel(), ShuoyouCategoryFragment.class, bundle);
            }
            // Example: with 5 labels there are 6 tabs and the button is made visible; with 3
            // labels its visibility stays as the layout sets it.
            if (labels != null && labels.size() > 3)
                moreButton.setVisibility(View.VISIBLE);

            // Keeps up to 4 pages on each side of the current one alive instead of the default of
            // 1.
            viewPager.setOffscreenPageLimit(4);
            viewPager.setAdapter(pagerAdapter);
            slidingTabLayout.setViewPager(viewPager);


            tabLayout = (TabLayout) findView(R.id.tabLayout);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Walks the TabLayout's view tree: its first child is the tab strip, the
                    // strip's child at the tab position is the tab view, and that view's child at
                    // index 1 is taken to be the title TextView.
                    LinearLayout layout_tab = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(tab.getPosition());
                    TextView tv_tab_title = (TextView) layout_tab.getChildAt(1);
                    // Selected title is 55 px bold; onTabUnselected puts it back to 35 px normal.
                    tv_tab_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 55);
                    tv_tab_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    LinearLayout layout_tab = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(tab.getPosition());
                    TextView tv_tab_title = (TextView) layout_tab.getChildAt(1);
                    tv_tab_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35);
                    tv_tab_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // Called after the listener is added; it builds the TabLayout's tabs from the
            // adapter's titles and keeps selection in step with page swipes.
            tabLayout.setupWithViewPager(viewPager);

            // Width adjustment needs the tab views that setupWithViewPager just created.
            adjustTabWidths(tabLayout);
        }
    }


    /**
     * Posting the work runs it after the pending layout pass, when the tab views exist and usually
     * have real widths. Each tab is shrunk to its title's width with no padding, and the px48
     * margin on the left of the first tab and px30 margins elsewhere set the spacing. Example:
     * titles 100, 80 and 120 px wide give tab widths of exactly those values, and the gap between
     * neighbouring tabs is one tab's right margin plus the next one's left margin, both px30.
     */
    public void adjustTabWidths(TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {

                try {

                    LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    int startMargin = getResources().getDimensionPixelSize(R.dimen.px30);
                    int endMargin = getResources().getDimensionPixelSize(R.dimen.px48);

                    for (int i = 0; i < tabStrip.getChildCount(); i++) {
                        View tabView = tabStrip.getChildAt(i);

                        // 通过反射机制拿到 tabView 的 TextView
                        Field textViewField = tabView.getClass().getDeclaredField("mTextView");
                        // The field is not public, so access must be forced; if it is absent, the
                        // catch below ends the whole loop and later tabs keep their default size.
                        textViewField.setAccessible(true);
                        TextView textView = (TextView) textViewField.get(tabView);
                        //内边距清空
                        tabView.setPadding(0, 0, 0, 0);
                        //不强制显示为大写
                        textView.setAllCaps(false);
                        int textWidth = textView.getWidth();
                        // A view not yet laid out reports width 0; measure(0, 0) passes
                        // unspecified specs, so the measured width is the text's natural width.
                        if (textWidth == 0) {

                            textView.measure(0, 0);
                            textWidth = textView.getMeasuredWidth();
                        }
                        // The tab strip is a LinearLayout, so its children carry
                        // LinearLayout.LayoutParams.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        layoutParams.width = textWidth;

                        // The first tab gets the px48 left inset from the strip edge; all others
                        // get px30, which joins the previous tab's px30 right margin.
                        if (i == 0) {
                            layoutParams.leftMargin = endMargin;
                        } else {
                            layoutParams.leftMargin = startMargin;
                        }
                        layoutParams.rightMargin = startMargin;

                        tabView.setLayoutParams(layoutParams);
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

    /**
     * Only valid inside setupTabs after pagerAdapter has been created there.
     */
    private void addTab(String title, Class<?> fragmentClass, Bundle args) {
        pagerAdapter.addTab(title, fragmentClass, args);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected boolean useLazyLoad() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shuoyou;
    }

    @Override
    public void onDestroy() {
        // Clears the label list before the base class tears down.
        labels = null;
        super.onDestroy();
    }

    public static BaseCenterFragment newInstance() {
        return new ShuoyouListFragment();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The final parameter is the app's version name read from the hosting activity.
        RequestParamsBuilder requestParams = new RequestParamsBuilder()
                .addCommonParams()
                .add("")
                .add(20)
                .add(1)
                .addExtraParams()
                .add(1)
                .add("")
                .add(AppInfoUtils.getVersionName(getActivity()));

        final String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(),"contentsubject",requestParams);
        // Cache is on under a fixed key, and onSuccess ignores isBackOld, so every success
        // delivered here rebuilds the tabs.
        new RequestBuilder()
                .setCacheKey(cacheKey(RequestUrlBuilder.buildCacheKey("contentsubject", "")))
                .setShowLoading(false)
                .setUseCache(true)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("contentsubject", ""))
                .setUrl(url)
                .build()
                .execute(new ResponseCallback<PageItem<ShuoyouLable>>() {
                    @Override
                    public void onSuccess(PageItem<ShuoyouLable> response, boolean isBackOld) {
                        List<ShuoyouLable> newLabels = response.getData().getLabels();
                        // A null or empty label list switches to neither the content view nor the
                        // empty view.
                        if (newLabels != null && newLabels.size() > 0) {
                            labels = newLabels;
                            showContent();
                            setupTabs();
                        }
                    }

                    @Override
                    public void onFailure(PageItem<ShuoyouLable> errorResult) {
                        // Shows the empty view and the server's message from the error result.
                        showEmpty();
                        ToastUtils.show(errorResult.getMsg());
                    }

                    @Override
                    public void onEmpty() {
                        super.onEmpty();
                        showEmpty();
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        showError(errorCode);
                        // Only this error code adds the network error toast; other codes show just
                        // the error view.
                        if (errorCode == -9996) {
                            ToastUtils.show(R.string.net_error_text);
                        }
                    }
                },"contentsubject");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results can be delivered to this parent rather than to the child page that asked, so
        // they are passed on to every child; the null check is needed because the support
        // library's fragment list can hold null slots.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected String getPageName() {
        // Fixed name this page reports to the base class.
        return "page_shuoyou_list";
    }
}
