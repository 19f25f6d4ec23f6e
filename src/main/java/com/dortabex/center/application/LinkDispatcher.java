/*
 * Routes a link to a screen or handler. Unless refId equals the string "0", it first sends an
 * asynchronous report of refId through ApiClient, whose callbacks do nothing with the result. It
 * then switches on linkType and, for type 1 only, on displayInfoType. The report is not awaited,
 * so navigation goes ahead whether the report succeeds or fails.
 */
package com.dortabex.center.application;

import android.content.Context;
import android.content.Intent;

import com.dortabex.center.api.ApiClient;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.ui.activity.ActivePageActivity;
import com.dortabex.center.ui.activity.CommonWebviewActivity;
import com.dortabex.center.ui.activity.CommunitySpecialAreaActivity;
import com.dortabex.center.ui.activity.WebViewActivity;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.utils.JumpUtil;
import com.dortabex.center.wxapi.MiniProgramLauncher;

/*调度器，跳转，链接*/
public class LinkDispatcher {

    /**
     * A null refId also triggers the report, because "0".equals(null) is false. Any linkType or
     * displayInfoType value that is not listed reaches a default branch and does nothing.
     */
    public static void dispatchLink(Context context,String linkUrl,int linkType,int displayInfoType,String refId){
        if (!"0".equals(refId)){
            //打开页面埋点
            ApiClient.getInstance().reportLinkRef(refId,new ResponseCallback<BaseResult>() {
                @Override
                public void onError(int code) {
                    // Only the superclass handling runs. The other two callbacks ignore the
                    // response entirely.
                    super.onError(code);
                }

                @Override
                public void onResponse(BaseResult baseResult) {

                }

                @Override
                public void onSuccess(BaseResult baseResult, boolean flag) {

                }
            });
        }
        // Type 1 picks a native page by displayInfoType. Types 2 to 4 ignore displayInfoType and
        // hand the URL to a web view, JumpUtil or MiniProgramLauncher.
        switch (linkType){
            case 1:
                switch (displayInfoType){
                    case 1:
                        LoginNavigator.openGamePage(context, linkUrl, "default", false);
                        break;
                    case 2:
                        ActivePageActivity.start(context, linkUrl);
                        break;
                    case 3:
                        // Cases 3 and 4 launch from the application context obtained through
                        // ZApplication, not from the caller's context.
                        CommunitySpecialAreaActivity.launch(ZApplication.getContext(), linkUrl, "");
                        break;
                    case 4:
                        CommonWebviewActivity.start(ZApplication.getContext(),linkUrl);
                        break;
                    default:
                        break;
                }

                break;
            case 2:
                Intent intent = new Intent();
                intent.setClass(context,WebViewActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an
                // Activity, for example an application or service context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The target activity has to read the address under the same "url" extra key.
                intent.putExtra("url",linkUrl);
                context.startActivity(intent);
                break;
            case 3:
                JumpUtil.openUrl(linkUrl);
                break;
            case 4:
                MiniProgramLauncher.getInstance().launch(linkUrl);
                break;
            default:
                break;
        }
    }
}
