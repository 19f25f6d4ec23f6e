/*
 * Hosts a CommunityFragment for one region under a custom title bar that holds a back button and a
 * message badge. bindViews reads regionId, regionName and tabIndex from the intent, builds the
 * fragment from them and the floating image, and wires up the bar. The unread count is fetched
 * from ApiClient on every onResume and on each LoginEvent. Each result also updates action, the
 * path suffix used when the message icon opens the notice web page. CommonEvent types 9 and 10
 * switch the bar between a white look and a transparent look, and destroying the activity posts
 * CommonEvent(1) on the bus.
 */
package com.dortabex.center.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.CommunityMessageNumBean;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.CommonEvent;
import com.dortabex.center.business.otto.LoginEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.fragment.CommunityFragment;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.ui.fragment.base.BaseImmersiveFragmentActivity;
import com.dortabex.center.utils.ToastUtils;

public class CommunitySpecialAreaActivity extends BaseImmersiveFragmentActivity implements View.OnClickListener {
    private String regionId;//专区的id
    private ImageView floatImage;
    private ImageView msgCountImage;//消息的图标
    private ImageView commentBack;//返回按钮
    private TextView msgCount;
    private int tabIndex;
    /**
     * Starts as "1" and is replaced by the action returned with each successful count response. It
     * is read only when the notice URL is built.
     */
    private String action = "1";//消息的点击事件
    private RelativeLayout commentBar;
    private TextView collapseBarTitle;//隐藏的标题
    private TextView barTitle; //显示的标题

