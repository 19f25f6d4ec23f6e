/*
 * Shows the user's game list together with an activation indicator, and keeps both current.
 * Construction inflates the layout, wires the adapter to the shared games list and calls
 * refresh(), which updates the activation icon and warning from SocketClient.isConnect and asks
 * GameListLoader for games. Every loader outcome ends in setData, which falls back to the games
 * cached under "MineAllGame", re-sorts by launch and install time and notifies the adapter. While
 * attached to a window, the view is registered on the Otto bus: injection-status events re-check
 * activation, and package install or uninstall events reload the list.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.business.activate.GameCache;
import com.dortabex.center.business.activate.GameListLoader;
import com.dortabex.center.business.activate.GameStateManager;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.InjectStatusEvent;
import com.dortabex.center.business.otto.PackageInstallEvent;
import com.dortabex.center.business.otto.PackageUninstallEvent;
import com.dortabex.center.common.bean.GameInfoList;
import com.dortabex.center.common.util.ViewInjector;
import com.dortabex.center.common.widget.MultiStateView;
import com.dortabex.center.ui.adapter.GameListAdapter2;
import com.dortabex.center.ui.activity.ActivateMappingPageActivity;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.ui.inject.SocketClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Clicks from the add buttons and the warning banner all come back to this view's onClick.
 */
public class GameListView extends LinearLayout implements View.OnClickListener {

    private ImageView activateIcon;
    private MultiStateView stateView;
    private LinearLayout warningLayout;
    private RecyclerView gameList;
    private GameListAdapter2 adapter;
    private TextView addButton;
    /**
     * The adapter is built on this same list object, so setData changes it in place and never
     * replaces it; assigning a new list would leave the adapter showing the old one.
     */
    private List<GameInfoList> games = new ArrayList<>();
    /**
     * Passed straight to GameListLoader.loadGames on every load.
     */
    private boolean forceRefresh = true;

    /**
     * Runs from the constructor, so the first load starts before the view is attached and before
     * the bus registration in onAttachedToWindow.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.game_list_view, this);
        this.activateIcon = (ImageView) findViewById(R.id.iv_activate);
        this.stateView = (MultiStateView) findViewById(R.id.state_view);
        this.gameList = (RecyclerView) findViewById(R.id.list_game);
        // The add_game view is bound to this listener but not stored; its clicks reach onClick
        // through its id.
        ViewInjector.findView(this, R.id.add_game, (OnClickListener) this);
        this.warningLayout = (LinearLayout) ViewInjector.findView(this, R.id.warning_layout, (OnClickListener) this);
        this.adapter = new GameListAdapter2(getContext(), this.games);
        this.gameList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.gameList.setAdapter(this.adapter);
        // Nested scrolling is turned off so the list scrolls along with an enclosing scroll
        // container rather than on its own.
        this.gameList.setHasFixedSize(true);
        this.gameList.setNestedScrollingEnabled(false);
        refresh();
    }

    /**
     * Activation state is read synchronously; the game list arrives later through the loader
     * callback.
     */
    public void refresh() {
        updateActivateState();
        loadGames();
    }

    public void updateActivateState() {
        // Visibility 8 is View.GONE and 0 is View.VISIBLE, so the warning banner shows only while
        // SocketClient.isConnect is false.
        this.warningLayout.setVisibility(SocketClient.isConnect ? 8 : 0);
        this.activateIcon.setImageResource(SocketClient.isConnect ? R.mipmap.icon_activated : R.mipmap.icon_nonactivated);
    }

