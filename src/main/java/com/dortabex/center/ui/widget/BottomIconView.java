/*
 * A bottom-navigation tab icon made of two stacked ImageViews: one shows when the tab is not
 * selected and the other when it is, and setSelected swaps their visibility. setIconSize sizes
 * both views and then picks where their pictures come from. It uses either bundled mipmap
 * drawables or URLs from the current theme's nav config, which Glide loads asynchronously. The
 * pictures depend on tabIndex, so setTabIndex has to be called before setIconSize; changing the
 * index afterwards does not reload anything.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dortabex.center.R;
import com.dortabex.center.bean.ThemeBean;
import com.dortabex.center.business.activate.ThemeManager;

import java.util.List;

public class BottomIconView extends LinearLayout implements View.OnClickListener {
    /**
     * Shown while the tab is not selected, and hidden with GONE while it is.
     */
    private ImageView defaultIconView;

    /**
     * Shown only while the tab is selected; setSelected always keeps exactly one of the two views
     * visible.
     */
    private ImageView selectedIconView;

    /**
     * Starts false, so the constructor's setSelected call leaves the default icon visible.
     */
    private boolean selected = false;

    private boolean large = false;

    /**
     * Records which icon source the last setIconSize call chose; true means bundled mipmaps at the
     * small 72px size.
     */
    private boolean localIcons = true;

    /**
     * Expected range is 1 to 4, matching the switch cases; any other value makes both icon loaders
     * do nothing and leaves the backgrounds unchanged. Defaults to the first tab.
     */
    private int tabIndex = 1;

    public BottomIconView(Context context) {
        this(context, null);
    }

    public BottomIconView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The views must be inflated here, because setSelected and setIconSize dereference them
        // without null checks.
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // so findViewById on the next lines finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.bottom_icon_view,this);
        defaultIconView = findViewById(R.id.image_def);
        selectedIconView = findViewById(R.id.image_select);
        // Goes through the overridden setSelected so that the visibility of the two icons matches
        // the field right after construction.
        setSelected(selected);

    }

    /**
     * Only stores the index; the icons for it are chosen at the next setIconSize call.
     */
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    @Override
    public void setSelected(boolean selected) {
        // GONE rather than INVISIBLE lets the hidden icon take up no layout space, so the visible
        // one alone decides the view's size.
        this.selected = selected;
        if (this.selected) {
            defaultIconView.setVisibility(View.GONE);
            selectedIconView.setVisibility(View.VISIBLE);
        } else {
            defaultIconView.setVisibility(View.VISIBLE);
            selectedIconView.setVisibility(View.GONE);
        }

    }


    /**
     * Must be called after setTabIndex, because it ends by loading the pictures for the current
     * tab.
     */
    public void setIconSize(boolean large,boolean localIcons) {
        this.large = large;
        this.localIcons = localIcons;
        ViewGroup.LayoutParams layoutParams = selectedIconView.getLayoutParams();
        ViewGroup.LayoutParams layoutParamsDef = defaultIconView.getLayoutParams();

        // getDimensionPixelSize converts each dimension resource to whole pixels for the current
        // screen density.
        int iconL = getContext().getResources().getDimensionPixelSize(R.dimen.px140);
        int iconS = getContext().getResources().getDimensionPixelSize(R.dimen.px100);
        int iconG = getContext().getResources().getDimensionPixelSize(R.dimen.px72);
        // Bundled icons use the same 72-dimension square for both states, so the size does not
        // change on selection.
        if (localIcons) {
            layoutParams.width = iconG;
            layoutParams.height = iconG;
            layoutParamsDef.width = iconG;
            layoutParamsDef.height = iconG;

            setLocalIcons();
        }else {
            // Theme icons: the selected view gets the 140 square when large is true and the 100
            // square otherwise, while the default view always gets 100. For example, with large
            // true a selected tab grows from 100 to 140.
            if(large){
                layoutParams.width = iconL;
                layoutParams.height = iconL;
            } else{
                layoutParams.width = iconS;
                layoutParams.height = iconS;
            }
            layoutParamsDef.width = iconS;
            layoutParamsDef.height = iconS;
            loadNavIcons();
        }
        // Setting the params again asks the views to re-layout with the new width and height.
        selectedIconView.setLayoutParams(layoutParams);
        defaultIconView.setLayoutParams(layoutParamsDef);

    }

    /**
     * Picks the drawable pair by tabIndex; the normal drawable goes to the default view and the
     * hover drawable to the selected view.
     */
    private void setLocalIcons() {
        switch (tabIndex) {
            case 1:
                // Set as background rather than image source, so each drawable is stretched to the
                // square size fixed in setIconSize.
                defaultIconView.setBackground(getContext().getResources().getDrawable(R.mipmap.icon_device_normal));
                selectedIconView.setBackground(getContext().getResources().getDrawable(R.mipmap.icon_device_hover));
                break;
            case 2:
                defaultIconView.setBackground(getContext().getResources().getDrawable(R.mipmap.icon_community));
                selectedIconView.setBackground(getContext().getResources().getDrawable(R.mipmap.icon_community_hover));
                break;
            case 3:
                defaultIconView.setBackground(getContext().getResources().getDrawable(R.mipmap.key_position_normal));
                selectedIconView.setBackground(getContext().getResources().getDrawable(R.mipmap.key_position_hover));
                break;
            case 4:
                defaultIconView.setBackground(getContext().getResources().getDrawable(R.mipmap.me_normal));
                selectedIconView.setBackground(getContext().getResources().getDrawable(R.mipmap.me_hover));
                break;
            default:
                break;
        }

    }

    // Loads the tab icons from the current theme's nav config; missing entries load an empty URL
    private void loadNavIcons() {
        // With no theme the method returns early, so the icons keep whatever backgrounds they
        // already had.
        if(ThemeManager.getInstance().getCurrentTheme() == null) return;
        ThemeBean.NavConfig navConfig = ThemeManager.getInstance().getCurrentTheme().getNavConfig();
        List<String> defaultIcon = navConfig.getDefaultIcon();
        List<String> selectedIcon = navConfig.getSelectedIcon();

        switch (tabIndex) {
            case 1:
                // Only tab 1 gets placeholder backgrounds here; they show until Glide delivers the
                // theme pictures, while the other tabs keep their earlier backgrounds in the
                // meantime.
                defaultIconView.setBackground(getContext().getResources().getDrawable(R.mipmap.testtest13_bg));
                selectedIconView.setBackground(getContext().getResources().getDrawable(R.mipmap.testtest14_bg));

                // The size check avoids an IndexOutOfBoundsException on a short or empty list and
                // falls back to an empty string.
                Glide.with(getContext()).load(defaultIcon.size() > 0 ? defaultIcon.get(0) : "")
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                                defaultIconView.setBackground(resource);
                            }
                        });
                Glide.with(getContext()).load(selectedIcon.size() > 0 ?selectedIcon.get(0) : "")
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                                selectedIconView.setBackground(resource);
                            }
                        });
                break;
            case 2:
                // Tab 2 reads position 1 of each list, so both lists need at least two entries.
                Glide.with(getContext()).load(defaultIcon.size() > 1 ? defaultIcon.get(1) : "")
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                                defaultIconView.setBackground(resource);
                            }
                        });
                Glide.with(getContext()).load(selectedIcon.size() > 1 ? selectedIcon.get(1) : "")
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                                selectedIconView.setBackground(resource);
                            }
                        });

                break;
            case 3:
                // Tab 3 reads position 3, not 2, so each list needs at least four entries for this
                // tab to get a picture.
                Glide.with(getContext()).load(defaultIcon.size() > 3 ? defaultIcon.get(3) : "")
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                                defaultIconView.setBackground(resource);
                            }
                        });
                Glide.with(getContext()).load(selectedIcon.size() > 3 ? selectedIcon.get(3) : "")
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                                selectedIconView.setBackground(resource);
                            }
                        });
                break;
            case 4:
                // Tab 4 reads position 4, so each list needs at least five entries.
                Glide.with(getContext()).load(defaultIcon.size() > 4 ? defaultIcon.get(4) : "")
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                                defaultIconView.setBackground(resource);
                            }
                        });
                Glide.with(getContext()).load(selectedIcon.size() > 4 ? selectedIcon.get(4) : "")
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                                selectedIconView.setBackground(resource);
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }
}