    /**
     * Always adds FLAG_ACTIVITY_NEW_TASK, so any Context works. tabIndex is not passed, so
     * bindViews falls back to tab 0.
     */
    public static void launch(Context context, String regionId, String regionName) {
        Intent intent = new Intent(context, CommunitySpecialAreaActivity.class);
        intent.putExtra("regionId", regionId);
        intent.putExtra("regionName", regionName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Adds no NEW_TASK flag, so the context must be an Activity for startActivity to succeed on
     * Android.
     */
    public static void launchWithTab(Context context, String regionId, String regionName, int tabIndex) {
        Intent intent = new Intent(context, CommunitySpecialAreaActivity.class);
        intent.putExtra("regionId", regionId);
        intent.putExtra("regionName", regionName);
        intent.putExtra("tabIndex", tabIndex);
        context.startActivity(intent);
    }

    @Override
    protected void initBeforeSetContentView() {
        super.initBeforeSetContentView();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.community_special_area_activity;
    }

    /**
     * Reads regionId, floatImage and tabIndex from fields, so it must only be called after
     * bindViews has set all three.
     */
    private CommunityFragment createFragment() {
        return CommunityFragment.newInstance(regionId).setPushButton(getFloatImage()).setInitialTab(tabIndex);
    }

    @Override
    protected void bindViews() {
        // The intent values are read first because createFragment and the collapsed title depend
        // on them.
        regionId = this.getIntent().getStringExtra("regionId");
        String regionName = getIntent().getStringExtra("regionName");
        tabIndex = getIntent().getIntExtra("tabIndex", 0);
        barTitle = findView(R.id.bar_title);
        commentBar = findView(R.id.comment_bar);
        collapseBarTitle = findView(R.id.collapse_bar_title);
        // The collapsed title is filled once from regionName through region_format. If regionName
        // is null, String.format inserts the text "null".
        collapseBarTitle.setText(String.format(getString(R.string.region_format), regionName));
        // Must be looked up before the transaction below, because createFragment passes this view
        // to the fragment as its push button.
        floatImage = (ImageView) findViewById(R.id.float_imageview);
        try {
            // commitAllowingStateLoss lets the commit go through even after state was saved. If it
            // throws IllegalArgumentException, a fresh fragment is built and added with a plain
            // commit().
            getSupportFragmentManager().beginTransaction().replace(R.id.container, createFragment()).commitAllowingStateLoss();
        } catch (IllegalArgumentException e) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, createFragment()).commit();
        }
        msgCountImage = findView(R.id.msg_count_image);
        commentBack = findView(R.id.comment_back);
        commentBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        View msgCountLayout = findView(R.id.msg_count_layout);
        msgCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is judged by a non-empty decoded account name. A logged-in user opens the
                // web root plus "bs/#/notice/" plus the current action, for example ending in
                // "notice/1" before any count has loaded.
                final String userName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
                if (!TextUtils.isEmpty(userName)) {
                    CommonWebviewActivity.start(CommunitySpecialAreaActivity.this, UrlConfig.getWebRootUrl() + "bs/#/notice/" + action);
                } else if (TextUtils.isEmpty(userName)) {
                    ToastUtils.show(R.string.please_login);
                    // 8209 is the request code handed to the login screen.
                    LoginNavigator.openHomePageForResult(CommunitySpecialAreaActivity.this, 8209);
                }
            }
        });
        msgCount = findView(R.id.msg_count);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The count is fetched again each time the screen comes back to the foreground.
        refreshMessageCount();
    }


    /**
     * Otto subscriber: after a login event, the count is fetched again for the now-stored account.
     */
    @Subscribe
    public void login(LoginEvent event) {
        refreshMessageCount();
    }

    /**
     * Does nothing when no account name is stored, which leaves the badge as it was. Otherwise it
     * requests the count for that user.
     */
    private void refreshMessageCount() {
        final String userName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        if (!TextUtils.isEmpty(userName)) {
            ApiClient.getInstance().getCommunityMessageNum(userName, new ResponseCallback<BaseDataResult<CommunityMessageNumBean>>() {
                @Override
                public void onSuccess(BaseDataResult<CommunityMessageNumBean> response, boolean isCache) {
                    final CommunityMessageNumBean messageNum = response.getData();
                    action = messageNum.getAction();
                    // A count above zero shows the badge, and 99 or more shows "99+". So 42 shows
                    // "42", 99 shows "99+", and 0 hides the badge with INVISIBLE, which keeps its
                    // layout space.
                    if (messageNum.getNum() > 0) {
                        if (msgCount != null) {
                            msgCount.setVisibility(View.VISIBLE);
                            if (messageNum.getNum() >= 99) {
                                msgCount.setText("99+");
                            } else {
                                msgCount.setText(messageNum.getNum() + "");
                            }
                        }
                    } else {
                        if (msgCount != null) {
                            msgCount.setVisibility(View.INVISIBLE);
                        }
                    }
                    Log.d("CommunitySpecialArea", "onSuccess: " + new Gson().toJson(response));

                }

                @Override
                public void onFailure(BaseDataResult<CommunityMessageNumBean> response) {
                    // The failure, empty and error callbacks all hide the badge and leave action
                    // unchanged.
                    Log.d("CommunitySpecialArea", "onFailed: " + new Gson().toJson(response));
                    if (msgCount != null) {
                        msgCount.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onEmpty() {
                    super.onEmpty();
                    Log.d("CommunitySpecialArea", "onEmpty: " + 1);
                    if (msgCount != null) {
                        msgCount.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onResponse(BaseDataResult<CommunityMessageNumBean> response) {
                    // Repeats the onSuccess update of action and the badge, so both callback paths
                    // give the same result.
                    super.onResponse(response);
                    Log.d("CommunitySpecialArea", "onEmpty: " + 1);
                    final CommunityMessageNumBean messageNum = response.getData();
                    action = messageNum.getAction();
                    if (messageNum.getNum() > 0) {
                        if (msgCount != null) {
                            msgCount.setVisibility(View.VISIBLE);
                            if (messageNum.getNum() >= 99) {
                                msgCount.setText("99+");
                            } else {
                                msgCount.setText(messageNum.getNum() + "");
                            }
                        }
                    } else {
                        if (msgCount != null) {
                            msgCount.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                @Override
                public void onError(int error) {
                    super.onError(error);
                    Log.d("CommunitySpecialArea", "onError: " + error);
                    if (msgCount != null) {
                        msgCount.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    @Subscribe
    public void commonEvent(CommonEvent event) {
        // Type 9 shows the collapsed title, hides the regular one, swaps in the icon_back_ and
        // icon_msg_ images and paints the bar white.
        if (event.getEventType() == 9) {//隐藏操作
            collapseBarTitle.setVisibility(View.VISIBLE);
            barTitle.setVisibility(View.GONE);
            commentBack.setImageResource(R.mipmap.icon_back_);
            msgCountImage.setImageResource(R.mipmap.icon_msg_);
            commentBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        } else if (event.getEventType() == 10) {//展开操作
            collapseBarTitle.setVisibility(View.GONE);
            barTitle.setVisibility(View.VISIBLE);
            commentBack.setImageResource(R.mipmap.icon_back_1);
            msgCountImage.setImageResource(R.mipmap.icon_msg_white);
            commentBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }
    }

    private ImageView getFloatImage() {
        return floatImage;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every destruction posts a CommonEvent of type 1 on the bus for other subscribers.
        BusProvider.post(new CommonEvent(1));
    }
}
