/*
 * Builds the list of installed games the user can add or remove, with a header row of type 2001
 * followed by game rows of type 2002. loadData runs LoadAppsTask, whose background step builds
 * a new list from InjectManager2's added and unadded apps. It keeps only packages that
 * GameSessionUtils reports as games, copied into the adapter's items and redrawn on the UI
 * thread afterwards. Tapping a row's button adds or removes the app in InjectManager2, uploads the
 * package name on add, and posts a PackageUninstallEvent. The whole list is rebuilt on every
 * onResume.
 */
package com.dortabex.center.ui.fragment;

import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.AppInfos;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.bean.GeneralBean;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.PackageUninstallEvent;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.ui.adapter2.ItemBinder;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.adapter2.MultiTypeAdapter;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;
import com.dortabex.center.ui.inject.InjectManager2;
import com.dortabex.center.ui.widget.AddGameItemView;
import com.dortabex.center.utils.AppInfoUtils;
import com.dortabex.center.utils.GameSessionUtils;
import com.dortabex.center.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 添加本地游戏
 */

public class AddLocalGameFragment extends BaseListFragment2 {

    /**
     * Game rows gathered by loadAppInfos, with added apps first; cleared and refilled on each
     * load.
     */
    private List<AppInfos> mAppInfos = new ArrayList<>();

    /**
     * Package names currently added, filled during loading and updated by every add or remove tap.
     */
    private List<String> addedPackages = new ArrayList<>();

    /**
     * Added package names gathered by the latest loadAppInfos, copied into addedPackages on the
     * UI thread.
     */
    private List<String> loadedPackages = new ArrayList<>();

    /**
     * Created in initAdapter over items itself, so filling items and calling
     * notifyDataSetChanged is all a refresh needs.
     */
    private MultiTypeAdapter adapter;

