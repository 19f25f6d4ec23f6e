/*
 * Shows a rights-center page with a user panel whose background follows the user's level, an
 * invite image, up to three task rows and a two-column grid of shop goods. initView wires the
 * views and the grid adapter, then calls refreshData, which sends two separate cached requests:
 * one for user data and one for goods. onResume compares the login flag captured in initView with
 * the current login state; if it differs, both requests run again, otherwise only user data is
 * reloaded. While binding, each task row stores an action code, and a click on that row's button
 * sends the code through handleTaskAction.
 */
package com.dortabex.center.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.ui.activity.CommonWebviewActivity;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.RightsCenterUserBean;
import com.dortabex.center.bean.RightsShopItemBean;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.CommonEvent;
import com.dortabex.center.business.otto.ToMyGameEvent;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.common.util.ViewInjector;
import com.dortabex.center.ui.activity.CommunityPushActivity;
import com.dortabex.center.ui.activity.YouzanWebActivity;
import com.dortabex.center.ui.adapter2.ItemBinder;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.adapter2.MultiTypeAdapter;
import com.dortabex.center.ui.fragment.base.BaseCenterFragment;
import com.dortabex.center.ui.widget.RightCenterUserView;
import com.dortabex.center.ui.widget.RightsShopItemView;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RightsCenterFragment extends BaseCenterFragment {
    private ScrollView scrollView;
    /**
     * 商城文案
     */
    private TextView storeText;
    /**
     * 邀请图片
     */
    private ImageView inviteImage;

    /**
     * Three fixed task rows, each a title, a score label and a go-finish button; bindUserInfo
     * fills them by list index 0, 1 and 2.
     */
    private TextView taskGoFinish1;
    private TextView taskText1;
    private TextView taskNum1;
    private TextView taskGoFinish2;
    private TextView taskText2;
    private TextView taskNum2;
    private TextView taskGoFinish3;
    private TextView taskText3;
    private TextView taskNum3;
    /**
     * 根布局，背景随用户等级变化
     */
    private RelativeLayout rootLayout;
    /**
     * 商品列表
     */
    private RecyclerView recyclerView;
    /**
     * 用户信息
     */
    private RightCenterUserView userView;
    /**
     * 权益中心用户数据
     */
    private RightsCenterUserBean userBean;
    /**
     * 适配器
     */
    private MultiTypeAdapter adapter;
    /**
     * 邀请链接
     */
    private String equityUrl;
    /**
     * 任务1
     */
    private int task1Action;
    /**
     * 任务2
     */
    private int task2Action;
    /**
     * 任务3
     */
    private int task3Action;

    /**
     * 上次加载时的登录状态
     */
    private boolean loggedIn;
    /**
     * The same list instance backs the adapter, so bindGoodsList changes it in place; replacing
     * the reference would leave the grid showing the old list.
     */
    private List<CommonItemType> taskItems = new ArrayList<>();

    public static RightsCenterFragment newInstance() {
        return new RightsCenterFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rights_conter_fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // loggedIn is only set in initView, so this compares the login state now with the state
        // when the view was built; any difference also reloads the goods grid.
        if (loggedIn != isLoggedIn()) {
            refreshData();
        } else {
            loadUserInfo();
        }
    }

    @Override
    public void initView(View view) {
        // Captured before the first load so that onResume can detect a login or logout that
        // happened while the page was hidden.
        loggedIn = isLoggedIn();
        rootLayout = (RelativeLayout) ViewInjector.findView(view, R.id.rights_center_relative);
        userView = (RightCenterUserView) ViewInjector.findView(view, R.id.rights_center_user_view);
        scrollView = (ScrollView) ViewInjector.findView(view, R.id.rights_root_scrollview);
        storeText = (TextView) ViewInjector.findView(view, R.id.rights_center_store);
        ViewInjector.findView(view, R.id.rights_all_welfare, this);
        ViewInjector.findView(view, R.id.rights_center_check_prizes, this);
        inviteImage = (ImageView) ViewInjector.findView(view, R.id.rights_center_invite, this);
        ViewInjector.findView(view, R.id.rights_center_all_task, this);
        taskGoFinish1 = (TextView) ViewInjector.findView(view, R.id.rights_task_go_finish1, this);
        taskGoFinish2 = (TextView) ViewInjector.findView(view, R.id.rights_task_go_finish2, this);
        taskGoFinish3 = (TextView) ViewInjector.findView(view, R.id.rights_task_go_finish3, this);
        taskText1 = (TextView) ViewInjector.findView(view, R.id.rights_center_task1);
        taskNum1 = (TextView) ViewInjector.findView(view, R.id.rights_task_num1);
        taskText2 = (TextView) ViewInjector.findView(view, R.id.rights_center_task2);
        taskNum2 = (TextView) ViewInjector.findView(view, R.id.rights_task_num2);
        taskText3 = (TextView) ViewInjector.findView(view, R.id.rights_center_task3);
        taskNum3 = (TextView) ViewInjector.findView(view, R.id.rights_task_num3);
        recyclerView = (RecyclerView) ViewInjector.findView(view, R.id.rights_center_recycler);
        // Two goods per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new MultiTypeAdapter(getContext(), taskItems);
        adapter.setItemListener(new ItemBinder() {

            @Override
            public View createHolder(int position, ViewGroup parent) {
                // Every position gets the same view class, so there is no per-position view type.
                return new RightsShopItemView(getContext());
            }

            @Override
            public void bindType2001(ItemViewHolder viewHolder, CommonItemType item, int position) {
                // The cast holds because bindGoodsList only ever adds RightsShopItemBean entries
                // to taskItems.
                RightsShopItemBean bean = (RightsShopItemBean) item;
                RightsShopItemView v = (RightsShopItemView) viewHolder.itemView;
                v.setData(bean);
            }
        });
        recyclerView.setAdapter(adapter);
        // The first load runs here, after the adapter is attached, so goods results can be bound
        // straight away.
        refreshData();
    }

    private void refreshData() {
        loadUserInfo();
        loadGoodsList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 查看奖品
            case R.id.rights_center_check_prizes:
                CommonWebviewActivity.start(getContext(), UrlConfig.getActivityGamesUrl());
                break;
            // 邀请好友
            case R.id.rights_center_invite:
                if (isLoggedIn()) {
                    // The return skips the login prompt below; only a logged-out click reaches the
                    // toast.
                    CommonWebviewActivity.start(getContext(), TextUtils.isEmpty(equityUrl) ? UrlConfig.inviteUrl : equityUrl);
                    return;
                }
                ToastUtils.show(R.string.please_login);
                // Same login entry and request code as task action 1 in handleTaskAction.
                LoginNavigator.openHomePageForResult(getActivity(), 8209);
                break;
            // 全部任务
            case R.id.rights_center_all_task:
                CommonWebviewActivity.start(getContext(), UrlConfig.taskListUrl);
                break;
            // 全部福利
            case R.id.rights_all_welfare:
                YouzanWebActivity.start(getContext(), UrlConfig.allWelfareUrl);
                break;
            case R.id.rights_task_go_finish1:
                handleTaskAction(task1Action);
                break;
            case R.id.rights_task_go_finish2:
                handleTaskAction(task2Action);
                break;
            case R.id.rights_task_go_finish3:
                handleTaskAction(task3Action);
                break;
        }
    }

    /***
     * 获取用户信息
     */
    private void loadUserInfo() {
        // The account name is used only to build the cache key, so each account has its own cached
        // user data; a logged-out user gets the key for an empty name.
        String uid = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        RequestParamsBuilder paramsBuilder = new RequestParamsBuilder().addCommonParams().addExtraParams();
        String urlStr = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "yzEquityCenter", paramsBuilder);
        // The isCache flag is never read, so a cached result and a network result are bound the
        // same way.
        new RequestBuilder().setUrl(urlStr).setUseCache(true)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("yzEquityCenter" + uid)).setCacheFirst(true).build()
                .execute(new ResponseCallback<BaseDataResult<RightsCenterUserBean>>() {

            @Override
            public void onSuccess(BaseDataResult<RightsCenterUserBean> rightsCenterUserBeanBaseDataResult, boolean isCache) {
                // Only a result with data replaces userBean; an empty result keeps the last known
                // bean, and the views are rebound either way.
                if (rightsCenterUserBeanBaseDataResult != null && rightsCenterUserBeanBaseDataResult.getData() != null) {
                    userBean = rightsCenterUserBeanBaseDataResult.getData();
                }
                bindUserInfo(userBean);
            }

            @Override
            public void onFailure(BaseDataResult<RightsCenterUserBean> rightsCenterUserBeanBaseDataResult) {
                // Every failure path rebinds the last known bean; on a first load that failed,
                // that bean is null and the page shows the empty-user background.
                bindUserInfo(userBean);
            }

            @Override
            public void onError() {
                super.onError();
                bindUserInfo(userBean);
            }

            @Override
            public void onError(int errorMsg) {
                super.onError(errorMsg);
                bindUserInfo(userBean);
            }
        }, "EquityCenter");
    }

    /***
     * 获取商品列表
     */
    private void loadGoodsList() {
        RequestParamsBuilder paramsBuilder = new RequestParamsBuilder().add(1).add(100);
        String urlStr = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "yzGoodsList", paramsBuilder);
        // Unlike the user request, this cache key has no account in it, so all accounts share one
        // cached goods list.
        new RequestBuilder().setUrl(urlStr).setUseCache(true)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("yzGoodsList")).setCacheFirst(true).build()
                .execute(new ResponseCallback<PageItem<RightsShopItemBean>>() {
            @Override
            public void onSuccess(PageItem<RightsShopItemBean> rightsShopItemBeanPageItem, boolean isCache) {
                // Results without data, and all failure callbacks, leave the grid as it was.
                if (rightsShopItemBeanPageItem != null && rightsShopItemBeanPageItem.getData() != null) {
                    bindGoodsList(rightsShopItemBeanPageItem.getData().getRows());
                }
            }

            @Override
            public void onFailure(PageItem<RightsShopItemBean> rightsShopItemBeanPageItem) {

            }

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onError(int errorMsg) {
                super.onError(errorMsg);
            }
        }, "GoodsList");
    }

    /***
     * 绑定用户信息
     */
    private void bindUserInfo(RightsCenterUserBean userBean) {
        // userView gets the bean even when it is null, before the null check below.
        userView.setData(userBean);
        // With no bean, only the background resets; the invite image, equityUrl and the task rows
        // keep whatever was bound earlier.
        if (userBean == null) {
            rootLayout.setBackgroundResource(R.mipmap.rights_user_null_background);
            return;
        }
        /**用户等级相对应的背景图**/
        int iconResID = userBean != null && isLoggedIn() ? userBean.getYzLevelIndex() == 1 ? R.mipmap.rights_vip_background1 :
                userBean.getYzLevelIndex() == 2 ? R.mipmap.rights_vip_background2 :
                        userBean.getYzLevelIndex() == 3 ? R.mipmap.rights_vip_background3 :
                                userBean.getYzLevelIndex() == 4 ? R.mipmap.rights_vip_background4 :
                                        userBean.getYzLevelIndex() == 5 ? R.mipmap.rights_vip_background5 :
                                                R.mipmap.rights_user_null_background : R.mipmap.rights_user_null_background;
        // Level index 1 to 5 maps to the matching VIP background when logged in; any other index,
        // or a logged-out user, gets the empty-user background. For example, level 3 logged in
        // gives background3, and level 6 gives the empty-user one.
        rootLayout.setBackgroundResource(iconResID);
        // Config is optional; without it the invite image and equityUrl stay unchanged, and with
        // it ImageLoader falls back to the default invite drawable.
        if (userBean.getConfig() != null) {
            ImageLoader.load(inviteImage, userBean.getConfig().equityImage, R.mipmap.rights_center_invite);
            equityUrl = userBean.getConfig().equityUrl;
        }
        List<RightsCenterUserBean.TaskDetails> taskDetails = userBean.getTaskList();
        // An empty or missing task list leaves all three rows with their earlier contents and
        // action codes.
        if (taskDetails == null || taskDetails.size() <= 0) {
            return;
        }
        // Only the first three tasks are shown and extra ones are ignored. With two tasks, rows 1
        // and 2 update while row 3 keeps its old text and action.
        for (int i = 0; i < taskDetails.size(); i++) {
            RightsCenterUserBean.TaskDetails taskDetail = taskDetails.get(i);
            switch (i) {
                case 0:
                    taskText1.setText(taskDetail.title);
                    // The score is shown with a plus sign, so a score of 10 reads "+10".
                    taskNum1.setText("+" + taskDetail.score);
                    // Only isFinish equal to 2 enables the button and shows the finish text; any
                    // other value disables it and shows the finished text.
                    taskGoFinish1.setEnabled(taskDetail.isFinish == 2);
                    taskGoFinish1.setText(taskDetail.isFinish == 2 ? R.string.rights_task_text_finish : R.string
                            .rights_task_text_finished);
                    // Saved for onClick, which passes it to handleTaskAction when this row's
                    // button is tapped.
                    task1Action = taskDetail.action;
                    break;
                case 1:
                    taskText2.setText(taskDetail.title);
                    taskNum2.setText("+" + taskDetail.score);
                    taskGoFinish2.setEnabled(taskDetail.isFinish == 2);
                    taskGoFinish2.setText(taskDetail.isFinish == 2 ? R.string.rights_task_text_finish : R.string
                            .rights_task_text_finished);
                    task2Action = taskDetail.action;
                    break;
                case 2:
                    taskText3.setText(taskDetail.title);
                    taskNum3.setText("+" + taskDetail.score);
                    taskGoFinish3.setEnabled(taskDetail.isFinish == 2);
                    taskGoFinish3.setText(taskDetail.isFinish == 2 ? R.string.rights_task_text_finish : R.string
                            .rights_task_text_finished);
                    task3Action = taskDetail.action;
                    break;
                default:
                    break;
            }
        }
    }

    private void bindGoodsList(List<RightsShopItemBean> list) {
        // A null or empty list keeps the current goods instead of clearing the grid.
        if (list != null && list.size() > 0) {
            taskItems.clear();
            for (RightsShopItemBean goodsImg : list) {
                taskItems.add(goodsImg);
            }
            // The whole grid is redrawn because the list is rebuilt from scratch.
            adapter.notifyDataSetChanged();
        }
    }

    /***
     * 任务完成方法
     *
     * @param taskAction 任务动作，未登录时按登录处理
     */
    private void handleTaskAction(int taskAction) {
        // A logged-out user is always sent to login, whatever action code the row holds, including
        // codes bound from cached data.
        if (!isLoggedIn()) {
            taskAction = 1;
            ToastUtils.show(R.string.please_login);
        }
        // Codes outside 1 to 6, such as the default 0 before any task was bound, do nothing.
        switch (taskAction) {
            // 登录
            case 1:
                LoginNavigator.openHomePageForResult(getActivity(), 8209);
                break;
            case 2:
                BusProvider.post(new ToMyGameEvent());
                break;
            case 3:
                BusProvider.post(new CommonEvent(4));
                break;
            case 4:
                BusProvider.post(new CommonEvent(7));
                break;
            // 社区
            case 5:
                CommunityPushActivity.launch(getActivity());
                break;
            case 6:
                CommonWebviewActivity.start(getContext(), UrlConfig.taskListUrl);
                break;
        }
    }

    /**
     * Logged in means the decoded account-name preference is non-empty; it is read fresh on every
     * call, so it reflects changes made elsewhere at once.
     */
    private boolean isLoggedIn() {
        return !TextUtils.isEmpty(StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", "")));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
