/*
 * Loads one page of a profile's follow or fans rows and hands it to the base list for display.
 * readArguments fills requestType and userId from the arguments. initView picks the title
 * from requestType. loadData builds a signed request whose positional parameters are the stored
 * account name, the profile user id, requestType, a page size of 10 and the base page. A
 * successful page goes to onPageLoaded; failure and completion both end the spinner through
 * finishLoading, and errors go to showError.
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
 * User follow or fans list page.
 */
public class UserFollowFragment extends BaseListFragment2 {

    /**
     * Read from the "requestType" argument; it stays 0 when no arguments were set. It selects the
     * title, is sent to the server, and sets the adapter flag.
     */
    private int requestType;
    /**
     * May be null or empty, in which case loadData falls back to the stored user id.
     */
    private String userId;

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Each call builds a new adapter bound to the base items list.
        return createAdapter();
    }

    public static UserFollowFragment newInstance() {
        return new UserFollowFragment();
    }

    @Override
    protected void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            requestType = arguments.getInt("requestType");
            userId = arguments.getString("userId");
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Only 1 and 2 set a title, so any other value, including the default 0, leaves the title
        // untouched.
        if (requestType == 1) {
            setTitle("关注");
        } else if (requestType == 2) {
            setTitle("粉丝");
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // With no usable userId argument, the list falls back to the signed-in user's stored id;
        // nullToEmpty keeps a missing preference from becoming null.
        String profileUserId = !TextUtils.isEmpty(userId)
                ? userId
                : StringUtils.decode(PreferenceHelper.getInstance().getString("key_user_id", ""));
        String accountName = StringUtils.decode(
                PreferenceHelper.getInstance().getString("key_account_name", ""));
        // Parameters are appended by position, so the order must stay fixed; page 2 of a
        // requestType 1 list sends accountName, profileUserId, 1, 10, 2.
        HttpRequest.RequestParamsBuilder paramsBuilder = new HttpRequest.RequestParamsBuilder()
                .addCommonParams()
                .add(accountName)
                .add(profileUserId)
                .add(requestType)
                .add(10)
                .add(page);
        String requestUrl = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsFollowUserList", paramsBuilder);
        // The signature header is computed over the finished URL, so it must be built after
        // requestUrl; only the first page asks for a refresh.
        new HttpRequest.RequestBuilder()
                .setHeaders(buildHeaders(new String[]{RequestUrlBuilder.buildCacheKey("bbsFollowUserList", requestUrl)}))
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
        // The flag passed to the adapter is true only when requestType is 2.
        return new FollowLikeAdapter(getActivity(), items, requestType == 2);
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