    public static AddLocalGameFragment newInstance() {
        AddLocalGameFragment fragment = new AddLocalGameFragment();
        return fragment;
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        setTitle(ResUtils.getString(R.string.add_local_game));
        // Pull-to-refresh is off; the list reloads only through onResume.
        setRefreshEnabled(false);

        setRightButton(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginNavigator.openCreatePage(getActivity());
            }
        });


        adapter.setItemListener(new ItemBinder() {
            @Override
            public View createHolder(int viewType, ViewGroup parent) {
                // Type 2001 inflates the header layout and 2002 a new AddGameItemView; any other
                // type gets null.
                switch (viewType) {
                    case 2001:
                        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addgame_head, null);
                    case 2002:
                        return new AddGameItemView(parent.getContext());
                }
                return null;
            }

            @Override
            public void bindType2002(ItemViewHolder holder, CommonItemType data, int position) {

                final AddGameItemView item = (AddGameItemView) holder.itemView;
                final AppInfos appInfo = (AppInfos) data;
                item.setData(appInfo);
                item.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // The button's current label, compared with the localized "add"
                            // string, picks the action, so the label set by setData is the state
                            // being toggled.
                            if (item.addButton.getText().toString().equals(ResUtils.getString(R.string.add))) {
                                // Registers the app with InjectManager2, marks the row as added
                                // and records the package before uploading it.
                                InjectManager2.getInstance().addApp(appInfo.getApplicationInfo());
                                appInfo.setAdd(true);
                                addedPackages.add(appInfo.getApplicationInfo().packageName);
                                //上传游戏给服务器
                                uploadLocalGame(appInfo.getApplicationInfo().packageName);
                            } else {
                                // Removal updates InjectManager2, the row and addedPackages, but
                                // sends nothing to the server.
                                InjectManager2.getInstance().removeApp(appInfo.getApplicationInfo());
                                appInfo.setAdd(false);
                                addedPackages.remove(appInfo.getApplicationInfo().packageName);
                            }
                            // A full refresh redraws every row, so the tapped button shows its new
                            // label.
                            adapter.notifyDataSetChanged();
                            // Posted for both add and remove with the package name, so subscribers
                            // can update their own game lists.
                            BusProvider.post(new PackageUninstallEvent(appInfo.getApplicationInfo().packageName));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    }
                });

            }

            @Override
            public void bindType2001(ItemViewHolder holder, CommonItemType data, int position) {
            }
        });
    }

    @Override
    protected void loadData() {
        new LoadAppsTask().execute();
    }

    /**
     * Loads the apps in the background.
     */
    public class LoadAppsTask extends AsyncTask<String, Integer, List<AppInfos>> {
        /**
         * Runs on the UI thread before the task starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the UI thread after the task finishes and refreshes the list.
         *
         * @param appsInfos The result of task
         */
        @Override
        protected void onPostExecute(final List<AppInfos> appsInfos) {
            super.onPostExecute(appsInfos);
            // The task result is copied into items on the UI thread; a null items leaves
            // loading unfinished.
            if (items == null || appsInfos == null) {
                return;
            }
            final List<String> packages = loadedPackages;
            // The refresh runs 10 ms later through ZApplication; finishLoading ends the loading
            // state before the adapter redraws.
            ZApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    items.clear();
                    items.addAll(appsInfos);
                    addedPackages.clear();
                    addedPackages.addAll(packages);
                    finishLoading();
                    adapter.notifyDataSetChanged();
                }
            }, 10);

        }

        /**
         * Runs on the UI thread while the task executes.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the work thread and loads the app list.
         *
         * @return The result of task
         */
        @Override
        protected List<AppInfos> doInBackground(String... strings) {

            // Runs on a worker thread and builds a new list without touching items.
            return loadAppInfos();
        }
    }

    public List<AppInfos> loadAppInfos() {
        List result = new ArrayList();
        try {
            // Returns null without loading when items is absent; otherwise mAppInfos is emptied
            // and new lists are filled.
            if (items == null){
                return null;
            }
            mAppInfos.clear();
            List<String> packages = new ArrayList<>();

            if (items == null) {
                items = new ArrayList<>();
            }
            if (addedPackages == null) {
                addedPackages = new ArrayList<>();
            }
            if (mAppInfos == null) {
                mAppInfos = new ArrayList<>();
            }

            // The added apps come as a map: the key is passed to isGame, and the value supplies
            // the ApplicationInfo and the package name.
            Map<String, ApplicationInfo> _entry = InjectManager2.getInstance()
                    .getAddedApps().getInfos();
            for (Map.Entry<String, ApplicationInfo> entry : _entry
                    .entrySet()) {
                AppInfos info = new AppInfos();
                info.setAdd(true);
                info.setRecItemType(2002);

                info.setApplicationInfo(entry.getValue());
                String fliterGame = entry.getKey();
                boolean isGame = GameSessionUtils.isGame(ZApplication.getAppContext(), fliterGame);

                // Non-game packages are skipped in both loops, so they neither appear in the list
                // nor enter addedPackages.
                if (!isGame) {
                    continue;
                }
                mAppInfos.add(info);
                packages.add(entry.getValue().packageName);
            }
            for (AppInfos appInfo : InjectManager2.getInstance().getUnaddedApps()) {
                String fliterGame = appInfo.getApplicationInfo().packageName;
                boolean isGame = GameSessionUtils.isGame(ZApplication.getAppContext(), fliterGame);

                if (!isGame) {
                    continue;
                }
                appInfo.setRecItemType(2002);
                mAppInfos.add(appInfo);
            }
            // The header goes first, then added games, then unadded games. For example, two added
            // games and three unadded games give six entries: the header plus five rows.
            result.add(0, new GeneralBean(2001));

            result.addAll(mAppInfos);
            loadedPackages = packages;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return initAdapter();
    }


    protected MultiTypeAdapter initAdapter() {
        adapter = new MultiTypeAdapter(getActivity(), items);
        return adapter;
    }

    /*--------------------------------------------------上传游戏        business--------------------------------------------------*/

    private void uploadLocalGame(String packageName) {
        // The parameters are base values, app version, channel, device id, Android id, phone
        // model, and finally the package name.
        RequestParamsBuilder mRequestParams =
                new RequestParamsBuilder().addCommonParams().add(AppInfoUtils.getVersion()).
                        add(AppInfoUtils.getChannel()).add(AppInfoUtils.getDeviceId(ZApplication.getAppContext())).add(AppInfoUtils.getAndroidId(ZApplication.getAppContext())).
                        add(AppInfoUtils.getPhoneModel()).add(packageName);


        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "localGame", mRequestParams);

        // Both callbacks are empty, so the upload's outcome never changes the list.
        new RequestBuilder()
                .setCacheKey(RequestUrlBuilder.buildCacheKey("localGame"))
                .setUrl(url)
                .build()
                .execute(new ResponseCallback<BaseResult>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(BaseResult object) {

                    }

                    @Override
                    public void onSuccess(BaseResult object, boolean fromCache) {

                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads 200 ms after each resume, so returning from the add-game guide or another screen
        // shows the current apps.
        ZApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 200);
    }

    @Override
    protected boolean showsTitleBar() {
        return true;
    }
}
