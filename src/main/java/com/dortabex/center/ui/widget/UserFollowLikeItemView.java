/*
 * Renders one row of a follow or fan user list and lets the viewer follow the shown user. setData
 * binds a UserFollowLikeRow to the inflated avatar, name, signature and follow button, and setFans
 * picks which server flag drives the button's look. Tapping the avatar opens that user's homepage.
 * Tapping the button sends a bbsFollow request, at most once per 500 ms; on success the button is
 * repainted from the returned FollowType and a PersonalHomePageEvent is posted. setFans must be
 * called before setData, because setData reads isFans through updateFollowButton when it binds the
 * row.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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
import com.dortabex.center.bean.FollowType;
import com.dortabex.center.bean.UserFollowLikeRow;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.PersonalHomePageEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.common.util.ViewInjector;
import com.dortabex.center.ui.activity.PersonalHomepageFirstActivity;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.utils.ToastUtils;

public class UserFollowLikeItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * Bound row, null until setData runs; onClick reads it, so clicks only work after the row is
     * bound.
     */
    private UserFollowLikeRow row;

    private ImageView avatarView;
    private Button followButton;
    private TextView userNameView;
    private TextView signView;

    /**
     * Start time in milliseconds of the last accepted follow request; onClick compares taps
     * against it to drop repeats.
     */
    private long lastClickTime;

    /**
     * Chooses the labelling scheme in updateFollowButton: true uses the mutual-follow flag, false
     * uses the isFollow flag.
     */
    private boolean isFans;

    public UserFollowLikeItemView(Context context) {
        this(context, null);
    }

    public UserFollowLikeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors forward here, so the layout is inflated exactly once however
     * the view is created.
     */
    public UserFollowLikeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout, so the findView calls below can find them by id.
        LayoutInflater.from(getContext()).inflate(R.layout.user_allow_like_item_view, this);
        // Only the avatar and the follow button get this view as their click listener; the name
        // and signature views are not clickable here.
        avatarView = (ImageView) ViewInjector.findView(this, R.id.iv_avatar, this);
        followButton = (Button) ViewInjector.findView(this, R.id.btn_follow, this);
        userNameView = (TextView) ViewInjector.findView(this, R.id.tv_user_name);
        signView = (TextView) ViewInjector.findView(this, R.id.tv_sign);
    }

    public void setData(UserFollowLikeRow row) {
        this.row = row;
        ImageLoader.load(avatarView, row.getPortrait(), R.mipmap.icon_header_bg);
        userNameView.setText(row.getUserName());

        String sign = row.getSignature();
        // With no signature, the name is centred vertically in the row and the signature line is
        // removed from the layout.
        if (TextUtils.isEmpty(sign)) {
            RelativeLayout.LayoutParams params = (LayoutParams) userNameView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            userNameView.setLayoutParams(params);
            signView.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams params = (LayoutParams) userNameView.getLayoutParams();
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            userNameView.setLayoutParams(params);
            signView.setVisibility(View.VISIBLE);
            signView.setText(sign);
        }

        // isSelf equal to 1 hides the button; any other value shows it.
        followButton.setVisibility(row.getIsSelf() == 1 ? View.GONE : View.VISIBLE);
        updateFollowButton(row.getIsMutuality(), row.getIsFollow());
    }

    public void setFans(boolean isFans) {
        this.isFans = isFans;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_avatar) {
            PersonalHomepageFirstActivity.start(getContext(), String.valueOf(row.getUserId()), 1);
        } else if (v.getId() == R.id.btn_follow) {  // 关注用户
            long current = System.currentTimeMillis();
            // Example: lastClickTime 10000 and a tap at 10400 gives 400, which is not over 500, so
            // the tap is ignored; a tap at 10501 goes through. Only accepted taps move the window,
            // because followUser sets lastClickTime.
            if (current - lastClickTime > 500) {
                followUser(row.getUserId());
            }
        }
    }

    private void followUser(int accountId) {
        // Stamped when the request starts, not when the answer arrives, so the 500 ms window
        // counts from the send.
        lastClickTime = System.currentTimeMillis();
        String accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        // Parameters are sent in order: the defaults, the stored account name (empty when none is
        // saved), then the target user id.
        RequestParamsBuilder builder = new RequestParamsBuilder()
                .addCommonParams()
                .add(accountName)
                .add(accountId);

        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsFollow", builder);
        new RequestBuilder()
                .setUrl(url)
                .setShowLoading(false)
                .setUseCache(true)
                .build()
                .execute(new ResponseCallback<BaseDataResult<FollowType>>() {
                    @Override
                    public void onSuccess(BaseDataResult<FollowType> result, boolean cached) {
                        // A null payload leaves the button as it was and posts no event.
                        FollowType data = result.getData();
                        if (data != null) {
                            updateFollowButton(data.getIsMutuality(), data.getFollowType());
                            BusProvider.post(new PersonalHomePageEvent(1));
                        }
                    }

                    @Override
                    public void onFailure(BaseDataResult<FollowType> result) {
                        // On a server-side failure only its message is shown; the button keeps its
                        // previous state.
                        ToastUtils.show(result.getMsg());
                    }

                    @Override
                    public void onError(int errorCode) {
                        ToastUtils.show("网络错误");
                    }
                }, "bbsFollow");
    }

    /**
     * 更新关注按钮
     *
     * @param isMutuality 是否互相关注，1=是
     * @param isFollow    粉丝-> 是否已关注 1:已关注； 2: 关注
     */
    private void updateFollowButton(int isMutuality, int isFollow) {
        // In fan mode only isMutuality counts: 1 gives the grey mutual style, and any other value
        // gives the enabled follow style. Otherwise isFollow 1 gives the grey followed style and 2
        // the enabled style. Any other isFollow value leaves the button's text, colour and
        // background untouched.
        if (isFans) {
            if (isMutuality == 1) {
                followButton.setText("互相关注");
                followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_6c6c6c));
                followButton.setBackgroundResource(R.drawable.bg_btn_follow_unable);
            } else {
                followButton.setText("关注");
                followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.cl_while));
                followButton.setBackgroundResource(R.drawable.bg_btn_follow_enabled);
            }
        } else {
            if (isFollow == 1) {
                followButton.setText("已关注");
                followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_6c6c6c));
                followButton.setBackgroundResource(R.drawable.bg_btn_follow_unable);
            } else if (isFollow == 2) {
                followButton.setText("关注");
                followButton.setTextColor(ContextCompat.getColor(getContext(), R.color.cl_while));
                followButton.setBackgroundResource(R.drawable.bg_btn_follow_enabled);
            }
        }
    }
}
