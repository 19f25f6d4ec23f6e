/*
 * Shows one topic page. loadData requests "subjectinfo" for the id taken from the arguments. The
 * first returned row supplies the bar title, the game bound to the download view and the rows of
 * the list. populateItems flattens that row into topicItems, which SpecialTopicAdapter displays: a
 * banner row, then a heading and one row per Shuoyou entry, then a heading and one row per video.
 * A tap reads the same topicItems index and opens either a Shuoyou web page or the video player,
 * depending on the row's type. initView must run before the success callback, because that
 * callback uses the downloadView and adapter set up there.
 */
package com.dortabex.center.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.DetailTopicBean;
import com.dortabex.center.bean.GameSpecialTopicBean;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.PageItemData;
import com.dortabex.center.bean.Shuoyou;
import com.dortabex.center.bean.ShuoyouDetail;
import com.dortabex.center.bean.Video;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter.SpecialTopicAdapter;
import com.dortabex.center.ui.fragment.base.BaseRecyclerFragment;
import com.dortabex.center.ui.widget.GameDetailDownLoadView;
import com.dortabex.center.ui.widget.WrapContentLinearLayoutManager;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题列表
 */

public class SpecialTopicFragment extends BaseRecyclerFragment  implements View.OnClickListener{
    /**
     * Filled by readArguments from the "id" argument. It is sent as the request parameter and
     * also forms the cache key and cache name.
     */
    private String subjectId;//专题id
    /**
     * Backs the adapter. populateItems rebuilds it in place and onItemClick indexes it by adapter
     * position, so both rely on the adapter holding this same list instance.
     */
    private List<GameSpecialTopicBean> topicItems;
    private RecyclerView recyclerView;
    /**
     * Holds whichever adapter createAdapter built last. getAdapter and initView both call
     * createAdapter, and the click listener and refresh calls go to the instance stored here.
     */
    private SpecialTopicAdapter adapter;
    private GameDetailDownLoadView downloadView;

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return createAdapter();
    }

    public static SpecialTopicFragment newInstance() {
        SpecialTopicFragment fragment = new SpecialTopicFragment();
        return fragment;
    }

    @Override
    public void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The "" default keeps subjectId non-null when the bundle lacks "id". A null bundle
            // leaves the field unset.
            subjectId = arguments.getString("id","");

        }
    }

    @Override
    public void initView(View view) {

        Log.d("gameSpecial-log","1242sadfs");
        // The list must exist before createAdapter below, so the adapter is built over this list
        // rather than null.
        topicItems = new ArrayList<>();
        recyclerView =(RecyclerView) findView(R.id.rv_topic);
        downloadView =(GameDetailDownLoadView)findView(R.id.gameDetailDownLoadView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(createAdapter());
        // The listener is set after setAdapter(createAdapter()) because that call is what assigns
        // the adapter field.
        adapter.setOnItemClickListener(new SpecialTopicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                GameSpecialTopicBean gameSpecialTopicBean = topicItems.get(position);

                // Only rows of type 1 and 2 react to taps. Banner rows (0) and heading rows (4)
                // built in populateItems fall through with no action.
                if(gameSpecialTopicBean.getType() == 1){

                    // Copies the Shuoyou fields into a ShuoyouDetail, which is the type
                    // openShuoyouWebPage takes. The title fills both the page title and the bar
                    // title.
                    ShuoyouDetail shuoyouItemData = new ShuoyouDetail();
                    Shuoyou shuoyou = gameSpecialTopicBean.getShuoyou();

                    shuoyouItemData.setId(shuoyou.getSayGameId());
                    shuoyouItemData.setUrl(shuoyou.getUrl());
                    shuoyouItemData.setPhotopath(shuoyou.getBackground());
                    shuoyouItemData.setTitle(shuoyou.getTitle());
                    shuoyouItemData.setBarTitle(shuoyou.getTitle());
                    LoginNavigator.openShuoyouWebPage(SpecialTopicFragment.this.getContext(), shuoyouItemData);

                }
                else if(gameSpecialTopicBean.getType() == 2){

                    Video video  = gameSpecialTopicBean.getVideo();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("vid",video.getVideoId());
                    mBundle.putString("title",video.getTitle());
                    // Passes the application context rather than the fragment's context.
                    LoginNavigator.openVideoPlayPage(ZApplication.getAppContext(), mBundle);//打开播放视频页

                }
            }
        });

    }



    @Override
    protected void loadData() {
        super.loadData();
        RequestParamsBuilder builderForSort = new RequestParamsBuilder()
                .addCommonParams()
                .addExtraParams()
                .add(subjectId);

        // The URL combines the public base URL, the "subjectinfo" action and the parameters in
        // order: base, extra, then subjectId.
        String mUrl = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "subjectinfo", builderForSort);
        // Cache key and cache name both derive from "subjectinfo" and subjectId, so each topic
        // gets its own entry. onSuccess ignores isCache and handles cached and network data the
        // same way.
        new RequestBuilder()
                .setCacheKey(cacheKey(RequestUrlBuilder.buildCacheKey("subjectinfo", subjectId)))
                .setUseCache(true)
                .setForceRefresh(true)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("subjectinfo", subjectId))
                .setUrl(mUrl)
                .build()
                .execute(new ResponseCallback<PageItem<DetailTopicBean>>() {

            @Override
            public void onSuccess(PageItem<DetailTopicBean> data, boolean isCache)
            {

                PageItemData<DetailTopicBean> itemData = data.getData();
                LogUtils.debug("gameSpecial-log","1242");
                // When itemData is null or rows is empty, the callback ends without calling
                // showContent and without showing an error view.
                if (itemData!=null){

                    List<DetailTopicBean> rows = itemData.getRows();
                    if (rows!=null&&rows.size()>0){
                        DetailTopicBean bean = itemData.getRows().get(0);
                        // Appending "" turns a null subname into the text "null" instead of
                        // passing null.
                        SpecialTopicFragment.this.setTitle(bean.getSubname()+"");
                        // The download view is bound only when gamelist is non-empty; the rows
                        // are rebuilt either way.
                        if(bean.getGamelist() != null && bean.getGamelist().size() >0 ){

                            // The download view always shows the first game of the list.
                            downloadView.bindGame(bean.getGamelist().get(0),"default", true,false);
                        }
                        populateItems(bean);
                        SpecialTopicFragment.this.showContent();
                    }
                }
            }

            @Override
            public void onFailure(PageItem<DetailTopicBean> pageItem ) {
                ToastUtils.show(pageItem.getMsg());
                LogUtils.debug("gameSpecial-log",pageItem.getMsg()+"");
            }

            @Override
            public void onError(int code) {
                super.onError(code);

                // The error view is shown for every code. Only code -9996 also shows the
                // net_error_text toast.
                SpecialTopicFragment.this.showError(code);

                if (code == -9996){
                    ToastUtils.show(R.string.net_error_text);
                }

            }

            @Override
            public void onResponse(String response, int msgCode) {
                super.onResponse(response, msgCode);
                // The raw response is decoded and written to the "subjectinfo" log only when
                // LogUtils.DEBUG is set.
                if (LogUtils.DEBUG) {
                    LogUtils.writeLog(StringUtils.decode(response), "subjectinfo");
                }
            }

        }, "subjectinfo");
    }



    /**
     * Rebuilds the rows from one topic. Example: 2 Shuoyou entries and 3 videos give 1 banner + 1
     * heading + 2 + 1 heading + 3 = 8 rows. A null bean leaves the list untouched.
     */
    private void populateItems(DetailTopicBean bean) {
        if (bean == null) return;
        if(topicItems == null){
            topicItems = new ArrayList<>();
        }
        // The list is cleared in place so that repeated loads, such as a cached result followed by
        // a network one, do not duplicate rows, and so the adapter's list reflects the new rows.
        topicItems.clear();
        //头部banner
        GameSpecialTopicBean item = new GameSpecialTopicBean(0);
        item.setBanner(new GameSpecialTopicBean.Banner(bean.getSubname(),bean.getSynopsis(),bean.getPhotopath()));
        topicItems.add(item);
        List<Shuoyou> sayGameList = bean.getSayGameList();
        if(sayGameList != null){

            // A heading row is added only for a non-empty list, so an empty Shuoyou list
            // contributes no rows at all.
            if(sayGameList.size() > 0 ){
                GameSpecialTopicBean titleItem = new GameSpecialTopicBean(4);
                titleItem.setTitle("说游");
                topicItems.add(titleItem);
            }

            for (int i=0;i<sayGameList.size();i++){
                Shuoyou shuoyou = sayGameList.get(i);
                GameSpecialTopicBean Shuoyouitem = new GameSpecialTopicBean(1);
                Shuoyouitem.setShuoyou(shuoyou);
                topicItems.add(Shuoyouitem);
            }

        }
        List<Video> videoList = bean.getVideoList();
        if(videoList != null){

            // Same rule as above: the video heading appears only when there is at least one video.
            if(videoList.size() > 0 ){
                GameSpecialTopicBean titleItem = new GameSpecialTopicBean(4);
                titleItem.setTitle("超好玩");
                topicItems.add(titleItem);
            }

            for (int i=0;i<videoList.size();i++){
                Video video= videoList.get(i);
                GameSpecialTopicBean videoItem = new GameSpecialTopicBean(2);
                videoItem.setVideo(video);
                topicItems.add(videoItem);
            }

        }
        // The adapter shares topicItems, so refresh is all that is needed to show the new rows.
        adapter.refresh();

    }

    /**
     * Builds an adapter over the current topicItems and stores it. Each call replaces the stored
     * adapter.
     */
    protected SpecialTopicAdapter createAdapter() {
        adapter = new SpecialTopicAdapter(getContext(), topicItems);
        return adapter;
    }




    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected boolean showsTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_special_topic;
    }

}
