/*
 * Loads a tutorial URL into a WebView under a device-name heading, with a help button.
 * readArguments copies the type name, identification, id and tutorial URL from the arguments, and
 * closes the host activity if there are none. initView configures the WebView and a progress bar
 * that is visible while a page loads, and loadData then opens the tutorial URL. The help button
 * forwards the name and identification to a sub page through LoginNavigator.
 */
package com.dortabex.center.ui.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.ui.fragment.base.BaseCenterFragment;

public class ScanDoubtFragment extends BaseCenterFragment {
    private Bundle arguments;
    private WebView webView;
    private ProgressBar progressBar;
    private String tutorialUrl;
    private String gameName;
    private String identification;
    private String identificationId;


    public static ScanDoubtFragment newInstance() {
        return new ScanDoubtFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bluetooth_scan_doubt;
    }

    @Override
    protected void readArguments() {
        this.arguments = getArguments();
        // With no arguments the host activity is finished and every string field stays null, which
        // is why initView checks arguments before setting the title.
        if (arguments == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        // Each key defaults to "", so a missing tutorial URL is skipped by loadData instead of
        // being loaded.
        this.gameName = arguments.getString("typeName", "");
        this.identification = arguments.getString("identification", "");
        this.identificationId = arguments.getString("id", "");
        this.tutorialUrl = arguments.getString("tutorialUrl", "");
    }

    @Override
    public void initView(View view) {
        bindClick(R.id.ivBack);
        bindClick(R.id.btn_help);
        TextView gamePadName = (TextView) findView(R.id.tv_gamepad_name);
        if (arguments != null) {
            gamePadName.setText(gameName);
        }
        this.webView = (WebView) findView(R.id.webView);
        this.progressBar = (ProgressBar) findView(R.id.progress);

        WebSettings webSettings = webView.getSettings();
        // Wide viewport plus overview mode scale the page to fit the view's width. Pinch zoom
        // stays supported while the on-screen zoom controls are hidden.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.setWebChromeClient(new WebChromeClient());
        // 0 is a fully transparent ARGB colour, so the fragment's own background shows through.
        webView.setBackgroundColor(0); // 设置背景色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // setMixedContentMode exists only from API 21, hence the version check. Any
                // throwable from it is swallowed so the setup continues.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            } catch (Throwable th) {
            }
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                ScanDoubtFragment.this.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                ScanDoubtFragment.this.progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets this WebView load each link itself instead of handing it to
                // another app.
                return false;
            }
        });

    }

    @Override
    protected void loadData() {
        if (!TextUtils.isEmpty(tutorialUrl)) {
            webView.loadUrl(tutorialUrl);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_help:
                // The values 1, 2 and page id 4102 are passed through unchanged. Only
                // identification and devName come from this fragment's arguments.
                Bundle bundle = new Bundle();
                bundle.putInt("index", 1);
                bundle.putString("identification", identification);
                bundle.putString("devName", gameName);
                bundle.putInt("chatId", 2);
                LoginNavigator.openSubPageWithArgs(getContext(), 4102, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }
}
