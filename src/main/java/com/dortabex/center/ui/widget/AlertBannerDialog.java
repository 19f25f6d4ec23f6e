/*
 * Pop-up dialog for one banner: it shows the banner's title and image, and every click on it
 * closes the dialog, with clicks on the image or title first opening the banner's link.
 */
package com.dortabex.center.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.LinkDispatcher;
import com.dortabex.center.bean.UnifyBannerBean;
import com.dortabex.center.utils.ImageLoader;

/**
 * 首页弹窗广告 (alertPage): the banner's image and title; a tap opens its link, the close button
 * only closes.
 */
public class AlertBannerDialog extends Dialog implements View.OnClickListener {
    private final UnifyBannerBean bean;

    /**
     * Layout and listeners are set in the constructor, so the dialog is ready before show is
     * called.
     */
    public AlertBannerDialog(Context context, UnifyBannerBean bean) {
        super(context, R.style.common_dialog);
        this.bean = bean;
        setContentView(R.layout.dialog_alert_banner);
        ImageView image = (ImageView) findViewById(R.id.iv_alert_banner);
        TextView title = (TextView) findViewById(R.id.tv_alert_banner_title);
        title.setText(bean.getTitle());
        ImageLoader.load(image, bean.getImagePath());
        image.setOnClickListener(this);
        title.setOnClickListener(this);
        findViewById(R.id.iv_alert_banner_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click source other than the close button counts as opening the link, so new
        // clickable views wired here would open it too.
        if (v.getId() != R.id.iv_alert_banner_close) {
            LinkDispatcher.dispatchLink(getContext(), bean.getJumpContent(), bean.getJumpType(),
                    bean.getJumpContentType(), bean.getId());
        }
        dismiss();
    }
}
