package com.dortabex.center.ui.share;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.dortabex.center.R;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.ShareEvent;
import com.dortabex.center.utils.ToastUtils;

/**
 * On completion, posts a share event tagged "qq" with the content and shows a toast. Errors and
 * cancels are ignored.
 */
public class QqShareListener implements IUiListener {
    private String shareContent;

    public QqShareListener(String shareContent) {
        this.shareContent = shareContent;
    }
    /**
     * With this form, shareContent stays null and is posted as null.
     */
    public QqShareListener(){

    }

    @Override
    public void onComplete(Object o) {
        BusProvider.post(new ShareEvent("qq", shareContent));
        ToastUtils.show(R.string.share_success);
    }

    @Override
    public void onError(UiError error) {

    }

    @Override
    public void onCancel() {

    }
}
