/*
 * Bottom navigation bar that inflates a layout with four tabs and a push-post button, keeps one
 * tab icon and label highlighted, and reports taps to an OnTabClickListener as positions 0 to 4.
 * applyTheme takes colors and images from ThemeManager. It reruns on theme and logout events and
 * reapplies the current selection so the new colors show. A dot view is driven by
 * updateDotVisibility, which combines UpdateManager's update info with the message count fetched
 * by getUserCenter. The view registers with BusProvider only while attached to a window, so its
 * event handlers run only between onAttachedToWindow and onDetachedFromWindow.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.ThemeBean;
import com.dortabex.center.bean.UpdateInfo;
import com.dortabex.center.bean.UserCenterData;
import com.dortabex.center.business.activate.ThemeManager;
import com.dortabex.center.business.activate.UpdateManager;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.stats.StatsManager;
import com.dortabex.center.business.otto.ActivityResumeEvent;
import com.dortabex.center.business.otto.BleINFChangeEvent;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.DeviceChangeEvent;
import com.dortabex.center.business.otto.InjectStatusEvent;
import com.dortabex.center.business.otto.LoginOutEvent;
import com.dortabex.center.business.otto.LogoutEvent;
import com.dortabex.center.business.otto.MainTabChangeEvent;
import com.dortabex.center.business.otto.PageChangeEvent2;
import com.dortabex.center.business.otto.RefreshDeviceViewUIEvent;
import com.dortabex.center.business.otto.SubClassChangeEvent;
import com.dortabex.center.business.otto.ThemeEvent;
import com.dortabex.center.business.otto.UserInfoChangeEvent;
import com.dortabex.center.business.otto.VirtualToggleChangeEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.AppInfo;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.common.util.ViewInjector;
import com.dortabex.center.application.AppState;
import com.dortabex.center.ui.activity.CommunityPushActivity;

import java.util.List;
import com.squareup.otto.Subscribe;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class BottomTabView extends LinearLayout implements View.OnClickListener {
    private View homeLayout;
    private View communityLayout;
    private View keyLayout;
    private View meLayout;

    private BottomIconView homeIconView;
    private BottomIconView communityIconView;
    private BottomIconView keyIconView;
    private BottomIconView meIconView;

    private TextView homeText;
    private TextView communityText;
    private TextView keyText;
    private TextView meText;

    /**
     * Receives the position of every tab tap. While it is null, taps and the selectX methods
     * change nothing, not even the highlight.
     */
    private OnTabClickListener tabClickListener;

    /**
     * Last icon passed to setIconSelect, which applyTheme reselects so the icon picks up new theme
     * settings. It is null only until initView selects the home icon.
     */
    private BottomIconView selectedIconView;
    private View dotView;
    private UserCenterData userCenterData;
    /**
     * Field initializers run after the LinearLayout constructor returns and before initView, so
     * getResources() is usable here. applyTheme overwrites both colors whenever it sets a theme.
     */
    private int defaultFontColor = getResources().getColor(R.color.color_999999);
    private int selectedFontColor = getResources().getColor(R.color.color_252525);

    private View pushPostLayout;
    private MarqueeTextView pushPostText;
    private ImageView pushBgImage;
    private ImageView pushIcon;

    /**
     * Last label passed to highlightText. applyTheme recolors it after the theme colors change.
     */
    private TextView selectedText;

    /**
     * Passed to each icon's setIconSize. Nothing in this class changes it from true.
     */
    private boolean useSelectedStyle = true;
    private int iconSize;

    /**
     * True when ThemeManager reports theme type 0. In that case bundled drawables and fixed colors
     * are used instead of the NavConfig values.
     */
    private boolean isDefaultTheme = false;

    private ImageView bgImage;

    public BottomTabView(Context context) {
        this(context, null);
    }

    public BottomTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Receives a ThemeEvent and rebuilds the colors, backgrounds and icon settings for the current
     * theme.
     */
    @Subscribe
    public void refreshThemeSetting(ThemeEvent themeEvent) {
        applyTheme();
    }

    /**
     * Inflates into this view and binds the children. It applies the theme and then selects home
     * before any listener exists, so the first highlight needs no listener. It ends by refreshing
     * the dot from cached state and starting the user-center request.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.index_bottom_tab, this);

        bgImage = findViewById(R.id.bg_image);
        pushBgImage = findViewById(R.id.push_bg);
        pushIcon = findViewById(R.id.push_icon);

        // onClick switches on exactly the ids bound here with this as the third argument: the four
        // tab layouts and the push-post button.
        homeLayout = (View) ViewInjector.findView(this, R.id.rl_index_home, this);
        communityLayout = (View) ViewInjector.findView(this, R.id.rl_community, this);
        keyLayout = (View) ViewInjector.findView(this, R.id.rl_index_key, this);
        meLayout = (View) ViewInjector.findView(this, R.id.me, this);

        homeIconView = findViewById(R.id.index_home_bottom_icon_view);
        communityIconView = findViewById(R.id.index_community_bottom_icon_view);
        keyIconView = findViewById(R.id.index_key_bottom_icon_view);
        meIconView = findViewById(R.id.index_me_bottom_icon_view);

        homeText = findViewById(R.id.index_home_text);
        communityText = findViewById(R.id.index_community_text);
        keyText = findViewById(R.id.index_key_text);
        meText = findViewById(R.id.index_me_text);

        dotView = findViewById(R.id.dot_view);

        pushPostLayout = (View) ViewInjector.findView(this, R.id.ll_push_post, this);
        iconSize = getResources().getDimensionPixelSize(R.dimen.px36);
        pushPostText = (MarqueeTextView) ViewInjector.findView(this, R.id.push_post_text);

        // applyTheme must run before highlightText, so the label colors used below are the theme's
        // and not the field defaults.
        applyTheme();
        setIconSelect(homeIconView);
        highlightText(homeText);

        // At this point userCenterData is still null, so the dot shows only if an update is
        // pending. A successful request below refines it.
        updateDotVisibility();
        getUserCenter();
    }

    /**
     * 应用主题
     */
    private void applyTheme() {
        // The theme type is read on every call, so a theme switch is picked up on the next
        // ThemeEvent or LogoutEvent.
        isDefaultTheme = ThemeManager.getInstance().getThemeType() == 0;

        // Icon tab indices are 1 home, 2 community, 3 key and 4 me. These differ from the listener
        // positions used in onClick: 0 home, 1 key, 2 me, 3 community.
        homeIconView.setTabIndex(1);
        communityIconView.setTabIndex(2);
        keyIconView.setTabIndex(3);
        meIconView.setTabIndex(4);

        homeIconView.setIconSize(useSelectedStyle, isDefaultTheme);
        communityIconView.setIconSize(useSelectedStyle, isDefaultTheme);
        keyIconView.setIconSize(useSelectedStyle, isDefaultTheme);
        meIconView.setIconSize(useSelectedStyle, isDefaultTheme);

        // The default theme uses bundled drawables and fixed colors. A non-default theme with a
        // ThemeBean uses its NavConfig. A non-default theme without a ThemeBean leaves the
        // backgrounds and colors from the previous call untouched.
        if (isDefaultTheme) {
            bgImage.setBackground(getContext().getResources().getDrawable(R.mipmap.bg_navigation));
            pushBgImage.setBackground(getContext().getResources().getDrawable(R.mipmap.bg_push_post_tab));
            pushIcon.setBackground(getContext().getResources().getDrawable(R.mipmap.icon_push_post_tab));
            defaultFontColor = getResources().getColor(R.color.color_999999);
            selectedFontColor = getResources().getColor(R.color.color_252525);
        } else if (ThemeManager.getInstance().getCurrentTheme() != null) {
            final ThemeBean.NavConfig navConfig = ThemeManager.getInstance().getCurrentTheme().getNavConfig();
            // Color.parseColor throws IllegalArgumentException on an unparseable string, so both
            // config colors must be valid color strings such as #RRGGBB.
            defaultFontColor = Color.parseColor(navConfig.getDefaultFontColor());
            selectedFontColor = Color.parseColor(navConfig.getSelectedFontColor());

            // Each background changes only inside its callback, once the callback receives the
            // loaded resource, so the previous background stays visible until then.
            Glide.with(getContext()).load(navConfig.getBgImage())
                    .into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource,
                        GlideAnimation<? super GlideDrawable> transition) {
                    bgImage.setBackground(resource);
                }
            });

            Glide.with(getContext()).load(navConfig.getReleaseBgImage())
                    .into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource,
                        GlideAnimation<? super GlideDrawable> transition) {
                    pushBgImage.setBackground(resource);
                }
            });

            List<String> defaultIcon = navConfig.getDefaultIcon();
            // The push icon uses the third defaultIcon entry. With fewer than three entries, for
            // example a list of two, an empty string is requested instead.
            Glide.with(getContext()).load(defaultIcon.size() > 2 ? defaultIcon.get(2) : "")
                    .into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource,
                        GlideAnimation<? super GlideDrawable> transition) {
                    pushIcon.setBackground(resource);
                }
            });
        }

        // The selection is reapplied last so the selected label and icon take the colors and
        // settings computed above. highlightText also resets every other label to the new default
        // color.
        if (selectedText != null) {
            highlightText(selectedText);
        }

        if (selectedIconView != null) {
            setIconSelect(selectedIconView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_index_home:
                if (tabClickListener != null) {
                    tabClickListener.onTabSelected(0);
                    setIconSelect(homeIconView);
                    highlightText(homeText);
                    AppState.unreadMessageCount = 0;
                    StatsManager.getInstance().report();
                }
                break;
            case R.id.rl_index_key:
                if (tabClickListener != null) {
                    tabClickListener.onTabSelected(1);
                    setIconSelect(keyIconView);
                    highlightText(keyText);
                    AppState.unreadMessageCount = 1;
                    StatsManager.getInstance().report();
                }
                break;
            case R.id.me:
                if (tabClickListener != null) {
                    tabClickListener.onTabSelected(2);
                    setIconSelect(meIconView);
                    highlightText(meText);
                    // Runs 2000 ms later on the handler created with this view and posts
                    // PageChangeEvent2.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BusProvider.post(new PageChangeEvent2());
                        }
                    }, 2000);
                    AppState.unreadMessageCount = 2;
                    StatsManager.getInstance().report();
                }
                break;
            case R.id.rl_community:
                if (tabClickListener != null) {
                    tabClickListener.onTabSelected(3);
                    setIconSelect(communityIconView);
                    highlightText(communityText);
                    // Only the community tab announces itself on the bus, with MainTabChangeEvent
                    // carrying the same position 3 given to the listener.
                    BusProvider.post(new MainTabChangeEvent(3));
                    AppState.unreadMessageCount = 3;
                    StatsManager.getInstance().report();
                }
                break;
            case R.id.ll_push_post:
                if (tabClickListener != null) {
                    tabClickListener.onTabSelected(4);
					CommunityPushActivity.launch(getContext());
                    AppState.unreadMessageCount = 4;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears all four icons before selecting the argument, so at most one is ever selected.
     * iconView must be non-null. The choice is remembered for applyTheme.
     */
    public void setIconSelect(BottomIconView iconView) {
        homeIconView.setSelected(false);
        communityIconView.setSelected(false);
        keyIconView.setSelected(false);
        meIconView.setSelected(false);
        iconView.setSelected(true);
        selectedIconView = iconView;
    }

    /**
     * Resets the four tab labels and the push-post label to defaultFontColor, then gives the
     * argument selectedFontColor. The argument must be non-null and is remembered for applyTheme.
     */
    public void highlightText(TextView textView) {
        homeText.setTextColor(defaultFontColor);
        communityText.setTextColor(defaultFontColor);
        keyText.setTextColor(defaultFontColor);
        meText.setTextColor(defaultFontColor);
        pushPostText.setTextColor(defaultFontColor);

        textView.setTextColor(selectedFontColor);

        selectedText = textView;
    }

    /**
     * Selects a tab from code with the same listener position and highlight as a tap. It skips the
     * stats report, bus post and AppState change that onClick does.
     */
    public void selectHome() {
        if (tabClickListener != null) {
            tabClickListener.onTabSelected(0);
            setIconSelect(homeIconView);
            highlightText(homeText);
        }
    }

    /**
     * Same as selectHome, for the community tab at position 3.
     */
    public void selectCommunity() {
        if (tabClickListener != null) {
            tabClickListener.onTabSelected(3);
            setIconSelect(communityIconView);
            highlightText(communityText);
        }
    }

    /**
     * Same as selectHome, for the shop tab at position 2.
     */
    public void selectShopTab() {
        if (tabClickListener != null) {
            tabClickListener.onTabSelected(2);
            setIconSelect(meIconView);
            highlightText(meText);
        }
    }

    public void selectKey() {
        if (tabClickListener != null) {
            tabClickListener.onTabSelected(1);
            setIconSelect(keyIconView);
            highlightText(keyText);
        }
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * Positions are 0 home, 1 key, 2 me, 3 community and 4 the push-post button.
     */
    public interface OnTabClickListener {
        void onTabSelected(int position);
    }

    @Subscribe
    public void logout(LogoutEvent event) {
        applyTheme();
    }

    @Subscribe
    public void receiverInjectStatusChange(InjectStatusEvent event) {

    }

    @Subscribe
    public void receiverDeviceInfo(BleINFChangeEvent event) {

    }

    @Subscribe
    public void receiverDeviceChange(DeviceChangeEvent event) {

    }

    @Subscribe
    public void receiverSubClassChange(SubClassChangeEvent event) {

    }

    @Subscribe
    public void virtualToggleChangeEvent(VirtualToggleChangeEvent event) {

    }

    @Subscribe
    public void refreshDeviceUI(RefreshDeviceViewUIEvent event) {

    }

    /**
     * Created during field initialization, so it uses the looper of the thread constructing the
     * view. It only carries the delayed PageChangeEvent2 post.
     */
    Handler handler = new Handler();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();//注册
        // Registration on attach is undone on detach, so a view that is attached again registers
        // again.
        BusProvider.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        BusProvider.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Wraps a new GestureDetector in a touch listener and installs it on the tab layout for
     * position, replacing any earlier touch listener there. Only double taps reach
     * gestureListener. Positions outside 0 to 3 install nothing.
     */
    public void setGestureListener(final GestureListener gestureListener, final int position) {
        Log.d("click-log", "" + position);
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            private GestureDetector gestureDetector =
                    new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            return super.onSingleTapUp(e);
                        }

                        @Override
                        public void onLongPress(MotionEvent e) {
                            super.onLongPress(e);
                        }

                        @Override
                        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                            return super.onScroll(e1, e2, distanceX, distanceY);
                        }

                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                            return super.onFling(e1, e2, velocityX, velocityY);
                        }

                        @Override
                        public void onShowPress(MotionEvent e) {
                            super.onShowPress(e);
                        }

                        @Override
                        public boolean onDown(MotionEvent e) {
                            return super.onDown(e);
                        }

                        // Forwards the double tap and then returns the default result from
                        // SimpleOnGestureListener.
                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            if (gestureListener != null) {
                                gestureListener.onTap(e);
                            }
                            return super.onDoubleTap(e);
                        }

                        @Override
                        public boolean onDoubleTapEvent(MotionEvent e) {
                            return super.onDoubleTapEvent(e);
                        }

                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            return super.onSingleTapConfirmed(e);
                        }
                    });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns the detector's result, so the touch is consumed only when the detector
                // reports it handled.
                return gestureDetector.onTouchEvent(event);
            }
        };

        switch (position) {
            case 0:
                homeLayout.setOnTouchListener(onTouchListener);
                break;
            case 1:
                keyLayout.setOnTouchListener(onTouchListener);
                break;
            case 2:
                meLayout.setOnTouchListener(onTouchListener);
                break;
            case 3:
                communityLayout.setOnTouchListener(onTouchListener);
                break;
            default:
                break;
        }
    }

    public interface GestureListener {
        void onTap(MotionEvent e);
    }

    /**
     * Installs a touch listener on the tab layout for position (0 to 3) that reports each touch
     * and lets the tap go on to the click handling; null removes it.
     */
    public void setOnTabTouchListener(final OnTabTouchListener listener, int position) {
        View.OnTouchListener onTouchListener = listener == null ? null : new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    listener.onTabTouch(event);
                }
                return false;
            }
        };
        switch (position) {
            case 0:
                homeLayout.setOnTouchListener(onTouchListener);
                break;
            case 1:
                keyLayout.setOnTouchListener(onTouchListener);
                break;
            case 2:
                meLayout.setOnTouchListener(onTouchListener);
                break;
            case 3:
                communityLayout.setOnTouchListener(onTouchListener);
                break;
            default:
                break;
        }
    }

    public interface OnTabTouchListener {
        void onTabTouch(MotionEvent ev);
    }

    /**
     * The dot is recomputed now from the stored userCenterData, and again if the new request
     * succeeds.
     */
    @Subscribe
    public void refreshUserInfo(UserInfoChangeEvent userInfoChangeEvent) {
        updateDotVisibility();
        getUserCenter();
    }

    @Subscribe
    public void LoginOutMsg(LoginOutEvent loginOutEvent) {
        userCenterData = null;
        updateDotVisibility();
    }

    /**
     * Only resume events of type 1 refresh the dot and user data. Null events and other types are
     * ignored.
     */
    @Subscribe
    public void mianActivityOnResume(ActivityResumeEvent resumeEvent) {
        if (resumeEvent != null && resumeEvent.getType() == 1) {
            updateDotVisibility();
            getUserCenter();
        }
    }

    /**
     * A pending update, where the server appver is above the installed version code (e.g. appver
     * 120 against installed 118), shows the dot regardless of messages. Otherwise the dot shows
     * only when fetched data reports messageNum above 0.
     */
    private void updateDotVisibility() {
        UpdateInfo info = UpdateManager.getInstance().getUpdateInfo();
        // Without update info only the fetched message count decides the dot.
        if (info != null && info.getAppver() > AppInfo.getVersionCode(getContext())) {
            dotView.setVisibility(VISIBLE);
        } else if (userCenterData != null) {
            if (userCenterData.getMessageNum() > 0) {
                dotView.setVisibility(VISIBLE);
            } else {
                dotView.setVisibility(GONE);
            }
        } else {
            dotView.setVisibility(GONE);
        }
    }

    /**
     * Does nothing when no account name is stored. Otherwise it requests userCenter with the
     * default params plus the decoded account name. Only onSuccess changes state; the other
     * callbacks leave userCenterData as it was.
     */
    public void getUserCenter() {
        if (isLoggedIn()) {
            String userId = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
            RequestParamsBuilder builder = new RequestParamsBuilder().addCommonParams().add(userId);
            String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "userCenter", builder);
            ResponseCallback<BaseDataResult<UserCenterData>> callback = new ResponseCallback<BaseDataResult<UserCenterData>>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResponse(BaseDataResult<UserCenterData> result) {

                }

                @Override
                public void onSuccess(BaseDataResult<UserCenterData> result, boolean isCache) {
                    // isCache is ignored, so cached and fresh results are handled alike. Null data
                    // clears userCenterData, which hides the dot unless an update is pending.
                    userCenterData = result.getData();
                    updateDotVisibility();
                }

                @Override
                public void onError(int responseCode) {
                    super.onError(responseCode);
                }

                @Override
                public void onError(String errorMsg, int errorCode) {
                    super.onError(errorMsg, errorCode);
                    StringUtils.decode(errorMsg);
                }
            };

            new RequestBuilder().setUrl(url).setUseCache(true).build().execute(callback, "userCenter");
        }
    }

    /**
     * Shows or hides the firmware-update badge on the device tab.
     */
    public void setDeviceDotVisible(boolean visible) {
        findViewById(R.id.device_dot_view).setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 是否已经登录
     */
    private boolean isLoggedIn() {
        // Logged in means the decoded key_account_name preference is non-empty. getUserCenter
        // repeats the same lookup to get the id it sends.
        String userId = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        return !TextUtils.isEmpty(userId);
    }
}
