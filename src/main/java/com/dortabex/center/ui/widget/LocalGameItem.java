/*
 * Row view for one game in a list. setData fills the name, icon, inject mode label and
 * special-area button from a GameInfoList, and onClick dispatches taps on the open button, mode
 * area, special-area button and the row itself by view id. The shown mode comes first from entries
 * kept by GameInjectManager and otherwise from the game's own inject mode, with 1 shown as mapped
 * and anything else as native. Opening a game whose required signature check fails shows a dialog
 * and sets allowOpen to false. While attached, the row is registered on BusProvider, so an
 * uninstall event for its package can open that game's detail page once the dialog has been shown.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.business.activate.GameInjectManager;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.PackageUninstallEvent;
import com.dortabex.center.common.bean.GameInfoList;
import com.dortabex.center.common.util.ViewInjector;
import com.dortabex.center.ui.activity.CommunitySpecialAreaActivity;
import com.dortabex.center.ui.activity.MainActivity;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.ui.widget.dialog.InjectModeDialog;
import com.dortabex.center.utils.GameListUtils;
import com.dortabex.center.utils.GameSessionUtils;
import com.dortabex.center.utils.ImageLoader;
import com.squareup.otto.Subscribe;

public class LocalGameItem extends RelativeLayout implements View.OnClickListener {

    private ImageView icon;
    private TextView nameText;
    private ImageView modeIcon;
    private TextView modeText;
    private PackageManager packageManager;
    private GameInfoList gameInfo;
    private TextView specialAreaButton;
    private LinearLayout modeLayout;

    /**
     * Starts true in initViews, is set false only by showDownloadDialog and is never reset.
     */
    private Boolean allowOpen;     //为false时表示弹出过签名不一致的提示框

    public LocalGameItem(Context context) {
        this(context, null);
    }

    public LocalGameItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so initViews runs however the row is created.
     */
    public LocalGameItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.local_game_item, this);
        allowOpen = true;
        packageManager = ZApplication.getInstance().getPackageManager();
        icon = (ImageView) findViewById(R.id.iv_game);
        nameText = (TextView) findViewById(R.id.tv_game_name);
        modeIcon = (ImageView) findViewById(R.id.iv_mode);
        modeText = (TextView) findViewById(R.id.tv_mode);
        // All four clickable areas route to onClick, which tells them apart by id.
        ViewInjector.findView(this, R.id.root_view, this);
        modeLayout = (LinearLayout) ViewInjector.findView(this, R.id.mode_layout, this);
        ViewInjector.findView(this, R.id.btn_open, this);
        specialAreaButton = (TextView) ViewInjector.findView(this, R.id.btn_special_area, this);
    }

    /**
     * Until the first call gameInfo is null; packageUninstall checks for that.
     */
    public void setData(GameInfoList gameInfo) {
        /**local app*/
        if (gameInfo.isLocalGame()) {
            try {
                // For an installed game the label and icon come from the system, and the label
                // also overwrites the game name stored in gameInfo.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(gameInfo.getPackname(), 0);

                if (applicationInfo != null) {
                    String appName = (String) applicationInfo.loadLabel(packageManager);
                    nameText.setText(appName);
                    gameInfo.setGamename(appName);
                    ImageLoader.load(icon, "", 40, applicationInfo.loadIcon(packageManager));
                } else {
                    nameText.setText("游戏名称");
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the package is missing, the name and icon come from gameInfo as for a game
                // that is not local.
                e.printStackTrace();
                ImageLoader.load(icon, gameInfo.getIconpath(), 40, R.mipmap.logo_dortabex);
                nameText.setText(gameInfo.getGamename());
            }
        } else {
            /** no local app*/
            ImageLoader.load(icon, gameInfo.getIconpath(), 40, R.mipmap.logo_dortabex);
            nameText.setText(gameInfo.getGamename());
        }

        //正常逻辑：映射了就显示映射，原生了就显示原生
        boolean findModeEntry = false;
        //先查找手动切换过的模式
        for (GameInjectManager.InjectModeEntry entry : GameInjectManager.getInstance().getModeEntries()) {
            if (entry != null && entry.getPackageName() != null) {
                // The first matching entry wins, and its mode also overwrites gameInfo's inject
                // mode, so the mode dialog opens with it.
                if (entry.getPackageName().equals(gameInfo.getPackname())) {
                    findModeEntry = true;
                    gameInfo.setInjectmode(entry.getMode());
                    updateModeText(entry.getMode() == 1);
                    break;
                }
            }
        }
        //没有手动设置过，就根据游戏实际列表来更新
        if (!findModeEntry) {
            // For example inject mode 1 shows the mapped label and icon; 0 or any other value
            // shows native.
            updateModeText(gameInfo.getInjectmode() == 1);
        }

        //有专区时显示专区按钮
        if (TextUtils.isEmpty(gameInfo.getBbsRegion())) {
            // Visibility depends on bbsRegion, while the click uses bbsRegionId and bbsRegionName.
            specialAreaButton.setVisibility(GONE);
        } else {
            specialAreaButton.setVisibility(VISIBLE);
        }

        this.gameInfo = gameInfo;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_open:
                // 锁定打开的游戏包名
                String packname = gameInfo.getPackname();
                // 不满足启动条件时不打开
                boolean r = GameSessionUtils.canLaunch(getContext(), packname);
                // canLaunch is checked before the signature, so a game that cannot launch never
                // shows the mismatch dialog.
                if (!r) {
                    return;
                }
                if (isSignatureMismatch()) {
                    showDownloadDialog();
                } else {
                    GameListUtils.openGame(getContext(), gameInfo);
                }
                break;
            case R.id.mode_layout:
                // A chosen mode updates the label, gameInfo and GameInjectManager together.
                InjectModeDialog modeSwitchDialog = new InjectModeDialog(new InjectModeDialog.ModeSelectListener() {
                    @Override
                    public void onModeSelected(int mode) {
                        updateModeText(mode == 1);
                        gameInfo.setInjectmode(mode);
                        GameInjectManager.getInstance().setInjectMode(gameInfo.getPackname(), mode);
                    }
                });

                Bundle bundle = new Bundle();
                bundle.putInt("mode_key", gameInfo.getInjectmode());
                bundle.putString("game_name_key", gameInfo.getGamename());
                bundle.putBoolean("from_game_list_key", true);
                modeSwitchDialog.setArguments(bundle);
                // The cast requires a MainActivity context; any other context throws
                // ClassCastException here.
                modeSwitchDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "SwitchInjectModeDialog");
                break;
            case R.id.btn_special_area:
                CommunitySpecialAreaActivity.launch(getContext(), gameInfo.getBbsRegionId(), gameInfo.getBbsRegionName());
                break;
            case R.id.root_view:
                // The row opens the detail page only when getIsShelves() is 1 and a game id
                // exists; otherwise the tap does nothing.
                if (gameInfo.getIsShelves() == 1) {
                    if (gameInfo.getGameid() == null) {
                        return;
                    }
                    LoginNavigator.openGamePage(getContext(), gameInfo.getGameid(), "default", false);
                }
                break;
            default:
                break;
        }
    }

    private void updateModeText(boolean tag) {
        if (tag) {
            modeText.setText("映射");
            modeIcon.setImageResource(R.mipmap.icon_mode_inject);
        } else {
            modeText.setText("原生");
            modeIcon.setImageResource(R.mipmap.icon_mode_native);
        }
    }

    /**
     * 包名签名不一致的情况
     */
    private Boolean isSignatureMismatch() {
        // Only a signature value of "1" turns the check on; null or any other value counts as
        // matching and the game opens directly.
        if (gameInfo.getSignature() != null && gameInfo.getSignature().equals("1")) {
            return !GameSessionUtils.checkSignature(getContext(), gameInfo.getPackname());
        } else {
            return false;
        }
    }

    /**
     * 弹出下载游戏框
     */
    private void showDownloadDialog() {
        // Set before the dialog appears, whichever button is chosen later, so a later uninstall of
        // this package leads to the detail page.
        allowOpen = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.not_from_zuoyouapp);
        builder.setPositiveButton(R.string.still_open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Launches without repeating the canLaunch and signature checks made in onClick.
                GameSessionUtils.launchGame(getContext(), gameInfo.getPackname());
            }
        });
        builder.setNegativeButton(R.string.download_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GameSessionUtils.uninstallApp(getContext(), gameInfo.getPackname());
            }
        });
        builder.show();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events reach packageUninstall only between attach and detach.
        BusProvider.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        BusProvider.unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void packageUninstall(PackageUninstallEvent event) {
        // The event needs a non-empty package name equal to this row's; the detail page then opens
        // only if the game has an id and the mismatch dialog was shown.
        if (gameInfo != null && event != null && !TextUtils.isEmpty(event.getPackageName()) && event.getPackageName().equals(gameInfo.getPackname())) {
            //当卸载程序后，自动跳转到游戏详情页
            if (gameInfo.getGameid() != null && !allowOpen) {
                LoginNavigator.openGamePage(getContext(), gameInfo.getGameid(), "default", false);
            }
        }
    }
}