    /**
     * add_game is the header button and btn_add_game sits in the empty-state view bound in
     * setData; both open the same page.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_game:
            case R.id.btn_add_game:
                // The application instance is passed as the context rather than this view's
                // context.
                LoginNavigator.openPrivatePage(ZApplication.getInstance());
                break;
            case R.id.warning_layout:
                // The banner opens the activation page only while disconnected; once connected, a
                // click does nothing.
                if (!SocketClient.isConnect) {
                    ActivateMappingPageActivity.start(getContext());
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Success, fail and error all end in setData, so the list or the empty state is refreshed
     * whatever the outcome, and onFinish adds nothing.
     */
    private void loadGames() {
        GameListLoader.getInstance().loadGames(this.forceRefresh, new GameListLoader.GameListCallback() {
            @Override
            public void onSuccess(List<GameInfoList> list) {
                // Only non-empty results are cached, so an empty result cannot overwrite a good
                // cached list.
                if (list != null && list.size() > 0) {
                    GameCache.getInstance().put("MineAllGame", list);
                }
                GameListView.this.setData(list);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(BaseResult baseResult) {
                // Passing null makes setData fall back to the cached list, so a network failure
                // still shows the last good games.
                GameListView.this.setData(null);
            }

            @Override
            public void onError(int i) {
                GameListView.this.setData(null);
            }
        });
    }

    /**
     * Decides between the list state (0) and the empty state (3) and fills the shared games list
     * in place.
     */
    private void setData(List<GameInfoList> list) {
        // Example: a successful but empty response gives list.size() == 0, so the cached
        // "MineAllGame" list is shown instead.
        if (list == null || list.size() <= 0) {
            list = GameCache.getInstance().get("MineAllGame");
        }
        // A non-null cached list that is empty still takes this branch, so the list state is shown
        // with no rows.
        if (list != null && this.games != null) {
            this.stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            this.games.clear();
            this.games.addAll(list);
            // Sorting happens before notifyDataSetChanged so the adapter draws the final order in
            // a single pass.
            sortGamesByLaunchTime();
            this.adapter.notifyDataSetChanged();
            return;
        }
        // The empty-state view for state 3 holds btn_add_game; it is looked up and bound only
        // once, and addButton stays null if that view is missing.
        this.stateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        if (this.addButton == null) {
            View emptyView = this.stateView.getView(MultiStateView.VIEW_STATE_EMPTY);
            if (emptyView != null) {
                this.addButton = (TextView) emptyView.findViewById(R.id.btn_add_game);
                this.addButton.setOnClickListener(this);
            }
        }
    }

    /**
     * Copies launch times from GameStateManager's records onto the matching games, then sorts the
     * list in place.
     */
    private void sortGamesByLaunchTime() {
        if (this.games != null) {
            List<GameStateManager.LaunchRecord> records = GameStateManager.getInstance().getLaunchRecords();
            // Records are walked from last to first, so when two records share a package, the one
            // with the lower index is applied last and its time is kept.
            for (int size = records.size() - 1; size >= 0; size--) {
                GameStateManager.LaunchRecord launchRecord = records.get(size);
                for (int size2 = this.games.size() - 1; size2 >= 0; size2--) {
                    GameInfoList gameInfoList = (GameInfoList) this.games.get(size2);
                    // Games are matched by package name; a game with no record keeps whatever
                    // launch time it already had.
                    if (gameInfoList.getPackname().equals(launchRecord.getPackageName())) {
                        gameInfoList.setLaunchTime(launchRecord.getLaunchTime());
                    }
                }
            }
            // Most recently launched first, then most recently installed.
            Collections.sort(this.games, new Comparator<GameInfoList>() {
                // Example: A launched at 100 and B at 200 gives compare(A, B) == 1, so B comes
                // first; with equal launch times, the later install time comes first.
                public int compare(GameInfoList gameInfoList, GameInfoList gameInfoList2) {
                    if (gameInfoList2.getLaunchTime() > gameInfoList.getLaunchTime()) {
                        return 1;
                    }
                    if (gameInfoList2.getLaunchTime() != gameInfoList.getLaunchTime()) {
                        return -1;
                    }
                    if (gameInfoList2.getInstanllTime() - gameInfoList.getInstanllTime() < 0) {
                        return -1;
                    }
                    return gameInfoList2.getInstanllTime() == gameInfoList.getInstanllTime() ? 0 : 1;
                }
            });
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BusProvider.register(this);
    }

    /**
     * Unregistering on detach stops the bus from delivering events to a view that is no longer
     * shown.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BusProvider.unregister(this);
    }

    /**
     * Only the activation icon and banner are updated; the list is not reloaded.
     */
    @Subscribe
    public void injectStatusChangeByOtto(InjectStatusEvent injectStatusEvent) {
        updateActivateState();
    }

    /**
     * Sets forceRefresh before loading, so the loader receives true after any package change.
     */
    @Subscribe
    public void packageInstall(PackageInstallEvent packageInstallEvent) {
        this.forceRefresh = true;
        loadGames();
    }

    @Subscribe
    public void packageUninstall(PackageUninstallEvent packageUninstallEvent) {
        this.forceRefresh = true;
        loadGames();
    }

    public GameListView(Context context) {
        this(context, null);
    }

    public GameListView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * All constructors end here, so the layout and the first load happen however the view is
     * created.
     */
    public GameListView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView();
    }
}
