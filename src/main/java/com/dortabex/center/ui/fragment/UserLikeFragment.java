/*
 * Loads one page of the users linked to a profile's likes and shows it through the base list.
 * readArguments takes an optional userId, and initView sets a fixed title. loadData builds a
 * signed "bbsLikeUserList" request from the stored account name, the profile user id, a page size
 * of 10 and the base page. The page goes to onPageLoaded; failure and completion both call
 * finishLoading.
 */
package com.dortabex.center.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.UserFollowLikeRow;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter.FollowLikeAdapter;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;

/**
 * User like list page.
 */
public class UserLikeFragment extends BaseListFragment2 {
    /**
     * May stay null when no arguments were given; loadData then uses the stored user id.
     */
    private String userId;

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Each call builds a new adapter over the base items list.
        return createAdapter();
    }

    public static UserLikeFragment newInstance() {
        return new UserLikeFragment();
    }

    @Override
    protected void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getString("userId");
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setTitle("点赞");
    }

    @Override
    protected void loadData() {
        super.loadData();
        // An empty or missing userId argument falls back to the signed-in user's stored id, so the
        // page then lists the current user's own likes.
        String profileUserId = !TextUtils.isEmpty(userId)
                ? userId
                : StringUtils.decode(PreferenceHelper.getInstance().getString("key_user_id", ""));
        String accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        // Unlike the follow list there is no type parameter, so the order is account, profile
        // user, page size 10, page index.
        HttpRequest.RequestParamsBuilder paramsBuilder = new HttpRequest.RequestParamsBuilder()
                .addCommonParams()
                .add(accountName)
                .add(profileUserId)
                .add(10)
                .add(page);
        String requestUrl = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsLikeUserList", paramsBuilder);
        // The header signs the complete URL, so it is built after requestUrl; refresh is only
        // requested when page is 1.
        new HttpRequest.RequestBuilder()
                .setHeaders(buildHeaders(new String[]{RequestUrlBuilder.buildCacheKey("bbsLikeUserList", requestUrl)}))
                .setUrl(requestUrl)
                .setForceRefresh(page == 1)
                .setShowLoading(true)
                .build()
                .execute(new ResponseCallback<PageItem<UserFollowLikeRow>>() {
                    @Override
                    public void onSuccess(PageItem<UserFollowLikeRow> item, boolean isCache) {
                        onPageLoaded(item, isCache);
                    }

                    @Override
                    public void onFailure(PageItem<UserFollowLikeRow> item) {
                        finishLoading();
                    }

                    @Override
                    public void onError(int errorCode) {
                        showError(errorCode);
                    }

                    @Override
                    public void onError() {
                        finishLoading();
                    }
                });
    }

    protected FollowLikeAdapter createAdapter() {
        // The adapter flag is always false here, whereas the follow list sets it when its
        // requestType is 2.
        return new FollowLikeAdapter(getActivity(), items, false);
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_follow_like;
    }
}
