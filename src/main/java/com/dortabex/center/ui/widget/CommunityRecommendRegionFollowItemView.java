/*
 * Shows game regions as a row of icon tiles, followed by a trailing add tile and a see-all link.
 * setData shows or hides a login-only area based on the stored account, then refreshRegions
 * rebuilds the tiles. Each region tile opens that region's page. The add tile and the see-all link
 * open the full region list for logged-in users and otherwise start login with request code 8209.
 * Login state is read fresh from preferences on every check, so it follows logins that happen
 * while the view is alive.
 */
package com.dortabex.center.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.CommunityRecommendFollowRegion;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.activity.CommunityAllRegionActivity;
import com.dortabex.center.ui.activity.CommunitySpecialAreaActivity;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.utils.ImageLoader;

import java.util.List;

public class CommunityRecommendRegionFollowItemView extends RelativeLayout implements View.OnClickListener {

    private LinearLayoutContainer container;
    private List<CommunityRecommendFollowRegion> regions;
    private View loginShowLayout;

    /**
     * The login paths cast getContext() to Activity, so the view must be created with an Activity.
     * A plain Context passed to the XML constructors would fail that cast on the first tap by a
     * logged-out user.
     */
    public CommunityRecommendRegionFollowItemView(Activity activity) {
        this(activity, null);
    }

    public CommunityRecommendRegionFollowItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityRecommendRegionFollowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.community_recommend_region_follow_itemview, this);
        TextView seeAllText = (TextView) findViewById(R.id.see_all_text);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
        // In Android, setting even a null listener marks the view clickable, so taps on this area
        // are consumed here rather than passed to parent views.
        layout.setOnClickListener(null);
        seeAllText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = isLoggedIn();
                if (isLogin) {
                    CommunityAllRegionActivity.launch(getContext());
                } else {
                    // This is the same request code the add tile uses, so the host activity
                    // handles the login result from either entry point in the same way.
                    LoginNavigator.openHomePageForResult((Activity) getContext(), 8209);
                }
            }
        });

        loginShowLayout = findViewById(R.id.login_show_layout);

        container = (LinearLayoutContainer) findViewById(R.id.layout_container);
    }

    /**
     * Login visibility is updated before the null check, so it reflects the current account even
     * when no list is given. A null list hides the whole view, and a later list shows it again.
     */
    public void setData(List<CommunityRecommendFollowRegion> regionList) {
        //还需要知道是否已经登录
        if (isLoggedIn()) {
            loginShowLayout.setVisibility(View.VISIBLE);
        } else {
            loginShowLayout.setVisibility(View.GONE);
        }
        regions = regionList;
        if (regionList == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        refreshRegions();
    }

    /**
     * Logged in means the decoded account name stored under key_account_name is non-empty.
     */
    private boolean isLoggedIn() {
        String accountName = PreferenceHelper.getInstance().getString("key_account_name", "");
        accountName = StringUtils.decode(accountName);
        boolean isLogin = !TextUtils.isEmpty(accountName);
        return isLogin;
    }

    /**
     * Every child is removed and rebuilt. An empty list still produces the trailing add tile, so
     * the container never ends up empty.
     */
    private void refreshRegions() {
        container.removeAllViews();
        for (int i = 0; i < regions.size(); i++) {
            final CommunityRecommendFollowRegion region = regions.get(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.recommend_region_follow_itemview, null);
            ImageView icon = (ImageView) view.findViewById(R.id.image);
            ImageLoader.load(icon, region.getPhoto(), 32, R.mipmap.logo_dortabex);

            TextView gameName = (TextView) view.findViewById(R.id.gameName);
            //红点
            View redDot = view.findViewById(R.id.red_dot);
            // The red dot appears only when viewStatus is exactly 1; every other value hides it.
            redDot.setVisibility(region.getViewStatus() == 1 ? View.VISIBLE : View.GONE);

            gameName.setText(region.getRegionName());
            View itemLayout = view.findViewById(R.id.item_layout);
            itemLayout.setVisibility(View.VISIBLE);
            itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommunitySpecialAreaActivity.launch(getContext(), region.getRegionId(), region.getRegionName());
                }
            });
            // Each row layout holds both a region tile and an add tile; region rows hide the add
            // part.
            View addLayout = view.findViewById(R.id.add_layout);
            addLayout.setVisibility(View.GONE);
            container.addView(view);
        }

        //加载一个add布局
        View view = LayoutInflater.from(getContext()).inflate(R.layout.recommend_region_follow_itemview, null);
        View itemLayout = view.findViewById(R.id.item_layout);
        itemLayout.setVisibility(View.GONE);
        View addLayout = view.findViewById(R.id.add_layout);
        addLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoggedIn()) {
                    CommunityAllRegionActivity.launch(getContext());
                } else {
                    //请先登录
                    LoginNavigator.openHomePageForResult((Activity) getContext(), 8209);
                }
            }
        });
        addLayout.setVisibility(View.VISIBLE);
        container.addView(view);
    }


    /**
     * Reads the id and discards it; no click is handled here.
     */
    @Override
    public void onClick(View v) {
        v.getId();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
