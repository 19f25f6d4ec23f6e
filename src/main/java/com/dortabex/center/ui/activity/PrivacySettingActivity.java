/*
 * Shows three switches for the user's privacy choices and keeps them in step with the server.
 * bindViews gives each switch a listener, then calls loadSettings, which fetches the account's
 * stored values and sets the switches from them. Each toggle writes "1" or "0" into its status
 * field and calls saveSettings, which sends all three fields together. The server's reply is then
 * written back into both the fields and the switches. The three status strings are the state
 * shared by the listeners and both requests.
 */
package com.dortabex.center.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.PeivacySettingData;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.fragment.base.BaseImmersiveFragmentActivity;
import com.dortabex.center.ui.widget.SwitchButton;

public class PrivacySettingActivity extends BaseImmersiveFragmentActivity {
    private SwitchButton mSwitch1,mSwitch2,mSwitch3;
    /**
     * Each status holds "1" for checked and "0" for unchecked. All three start at "1" until
     * loadSettings replies; the switches stay disabled until then, so no toggle can send these
     * defaults.
     */
    private String followShowStatus = "1";
    private String fansShowStatus = "1";
    private String likeShowStatus = "1";
    public static void start(Context context) {
        Intent intent = new Intent(context,PrivacySettingActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void bindViews() {
        super.bindViews();
        findView(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSwitch1 = findView(R.id.switch1);
        mSwitch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle saves at once: the field is rewritten and saveSettings sends all
                // three current values. Tapping two switches in quick succession therefore sends
                // two full requests.
                if(isChecked)
                    followShowStatus = "1";
                else
                    followShowStatus = "0";
                saveSettings();
            }
        });
        mSwitch2 = findView(R.id.switch2);
        mSwitch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    fansShowStatus="1";
                else
                    fansShowStatus="0";
                saveSettings();
            }
        });
        mSwitch3 = findView(R.id.switch3);
        mSwitch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    likeShowStatus="1";
                else
                    likeShowStatus = "0";
                saveSettings();
            }
        });
        mSwitch1.setEnabled(false);
        mSwitch2.setEnabled(false);
        mSwitch3.setEnabled(false);
        // Runs last, so the switches and their listeners already exist when the reply sets them.
        loadSettings();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Nothing is handled here beyond the base class; the back arrow has its own listener
        // above.
        switch (v.getId()){
            default:break;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_privacy_setting;
    }
    public void saveSettings(){
        String accountName = PreferenceHelper.getInstance().getString("key_account_name", "");
        accountName = StringUtils.decode(accountName);
        // Parameters follow the base params by position: the account name, then the follow, fans
        // and like status. Reordering these calls changes which value goes into which slot of the
        // request.
        HttpRequest.RequestParamsBuilder builder = new HttpRequest.RequestParamsBuilder().addCommonParams().add(accountName).add(followShowStatus).add(fansShowStatus).add(likeShowStatus);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "userPrivacyEditSave", builder);
        // The reply carries the server's copy of all three values, which replaces the local
        // fields. A failure reloads the stored values into the fields and switches; an error or an
        // empty reply leaves them as the user set them. isLocalData is never checked, so a cached
        // reply is applied just like a fresh one.
        new HttpRequest.RequestBuilder().setUrl(url).setUseCache(true).build().execute(new ResponseCallback<BaseDataResult<PeivacySettingData>>() {
            @Override
            public void onFailure(BaseDataResult<PeivacySettingData> result) {
                loadSettings();
            }

            @Override
            public void onSuccess(BaseDataResult<PeivacySettingData> result, boolean isLocalData) {
                PeivacySettingData data = result.getData();
                followShowStatus = data.getFollowShowStatus();
                // Only the exact string "1" checks a switch; any other value unchecks it. Each
                // field is updated before its switch, so the two always agree.
                mSwitch1.setCheckedImmediatelyNoEvent(followShowStatus.equals("1"));
                fansShowStatus = data.getFansShowStatus();
                mSwitch2.setCheckedImmediatelyNoEvent(fansShowStatus.equals("1"));
                likeShowStatus = data.getLikeShowStatus();
                mSwitch3.setCheckedImmediatelyNoEvent(likeShowStatus.equals("1"));
            }

            @Override
            public void onError(int statusCode) {
                super.onError(statusCode);
            }
            @Override
            public void onResponse(String response, int statusCode) {
                super.onResponse(response, statusCode);
                StringUtils.decode(response);
            }

            @Override
            public void onEmpty() {
            }
        }, "userPrivacyEditSave");
    }
    public void loadSettings(){
        String accountName = PreferenceHelper.getInstance().getString("key_account_name", "");
        accountName = StringUtils.decode(accountName);
        // Only the decoded account name follows the base params. The reply fills the same three
        // fields that a save reply does.
        HttpRequest.RequestParamsBuilder builder = new HttpRequest.RequestParamsBuilder().addCommonParams().add(accountName);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "userPrivacy", builder);
        new HttpRequest.RequestBuilder().setUrl(url).setUseCache(true).build().execute(new ResponseCallback<BaseDataResult<PeivacySettingData>>() {
            @Override
            public void onFailure(BaseDataResult<PeivacySettingData> result) {
            }

            @Override
            public void onSuccess(BaseDataResult<PeivacySettingData> result, boolean isLocalData) {
                // Same sync as after a save: each field takes the server's value, and its switch
                // is checked only when that value is "1".
                PeivacySettingData data = result.getData();
                mSwitch1.setEnabled(true);
                mSwitch2.setEnabled(true);
                mSwitch3.setEnabled(true);
                followShowStatus = data.getFollowShowStatus();
                mSwitch1.setCheckedImmediatelyNoEvent(followShowStatus.equals("1"));
                fansShowStatus = data.getFansShowStatus();
                mSwitch2.setCheckedImmediatelyNoEvent(fansShowStatus.equals("1"));
                likeShowStatus = data.getLikeShowStatus();
                mSwitch3.setCheckedImmediatelyNoEvent(likeShowStatus.equals("1"));
            }

            @Override
            public void onError(int statusCode) {
                super.onError(statusCode);
            }
            @Override
            public void onResponse(String response, int statusCode) {
                super.onResponse(response, statusCode);
                StringUtils.decode(response);
            }

            @Override
            public void onEmpty() {
            }
        }, "userPrivacy");
    }
}
