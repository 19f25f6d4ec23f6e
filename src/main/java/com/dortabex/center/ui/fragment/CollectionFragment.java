/*
 * Lists the logged-in user's saved items. These mix two kinds of rows: games, each with a
 * DownLoadItemView button, and posts, each shown in an IndexContentWebView. loadData first reads
 * the stored account name. Without one it prompts for login; with one it requests "collect_list"
 * and parses the raw JSON with a custom deserializer. Each parsed item is given view type 2001 or
 * 2002, so the ItemBinder set in initView can inflate and bind the matching view, and the same
 * rows are handed to CollectManager. A CollectionChangeEvent or a return from another activity
 * reloads the list.
 */
package com.dortabex.center.ui.fragment;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.CollectNetDeserializer;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.ShuoyouDetail;
import com.dortabex.center.business.activate.CollectManager;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.http.callback.StringResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.CollectionChangeEvent;
import com.dortabex.center.common.bean.CollectItemType;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.common.bean.GameInfoList;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter2.ItemBinder;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.adapter2.MultiTypeAdapter;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;
import com.dortabex.center.ui.widget.DownLoadItemView;
import com.dortabex.center.ui.widget.IndexContentWebView;
import com.dortabex.center.utils.AppInfoUtils;
import com.dortabex.center.utils.ToastUtils;

import java.util.List;
import com.squareup.otto.Subscribe;

/**
 * 我的收藏
 */

public class CollectionFragment extends BaseListFragment2{

    private MultiTypeAdapter collectionAdapter;
    /**
     * This field is static, so every instance shares it. After the login page has been opened
     * once, later loads in any instance only show the hint, until some initView sets it back to
     * true.
     */
    public static Boolean showLoginHint = true;
    @Override
    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        setTitle(R.string.collection_title);
        showLoginHint = true;
        // Depends on createAdapter having already run, because that is what assigns
        // collectionAdapter.
        collectionAdapter.setItemListener(new ItemBinder() {
            @Override
            public View createHolder(int viewType, ViewGroup parent) {
                // The view types match the values assignItemTypes writes: 2001 for GameInfoList
                // and 2002 for ShuoyouDetail. Any other type gets null here.
                switch (viewType) {
                    case 2001:
                        return LayoutInflater.from(getContext()).inflate(R.layout.item_collect_download, parent, false);
                    case 2002:
                        return new IndexContentWebView(getContext());
                    default:
                        return null;
                }
            }

            @Override
            public void bindType2001(ItemViewHolder holder, CommonItemType data, int postion) {
                DownLoadItemView downloadButton = (DownLoadItemView) holder.getView(R.id.down_view);
                // The cast holds because assignItemTypes gives 2001 only to GameInfoList items.
                // The last three arguments are passed as they stand.
                downloadButton.setGameInfo((GameInfoList) data, "default", false,false);
            }

            @Override
            public void bindType2002(ItemViewHolder holder, CommonItemType data, int postion) {
                // For type 2002 the whole item view is the IndexContentWebView created above, so
                // it is cast directly rather than looked up by id.
                IndexContentWebView indexContentWebView = (IndexContentWebView) holder.itemView;
                indexContentWebView.setShuoYouData((ShuoyouDetail) data);
            }
        });
    }

    protected MultiTypeAdapter newAdapter() {
        collectionAdapter = new MultiTypeAdapter(getContext(), items);
        return collectionAdapter;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // An empty stored account name is treated as not logged in.
        String currentUserName = StringUtils.decode(PreferenceHelper.getInstance()
                .getString("key_account_name", ""));
        if (TextUtils.isEmpty(currentUserName)) {
            // The shared CollectManager.collectSyncing flag is set before the user is prompted to
            // log in.
            CollectManager.collectSyncing = true;
            // the login page is opened only once, later loads just show the hint
            if (showLoginHint) {
                ToastUtils.show(R.string.collection_hint);
                showLoginHint = false;
                // The result of this login screen comes back through onActivityResult, which calls
                // loadData again. If the login succeeded, that second call has an account name.
                LoginNavigator.openHomePageForResult(getActivity(), 8201);
            } else {
                showEmpty(getContext().getResources().getString(R.string.collection_hint));
            }
        } else {
            // The fragment shows its own loading state here, while the request below is built with
            // setShowLoading(false).
            showLoading();
            loadCollection(currentUserName);
        }
    }

    private void loadCollection(String currentUserName) {
        // The parameters are positional: the base and extra params, two empty strings, the account
        // name and the device id.
        RequestParamsBuilder paramsBuilder = new RequestParamsBuilder()
                .addCommonParams()
                .addExtraParams()
                .add("")
                .add("")
                .add(currentUserName)
                .add(AppInfoUtils.getDeviceId(getActivity()));
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "collect_list",
                paramsBuilder);
        new RequestBuilder()
                .setCacheKey(cacheKey(new String[]{RequestUrlBuilder.buildCacheKey("collect_list")}))
                .setUrl(url)
                .setShowLoading(false)
                .setUseCache(true)
                .build()
                .execute(new StringResponseCallback<String>() {

                    @Override
                    public void onSuccess(String result,boolean isCache) {
                        // A string callback is used so that parseCollection can apply the custom
                        // deserializer. That deserializer is what produces the GameInfoList and
                        // ShuoyouDetail rows checked below.
                        PageItem<CollectItemType> pageItem = parseCollection(result);
                        // Any null along this chain, or zero rows, counts as empty. In that case
                        // the empty view is shown and neither CollectManager nor onPageLoaded is
                        // called.
                        if (pageItem != null && pageItem.getData() != null && pageItem.getData().getRows() != null && pageItem.getData().getRows().size() > 0) {
                            // Item types have to be set before onPageLoaded hands the rows to the
                            // adapter, because createView and the bind methods choose a view from
                            // them.
                            assignItemTypes(pageItem.getData().getRows());
                            CollectManager.getInstance().setCollectItems(pageItem.getData().getRows());
                            onPageLoaded(pageItem,isCache);
                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode) {
                        // A failure reported by the server shows an empty state rather than an
                        // error view.
                        showEmpty();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        showEmpty();
                    }

                }, "collect_list");

    }

    /**
     * Items that are neither GameInfoList nor ShuoyouDetail keep whatever item type they already
     * had. A null list is ignored.
     */
    public void assignItemTypes (List<CollectItemType> collectionItems) {
        if (collectionItems != null) {
            for (CollectItemType collectItem : collectionItems) {
                if (collectItem instanceof GameInfoList) {
                    collectItem.setRecItemType(2001);
                } else if (collectItem instanceof ShuoyouDetail) {
                    collectItem.setRecItemType(2002);
                }
            }
        }
    }

    @Nullable
    private PageItem<CollectItemType> parseCollection(String content) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(new TypeToken<PageItem<CollectItemType>>(){}.getType(), new CollectNetDeserializer());
        builder.serializeNulls();
        Gson gson = builder.create();
        PageItem<CollectItemType> indexTopicPageItem = gson.fromJson(content, new TypeToken<PageItem<CollectItemType>>(){}.getType());
        return indexTopicPageItem;
    }

    public static CollectionFragment newInstance() {
        CollectionFragment collectionFragment = new CollectionFragment();
        return collectionFragment;
    }

    @Subscribe
    public void refreshCollection(CollectionChangeEvent event) {
        page = 1;
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every request code and result, including the 8201 login started from
        // loadData.
        loadData();
    }
}
