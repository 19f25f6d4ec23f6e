/*
 * Keeps the signed-in user's collected items in a static list and syncs that list with the server.
 * init prepares a data directory and, when an account name is stored, fetches the list. The
 * response is parsed with a custom deserializer; it replaces the list, marks the data ready and
 * posts a CollectionChangeEvent on the bus. Local add and remove calls and the collected checks
 * read and edit that same list, while submitCollect posts a single change and reports the server
 * result through CollectCallback. Requests are asynchronous, so the list may be empty or stale
 * until a fetch succeeds.
 */
package com.dortabex.center.business.activate;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.bean.CollectNetDeserializer;
import com.dortabex.center.bean.CollectionUpload;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.ShuoyouDetail;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.StringResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.CollectionChangeEvent;
import com.dortabex.center.common.bean.CollectItemType;
import com.dortabex.center.common.bean.GameInfoList;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CollectManager {

    private static CollectManager instance;

    /**
     * Static, so the ready flag is shared across the process. It becomes true when a fetched or
     * supplied list is installed and false on fetch failure or clear.
     */
    private static boolean dataReady = false;

    public static boolean collectSyncing = false;

    private Gson gson;

    /**
     * Static and shared by every instance method. Fetched or supplied lists replace it wholesale,
     * while the add, remove and clear methods edit it in place.
     */
    private static List<CollectItemType> collectItems = new ArrayList<>();

    private String dataPath;

    /**
     * uploadList and uploadItem are reused for every submit instead of being created per call.
     */
    private List<CollectionUpload> uploadList;

    private CollectionUpload uploadItem;

    public interface CollectCallback {
        void onSuccess(BaseResult result);

        void onFailure(BaseResult result);
    }

    private CollectManager() {
        gson = new Gson();
        uploadList = new ArrayList<>();
        uploadItem = new CollectionUpload();
    }

    public static CollectManager getInstance() {
        if (instance == null) {
            synchronized (CollectManager.class) {
                if (instance == null) {
                    instance = new CollectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates files/dortabex/data under the app's internal storage if it is missing, stores its
     * path, then fetches the collection only for a logged-in account.
     */
    public void init() {
        File appRoot = new File(ZApplication.getContext().getFilesDir(), "dortabex");
        File dataDir = new File(appRoot, "data");
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        dataPath = dataDir.getPath();
        loadIfLoggedIn();
    }

    private void loadIfLoggedIn() {
        // The stored account name is decoded before the emptiness check. An empty result means no
        // user is signed in, and nothing is fetched.
        String account = PreferenceHelper.getInstance().getString("key_account_name", "");
        account = StringUtils.decode(account);
        if (!TextUtils.isEmpty(account)) {
            loadCollection();
        }
    }

    private void loadCollection() {
        fetchCollectList();
    }

    public void setDataReady(boolean ready) {
        dataReady = ready;
    }

    public void addShuoyou(ShuoyouDetail shuoyou) {
        if (shuoyou != null) {
            // Round-tripping through JSON gives a separate ShuoyouDetail, so setting its data type
            // to "2" does not touch the caller's object. The copy goes to index 0, so the newest
            // item comes first.
            ShuoyouDetail copy = gson.fromJson(gson.toJson(shuoyou), new TypeToken<ShuoyouDetail>() {}.getType());
            copy.setDatatype("2");
            collectItems.add(0, copy);
        }
    }

    /**
     * Removes every Shuoyou entry with a matching id, not just the first. Using the iterator's
     * remove avoids a ConcurrentModificationException during the loop.
     */
    public void removeShuoyou(String id) {
        if (TextUtils.isEmpty(id)) return;
        Iterator<CollectItemType> iterator = collectItems.iterator();
        while (iterator.hasNext()) {
            CollectItemType item = iterator.next();
            if (item instanceof ShuoyouDetail && id.equals(((ShuoyouDetail) item).getId())) {
                iterator.remove();
            }
        }
    }

    /**
     * Scans the list linearly and matches only GameInfoList items by game id, so a Shuoyou entry
     * with the same id string does not count.
     */
    public boolean isGameCollected(String gameId) {
        if (TextUtils.isEmpty(gameId)) return false;
        for (CollectItemType item : collectItems) {
            if (item instanceof GameInfoList && gameId.equals(((GameInfoList) item).getGameid())) {
                return true;
            }
        }
        return false;
    }

    public boolean isShuoyouCollected(String id) {
        if (TextUtils.isEmpty(id)) return false;
        for (CollectItemType item : collectItems) {
            if (item instanceof ShuoyouDetail && id.equals(((ShuoyouDetail) item).getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * id must parse as an integer, or Integer.valueOf throws NumberFormatException before any
     * request is sent. The shared list is cleared and refilled with the one reused item of type 2
     * (a Shuoyou article; games are type 1), so the JSON always holds exactly one entry.
     */
    public void submitCollect(String token, String id, int status, final CollectCallback callback) {
        submitCollect(token, id, status, 2, callback);
    }

    public void submitCollect(String token, String id, int status, int type, final CollectCallback callback) {
        uploadList.clear();
        uploadItem.setId(Integer.valueOf(id));
        uploadItem.setStatus(status);
        uploadItem.setType(type);
        uploadList.add(uploadItem);
        String json = toJson(uploadList);
        postCollect(token, json, callback);
    }

    private void postCollect(String token, String json, final CollectCallback callback) {
        // The base and user parameters come first, followed by the token and then the JSON
        // payload.
        RequestParamsBuilder paramsBuilder = new RequestParamsBuilder()
                .addCommonParams()
                .addExtraParams()
                .add(token)
                .add(json);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "collect", paramsBuilder);
        RequestBuilder requestBuilder = new RequestBuilder();
        // Caching is off, so each change reaches the server. The callback is optional, and either
        // result is passed on unchanged.
        requestBuilder.setTag("collect")
                .setUrl(url)
                .setUseCache(false)
                .setAsync(true)
                .build()
                .execute(new ResponseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result, boolean noChange) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(BaseResult result) {
                        if (callback != null) {
                            callback.onFailure(result);
                        }
                    }
                });
    }

    public void fetchCollectList() {
        String accountName = PreferenceHelper.getInstance().getString("key_account_name", "");
        accountName = StringUtils.decode(accountName);
        // Two blank parameters come before the decoded account name.
        RequestParamsBuilder paramsBuilder = new RequestParamsBuilder()
                .addCommonParams()
                .addExtraParams()
                .add("")
                .add("")
                .add(accountName);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "collect_list", paramsBuilder);
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setTag("collect_list")
                .setUrl(url)
                .setUseCache(false)
                .setAsync(true)
                .build()
                .execute(new StringResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result, boolean noChange) {
                        // The list is replaced whenever the response parses to a page, also by an
                        // empty one. An unparsable page leaves the current list and the ready
                        // flag untouched and posts no event.
                        PageItem<CollectItemType> pageItem = parsePageItem(result);
                        if (pageItem != null && pageItem.getData() != null) {
                            collectItems = pageItem.getData().getRows() != null ? pageItem.getData().getRows() : new ArrayList<CollectItemType>();
                            setDataReady(true);
                            BusProvider.post(new CollectionChangeEvent());
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        // A failure only clears the ready flag; items loaded earlier stay in the
                        // list.
                        dataReady = false;
                    }
                });
    }

    /**
     * A null list is ignored, leaving the current items and flag as they were.
     */
    public void setCollectItems(List<CollectItemType> items) {
        if (items != null) {
            collectItems = items;
            setDataReady(true);
        }
    }

    public void clear() {
        // Clears the current list object in place, so any caller still holding that reference also
        // sees it empty.
        collectItems.clear();
        dataReady = false;
    }

    @Nullable
    private PageItem<CollectItemType> parsePageItem(final String json) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Type type = new TypeToken<PageItem<CollectItemType>>() {}.getType();
        gsonBuilder.registerTypeAdapter(type, new CollectNetDeserializer());
        gsonBuilder.serializeNulls();
        Gson gson = gsonBuilder.create();
        PageItem<CollectItemType> pageItem = gson.fromJson(json, new TypeToken<PageItem<CollectItemType>>() {}.getType());
        return pageItem;
    }

    /**
     * Uses a new default Gson instead of the shared field; the output is plain default
     * serialization.
     */
    private String toJson(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }
}
