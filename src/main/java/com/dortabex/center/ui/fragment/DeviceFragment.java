/*
 * Builds the device manager home screen: theme-dependent header and icon images, an unread-notice
 * badge, and a horizontal strip of recently launched games read from preferences. The games list
 * comes from GameCache under MineAllGame and is reloaded on demand when a lookup finds it empty.
 * Tapping a history icon opens the inject-mode dialog, and the chosen mode is written to
 * GameInjectManager and to that game's entry. Otto subscriptions for theme and logout events
 * reapply the theme. Every onResume rebuilds the history list. A scroll listener fades a white
 * background in as the bottom section nears the top of the scroll view.
 */
package com.dortabex.center.ui.fragment;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.dortabex.center.R;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.CommunityMessageNumBean;
import com.dortabex.center.bean.GameHistoryBean;
import com.dortabex.center.bean.ThemeBean;
import com.dortabex.center.business.activate.GameCache;
import com.dortabex.center.business.activate.GameInjectManager;
import com.dortabex.center.business.activate.ThemeManager;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.otto.LogoutEvent;
import com.dortabex.center.business.otto.ThemeEvent;
import com.dortabex.center.common.bean.GameInfoList;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.activity.CommonWebviewActivity;
import com.dortabex.center.ui.activity.MainActivity;
import com.dortabex.center.ui.adapter.BaseRecyclerAdapter2;
import com.dortabex.center.ui.adapter.BaseViewHolder;
import com.dortabex.center.ui.widget.DeviceManagerView;
import com.dortabex.center.ui.widget.GameListView;
import com.dortabex.center.ui.widget.RoundImageView;
import com.dortabex.center.ui.widget.dialog.SwitchInjectModeDialog;
import com.dortabex.center.utils.GameListUtils;
import com.dortabex.center.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceFragment extends com.dortabex.center.ui.fragment.base.BaseFragment {
    /**
     * Today's date as yyyy-MM-dd, appended to the first_in_device key so the flag is tracked
     * separately for each calendar day.
     */
    private String todayDate;
    
    private NestedScrollView scrollView;
    private DeviceManagerView deviceManagerView;
    private GameListView gameListView;
    private TextView msgCount;
    private ImageView bgImage;
    private RecyclerView historyRecycler;
    private View divider;
    private ImageView searchImage;
    private ImageView msgImage;
    private BaseRecyclerAdapter2 historyAdapter;
    /**
     * One list instance is reused by the history adapter for the fragment's whole life.
     * loadGameHistory clears and refills it instead of replacing it.
     */
    private List<GameHistoryBean> historyList;
    private LinearLayout allLinear;
    private LinearLayout bottomLinear;
    
    private List<GameInfoList> allGames;
    
    /**
     * Set only from the notice-count response. The notice page opens only when a value has
     * arrived.
     */
    private String noticeAction;

    private boolean firstInDevice = false;

    private boolean isDefaultTheme = false;

    @Override
    public void onFragmentVisible() {

    }

    @Override
    public void initView(View view) {
        initViews();
    }

    private void initViews() {
        todayDate = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        // This defaults to true, so the first visit on a new day reads true until onResume writes
        // false under that day's key.
        firstInDevice = PreferenceHelper.getInstance().getBoolean("first_in_device" + todayDate, true);
        scrollView = findView(R.id.device_fragment_scroll);
        deviceManagerView = findView(R.id.device_manager_view);
        gameListView = findView(R.id.game_list_view);
        msgCount = findView(R.id.msg_count);
        bgImage = findView(R.id.device_mgr_bg_img);
        historyRecycler = findView(R.id.device_mgr_game_history_recycler);
        divider = findView(R.id.device_mgr_line1);
        searchImage = bindClick(R.id.device_mgr_search_img);
        msgImage = findView(R.id.msg_count_imageview);
        bindClick(R.id.msg_count_layout);
        allLinear = (LinearLayout) deviceManagerView.findViewById(R.id.device_manager_all_linear);
        bottomLinear = (LinearLayout) deviceManagerView.findViewById(R.id.device_mgr_bottom_linear);

        historyList = new ArrayList<>();
        // May be null or empty here; findGameInfo retries the cache at lookup time.
        allGames = GameCache.getInstance().get("MineAllGame");

        applyTheme();
        loadMessageCount();

        final int[] location = new int[2];
        // Posted so the scroll view is laid out before its on-screen top is measured. That top is
        // then fixed as the reference for every scroll computation.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.getLocationInWindow(location);
                final int top = location[1];

                scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        bottomLinear.getLocationInWindow(location);
                        //location[0]:x集合[1]:y值
                        int scrollY = location[1] - top;
                        int bgAlpha = 0;
                        // Alpha rises linearly from 0 to 255 as scrollY drops from 300 to 0. For
                        // example, scrollY 150 gives (150/300)*255 = 127.5, truncated to 127. At 0
                        // or below the background is fully opaque, and at 300 or more alpha stays
                        // 0.
                        if (scrollY < 300 && scrollY > 0) {
                            bgAlpha = (int) (((300 - (float) scrollY) / 300) * 255);
                        } else if (scrollY <= 0) {
                            bgAlpha = 255;
                        } else if (scrollY > 300) {
                        }

                        // The background is repainted only when the alpha actually changes, which
                        // keeps per-scroll work small.
                        if (bgAlpha != lastAlpha) {
                            lastAlpha = bgAlpha;
                            int startColor = Color.argb(lastAlpha, 255, 255, 255);
                            allLinear.setBackgroundColor(startColor);
                        }
                    }
                };
                bottomLinear.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
            }
        });
    }

    /**
     * Starts at -1, which no computed alpha can equal, so the first scroll event always paints the
     * background.
     */
    private int lastAlpha = -1;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    @com.squareup.otto.Subscribe
    public void refreshThemeSetting(ThemeEvent themeEvent) {
        deviceManagerView.refreshTheme();
        applyTheme();
    }

    @com.squareup.otto.Subscribe
    public void logout(final LogoutEvent logoutEvent) {
        deviceManagerView.refreshTheme();
        applyTheme();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.msg_count_layout:
                // The stored account name is encoded; it is decoded before the emptiness check
                // decides whether the user is logged in.
                String account = PreferenceHelper.getInstance().getString("key_account_name", "");
                account = StringUtils.decode(account);
                if (!TextUtils.isEmpty(account)) {
                    if (noticeAction != null) {
                        // The notice page URL is the web root plus bs/#/notice/ plus the action
                        // from the last count response.
                        CommonWebviewActivity.start(getContext(), UrlConfig.getWebRootUrl() + "bs/#/notice/" + noticeAction);
                    }
                } else {
                    if(TextUtils.isEmpty(account)) {
                        ToastUtils.show(R.string.please_login);
                        LoginNavigator.openDefaultPage(getContext());
                    }
                }
                break;
            case R.id.device_mgr_search_img:
                LoginNavigator.openCollectPage(getContext(), null);
                break;
        }
    }

    /**
     * Picks the images from the current theme. Theme id 0 uses bundled images; any other id loads
     * the header, search and notice images from the theme's peripheral config.
     */
    public void applyTheme() {
        // isDefaultTheme is updated even when the views are not bound yet, so it reflects the
        // current theme before the early return.
        isDefaultTheme = ThemeManager.getInstance().getThemeId() == 0;
        // bgImage is null before initView has run, and nothing is drawn in that case.
        if (null == bgImage) return;

        if (isDefaultTheme) {
            bgImage.setBackground(getContext().getResources().getDrawable(R.mipmap.device_manager_bg));
            // Each image is loaded through Glide into a SimpleTarget and set as the view's
            // background, not its image drawable.
            Glide.with(getContext())
                    .load(R.mipmap.device_manager_search)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                            searchImage.setBackground(resource);
                        }
                    });
            Glide.with(getContext())
                    .load(R.mipmap.device_manager_info)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                            msgImage.setBackground(resource);
                        }
                    });
        } else {
            // With a custom theme id but no theme object loaded, the previously drawn images are
            // left as they are.
            if (ThemeManager.getInstance().getCurrentTheme() == null) return;

            ThemeBean.PeripheralConfig peripheralConfig = ThemeManager.getInstance().getCurrentTheme()
                    .getPeripheralConfig();

            Glide.with(getContext())
                    .load(peripheralConfig.getPageHeaderImage())
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                            bgImage.setBackground(resource);
                        }
                    });
            Glide.with(getContext())
                    .load(peripheralConfig.getSearchIcon())
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                            searchImage.setBackground(resource);
                        }
                    });
            Glide.with(getContext())
                    .load(peripheralConfig.getNoticeIcon())
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                            msgImage.setBackground(resource);
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Only the first resume of the day writes false for today's key. Later resumes skip the
        // write because the field is already false.
        if (firstInDevice) {
            PreferenceHelper.getInstance().putBoolean("first_in_device" + todayDate, false);
            firstInDevice = false;
        }
        
        if (PreferenceHelper.getInstance().getBoolean("first_enter", true)) {
            PreferenceHelper.getInstance().putBoolean("first_enter", false);
        }

        // These run on every resume, so switches, the game list and play history are refreshed
        // each time the screen returns.
        deviceManagerView.refreshSwitchVisibility();
        gameListView.refresh();
        loadGameHistory();
    }

    private void loadGameHistory() {
        // The shared list is emptied first so the adapter never shows stale entries from an
        // earlier resume.
        historyList.clear();

        String game_history = PreferenceHelper.getInstance().getString("gameHistoryList", "");
        if (!TextUtils.isEmpty(game_history)) {
            Gson gson = new Gson();
            // The stored value is a JSON array of package names. Gson parses it into a plain list,
            // and only string elements are expected.
            List<String> list = gson.fromJson(game_history, new ArrayList<String>().getClass());
            if (list != null && list.size() > 0) {
                for (String pack_name : list) {
                    PackageManager pm = getContext().getPackageManager();
                    ApplicationInfo ai = null;
                    // Packages that are no longer installed throw NameNotFoundException, leave ai
                    // null, and are left out of the strip.
                    try {
                        ai = pm.getApplicationInfo(pack_name, 0);
                    } catch (PackageManager.NameNotFoundException e) {

                    }
                    if (ai != null) {
                        String app_name = pm.getApplicationLabel(ai).toString();
                        Drawable drawable = pm.getApplicationIcon(ai);
                        GameHistoryBean bean = new GameHistoryBean();
                        bean.setPackName(pack_name);
                        bean.setGameName(app_name);
                        bean.setIcon(drawable);
                        historyList.add(bean);
                    }
                }
            }
        }

        // The adapter and layout manager are created once. Later calls only push the refreshed
        // list through setData.
        if (null == historyAdapter) {
            historyAdapter = new BaseRecyclerAdapter2<GameHistoryBean>(getContext(), R.layout.item_game_history, historyList) {
                @Override
                protected void convert(BaseViewHolder helper, @SuppressLint("RecyclerView") final GameHistoryBean item, int position) {
                    RoundImageView imageView = (RoundImageView) helper.getView(R.id.item_game_history_img);
                    imageView.setImageDrawable(item.getIcon());
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The mode stored in GameInjectManager takes priority; the game list's
                            // injectmode is only a fallback. The dialog gets -1 when neither
                            // source knows the package.
                            int injectMode = GameInjectManager.getInstance().getMapType(item.getPackName());

                            // -1 from GameInjectManager makes the mode fall back to the game
                            // list's injectmode for this package.
                            if (injectMode == -1) {
                                GameInfoList gameInfo = findGameInfo(item.getPackName());
                                injectMode = gameInfo != null ? gameInfo.getInjectmode() : -1;
                            }
                            SwitchInjectModeDialog dialog = new SwitchInjectModeDialog(new SwitchInjectModeDialog.OnModeSelectedListener() {
                                @Override
                                public void onModeSelected(int injectMode) {
                                    GameInjectManager.getInstance().setInjectMode(item.getPackName(), injectMode);
                                    saveInjectMode(item.getPackName(), injectMode);
                                }
                            });
                            Bundle bundle = new Bundle();
                            bundle.putInt("mode_key", injectMode);
                            bundle.putString("game_name_key", item.getGameName());
                            bundle.putBoolean("from_game_list_key", false);
                            dialog.setArguments(bundle);
                            // The context is cast to MainActivity, so this click handler requires
                            // the fragment to be hosted by MainActivity.
                            dialog.show(((MainActivity) getContext()).getSupportFragmentManager(), "SwitchInjectModeDialog");
                        }
                    });
                }
            };
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                    LinearLayoutManager.HORIZONTAL, false);
            historyRecycler.setLayoutManager(linearLayoutManager);
            historyRecycler.setAdapter(historyAdapter);
        }
        
        // The strip and its divider are shown or hidden together, based on whether any installed
        // game was found.
        if (historyList.size() > 0) {
            historyRecycler.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            historyRecycler.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        historyAdapter.setData(historyList);
    }

    /**
     * Changes the entry held in allGames. It is written through GameListUtils only on API 23 and
     * above; below that, the change lives in that entry and in GameInjectManager.
     */
    private void saveInjectMode(String packName, int injectMode) {
        GameInfoList gameInfo = findGameInfo(packName);
        if (gameInfo == null) {
            return;
        }
        gameInfo.setInjectmode(injectMode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            GameListUtils.saveGameInfo(getContext(), gameInfo);
        }
    }
    
    /**
     * Returns the first cached game whose package name matches, skipping entries with no package
     * name. If the cached list is null or empty, it is re-fetched from GameCache once, and null is
     * returned when the cache still has nothing.
     */
    private GameInfoList findGameInfo(String packName) {
        if (allGames == null || allGames.size() == 0) {
            allGames = GameCache.getInstance().get("MineAllGame");
            if (allGames == null) {
                return null;
            }
        }
        
        Iterator<GameInfoList> it = allGames.iterator();
        while (it.hasNext()) {
            GameInfoList game = it.next();
            if (game.getPackname() == null) {
                continue;
            }
            if (game.getPackname().equals(packName)) {
                return game;
            }
        }
        return null;
    }

    /**
     * No request is made when no account is stored, so the badge keeps its layout state and
     * noticeAction stays null.
     */
    private void loadMessageCount() {
        String account = PreferenceHelper.getInstance().getString("key_account_name", "");
        account = StringUtils.decode(account);
        if (!TextUtils.isEmpty(account)) {
            ApiClient.getInstance().getCommunityMessageNum(account, new ResponseCallback<BaseDataResult<CommunityMessageNumBean>>() {
                @Override
                public void onSuccess(BaseDataResult<CommunityMessageNumBean> result, boolean isDouble) {
                    CommunityMessageNumBean commentBean = result.getData();
                    noticeAction = commentBean.getAction();
                    if (commentBean.getNum() > 0 && msgCount != null) {
                        msgCount.setVisibility(View.VISIBLE);
                        // Counts of 99 or more show 99+. For example, 120 shows 99+, while 5 shows
                        // 5.
                        if (commentBean.getNum() >= 99) {
                            msgCount.setText("99+");
                        } else {
                            msgCount.setText(commentBean.getNum() + "");
                        }
                    } else if (msgCount != null) {
                        msgCount.setVisibility(View.INVISIBLE);
                    }

                    Log.d("CommunityHomeFragment", "onSuccess: " + new Gson().toJson(result));
                }

                @Override
                public void onFailure(BaseDataResult<CommunityMessageNumBean> result) {
                    Log.d("CommunityHomeFragment", "onFailed: " + new Gson().toJson(result));
                    if (msgCount != null) {
                        msgCount.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onEmpty() {
                    super.onEmpty();
                    Log.d("CommunityHomeFragment", "onEmpty: " + 1);
                    if (msgCount != null) {
                        msgCount.setVisibility(View.INVISIBLE);
                    }
                }

                // onResponse applies the same badge and noticeAction update as onSuccess.
                // Whichever of the two the callback invokes, the badge ends up the same.
                @Override
                public void onResponse(BaseDataResult<CommunityMessageNumBean> data) {
                    super.onResponse(data);
                    Log.d("CommunityHomeFragment", "onEmpty: " + 1);
                    CommunityMessageNumBean commentBean = data.getData();
                    noticeAction = commentBean.getAction();
                    if (commentBean.getNum() > 0 && msgCount != null) {
                        msgCount.setVisibility(View.VISIBLE);
                        if (commentBean.getNum() >= 99) {
                            msgCount.setText("99+");
                        } else {
                            msgCount.setText(commentBean.getNum() + "");
                        }
                    } else if (msgCount != null) {
                        msgCount.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onError(int code) {
                    super.onError(code);
                    Log.d("CommunityHomeFragment", "onError: " + code);
                    if (msgCount != null) {
                        msgCount.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // The listener was added to bottomLinear's tree observer, so it is removed there before
        // the view hierarchy goes away. The field is then cleared so a second call skips the
        // removal.
        if (scrollChangedListener != null) {
            bottomLinear.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            scrollChangedListener = null;
        }
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_fragment;
    }
}
