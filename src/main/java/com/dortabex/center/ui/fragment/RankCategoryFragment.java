/*
 * Lays out a rank screen with a category list on the left, three rank tabs and a
 * RankGameListFragment on the right. Three fields are shared by every handler: rankType (hot 2,
 * download 3, new 1), gameType (the chosen category's type id) and platform (that category's
 * flag). Each change sends all three to contentFragment.updateFilter. If the flag is 2, the type
 * id goes into updateFilter's platform argument and the game-type argument is 0; for any other
 * flag the id goes in as the game type and the platform is 0. Categories are loaded from
 * gameAllType, and the client puts its own "全部" entry (id 0, flag 0) in front of them. initViews
 * creates contentFragment before any click or response can reach it.
 */
package com.dortabex.center.ui.fragment;

import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.GameType;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.ui.adapter.GameTypeAdapter;
import com.dortabex.center.ui.fragment.base.BaseCenterFragment;
import com.dortabex.center.ui.widget.RecycleView;
import com.dortabex.center.ui.widget.WrapContentLinearLayoutManager;
import com.dortabex.center.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RankCategoryFragment extends BaseCenterFragment {
    //分类的recycleview
    private RecycleView leftRecyclerView;

    /**
     * Adapter for the category list; it is created in createLeftAdapter and its click listener is
     * attached in initLeftList.
     */
    private GameTypeAdapter leftAdapter;
    /**
     * Backing list for the categories. It starts empty and is replaced by the server list, with
     * "全部" added in front, when the request succeeds.
     */
    private List<GameType> gameTypes;

    //三个条目的选中颜色
    private View line1, line2, line3;

    //三个条目的字体
    private TextView hotText, downText, newGameText;

    //右边的三个tab对应的游戏列表fragment
    private RankGameListFragment contentFragment;


    //默认显示新游榜
    private int rankType = 1;
    /**
     * Flag of the selected category; only the value 2 changes which updateFilter argument receives
     * gameType.
     */
    private int platform;
    /**
     * Type id of the selected category, 0 for "全部".
     */
    private int gameType;

    public static RankCategoryFragment newInstance() {
        return new RankCategoryFragment();
    }

    @Override
    public void initView(View viewRoot) {
        setTitle(R.string.index_tag_rank);
        initViews();
    }

    private void initViews() {
        // The category list and the content fragment are created before the tab listeners are set,
        // so contentFragment already exists when any handler calls updateFilter.
        initLeftList();
        showContentFragment();
        View hot = findView(R.id.hot_layout);
        View down = findView(R.id.down_layout);
        View newGame = findView(R.id.new_game_layout);
        line1 = findView(R.id.line1);
        line2 = findView(R.id.line2);
        line3 = findView(R.id.line3);
        hotText = findView(R.id.hot_text);
        downText = findView(R.id.down_text);
        newGameText = findView(R.id.new_game_text);
        hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hot tab: with "全部" selected (id 0, flag 0) this sends updateFilter(2, 0, 0).
                rankType = 2;
                selectTab(line1, hotText);
                if (platform == 2) {
                    contentFragment.updateFilter(rankType, 0, gameType);
                } else {
                    contentFragment.updateFilter(rankType, gameType, 0);
                }

            }
        });
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Download tab: with a category of id 7 and flag 2 this sends updateFilter(3, 0,
                // 7).
                rankType = 3;
                selectTab(line2, downText);
                if (platform == 2) {
                    contentFragment.updateFilter(rankType, 0, gameType);
                } else {
                    contentFragment.updateFilter(rankType, gameType, 0);
                }
            }
        });
        newGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New-game tab: with a category of id 7 and flag 1 this sends updateFilter(1, 7,
                // 0).
                rankType = 1;
                selectTab(line3, newGameText);
                if (platform == 2) {
                    contentFragment.updateFilter(rankType, 0, gameType);
                } else {
                    contentFragment.updateFilter(rankType, gameType, 0);
                }
            }
        });
        //默认选中新游榜
        selectTab(line3, newGameText);
    }

    /**
     * 初始化游戏分类列表
     */
    private void initLeftList() {
        leftRecyclerView = findView(R.id.left_recycleview);
        leftRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        leftRecyclerView.setHasFixedSize(true);
        // createLeftAdapter assigns leftAdapter, so the click listener below must be attached
        // after this line.
        leftRecyclerView.setAdapter(createLeftAdapter());

        leftAdapter.setOnItemClickListener(new GameTypeAdapter.OnItemClickListener() {
            @Override
            public void onGameTypeClick(View v, int position) {
                // Every entry is cleared before the clicked one is marked, so exactly one category
                // is highlighted. The position indexes the gameTypes field, which after loading
                // includes "全部" at index 0.
                for (GameType gameType : gameTypes) {
                    gameType.setSelected(false);
                }
                GameType gameType = gameTypes.get(position);
                gameType.setSelected(true);
                leftAdapter.notifyDataSetChanged();
                // The loop and the local variable gameType shadow the field, so the field is
                // written through RankCategoryFragment.this. The current rankType is kept.
                RankCategoryFragment.this.gameType = gameType.getTypeId();
                platform = gameType.getFlag();
                // Example: clicking a category with id 5 and flag 2 sends updateFilter(rankType,
                // 0, 5). A flag of 1 would send updateFilter(rankType, 5, 0) instead.
                if (platform == 2) {
                    contentFragment.updateFilter(rankType, 0, RankCategoryFragment.this.gameType);
                } else {

                    contentFragment.updateFilter(rankType, RankCategoryFragment.this.gameType, 0);
                }
            }
        });
    }

    /**
     * 创建左边的分类RecycleView的adapter
     */
    private RecyclerView.Adapter createLeftAdapter() {
        // The list is empty until requestGameTypes succeeds, so at first the category list shows
        // nothing.
        gameTypes = new ArrayList<>();
        leftAdapter = new GameTypeAdapter(getContext(), gameTypes);
        return leftAdapter;
    }

    /**
     * 展示右边的游戏列表
     */
    private void showContentFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Each call puts a new RankGameListFragment into R.id.content, replacing whatever was
        // there.
        contentFragment = new RankGameListFragment();
        if (null != contentFragment) {
            transaction.replace(R.id.content, contentFragment);
        }
        try {
            // commitAllowingStateLoss is tried first; if it throws, a plain commit is attempted.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            transaction.commit();
        }
    }

    @Override
    protected boolean useLazyLoad() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank1;
    }

    @Override
    protected void loadData() {
        super.loadData();
        requestGameTypes();
    }

    private void requestGameTypes() {
        // Request parameters are 0, 30 and 1 in that order. The cache key below joins the same
        // numbers as "0", "1", "30".
        RequestParamsBuilder builder = new RequestParamsBuilder().addCommonParams().add(0).add(30).add(1)
                .addExtraParams().addExtraParams();
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "gameAllType", builder);
        // The same joined key is used to check the cache state and to store the result, and the
        // cache may serve this request.
        new RequestBuilder()
                .setCacheKey(cacheKey(RequestUrlBuilder.buildCacheKey("gametype", "0", "1", "30")))
                .setUrl(url)
                .setUseCache(true)
                .setUseCache(true)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("gametype", "0", "1", "30"))
                .build()
                .execute(new ResponseCallback<PageItem<GameType>>() {


                    @Override
                    public void onSuccess(PageItem<GameType> data, boolean cache) {
                        Log.d("loadTab", "onSuccess: " + new Gson().toJson(data));
                        // The gameTypes field now points at the server list, so later clicks index
                        // into this list rather than the one first handed to the adapter.
                        gameTypes = data.getData().getRows();
                        //“全部”分类在客户端添加
                        GameType tempType = new GameType();
                        tempType.setTypeId(0);
                        tempType.setFlag(0);
                        tempType.setTypeName("全部");
                        tempType.setSelected(true);
                        // Inserting at index 0 shifts every server row down by one: server row 0
                        // appears at list position 1.
                        gameTypes.add(0, tempType);
                        leftAdapter.setGameTypes(gameTypes);
                        // After a load the filter is reset to rank type 1 with "全部", so the
                        // content fragment receives updateFilter(1, 0, 0).
                        rankType = 1;
                        gameType = tempType.getTypeId();
                        platform = tempType.getFlag();
                        if (platform == 2) {
                            contentFragment.updateFilter(rankType, 0, gameType);
                        } else {
                            contentFragment.updateFilter(rankType, gameType, 0);
                        }
                    }

                    @Override
                    public void onFailure(PageItem<GameType> data) {
                        // On failure only a toast with the server message is shown, and the
                        // category list keeps its previous contents.
                        ToastUtils.show(data.getMsg());
                        Log.d("loadTab", "onFailed: " + new Gson().toJson(data));

                    }

                    @Override
                    public void onEmpty() {
                        super.onEmpty();
                        showEmpty();
                        Log.d("loadTab", "onEmpty: " + 1);
                    }

                    @Override
                    public void onError(int err) {
                        super.onError(err);
                        showError(err);
                        Log.d("loadTab", "onError: " + err);
                        //网络错误
                        if (err == -9996) {
                            ToastUtils.show(R.string.net_error_text);
                        }
                    }

                    @Override
                    public void onResponse(String response, int source) {
                        super.onResponse(response, source);
                        Log.d("loadTab", "onResponse: " + response);
                    }
                }, "gameAllType");
    }


    /**
     * All three indicators are hidden and all three labels set to normal weight before the chosen
     * pair is shown and made bold. It needs the views found in initViews, so it may only run after
     * those lookups.
     */
    private void selectTab(View view, TextView textView) {
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        hotText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        downText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        newGameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        view.setVisibility(View.VISIBLE);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

}
