/*
 * Hosts a single WebView page with its own back icon and title bar, both set up in onCreate from
 * Intent extras. The bar title comes from "barTitle" when given; otherwise the loaded page's own
 * title fills it. Back presses, from the bar icon or the system key, step through the page history
 * before the activity closes.
 */
package com.dortabex.center.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dortabex.center.R;

/**
 * Plain web page host: loads the "url" extra; "barTitle" and "showTitleBar" set the title bar.
 */
public class WebViewActivity extends AppCompatActivity {

    protected WebView webView;
    protected TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.web_view);
        titleView = findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the bar icon and the system back key share the
                // history walk below.
                onBackPressed();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Only fills an empty bar, so a non-empty "barTitle" set further down is kept.
                // Page titles arrive after loadUrl, which runs after that text is set. Once one
                // page title is shown, later pages keep it.
                if (titleView.getText().length() == 0) {
                    titleView.setText(title);
                }
            }
        });
        String title = getIntent().getStringExtra("barTitle");
        titleView.setText(title == null ? "" : title);
        findViewById(R.id.title_bar).setVisibility(
                getIntent().getBooleanExtra("showTitleBar", true) ? View.VISIBLE : View.GONE);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity itself is torn down.
        webView.destroy();
        super.onDestroy();
    }
}
