/*
 * Shows one detail screen for the item whose id, name and type name arrive as arguments, with two
 * tabs. readArguments fills the fields, and initView sets the title from typeName and wires
 * both tabs. loadData requests "handleinfo" for connectId in Chinese or English, then loads the
 * first row's picture into detailImage. Each tab click moves the highlight, tracked by
 * handCheckSelected, and then navigates: the FAQ tab opens the group page with connectId, and the
 * hand-check tab starts CheckHandlerActivity.
 */
package com.dortabex.center.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.LanguageUtil;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.ConnectDetail;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.ui.activity.CheckHandlerActivity;
import com.dortabex.center.ui.fragment.base.BaseCenterFragment;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.utils.ToastUtils;

public class ConnectDetailFragment extends BaseCenterFragment {

    private String connectId;
    private String connectName;
    private String typeName;
    private TextView handCheckView;
    private TextView faqView;
    private ImageView detailImage;
    /**
     * Starts true, so the hand-check tab counts as highlighted at first. A first tap on it
     * navigates without recolouring anything.
     */
    private boolean handCheckSelected = true;

    public static ConnectDetailFragment newInstance() {
        return new ConnectDetailFragment();
    }

    @Override
    public void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys fall back to "". With no arguments at all, the three fields stay null.
            connectId = arguments.getString("id", "");
            connectName = arguments.getString("name", "");
            typeName = arguments.getString("typeName", "");
        }
    }

    @Override
    public void initView(View view) {
        setTitle(typeName);
        bindClick(R.id.tv_hand_check);
        detailImage = (ImageView) findView(R.id.iv_detail);
        bindClick(R.id.tv_faq);
        handCheckView = (TextView) findView(R.id.tv_hand_check);
        faqView = (TextView) findView(R.id.tv_faq);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // language 1 is Chinese
        RequestParamsBuilder builder = new RequestParamsBuilder().addCommonParams().addExtraParams()
                .add(connectId).addExtraParams()
                .add(LanguageUtil.getLanguageType(getContext()) == 1 ? "cn" : "en");
        String baseUrl = RequestUrlBuilder.build(
                UrlConfig.getPubUrl(),
                "handleinfo",
                builder);
        // Both the header path and the request path are "handleinfo" joined with connectId.
        String oldPath = RequestUrlBuilder.buildCacheKey("handleinfo", connectId);
        new RequestBuilder()
                .setHeaders(buildHeaders(oldPath))
                .setForceRefresh(true)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("handleinfo", connectId))
                .setUrl(baseUrl)
                .build()
                .execute(new ResponseCallback<PageItem<ConnectDetail>>() {
                    @Override
                    public void onSuccess(PageItem<ConnectDetail> entity, boolean fromCache) {
                        // Only the first row is used, and only its picture is shown.
                        if (entity.getData().getRows().isEmpty()) {
                            return;
                        }
                        ConnectDetail detail = entity.getData().getRows().get(0);
                        ImageLoader.load(detailImage, detail.getPic());
                    }

                    @Override
                    public void onFailure(PageItem<ConnectDetail> entity) {
                        ToastUtils.show(entity.getMsg());
                    }
                }, "handleinfo");
    }

    @Override
    protected boolean showsBackButton() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.connect_detail;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // themeColor is resolved on every click. Its resourceId serves as the highlight colour,
        // and cl_while is the other colour.
        TypedValue tv = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.themeColor, tv, true);
        switch (v.getId()) {
            case R.id.tv_faq:
                // Colours change only when the selection moves to this tab. Navigation below
                // happens on every click either way.
                if (handCheckSelected) {
                    handCheckSelected = false;
                    handCheckView.setBackgroundColor(getResources().getColor(R.color.cl_while));
                    handCheckView.setTextColor(getResources().getColor(tv.resourceId));
                    faqView.setBackgroundColor(getResources().getColor(tv.resourceId));
                    faqView.setTextColor(getResources().getColor(R.color.cl_while));
                }
                // The group page receives connectId under the key "id".
                Bundle bumdle = new Bundle();
                bumdle.putString("id", connectId);
                LoginNavigator.openGroupPage(getContext(), bumdle);
                break;
            case R.id.tv_hand_check:
                if (!handCheckSelected) {
                    handCheckSelected = true;
                    faqView.setBackgroundColor(getResources().getColor(R.color.cl_while));
                    faqView.setTextColor(getResources().getColor(tv.resourceId));
                    handCheckView.setBackgroundColor(getResources().getColor(tv.resourceId));
                    handCheckView.setTextColor(getResources().getColor(R.color.cl_while));
                }
                startActivity(new Intent(getActivity(), CheckHandlerActivity.class));
                break;
            default:
                break;
        }
    }
}
