/*
 * Builds the user's game list by collecting installed game packages, sending their names in the
 * backend's "mineGameList" request, and merging the answer with the local packages. The merged
 * list is kept in the games field, and later calls without forceRefresh hand out a copy of it
 * without a request. load, called at start-up, stores the application context and forces a refresh
 * with no callback. Each game's install time comes from GameInstallRecord when the app recorded
 * one.
 */
package com.dortabex.center.business.activate;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.bean.GameInfoList;
import com.dortabex.center.ui.inject.InjectManager2;
import com.dortabex.center.utils.GameSessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's games: the installed packages that are games, each with the backend's game info when
 * the backend knows the package ("mineGameList"), otherwise as a local game. The last list is
 * kept; loadGames answers from it unless forceRefresh is set or nothing was loaded yet.
 */
public class GameListLoader {

    /**
     * Told the outcome of a load; onFinish comes last either way.
     */
    public interface GameListCallback {
        void onSuccess(List<GameInfoList> games);

        void onFinish();

        void onFailure(BaseResult result);

        void onError(int errorCode);
    }

    private static GameListLoader instance;
    private Context context;
    /**
     * The last merged list; null until a request succeeds, and failed requests leave it unchanged.
     */
    private List<GameInfoList> games;

    private GameListLoader() {
    }

    public static synchronized GameListLoader getInstance() {
        if (instance == null) {
            instance = new GameListLoader();
        }
        return instance;
    }

    /** Start-up load, so the lists have the games when they are first shown. */
    public void load(Context context) {
        this.context = context.getApplicationContext();
        loadGames(true, null);
    }

    public void loadGames(boolean forceRefresh, final GameListCallback callback) {
        // The kept list is answered directly on the caller's thread: onSuccess, then onFinish;
        // with no callback nothing happens.
        if (!forceRefresh && games != null) {
            if (callback != null) {
                callback.onSuccess(new ArrayList<>(games));
                callback.onFinish();
            }
            return;
        }
        final Map<String, PackageInfo> installed = installedGames();
        // Package names are joined with commas, such as "a.b,c.d"; with no games installed the
        // parameter is empty.
        StringBuilder packages = new StringBuilder();
        for (String packageName : installed.keySet()) {
            if (packages.length() > 0) {
                packages.append(',');
            }
            packages.append(packageName);
        }
        HttpRequest.RequestParamsBuilder params = new HttpRequest.RequestParamsBuilder()
                .addCommonParams()
                .addExtraParams()
                .add(packages.toString());
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "mineGameList", params);
        new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setUseCache(false)
                .build()
                .execute(new ResponseCallback<PageItem<GameInfoList>>() {
                    @Override
                    public void onSuccess(PageItem<GameInfoList> result, boolean fromCache) {
                        List<GameInfoList> rows = result.getData() == null ? null : result.getData().getRows();
                        // Replaces the kept list before the callback sees it, so a later call
                        // without forceRefresh returns this result.
                        games = merge(installed, rows);
                        if (callback != null) {
                            callback.onSuccess(new ArrayList<>(games));
                        }
                    }

                    @Override
                    public void onFailure(PageItem<GameInfoList> result) {
                        if (callback != null) {
                            callback.onFailure(result);
                        }
                    }

                    // The base callback's handler runs first, then the caller is told.
                    @Override
                    public void onError(int code) {
                        super.onError(code);
                        if (callback != null) {
                            callback.onError(code);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                }, "mineGameList");
    }

    /**
     * Falls back to the application's context while load has not run.
     */
    private Context context() {
        return context != null ? context : ZApplication.getAppContext();
    }

    /** Installed packages that are games or were added to the mapped list, by package name. */
    private Map<String, PackageInfo> installedGames() {
        Map<String, PackageInfo> result = new HashMap<>();
        Context ctx = context();
        PackageManager pm = ctx.getPackageManager();
        Map<String, ApplicationInfo> added = InjectManager2.getInstance().getAddedApps().getInfos();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // && binds tighter than ||, so a package is skipped when it is this app, has no
            // application info, or is a system app that was not added to the mapped list.
            if (info.packageName.equals(ctx.getPackageName()) || info.applicationInfo == null
                    || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && !added.containsKey(info.packageName)) {
                continue;
            }
            // Of the remaining packages, one is kept if it is a game or was added, so an added
            // non-game app is listed too.
            if (GameSessionUtils.isGame(ctx, info.packageName) || added.containsKey(info.packageName)) {
                result.put(info.packageName, info);
            }
        }
        return result;
    }

    /**
     * Walks the installed packages, not the backend rows: returned games that are not installed
     * are dropped, and the order follows HashMap iteration, not the answer. A package the backend
     * did not return becomes a local game with inject mode 1.
     */
    private List<GameInfoList> merge(Map<String, PackageInfo> installed, List<GameInfoList> known) {
        List<GameInfoList> list = new ArrayList<>();
        Map<String, GameInfoList> byPackage = new HashMap<>();
        if (known != null) {
            for (GameInfoList game : known) {
                // Rows without a package name cannot match a package and are left out.
                if (game.getPackname() != null) {
                    byPackage.put(game.getPackname(), game);
                }
            }
        }
        for (PackageInfo info : installed.values()) {
            GameInfoList game = byPackage.get(info.packageName);
            if (game == null) {
                game = new GameInfoList();
                game.setPackname(info.packageName);
                game.setLocalGame(true);
                game.setInjectmode(1);
            }
            long recorded = GameInstallRecord.getInstallTime(info.packageName);
            // The app's own install record wins over the system's first install time; a stored
            // value of 0 counts as no record.
            game.setInstanllTime(recorded > 0 ? recorded : info.firstInstallTime);
            list.add(game);
        }
        return list;
    }
}
