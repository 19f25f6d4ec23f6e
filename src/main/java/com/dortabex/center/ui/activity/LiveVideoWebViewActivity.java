package com.dortabex.center.ui.activity;

import android.os.Bundle;

/**
 * Live video page: the web page whose "url" travels in the "videoData" Bundle.
 */
public class LiveVideoWebViewActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle videoData = getIntent().getBundleExtra("videoData");
        if (videoData != null) {
            getIntent().putExtra("url", videoData.getString("url"));
            getIntent().putExtra("barTitle", videoData.getString("title"));
        }
        super.onCreate(savedInstanceState);
    }
}
