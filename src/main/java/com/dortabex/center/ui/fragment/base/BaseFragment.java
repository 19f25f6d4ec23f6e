package com.dortabex.center.ui.fragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.common.widget.MultiStateView;
import com.dortabex.center.ui.fragment.LoginNavigator;

import java.util.HashMap;
import java.util.Map;

/**
 * Base page: a title bar (shown once the page sets a title) above the getLayoutId content, with
 * loading, empty and error views over it. Order on creation: readArguments, initView, then loadData (at once, or on first
 * show when useLazyLoad). The fragment is registered with the event bus while it lives.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    /** Request code of the sign-in page opened for pages that need a login. */
    public static final int REQUEST_LOGIN = 4096;

    protected View rootView;
    protected View contentView;
    /** The page layout's own MultiStateView with id stateView, if it has one. */
    protected MultiStateView stateView;
    private View titleBar;
    private TextView titleText;
    private TextView rightButton;
    private View loadingView;
    private TextView emptyView;
    private TextView errorView;
    private CharSequence title;
    private boolean dataRequested;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useEventBus()) {
            BusProvider.register(this);
        }
        if (isLoginRequired() && TextUtils.isEmpty(StringUtils.decode(
                PreferenceHelper.getInstance().getString("key_account_name", "")))) {
            LoginNavigator.openHomePageForResult(getActivity(), REQUEST_LOGIN);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_base, container, false);
        FrameLayout contentFrame = (FrameLayout) rootView.findViewById(R.id.base_content);
        if (getLayoutId() != 0) {
            contentView = inflater.inflate(getLayoutId(), contentFrame, false);
            contentFrame.addView(contentView, 0);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataRequested = false;
        readArguments();
        initTitleBar();
        initStateViews();
        initView(view);
        if (!useLazyLoad() || getUserVisibleHint()) {
            requestData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null && useLazyLoad()) {
            requestData();
        }
        if (isVisibleToUser && rootView != null) {
            onFragmentVisible();
        }
    }

    /** The page became visible to the user (its tab or pager page was selected). */
    public void onFragmentVisible() {
    }

    private void requestData() {
        if (!dataRequested) {
            dataRequested = true;
            loadFirst();
        }
    }

    /** The page's first load. */
    protected void loadFirst() {
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (useEventBus()) {
            BusProvider.unregister(this);
        }
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void readArguments() {
    }

    protected void initView(View view) {
    }

    protected void loadData() {
    }

    /** Loads the page again. */
    public void refresh() {
        loadData();
    }

    /** The title bar shows once the page sets a title, unless this returns false. */
    protected boolean showsTitleBar() {
        return true;
    }

    protected boolean showsBackButton() {
        return true;
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    protected boolean useLazyLoad() {
        return false;
    }

    protected boolean useEventBus() {
        return true;
    }

    protected boolean isLoginRequired() {
        return false;
    }

    protected String getPageName() {
        return getClass().getSimpleName();
    }

    /** Called by the host on back; true when the page handled it. */
    public boolean handleBackPressed() {
        return false;
    }

    /** The host activity's onNewIntent, passed on. */
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onClick(View v) {
    }

    protected void initTitleBar() {
        if (rootView == null) {
            return;
        }
        titleBar = rootView.findViewById(R.id.base_title_bar);
        titleText = (TextView) rootView.findViewById(R.id.base_title_text);
        rightButton = (TextView) rootView.findViewById(R.id.base_title_right);
        View back = rootView.findViewById(R.id.base_title_back);
        back.setVisibility(showsBackButton() ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        titleBar.setVisibility(showsTitleBar() && title != null ? View.VISIBLE : View.GONE);
        titleText.setText(title);
    }

    protected void initStateViews() {
        if (rootView == null) {
            return;
        }
        loadingView = rootView.findViewById(R.id.base_loading_view);
        emptyView = (TextView) rootView.findViewById(R.id.base_empty_view);
        errorView = (TextView) rootView.findViewById(R.id.base_error_view);
        stateView = (MultiStateView) rootView.findViewById(R.id.stateView);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                refresh();
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleText != null) {
            titleText.setText(title);
            titleBar.setVisibility(showsTitleBar() ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitle(int resId) {
        setTitle(getString(resId));
    }

    public void setTitleBarVisible(boolean visible) {
        if (titleBar != null) {
            titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows or hides the title bar's right button and sets its click listener. */
    public void setRightButton(boolean visible, View.OnClickListener listener) {
        if (rightButton != null) {
            rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            rightButton.setOnClickListener(listener);
        }
    }

    private void showState(View state) {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(state == loadingView ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == emptyView ? View.VISIBLE : View.GONE);
        errorView.setVisibility(state == errorView ? View.VISIBLE : View.GONE);
        if (contentView != null) {
            contentView.setVisibility(state == emptyView || state == errorView ? View.GONE : View.VISIBLE);
        }
    }

    public void showLoading() {
        showState(loadingView);
    }

    /** Ends the loading state without changing the rest of the page. */
    public void finishLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showContent() {
        showState(null);
    }

    public void showEmpty() {
        showEmpty(getString(R.string.base_empty));
    }

    /** Shows the empty view with the given text. */
    public void showEmpty(String message) {
        if (emptyView == null) {
            return;
        }
        emptyView.setText(message);
        showState(emptyView);
    }

    /** Shows the error view; -9996 is the network error code. Tapping it loads again. */
    public void showError(int errorCode) {
        if (errorView == null) {
            return;
        }
        errorView.setText(errorCode == -9996 ? R.string.base_network_error : R.string.base_load_error);
        showState(errorView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    /** Finds the view and makes this fragment its click listener. */
    public <T extends View> T bindClick(int id) {
        T view = findView(id);
        if (view != null) {
            view.setOnClickListener(this);
        }
        return view;
    }

    /** Joins the parts of a request's cache key. */
    protected String cacheKey(String... parts) {
        return TextUtils.join("_", parts);
    }

    /** Request headers naming the request by its key parts. */
    protected Map<String, String> buildHeaders(String... parts) {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Request-Key", cacheKey(parts));
        return headers;
    }
}
