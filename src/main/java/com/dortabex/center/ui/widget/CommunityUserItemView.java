/*
 * Displays one user row in search results: a nickname with the keyword highlighted, a fan count, a
 * portrait, creator and trophy badges, and a follow button. bind fills the views and remembers
 * userId for the row click, which opens that user's homepage. The follow button requires a login
 * and otherwise opens login with request code 4096; once logged in, it posts to the bbsFollow
 * endpoint. The server's follow type, 1 for followed and 2 for not followed, drives
 * updateFollowState both at bind time and after each reply.
 */
package com.dortabex.center.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.CommunityUserEntity;
import com.dortabex.center.bean.FollowType;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.activity.PersonalHomepageFirstActivity;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.utils.ToastUtils;

public class CommunityUserItemView extends RelativeLayout implements View.OnClickListener {

    private TextView titleText, fansText;
    private ImageView portraitImage;
    private Button followButton;
    private ImageView officialIcon, creatorIcon;
    private String keyword;

    public CommunityUserItemView(Context context) {
        this(context, null);
    }

    public CommunityUserItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityUserItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_community_user_view, this);
        findViewById(R.id.item_layout).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        fansText = (TextView) findViewById(R.id.tv_fans_total);
        portraitImage = (ImageView) findViewById(R.id.iv_user_photo);
        followButton = (Button) findViewById(R.id.btn_follow);
        officialIcon = (ImageView) findViewById(R.id.iv_official);
        creatorIcon = (ImageView) findViewById(R.id.iv_iscreator);
    }


    /**
     * Set by bind. userId is what the row click passes to the homepage; it is null until the first
     * bind.
     */
    private String profileUrl;
    private String userId;

    /**
     * Requires a non-null user, nickname and keyword. A nickname without the keyword shows as
     * it is. For example, "Ace" with keyword "A" becomes "<font
     * color=\"#E6002D\">A</font>ce", with the "A" rendered in red.
     */
    public void bind(final CommunityUserEntity user, String keyword) {
        String title = user.getNickName();

        title = SearchRegionTopicView.highlight(title, keyword);
        Spanned spanned = Html.fromHtml(title);

        titleText.setText(spanned);
        fansText.setText("粉丝：" + user.getFansTotal());
        ImageLoader.load(portraitImage, user.getPortrait(), R.mipmap.icon_login_def1);
        profileUrl = user.getUrl();
        userId = user.getUserId();
        updateFollowState(user.getIsFollow());
        // The listener is replaced on every bind, so a reused view always acts on the user it
        // shows now.
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = isLoggedIn();
                if (!isLogin) {
                    // The same activity cast rule applies as for any login path: the view's
                    // context must be an Activity.
                    LoginNavigator.openHomePageForResult((Activity) getContext(), 4096);
                    return;
                }
                if (user != null) {
                    follow(user.getUserId());
                }
            }
        });

        // The creator badge shows only for the string "1"; any other value, including null, hides
        // it.
        if ("1".equals(user.getIsCreator())) {
            creatorIcon.setVisibility(VISIBLE);
        } else {
            creatorIcon.setVisibility(GONE);
        }
        // The trophy image goes into officialIcon, which is shown only when the URL is non-empty.
        if (!TextUtils.isEmpty(user.getTrophyImg())) {
            ImageLoader.load(officialIcon, user.getTrophyImg(), null);
            officialIcon.setVisibility(VISIBLE);
        } else {
            officialIcon.setVisibility(GONE);
        }
    }

    /**
     * Sends the decoded stored account and the target userId as a POST without cache. A reply with
     * data updates the button and toasts the server message. A reply with null data changes
     * nothing and shows no toast.
     */
    private void follow(String userId) {
        String account = PreferenceHelper.getInstance().getString("key_account_name", "");
        account = StringUtils.decode(account);
        RequestParamsBuilder builder = new RequestParamsBuilder().addCommonParams().add(account).add(userId);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsFollow", builder);
        new RequestBuilder().setUrl(url).setUseCache(false).setPost(true).build()
                .execute(new ResponseCallback<BaseDataResult<FollowType>>() {
            @Override
            public void onSuccess(BaseDataResult<FollowType> data, boolean isFromCache) {
                FollowType followType = data.getData();
                if (followType != null) {
                    updateFollowState(followType.getFollowType());
                    ToastUtils.show(data.getMsg());
                }
            }

            @Override
            public void onFailure(BaseDataResult<FollowType> entry) {
                ToastUtils.show(entry.getMsg());
            }

            @Override
            public void onError(int code) {
                ToastUtils.show("网络错误");
            }
        }, "bbsFollow");
    }

    // 1已关注 2取关
    private void updateFollowState(int isFollow) {
        try {
            if (isFollow == 1) {
                followButton.setText("已关注");
                followButton.setBackground(getContext().getResources().getDrawable(R.drawable.bg_cccccc_stroke_r48));
                followButton.setTextColor(getContext().getResources().getColor(R.color.color_252525));
            } else if (isFollow == 2) {
                followButton.setText("关注");
                followButton.setBackgroundResource(R.drawable.bg_e6002d_circular);
                followButton.setTextColor(getResources().getColor(R.color.white));
            }
        } catch (Exception e) {

        }
        //关注成功之后要改变按钮状态
    }

    private boolean isLoggedIn() {
        String accountName = PreferenceHelper.getInstance().getString("key_account_name", "");
        accountName = StringUtils.decode(accountName);
        return !TextUtils.isEmpty(accountName);
    }

    public void setKeyWord(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Only item_layout is registered with this listener, in initView, so this is the only case
     * that can occur.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_layout:
                PersonalHomepageFirstActivity.start(getContext(), userId, 1);
                break;
        }
    }
}
