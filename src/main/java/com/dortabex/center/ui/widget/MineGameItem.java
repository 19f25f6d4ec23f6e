/*
 * Renders one row of the user's game list, or a banner header, from a GameInfoList passed to
 * setData. Depending on getViewType(), setData either fills the game row (icon, name, gift flag,
 * community link, inject-mode toggle, play time) or rebuilds the header with a BannerItemView1
 * whose clicks dispatch on the banner's action type. Taps on the row open the game page, and the
 * start button launches the installed game after an optional signature check. The signature dialog
 * and the bus handler share canAutoReopen: once the dialog has been shown, a later uninstall event
 * for the same package opens the game page.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okhttpserver.download.b;
import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.ShuoyouDetail;
import com.dortabex.center.business.activate.GameInjectManager;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.PackageUninstallEvent;
import com.dortabex.center.business.otto.ShopJumpEvent;
import com.dortabex.center.business.otto.ToShopEvent;
import com.dortabex.center.common.bean.GameInfoList;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.ViewInjector;
import com.dortabex.center.ui.activity.ActivePageActivity;
import com.dortabex.center.ui.activity.CommonWebviewActivity;
import com.dortabex.center.ui.activity.CommunitySpecialAreaActivity;
import com.dortabex.center.ui.activity.WebViewActivity;
import com.dortabex.center.ui.activity.YouzanWebActivity;
import com.dortabex.center.ui.adapter2.BannerBinder;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.utils.GameListUtils;
import com.dortabex.center.utils.GameSessionUtils;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.utils.JumpUtil;
import com.squareup.otto.Subscribe;

/**
 * Acts as its own click listener for the row, start button and delete area, and is registered on
 * BusProvider only while attached to a window.
 */
public class MineGameItem extends RelativeLayout implements View.OnClickListener
{

    private TextView        gameNameView;
    private ImageView       gameIconView;
    private RelativeLayout  gameItemView;
    private RelativeLayout  deletePackView;
    private GameInfoList    gameInfo;
    public  b    downloader;
    /**
     * Starts true and is only ever set to false, in showNotFromDortabexDialog; packageUninstall acts
     * only after that.
     */
    private Boolean   canAutoReopen = true;
    private RelativeLayout  lineView2;
    private ImageView       giftFlagView;
    private TextView        descView;
    private SwitchButton    toggleButton;
    private View            communityView;
    private View            lineView;

    private TextView        gameTimeView;
    /**
     * Read once from the "game_time_switch" preference in initViews, so toggling that preference
     * does not affect rows that already exist.
     */
    private boolean         gameTimeEnabled  = true;
    private LinearLayout    headerView;
    private View            itemView;
    private PackageManager  packageManager;
    private boolean         defaultFlag = true;

    public MineGameItem(Context context)
    {
        this(context, null);
    }

    public MineGameItem(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MineGameItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initViews();
        // Runs after initViews; nothing in initViews uses packageManager, and setItemView reads it
        // later for local games.
        packageManager = ZApplication.getInstance().getPackageManager();
    }

