/*
 * Draws a row of text tabs with an underline, one per ViewPager page, and keeps the highlight in
 * step with the current page. setViewPager builds the tabs from the adapter's page titles and
 * registers a page-change listener. Selecting a page, by swipe or by tapping a tab, makes that
 * tab's text larger, bold and in the selected color, and shows only its underline. addTab fills
 * the tab, text and line lists together, so one index refers to the same tab in all three. Color
 * setters should be called before setViewPager to affect the first colors.
 */
package com.dortabex.center.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;

import java.util.ArrayList;
import java.util.List;

public class CursorLabelLayout extends LinearLayout {
    private LinearLayout contentLayout;
    private List<View> tabViews = new ArrayList<>();
    private List<TextView> tabTextViews = new ArrayList<>();
    private List<View> tabLines = new ArrayList<>();
    private int normalTextColor;
    private int selectedTextColor;
    private ViewPager viewPager;

    public CursorLabelLayout(Context context) {
        this(context, null);
    }

    public CursorLabelLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CursorLabelLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.cursor_label_view, this);
        contentLayout = (LinearLayout) findViewById(R.id.contentlayout);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Nothing happens until the pager has an adapter. The listener is removed before it is
        // added, so repeated calls register it once. The first selection is applied by hand
        // because adding a listener fires no event for the page already shown.
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            populateTabs();
            viewPager.addOnPageChangeListener(pageChangeListener);
            if (!tabTextViews.isEmpty()) {
                pageChangeListener.onPageSelected(viewPager.getCurrentItem());
            }
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            setCurrPositionView(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void setCurrPositionView(int position) {
        setTabTextBold(position);
        setTabLineVisibility(position);
    }

    private void setTabTextBold(int position) {
        // The selected tab uses the px52 size and the others px40, both applied as pixels.
        int textSize = getResources().getDimensionPixelSize(R.dimen.px52);
        int dftSize = getResources().getDimensionPixelSize(R.dimen.px40);
        for (int i = 0; i < tabTextViews.size(); i++) {
            TextView textView = tabTextViews.get(i);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dftSize);
            // A color of 0 counts as unset: unselected tabs then keep the color addTab gave them,
            // which is the selected color if one was set.
            if (normalTextColor != 0) {
                textView.setTextColor(normalTextColor);
            }
        }
        // Position must be a valid tab index; it comes from the pager, whose page count was used
        // to build the tabs.
        TextView textView = tabTextViews.get(position);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(selectedTextColor);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * Hides every underline with INVISIBLE, which keeps its space so the row does not shift, then
     * shows the chosen one.
     */
    private void setTabLineVisibility(int position) {
        for (View line : tabLines) {
            line.setVisibility(View.INVISIBLE);
        }
        tabLines.get(position).setVisibility(View.VISIBLE);

    }

    private void addTab(int position, String text) {

        // Inflated without a parent; only the "tab" view inside gets click handling, the margin
        // and a place in tabViews.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.cursor_tab_view, null);
        View tab = contentView.findViewById(R.id.tab);
        TextView textView = (TextView) contentView.findViewById(R.id.tabTextView);
        View line = contentView.findViewById(R.id.line);

        textView.setText(text);

        if (selectedTextColor != 0) {
            textView.setTextColor(selectedTextColor);
        }

        tabTextViews.add(textView);
        tabLines.add(line);

        // Only the first tab gets a left margin, px44; the cast needs the tab's parent in
        // cursor_tab_view to be a LinearLayout.
        if (position == 0) {
            int marginLeft = getResources().getDimensionPixelOffset(R.dimen.px44);
            LinearLayout.LayoutParams layoutParams = (LayoutParams) tab.getLayoutParams();
            layoutParams.leftMargin = marginLeft;
        }
        contentLayout.addView(contentView);
        tabViews.add(tab);

    }

    public void setTabTextColor(int i) {
        // Takes a color resource id, not a color value, and stores the resolved color.
        selectedTextColor = this.getContext().getResources().getColor(i);
    }

    // 设置未选中的字体颜色
    public void setTabTextNormalColor(int i) {
        normalTextColor = this.getContext().getResources().getColor(i);
    }

    /**
     * Each page title must be non-null, or toString throws. Tabs built by an earlier call are
     * removed first.
     */
    public void populateTabs() {
        // Requires the pager to have an adapter; calling it again rebuilds the row, while the
        // listener registered by setViewPager stays in place.
        if (viewPager != null) {
            contentLayout.removeAllViews();
            tabViews.clear();
            tabTextViews.clear();
            tabLines.clear();
            int count = viewPager.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                String title = viewPager.getAdapter().getPageTitle(i).toString();
                Log.d("CursorLabelLayout", title);
                addTab(i, title);
            }
            bindTabClicks();
        }
    }

    public void bindTabClicks() {
        if (tabViews != null) {
            for (int i = 0; i < tabViews.size(); i++) {
                final int position = i;

                tabViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the page differs from the current one, the pager fires
                        // onPageSelected on the registered listener, which then updates the
                        // highlight.
                        viewPager.setCurrentItem(position);
                    }
                });
            }
        }
    }
}
