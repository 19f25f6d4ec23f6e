// Stand-in for FlycoTabLayout's SlidingTabLayout (the modified copy the callers use): a small real
// tab strip bound to a ViewPager. Tabs come from the pager's page titles; tapping a tab shows its
// page; the selected tab is red and bold, with an underline when setIsIndicatorLine(true). The
// listener hears a() when the strip is scrolled away from its start and b() when back at it.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView {

    /** Scroll listener: a() scrolled away from the start, b() back at the start. */
    public interface a {
        void a();

        void b();
    }

    private final LinearLayout tabsContainer;
    private ViewPager viewPager;
    private a scrollListener;
    private boolean indicatorLine = true;
    private boolean scrolledAway;

    /**
     * Only attrs reaches the super constructor; Flyco reads its tl_ attributes here, so XML
     * settings such as indicator and text colours have no effect and the fixed colours below
     * apply.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setIsIndicatorLine(boolean indicatorLine) {
        this.indicatorLine = indicatorLine;
        updateTabSelection();
    }

    public void setScanScrollChangedListener(a listener) {
        this.scrollListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Only page selection is followed: the strip never scrolls to keep the current tab in
        // view, while Flyco scrolls to it as the pager scrolls.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabSelection();
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // A pager without an adapter leaves an empty strip, where Flyco's setViewPager throws
        // IllegalStateException.
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabSelection();
    }

    public int getCurrentTab() {
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    private void updateTabSelection() {
        int current = getCurrentTab();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == current;
            tab.setSelected(selected);
            tab.setTextColor(selected ? Color.parseColor("#E6002D") : Color.parseColor("#666666"));
            tab.setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
            tab.setPaintFlags(selected && indicatorLine
                    ? tab.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG
                    : tab.getPaintFlags() & ~android.graphics.Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener == null) {
            return;
        }
        if (l > 0 && !scrolledAway) {
            scrolledAway = true;
            scrollListener.a();
        } else if (l == 0 && scrolledAway) {
            scrolledAway = false;
            scrollListener.b();
        }
    }
}