    private void initViews()
    {
        // Inflating with this as root puts the layout's children directly into this
        // RelativeLayout, so the findView lookups below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.minegameitem, this);
        gameNameView = (TextView) ViewInjector.findView(this, R.id.tv_gamename);
        gameIconView = (ImageView) ViewInjector.findView(this, R.id.iv_item_game);
        gameItemView = (RelativeLayout) ViewInjector.findView(this, R.id.rl_minegame, this);
        deletePackView = (RelativeLayout) ViewInjector.findView(this, R.id.rl_delete_pack, this);
        ViewInjector.findView(this, R.id.tv_item_down1, this);
        downloader = b.a();
        lineView2 = (RelativeLayout) ViewInjector.findView(this, R.id.view_line2);
        lineView = (View) ViewInjector.findView(this, R.id.line11);
        giftFlagView = (ImageView) ViewInjector.findView(this, R.id.iv_gift_flag);
        descView = ViewInjector.findView(this, R.id.tv_item_desc);
        toggleButton = ViewInjector.findView(this, R.id.cb_toggle);
        gameTimeView = (TextView) ViewInjector.findView(this, R.id.device_game_time);
        // Mode 1 is written to GameInjectManager when checked and mode 2 when unchecked, keyed by
        // the bound package name; gameInfo must already be set, so this fires only after setData.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    toggleButton.setBackDrawable(getResources().getDrawable(R.mipmap.yingshe_bg));
                    // 映射模式
                    GameInjectManager.getInstance().setInjectMode(gameInfo.getPackname(), 1);
                } else
                {
                    // 原生模式
                    toggleButton.setBackDrawable(getResources().getDrawable(R.mipmap.yuansheng_bg));
                    GameInjectManager.getInstance().setInjectMode(gameInfo.getPackname(), 2);
                }
            }
        });

        // init community view
        communityView = findViewById(R.id.tv_community);
        // Uses the currently bound gameInfo at click time, so a recycled view opens the community
        // area of its latest data.
        communityView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CommunitySpecialAreaActivity.launch(
                        getContext(),
                        gameInfo.getBbsRegionId(),
                        gameInfo.getBbsRegionName());
            }
        });

        itemView = findViewById(R.id.item_view);
        headerView = (LinearLayout) findViewById(R.id.header_view);
        gameTimeEnabled = PreferenceHelper.getInstance().getBoolean("game_time_switch", true);
    }

    /**
     * A null argument is ignored and the previous binding stays. The play-time text is set for
     * every view type, while item and header visibility only change for view types 0 and 1.
     */
    public void setData(final GameInfoList gameInfo)
    {
        if (gameInfo == null)
        {
            return;
        }

        this.gameInfo = gameInfo;

        // Clears the text when there is no time or the switch is off, so a reused view does not
        // keep the previous game's time.
        if (!TextUtils.isEmpty(this.gameInfo.getGameTime()) && gameTimeEnabled)
        {
            gameTimeView.setText(this.gameInfo.getGameTime());
        } else
        {
            gameTimeView.setText("");
        }

        if (this.gameInfo.getViewType() == 0)
        {
            itemView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.GONE);
            setItemView(gameInfo);
        } else if (this.gameInfo.getViewType() == 1)
        {
            // Removes the header's old children before adding a fresh BannerItemView1, so repeated
            // binds never stack several banners.
            headerView.removeAllViews();
            itemView.setVisibility(View.GONE);
            headerView.setVisibility(View.VISIBLE);
            BannerItemView1<GameInfoList.BannerBean> itemView1 = new BannerItemView1<>(getContext());
            itemView1.setViewHeight(getContext().getResources().getDimensionPixelSize(R.dimen.px200));
            itemView1.setNestParent(headerView);
            headerView.addView(itemView1);
            // The binder gives each banner page its image and a click handler, and it reads the
            // action fields only when a click happens.
            itemView1.setBanners(gameInfo.getBannerList(), new BannerBinder()
            {
                @SuppressWarnings("unchecked")
                @Override
                public <T> void bind(View parent, int position, T data)
                {
                    final GameInfoList.BannerBean bannerBean = (GameInfoList.BannerBean) data;
                    String imgPath = bannerBean.getImgUrl();

                    RoundImageView roundImageView = (RoundImageView) parent.findViewById(R.id.iv_index_banner);
                    ImageLoader.load(roundImageView, imgPath, R.mipmap.index_banner_default);
                    parent.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            String bannerName = bannerBean.getBannerName();
                            String type = bannerBean.getActionType();
                            String param = bannerBean.getAction();
                            String memo = bannerBean.getMemo();
                            Intent intent = null;

                            // Each actionType picks one destination, using action as the
                            // parameter. For example, type "2" with memo "1" opens the id page,
                            // while memo "0" opens the favorite page with a Bundle of id and
                            // enter_type "From List".
                            switch (type)
                            {
                                case "1":
                                    if (!TextUtils.isEmpty(param))
                                    {
                                        LoginNavigator.openGamePage(getContext(), param, "relate_enter", false);
                                    }
                                    break;
                                case "2":
                                    if (!TextUtils.isEmpty(param))
                                    {
                                        if ("1".equals(memo))
                                        {
                                            LoginNavigator.openDetailByIdPage(getContext(), param);
                                        } else
                                        {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("id", param);
                                            bundle.putString("enter_type", "From List");
                                            LoginNavigator.openFavoritePage(getContext(), bundle);
                                        }
                                    }
                                    break;
                                case "3":

                                    // Types "3" and "6" start their activity with action as the
                                    // "url" extra and skip the empty check that types 1, 2 and 4
                                    // make.
                                    intent = new Intent();
                                    intent.setClass(getContext(), WebViewActivity.class);
                                    intent.putExtra("url", param);
                                    getContext().startActivity(intent);
                                    break;

                                case "4":
                                    if (!TextUtils.isEmpty(param))
                                    {
                                        String url = UrlConfig.getWebRootUrl() + "saygame/index.html";
                                        ShuoyouDetail shuoyouDetail = new ShuoyouDetail();
                                        shuoyouDetail.setId(param);
                                        shuoyouDetail.setUrl(url);

                                        LoginNavigator.openShuoyouWebPage(getContext(), shuoyouDetail);
                                    }
                                    break;
                                case "5": {
                                    try {
                                        JumpUtil.openUrl(param);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                                case "6":
                                    intent = new Intent();
                                    intent.setClass(getContext(), ActivePageActivity.class);
                                    intent.putExtra("url", param);
                                    getContext().startActivity(intent);
                                    break;
                                case "7":
                                    // Type "7" passes action as "vid" and opens the video page
                                    // with the application context rather than this view's
                                    // context.
                                    Bundle b = new Bundle();
                                    b.putString("vid", param);
                                    LoginNavigator.openVideoPlayPage(ZApplication.getInstance(), b);
                                    break;
                                case "8":
                                    CommonWebviewActivity.start(getContext(), param);
                                    break;
                                case "9":
                                    YouzanWebActivity.start(getContext(), param);
                                    break;
                                case "10":
                                    try {
                                        JumpUtil.openUrl(param);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;

                                case "11":
                                    JumpUtil.openTaobao(param);
                                    break;
                                case "12":
                                    JumpUtil.openUrl(param);
                                    break;
                                case "13":
                                    BusProvider.post(new ToShopEvent());
                                    break;

                                case "14":
                                    // Order matters here: the token and profile index are stored
                                    // in AppState before ToShopEvent and then ShopJumpEvent(1) are
                                    // posted.
                                    AppState.pendingLoginToken = param;
                                    AppState.currentProfileIndex = 1;
                                    BusProvider.post(new ToShopEvent());
                                    BusProvider.post(new ShopJumpEvent(1));
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            });
        }
    }

    private void setItemView(GameInfoList gameInfo) {
        // A gift flag of "1" shows the badge and "0" hides it with INVISIBLE, so it keeps its
        // space. A null or any other value leaves the previous visibility untouched.
        if (this.gameInfo.getGiftflag() != null && this.gameInfo.getGiftflag().equals("1")) {
            giftFlagView.setVisibility(VISIBLE);
        }

        if (this.gameInfo.getGiftflag() != null && this.gameInfo.getGiftflag().equals("0")) {
            giftFlagView.setVisibility(INVISIBLE);
        }

        // For a local game the label and icon come from the installed package. If the package is
        // not found, the name and icon fall back to the game's own fields.
        if (gameInfo.isLocalGame()) {
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(this.gameInfo.getPackname(), 0);
                if (info != null) {
                    gameNameView.setText(info.loadLabel(packageManager));
                    ImageLoader.load(gameIconView, "", 40, info.loadIcon(packageManager));
                } else {
                    gameNameView.setText("游戏名称");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                ImageLoader.load(gameIconView, this.gameInfo.getIconpath(), 40, R.mipmap.logo_dortabex);
                gameNameView.setText(this.gameInfo.getGamename());
            }

        } else {
            ImageLoader.load(gameIconView, this.gameInfo.getIconpath(), 40, R.mipmap.logo_dortabex);
            gameNameView.setText(this.gameInfo.getGamename());
        }

        // The description follows gameInfo's own injectmode, even when the toggle below is set
        // from a different GameInjectManager entry.
        descView.setText(this.gameInfo.getInjectmode() == 1 ? "映射" : "原生");

        if (!TextUtils.isEmpty(gameInfo.getBbsRegion())) {
            communityView.setVisibility(View.VISIBLE);
        } else {
            communityView.setVisibility(View.GONE);
        }

        // An entry in GameInjectManager for this package takes precedence over
        // gameInfo.getInjectmode(). Only the first matching entry is used. Mode 1 checks the
        // toggle and any other mode leaves it unchecked.
        boolean gameInModelManager = false;
        for (GameInjectManager.InjectModeEntry entry : GameInjectManager.getInstance().getModeEntries()) {
            if (entry != null && entry.getPackageName() != null && entry.getPackageName().equals(this.gameInfo.getPackname())) {
                // Binding uses setCheckedImmediatelyNoEvent, while the checked-change listener in
                // initViews writes the mode back to GameInjectManager.
                toggleButton.setCheckedImmediatelyNoEvent(entry.getMode() == 1 ? true : false);
                if (entry.getMode() == 1) {
                    toggleButton.setBackDrawable(getResources().getDrawable(R.mipmap.yingshe_bg));
                } else {
                    toggleButton.setBackDrawable(getResources().getDrawable(R.mipmap.yuansheng_bg));
                }
                gameInModelManager = true;
                break;
            }
        }

        // This runs only if no manager entry matched; it falls back to the server-provided
        // injectmode with the same mode-1-means-checked rule.
        if (!gameInModelManager) {
            toggleButton.setCheckedImmediatelyNoEvent(this.gameInfo.getInjectmode() == 1 ? true : false);
            if (this.gameInfo.getInjectmode() == 1) {
                toggleButton.setBackDrawable(getResources().getDrawable(R.mipmap.yingshe_bg));
            } else {
                toggleButton.setBackDrawable(getResources().getDrawable(R.mipmap.yuansheng_bg));
            }
        }

        RelativeLayout.LayoutParams  params = (LayoutParams) gameTimeView.getLayoutParams();
        // An isShowChangeBtn of "2" hides the toggle and sets the time label's left margin to 0.
        // Any other value shows the toggle and uses the px145 dimension as the margin.
        if ("2".equals(gameInfo.getIsShowChangeBtn())) {
            toggleButton.setVisibility(View.GONE);
            params.leftMargin = 0;
        } else {
            toggleButton.setVisibility(View.VISIBLE);
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.px145);
        }

        gameTimeView.setLayoutParams(params);
    }

    /**
     * Only lineView2 follows the flag; lineView is set to GONE in both branches.
     */
    public void setLineGone(boolean flag) {
        if (flag) {
            lineView2.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            lineView2.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 跳转到游戏页面
            case R.id.rl_minegame:
                if (gameInfo.getIsShelves() == 1) {
                    if (gameInfo != null && gameInfo.getGameid() != null)
                        LoginNavigator.openGamePage(getContext(), gameInfo.getGameid(), "default", false);
                }
                break;
            // 启动游戏
            case R.id.tv_item_down1:
                // Nothing happens if the package is not installed. Otherwise an invalid signature
                // leads to the dialog instead of a direct launch.
                String packname = this.gameInfo.getPackname();
                if (GameSessionUtils.isAppInstalled(getContext(), packname)) {
                    if (isSignatureInvalid()) {
                        showNotFromDortabexDialog();
                    } else {
                        GameListUtils.openGame(getContext(), this.gameInfo);
                    }
                }
                break;

            case R.id.rl_delete_pack:
                break;
            default:
                break;
        }
    }

    /**
     * Registering on attach and unregistering on detach limits packageUninstall to the time the
     * view is attached.
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        BusProvider.register(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        BusProvider.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Sets canAutoReopen to false before showing the dialog, so an uninstall started from here
     * triggers packageUninstall's reopen path. The positive button launches the package anyway,
     * and the negative button uninstalls it.
     */
    private void showNotFromDortabexDialog()
    {
        canAutoReopen = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.not_from_zuoyouapp);
        builder.setPositiveButton(R.string.still_open, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                GameSessionUtils.launchGame(getContext(), gameInfo.getPackname());
            }
        });
        builder.setNegativeButton(R.string.download_again, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                GameSessionUtils.uninstallApp(getContext(), gameInfo.getPackname());
            }
        });
        builder.show();
    }

    /**
     * Returns false unless the game's signature flag is "1". Only then does it ask
     * GameSessionUtils whether the installed package's signature is valid, and it inverts that
     * answer.
     */
    private Boolean isSignatureInvalid()
    {
        Boolean result = false;
        if (gameInfo.getSignature() != null && gameInfo.getSignature().equals("1"))
        {
            result = !GameSessionUtils.checkSignature(getContext(), gameInfo.getPackname());
        }
        return result;
    }

    /**
     * Acts only when the event's package name is non-empty and equals the bound game's package.
     */
    @Subscribe
    public void packageUninstall(PackageUninstallEvent event)
    {
        if (gameInfo != null && event != null && !TextUtils.isEmpty(event.getPackageName()) && event.getPackageName()
                .equals(gameInfo.getPackname()))
        {
            // Opens the game page only after the not-from-app dialog has been shown, that is, when
            // canAutoReopen is false, and only when the game has an id.
            if (gameInfo.getGameid() != null && !canAutoReopen)
            {
                LoginNavigator.openGamePage(getContext(), gameInfo.getGameid(), "default", false);
            }
        }
    }
}
