/*
 * Presents a dialog-themed chooser that sends a tap to one of two publish screens or to a
 * mini-program page. Callers open it through launch or launchFromRegionTopic. bindViews copies the
 * region and topic extras into fields, and onClick uses those fields with activeId to pick which
 * launcher of CommunityPublishPostActivity or CommunityPublishKeyPostActivity to call. Both
 * publish options first check for a stored account name and send users without one to login
 * instead.
 */
package com.dortabex.center.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dortabex.center.R;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.ui.fragment.base.BaseFragmentActivity;
import com.dortabex.center.utils.ToastUtils;
import com.dortabex.center.wxapi.MiniProgramLauncher;

public class CommunityPushActivity extends BaseFragmentActivity {

    private String regionId = "0";
    private String topicsId = "0";
    private String topicsName = "";
    private String regionName = "";
    private String regionImg = "";
    private boolean fromRegionTopic;
    private String activeId;

    /**
     * Opens the chooser with no region or topic extras, so the publish screens later open through
     * their plain launch. A non-Activity context gets FLAG_ACTIVITY_NEW_TASK, which Android
     * requires to start an activity from outside an activity. Only an Activity context can apply
     * the fade transition.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, CommunityPushActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.pop_alpha_in, R.anim.pop_alpha_out);
        }
    }

    /**
     * Passes region, topic and the isFromRegionTopic flag as extras and never adds activeId. No
     * NEW_TASK flag is set, so the context should be an Activity.
     */
    public static void launchFromRegionTopic(Context context, String regionId,String imgUrl,String regionName,String topicsId,String topicName, boolean isFromRegionTopic) {
        Intent intent = new Intent(context, CommunityPushActivity.class);
        intent.putExtra("regionId", regionId);
        intent.putExtra("regionName", regionName);
        intent.putExtra("regionImg", imgUrl);
        intent.putExtra("topicsId", topicsId);
        intent.putExtra("topicsName", topicName);
        intent.putExtra("isFromRegionTopic", isFromRegionTopic);
        context.startActivity(intent);
    }

    @Override
    protected void initBeforeSetContentView() {
        super.initBeforeSetContentView();
        // The theme has to be set before the layout is inflated, which is why it is set in this
        // hook and not in bindViews.
        setTheme(R.style.shareDialogStyle);
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_community_push;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Extras are read before the click listeners are attached, so the fields are filled by the
        // time a tap reaches onClick.
        readIntentExtras();
        findViewAttachOnclick(R.id.tv_cancel);
        findViewAttachOnclick(R.id.push_post_layout);
        findViewAttachOnclick(R.id.push_key_layout);
        findViewAttachOnclick(R.id.join_group_layout);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Every extra is read, whether or not the launcher supplied it. An extra that was not put
        // comes back as null (false for the boolean) and replaces the field's initial value.
        if (intent != null) {
            regionId = intent.getStringExtra("regionId");
            topicsId = intent.getStringExtra("topicsId");
            regionName = intent.getStringExtra("regionName");
            regionImg = intent.getStringExtra("regionImg");
            topicsName = intent.getStringExtra("topicsName");
            fromRegionTopic = intent.getBooleanExtra("isFromRegionTopic", false);
            activeId = intent.getStringExtra("activeId");
        }
    }

    /**
     * Counts a non-empty decoded account name in preferences as logged in. A missing key yields
     * the default "" and so returns false.
     */
    private boolean isLoggedIn() {
        String userName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        if (TextUtils.isEmpty(userName)) {
            return false;
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the fade applies to this close, matching the one launch
        // uses when opening.
        overridePendingTransition(R.anim.pop_alpha_in, R.anim.pop_alpha_out);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            // Order of choice: activeId wins over fromRegionTopic. For example, activeId "5" with
            // fromRegionTopic true still calls launchWithActive. With neither set, the publish
            // screen opens without region data.
            case R.id.push_post_layout:
                if (isLoggedIn()) {
                    if (!TextUtils.isEmpty(activeId)) {
                        CommunityPublishPostActivity.launchWithActive(this, this.regionId,regionImg,regionName, this.topicsId, topicsName,activeId);
                    } else {
                        if (fromRegionTopic) {
                            CommunityPublishPostActivity.launchWithTopic(this, this.regionId,regionImg,regionName, this.topicsId, topicsName);
                        } else {
                            CommunityPublishPostActivity.launch(CommunityPushActivity.this);
                        }
                    }
                } else {
                    ToastUtils.show(R.string.please_login);
                    // 8209 is the request code handed to the login screen. The chooser still
                    // finishes right after this.
                    LoginNavigator.openHomePageForResult(CommunityPushActivity.this, 8209);
                }
                // Runs on both branches, so the chooser closes whether a publish screen or the
                // login screen was opened.
                finish();
                break;
            // Same routing and login rule as push_post_layout, aimed at
            // CommunityPublishKeyPostActivity.
            case R.id.push_key_layout:
                if (isLoggedIn()) {
                    if (!TextUtils.isEmpty(activeId)) {
                        CommunityPublishKeyPostActivity.launchWithActive(this, this.regionId,this.regionImg, this.regionName,this.topicsId,this.topicsName,activeId);
                    } else {
                        if (fromRegionTopic) {
                            CommunityPublishKeyPostActivity.launchWithTopic(this, this.regionId,this.regionImg, this.regionName,this.topicsId,this.topicsName);
                        } else {
                            CommunityPublishKeyPostActivity.launch(CommunityPushActivity.this);
                        }
                    }
                } else {
                    ToastUtils.show(R.string.please_login);
                    LoginNavigator.openHomePageForResult(CommunityPushActivity.this, 8209);
                }
                finish();
                break;
            case R.id.join_group_layout:
                // Unlike the other options, this one needs no login and does not finish the
                // chooser.
                MiniProgramLauncher.getInstance().launch("pages/common/blank-page/index?weappSharePath=pages%2Fhome%2Ffeature%2Findex%3Falias%3D7T8nn49EgQ%26kdt_id%3D19083403");
                break;
        }
    }
}
