/*
 * Lets a logged-in user write a comment for one game and post it to the "commentop" endpoint.
 * onClick checks the text and shows the loading dialog, then submitComment sends the request. Each
 * callback path dismisses that dialog. On success the activity finishes with result 8198, which
 * CommentListFragment.onActivityResult treats as the signal to clear both of its cached lists and
 * reload from page 1. If no account name is stored, the user goes to the login flow and no request
 * is sent.
 */
package com.dortabex.center.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.business.network.NetWorkCode;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.UserInfoChangeEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.fragment.base.BaseCenterFragment;
import com.dortabex.center.ui.widget.dialog.AlertDialogFragment;
import com.dortabex.center.ui.widget.dialog.LoadingDialog;
import com.dortabex.center.utils.ResUtils;
import com.dortabex.center.utils.ScreenUtils;
import com.dortabex.center.utils.ToastUtils;

public class CommentEditFragment extends BaseCenterFragment {

    private EditText editContent;
    /**
     * Game the comment belongs to, read in readArguments from the "gameid" key, the same key
     * CommentListFragment reads and forwards.
     */
    private String gameId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_edit;
    }

    @Override
    public void readArguments() {
        Bundle bundle = getArguments();
        // getArguments() is used without a null check, so this fragment must always be created
        // with an arguments bundle.
        gameId = bundle.getString("gameid");
    }

    @Override
    public void initView(View contentView) {
        setTitle(R.string.write_common);
        editContent = (EditText) findView(R.id.edit_common_content);
        bindClick(R.id.tv_submit_common);
    }

    public static CommentEditFragment newInstance() {
        return new CommentEditFragment();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_submit_common) {
            // Trimming first means whitespace-only input counts as empty: "   " becomes "", shows
            // the empty-content toast and sends nothing.
            String  content = editContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show(getString(R.string.common_content_empty_hint));
                return;
            }
            // The dialog opens before submitComment runs, so every exit from submitComment must
            // dismiss it, including the early not-logged-in return.
            LoadingDialog.show(getContext(),"");
            submitComment(content);
        }
    }


    @Override
    protected void loadData() {
        super.loadData();
    }
    private void submitComment(String content){
        // An empty stored account name is taken to mean no user is logged in. In that case the
        // dialog is closed and the login home page is opened instead of posting.
        String name =StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        if(TextUtils.isEmpty(name)){
            LoadingDialog.dismiss();
            LoginNavigator.openHomePage(getActivity());
            return;
        }
        String nickName=PreferenceHelper.getInstance().getString("handle_name","");
        String NEW_API = "commentop";
        // Request values are appended in a fixed order: game id, account name, comment text, an
        // empty string, then the stored "handle_name" nickname. Keep this order when adding
        // values.
        RequestParamsBuilder params = new RequestParamsBuilder().addCommonParams().addExtraParams().add(gameId).add(name).add(content).add("").add(nickName);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), NEW_API, params);
        // The header and tag use the API name with an empty second part. Caching is turned off so
        // every submit reaches the network.
        new RequestBuilder().setHeaders(buildHeaders(new String[]{RequestUrlBuilder.buildCacheKey(NEW_API, "")})).setTag(RequestUrlBuilder.buildCacheKey(NEW_API, "")).setUseCache(false).setUrl(url).build().execute(new ResponseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result, boolean isFromCache) {
                LoadingDialog.dismiss();
                // The input is cleared and result code 8198 is set before finish(), so the list
                // screen receives that code when this activity closes.
                editContent.setText("");
                getActivity().setResult(8198);
                getActivity().finish();
                ToastUtils.show(getString(R.string.send_common_succeed));

            }

            @Override
            public void onFailure(BaseResult result) {
                LoadingDialog.dismiss();

                // Only the USER_SPEAK code gets a dialog, which shows the server's own message
                // with a single acknowledge button. Every other failure shows the generic
                // send-failure toast.
                if(result.getCode().equals(NetWorkCode.USER_SPEAK.getReturnCode())){//禁言
                    AlertDialogFragment fragment = AlertDialogFragment.newInstance(true);
                    fragment.setMessage(result.getMsg());
                    fragment.setButtonText(ResUtils.getString(R.string.I_know));
                    fragment.show(getFragmentManager(),"");
                }else{
                    ToastUtils.show(getString(R.string.send_common_failure));
                }
            }

            @Override
            public void onServerError(String message) {
                super.onServerError(message);
                LoadingDialog.dismiss();
                // A notice is shown in a dialog. It also triggers a user-info refresh and posts a
                // UserInfoChangeEvent on the bus, so any subscribers can update their copy of the
                // user's data.
                AlertDialogFragment fragment = AlertDialogFragment.newInstance(false);
                fragment.setMessage(message);
                fragment.setButtonText(ResUtils.getString(R.string.I_know));
                fragment.show(getFragmentManager(),"");
                ScreenUtils.reset();
                UserInfoChangeEvent event = new UserInfoChangeEvent();
                BusProvider.post(event);

            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                LoadingDialog.dismiss();
                ToastUtils.show(getString(R.string.send_common_failure));
            }

            @Override
            public void onError(int code) {
                super.onError(code);
                LoadingDialog.dismiss();
                // Only code -9996 shows the network-error toast. Every other error code just
                // closes the dialog, after whatever the base callback does.
                if(code == -9996){
                    ToastUtils.show(R.string.net_error_text);
                }
            }
        },NEW_API);

    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }
}
