/*
 * Shows a Shuoyou article in a WebView with a heart icon for collecting it. onCreate reads the
 * ShuoyouDetail extra, builds and loads the page URL, and sets the heart from CollectManager.
 * toggleCollect sends the opposite state to the server. Only on success does it update
 * CollectManager, redraw the heart and post a CollectionChangeEvent. Any returning activity
 * result, such as one from login, also redraws the heart.
 */
package com.dortabex.center.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.bean.ShuoyouDetail;
import com.dortabex.center.business.activate.CollectManager;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.CollectionChangeEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.utils.ToastUtils;

/**
 * A Shuoyou article ("shuoyou_data", a ShuoyouDetail): its page in a WebView, with a heart that
 * collects or uncollects it for the signed-in user.
 */
public class ShuoyouWebActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView webView;
    private ImageView collectView;
    private ShuoyouDetail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuoyou_web);
        detail = (ShuoyouDetail) getIntent().getSerializableExtra("shuoyou_data");
        // Without the article there is nothing to show, and the code below dereferences detail, so
        // the activity closes at once.
        if (detail == null) {
            finish();
            return;
        }
        webView = (WebView) findViewById(R.id.web_view);
        collectView = (ImageView) findViewById(R.id.iv_collect);
        findViewById(R.id.iv_back).setOnClickListener(this);
        collectView.setOnClickListener(this);
        // The bar title wins when it is non-empty; if both titles are null, the title view shows
        // empty text.
        String title = !TextUtils.isEmpty(detail.getBarTitle()) ? detail.getBarTitle() : detail.getTitle();
        ((TextView) findViewById(R.id.tv_title)).setText(title == null ? "" : title);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        String url = detail.getUrl();
        if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(detail.getId())) {
                // Appends the article id as a query parameter and picks the separator by whether
                // the URL already has a query: "page" with id 7 becomes "page?id=7", and
                // "page?a=1" becomes "page?a=1&id=7".
                url = url + (url.contains("?") ? "&" : "?") + "id=" + detail.getId();
            }
            webView.loadUrl(url);
        }
        updateCollectIcon();
    }

    /**
     * Shows a filled or an empty heart depending on whether CollectManager reports this article's
     * id as collected.
     */
    private void updateCollectIcon() {
        boolean collected = CollectManager.getInstance().isShuoyouCollected(detail.getId());
        collectView.setImageResource(collected ? R.mipmap.shuoyou_love_entity_while : R.mipmap.shuoyou_love_empty_while);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_collect) {
            toggleCollect();
        }
    }

    private void toggleCollect() {
        // The stored account name is passed through StringUtils.decode, and an empty result means
        // no one is signed in.
        String account = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(R.string.login_first);
            // Opens login for a result with request code 4101, and nothing is submitted.
            // onActivityResult later redraws the heart whatever the outcome.
            LoginNavigator.openHomePageForResult(this, 4101);
            return;
        }
        // This is captured as final so the callback acts on the state at tap time: 0 is sent to
        // uncollect and 1 to collect.
        final boolean collected = CollectManager.getInstance().isShuoyouCollected(detail.getId());
        CollectManager.getInstance().submitCollect(account, detail.getId(), collected ? 0 : 1,
                new CollectManager.CollectCallback() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // The local record changes only after the server accepts, so a failed
                        // request leaves the heart as it was.
                        if (collected) {
                            CollectManager.getInstance().removeShuoyou(detail.getId());
                        } else {
                            CollectManager.getInstance().addShuoyou(detail);
                        }
                        updateCollectIcon();
                        ToastUtils.show(collected ? R.string.collect_cancel_success : R.string.collect_success);
                        BusProvider.post(new CollectionChangeEvent());
                    }

                    @Override
                    public void onFailure(BaseResult result) {
                        ToastUtils.show(result == null ? "" : result.getMsg());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateCollectIcon();
    }

    @Override
    protected void onDestroy() {
        // webView is still null here when onCreate closed early for a missing article.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
