/*
 * Shows one web page in a WebView with JavaScript and DOM storage turned on. It loads the task
 * list URL when the "type" argument is 2, and the personal creation URL otherwise.
 */
package com.dortabex.center.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.ui.fragment.base.BaseFragment;

/**
 * Web page of the personal center's creative officer (type 1) or task center (type 2).
 */
public class CreativeOfficerFragment extends BaseFragment {
    private WebView webView;

    public static CreativeOfficerFragment newInstance(int type) {
        CreativeOfficerFragment fragment = new CreativeOfficerFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_creative_officer;
    }

    @Override
    protected void initView(View view) {
        setTitleBarVisible(false);
        webView = (WebView) view.findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Missing arguments or a missing key fall back to 1. Any value other than 2, such as 0 or
        // 3, also loads the personal creation page.
        int type = getArguments() == null ? 1 : getArguments().getInt("type", 1);
        webView.loadUrl(type == 2 ? UrlConfig.getTaskListUrl() : UrlConfig.getPersonalCreationTubeUrl());
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed together with the fragment's view, so its resources are
        // released when the view goes away.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroyView();
    }
}
