/*
 * Shows the games of one theme. newInstance stores the id and title, bindViews puts the title in
 * the bar, and loadData requests "themeGameList" with the account name, page, size 20 and theme
 * id. On success each row is tagged view type 2001 and handed to onPageLoaded. Then an ImageBean
 * of type 2002, built from the response's title, id and theme image, goes in at position 0 of
 * items. MultiTypeAdapter asks the ItemBinder for views: DownLoadItemView5 for 2001, ImageItemView
 * for 2002. These are filled through bindPrimary and bindSecondary.
 */
package com.dortabex.center.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.ImageBean;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.PageItemData;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.common.bean.GameInfoList;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter2.ItemBinder;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.adapter2.MultiTypeAdapter;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;
import com.dortabex.center.ui.widget.DownLoadItemView5;
import com.dortabex.center.ui.widget.ImageItemView;

import java.util.List;

public class ThemeGameFragment extends BaseListFragment2{
    private MultiTypeAdapter adapter;
    private TextView titleView;
    /**
     * Read again from the "id" argument on every loadData.
     */
    private String themeId ;
    @Override
    protected RecyclerView.Adapter getAdapter() {
        return createAdapter();
    }

    protected MultiTypeAdapter createAdapter() {
        adapter = new MultiTypeAdapter(getContext(),items );
        return adapter;
    }

    @Override
    public void readArguments() {

    }

    @Override
    public void initView(View view) {
        super.initView(view);
        Log.d("bindViews-log","lllllxxxx");
        // Loading is switched off before the views and the adapter binder are set up.
        finishLoading();
        bindViews();
        setupAdapter();
    }


    private void bindViews() {
        titleView = (TextView)findView(R.id.bar_title);
        ((View) findView(R.id.comment_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button finishes the hosting activity.
                getActivity().finish();
            }
        });

        Bundle data = getArguments();
        // The title is optional; without arguments the bar text stays as laid out.
        if (data != null){
            String title = data.getString("title");
            titleView.setText(title);
        }
    }

    private void setupAdapter(){
        adapter.setItemListener(new ItemBinder() {
            @Override
            public View createHolder(int i, ViewGroup viewGroup) {
                // Only 2001 and 2002 get views; any other type yields null.
                switch (i){
                    case 2001:
                        return new DownLoadItemView5(ThemeGameFragment.this.getContext());
                    case 2002:
                        return new ImageItemView(ThemeGameFragment.this.getContext());
                }
                return null;
            }

            @Override
            public void bindType2001(ItemViewHolder itemViewHolder, CommonItemType commonItemType, int position) {
                // The casts mean this method must only receive 2001 rows. The adapter routes rows
                // by their item type.
                DownLoadItemView5 view = (DownLoadItemView5) itemViewHolder.itemView;
                final GameInfoList gameInfoList = (GameInfoList) commonItemType;

                // The flag is set or cleared on every bind. Example: with the header at index 0
                // and 20 games, items.size() is 21, so only position 20 is flagged last.
                if (position == ThemeGameFragment.this.items.size() - 1) {
                    gameInfoList.setLastItem(true);
                } else {
                    gameInfoList.setLastItem(false);
                }

                // The bottom line shown depends on the row's own isShowBottomLine value.
                view.bindGame(gameInfoList, "default", gameInfoList.isShowBottomLine(), false);
            }

            @Override
            public void bindType2002(ItemViewHolder holder, CommonItemType data, int position) {
                super.bindType2002(holder, data, position);
                // The casts mean this method must only receive 2002 rows, the ImageBean header.
                ImageItemView view = (ImageItemView) holder.itemView;
                final  ImageBean imgbean = (ImageBean) data;
                view.setData(imgbean);
            }
        });

    }
    /**
     * Stores the id and title that loadData and bindViews read from the arguments.
     */
    public static ThemeGameFragment newInstance(String id , String title) {
        ThemeGameFragment fragment = new ThemeGameFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void loadData() {
        super.loadData();

        Bundle data = getArguments();
        if (data != null){
            // themeId is null when the bundle lacks "id".
            themeId = data.getString("id");
        }

        Log.d("keykeykeykeykey", "loadData: "+ themeId);
        String name = PreferenceHelper.getInstance().getString("key_account_name", "");
        String aname = StringUtils.decode(name);

        // No extra parameters are added here. The order is account name, page, 20, theme id.
        RequestParamsBuilder builderForSort = new RequestParamsBuilder()
                .addCommonParams()
                .add(aname)
                .add(page)
                .add(20)
                .add(themeId);
        String mUrl = RequestUrlBuilder.build(UrlConfig.getPubUrl(),  "themeGameList", builderForSort);
        // The cache key is fixed, so it is the same for every theme and page. Caching is disabled.
        String mUrlFinish = RequestUrlBuilder.buildCacheKey("themeGameList", "THEMEGAMELIST", "THEMEGAMELIST");
        new RequestBuilder()
                .setCacheKey(cacheKey(new String[]{mUrlFinish}))
                .setUrl(mUrl)
                .setUseCache(false)
                .setForceRefresh(true)
                .build()
                .execute(new ResponseCallback<PageItem<GameInfoList>>() {

            @Override
            public void onSuccess(PageItem<GameInfoList> data, boolean isCache) {
                Log.d("SearchResult-onSuccess", "onSuccess");
                // Logs the whole parsed response as JSON.
                Gson gson = new Gson();
                Log.d("SearchResult-onSuccess", "" + gson.toJson(data));

                List<GameInfoList> rows = data.getData().getRows();
                // Tagging each row 2001 makes createView and bindPrimary handle it.
                for (int i = 0; i < rows.size(); i++) {
                    GameInfoList game = rows.get(i);
                    game.setRecItemType(2001);
                    game.setGameid(game.getGameid());
                    game.setIconpath(game.getIconpath());
                    game.setGamename(game.getGamename());
                }

                // onPageLoaded runs first, so the header is inserted after the base class has
                // taken in the page.
                ThemeGameFragment.this.onPageLoaded(data,isCache);

                PageItemData<GameInfoList> itemData = data.getData();
                ImageBean bean = new ImageBean();
                bean.setRecItemType(2002);
                bean.setTitle(itemData.getTitle());
                bean.setId(itemData.getId());
                bean.setThemeImage(itemData.getThemeImage());
                // The header goes to index 0 once, with the first page.
                if (page == 1) {
                    ThemeGameFragment.this.items.add(0,bean);
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(PageItem<GameInfoList> pageItem) {
                Log.d("SearchResult-onFailed", "onFailed");
                Toast.makeText(ThemeGameFragment.this.getContext(), "" + pageItem.getMsg(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                Log.d("SearchResult-onEmpty", "onEmpty");

                // An empty response shows the empty page.
                ThemeGameFragment.this.showEmpty();

            }
            @Override
            public void onError(int code) {
                super.onError(code);

                Log.d("SearchResult-onError", "onError" + code);

                // The error view is shown for every code.
                ThemeGameFragment.this.showError(code);

            }
            @Override
            public void onResponse(String response, int msgCode) {
                super.onResponse(response, msgCode);
                Log.d("SearchResult-response", "response");

                Log.d("SearchResult-response", "" + response);
            }
        }, "themeGameList");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.zt_game_fragment;
    }
}
