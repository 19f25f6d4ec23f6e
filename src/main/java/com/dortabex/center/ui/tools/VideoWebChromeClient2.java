/*
 * Handles the WebView's full-screen video requests by moving the page's custom view into a
 * separate container and back. customView doubles as the full-screen flag, and the stored callback
 * is released once when the view is hidden.
 */
package com.dortabex.center.ui.tools;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a web page's full-screen video in the given container (hiding the web view meanwhile)
 * and tells a listener when full screen starts and ends.
 */
public class VideoWebChromeClient2 extends WebChromeClient {

    public interface OnToggledFullscreenListener {
        void onToggledFullscreen(boolean fullscreen);
    }

    private final ViewGroup fullscreenContainer;
    private final View loadingView;
    private final WebView webView;
    private View customView;
    private CustomViewCallback customViewCallback;
    private OnToggledFullscreenListener listener;

    public VideoWebChromeClient2(ViewGroup fullscreenContainer, View loadingView, WebView webView) {
        this.fullscreenContainer = fullscreenContainer;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setOnToggledFullscreen(OnToggledFullscreenListener listener) {
        this.listener = listener;
    }

    public boolean isVideoFullscreen() {
        return customView != null;
    }

    /**
     * A second request while one view is already shown is refused by telling its callback at once
     * that it was hidden.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        fullscreenContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenContainer.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the web view's layout space while the video covers it.
        webView.setVisibility(View.INVISIBLE);
        if (listener != null) {
            listener.onToggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        // customView is nulled before the callbacks run, so isVideoFullscreen already reads false
        // inside them.
        fullscreenContainer.removeView(customView);
        fullscreenContainer.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        customView = null;
        // The callback is dropped after use so a second hide cannot signal it twice; the early
        // return already covers a hide with nothing shown.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
        if (listener != null) {
            listener.onToggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        return loadingView;
    }
}
