/*
 * Loads the page in an embedded WebView and closes when the close icon is tapped.
 */
package com.dortabex.center.ui.widget.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortabex.center.R;

/**
 * 反馈帮助: shows the page whose address comes in the argument "urlFeedDetail"
 */
public class FeedbackDetailDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_feedback_detail, container, false);
        WebView webView = (WebView) view.findViewById(R.id.feedback_detail_webview);
        // With a WebViewClient set, links open inside this WebView instead of being handed to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        // If there are no arguments or no urlFeedDetail, the WebView stays blank rather than
        // loading a null address.
        String url = getArguments() == null ? null : getArguments().getString("urlFeedDetail");
        if (url != null) {
            webView.loadUrl(url);
        }
        view.findViewById(R.id.iv_feedback_detail_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
