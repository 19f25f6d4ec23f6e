/*
 * Binds one game to a row and keeps its button label in step with the install state and with the
 * task found under taskKey(). setGameInfo stores the game and calls updateButton. Button taps go
 * through onDownloadClick, which checks the same states in the same order and then refreshes the
 * label, and other taps on the row open the game page. While a task is in progress the view
 * re-checks itself every 500 ms, and it also refreshes on each RefreshBtnEvent while attached to a
 * window.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortabex.center.R;
import com.dortabex.center.business.activate.GameInfoCache;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.RefreshBtnEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.bean.GameInfo;
import com.dortabex.center.common.bean.GameInfoList;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.utils.GameListUtils;
import com.dortabex.center.utils.GameSessionUtils;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.lzy.okhttpserver.download.a;
import com.lzy.okhttpserver.download.b;

import java.io.File;

/**
 * A game row with a download button: opens the game when installed, installs a finished download,
 * otherwise downloads it (the task carries the game, so GameInfoCache knows it). Tapping the row
 * opens the game's detail page.
 */
public class DownLoadItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * Null until setGameInfo runs, and updateButton and onClick return early while it is null.
     */
    protected GameInfoList gameInfo;
    protected String enterPath;
    protected ImageView iconView;
    protected TextView nameView;
    protected TextView descView;
    protected TextView downloadButton;
    protected View lineView;

    public DownLoadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getLayoutId is called from this constructor before any subclass fields exist, so
        // overrides must return a constant. descView and lineView may be absent from the chosen
        // layout.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        iconView = (ImageView) findViewById(R.id.iv_game_icon);
        nameView = (TextView) findViewById(R.id.tv_game_name);
        descView = (TextView) findViewById(R.id.tv_game_desc);
        downloadButton = (TextView) findViewById(R.id.btn_download);
        lineView = findViewById(R.id.line_view);
        downloadButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    protected int getLayoutId() {
        return R.layout.item_download_game;
    }

    public void setGameInfo(GameInfoList gameInfo, String enterPath, boolean showBottomLine, boolean fromIndex) {
        this.gameInfo = gameInfo;
        this.enterPath = enterPath;
        nameView.setText(gameInfo.getGamename());
        if (descView != null) {
            descView.setText(gameInfo.getSynopsis() == null ? "" : gameInfo.getSynopsis());
        }
        if (!TextUtils.isEmpty(gameInfo.getIconpath())) {
            Glide.with(getContext()).load(gameInfo.getIconpath()).placeholder(R.mipmap.logo_dortabex).into(iconView);
        } else {
            iconView.setImageResource(R.mipmap.logo_dortabex);
        }
        if (lineView != null) {
            lineView.setVisibility(showBottomLine ? VISIBLE : GONE);
        }
        updateButton();
    }

    protected void updateButton() {
        if (gameInfo == null) {
            return;
        }
        a task = b.a().getTask(taskKey());
        // An installed package wins over any task state, so a finished download of an installed
        // game still shows the open label.
        if (GameSessionUtils.isAppInstalled(getContext(), gameInfo.getPackname())) {
            downloadButton.setText(R.string.game_open);
        } else if (task != null && task.getState() == a.FINISH) {
            downloadButton.setText(R.string.game_install);
        } else if (task != null && task.getState() != a.ERROR) {
            downloadButton.setText(R.string.game_downloading);
            // read the task's state again while it runs
            removeCallbacks(refreshWhileRunning);
            postDelayed(refreshWhileRunning, 500);
        } else {
            downloadButton.setText(R.string.game_download);
        }
    }

    @Override
    public void onClick(View v) {
        if (gameInfo == null) {
            return;
        }
        if (v == downloadButton) {
            onDownloadClick();
        } else if (!TextUtils.isEmpty(gameInfo.getGameid())) {
            LoginNavigator.openGamePage(getContext(), gameInfo.getGameid(), enterPath, false);
        }
    }

    private void onDownloadClick() {
        if (GameSessionUtils.isAppInstalled(getContext(), gameInfo.getPackname())) {
            GameListUtils.openGame(getContext(), gameInfo);
            return;
        }
        a task = b.a().getTask(taskKey());
        if (task != null && task.getState() == a.FINISH) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The package installer opens on the file at the task's target path, and
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
            // activity.
            intent.setDataAndType(Uri.fromFile(new File(task.getTargetPath())),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // PackageChangeReceiver confirms the install of this game
            PreferenceHelper.getInstance().putString("appInfo", new Gson().toJson(gameInfo));
            getContext().startActivity(intent);
            return;
        }
        // A new task starts only when none exists or the last one failed, and a game without a
        // download URL is left alone. The same JSON goes to the task and, parsed as GameInfo, to
        // GameInfoCache.
        if (task == null || task.getState() == a.ERROR) {
            if (TextUtils.isEmpty(gameInfo.getDownloadurl())) {
                return;
            }
            String json = new Gson().toJson(gameInfo);
            b.a().addTask(taskKey(), gameInfo.getDownloadurl(), json);
            GameInfoCache.getInstance().addGame(new Gson().fromJson(json, GameInfo.class));
        }
        // For a newly added task this shows the downloading label and starts the 500 ms polling.
        updateButton();
    }

    private final Runnable refreshWhileRunning = new Runnable() {
        @Override
        public void run() {
            updateButton();
        }
    };

    /** PackageChangeReceiver posts RefreshBtnEvent once a package is installed; Otto finds no inherited @Subscribe */
    private final Object installListener = new Object() {
        @Subscribe
        public void refreshButton(RefreshBtnEvent event) {
            updateButton();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, and unregistered before the super call on detach, so a
        // detached row gets no refresh events.
        BusProvider.register(installListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        BusProvider.unregister(installListener);
        super.onDetachedFromWindow();
    }

    private String taskKey() {
        // Tasks are keyed by game id, falling back to the package name, and String.valueOf turns a
        // null package name into "null".
        return gameInfo.getGameid() == null ? String.valueOf(gameInfo.getPackname()) : gameInfo.getGameid();
    }
}
