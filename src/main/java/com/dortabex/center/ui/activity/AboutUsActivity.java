package com.dortabex.center.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.common.util.AppInfo;
import com.dortabex.center.utils.ScreenUtils;

/**
 * 关于我们: version, user agreement and privacy policy
 */
public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitle(R.string.about_us);
        ((TextView) findViewById(R.id.tv_about_version)).setText(
                getString(R.string.app_name) + " " + AppInfo.getVersionName(this));
        findViewById(R.id.tv_about_agreement).setOnClickListener(this);
        findViewById(R.id.tv_about_privacy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, WebViewActivity.class);
        if (v.getId() == R.id.tv_about_agreement) {
            intent.putExtra("url", ScreenUtils.getUserAgreementUrl(this));
            intent.putExtra("barTitle", getString(R.string.user_agreement));
        } else {
            intent.putExtra("url", AppState.privacyPolicyUrl);
            intent.putExtra("barTitle", getString(R.string.privacy_policy));
        }
        intent.putExtra("showTitleBar", true);
        startActivity(intent);
    }
}
