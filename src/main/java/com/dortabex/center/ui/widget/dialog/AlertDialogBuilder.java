/*
 * Collects texts, an optional extra view and listeners through chained setters, and builds a new
 * Dialog from dialog_alert_builder only when show is called. Both buttons share one click handler.
 * It calls the general listener, then the confirm-only listener for the ok button, then dismiss.
 * The last shown dialog is kept so dismiss can close it later.
 */
package com.dortabex.center.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortabex.center.R;

/**
 * 通用提示框：标题、内容（或自定义视图）、确定（R.id.ok）与取消（R.id.cancel）按钮。
 * 文字设为 null 时隐藏对应部分；点任一按钮都先回调再关闭。
 */
public class AlertDialogBuilder {
    private final Context context;
    /**
     * Title and message start empty, and bindText hides empty text the same way as null, so an
     * untitled dialog needs no setTitle call.
     */
    private String title = "";
    private String message = "";
    private String confirmText;
    private String cancelText;
    /**
     * -1 means the message keeps the layout's own gravity.
     */
    private int messageGravity = -1;
    private View contentView;
    private View.OnClickListener buttonClickListener;
    private View.OnClickListener confirmListener;
    private Dialog dialog;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        this.confirmText = context.getString(R.string.alert_confirm);
        this.cancelText = context.getString(R.string.alert_cancel);
    }

    public AlertDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setMessageGravity(int gravity) {
        this.messageGravity = gravity;
        return this;
    }

    public AlertDialogBuilder setConfirmText(String text) {
        this.confirmText = text;
        return this;
    }

    public AlertDialogBuilder setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    /** 放在内容下方的自定义视图，null 时不放 */
    public AlertDialogBuilder setContentView(View view) {
        this.contentView = view;
        return this;
    }

    /** 两个按钮都回调，按 v.getId() 区分 R.id.ok / R.id.cancel */
    public AlertDialogBuilder setOnButtonClickListener(View.OnClickListener listener) {
        this.buttonClickListener = listener;
        return this;
    }

    /** 只在点确定时回调 */
    public AlertDialogBuilder setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    /**
     * Each call inflates a fresh layout and replaces the stored dialog, so a later dismiss closes
     * only the newest one.
     */
    public Dialog show() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_alert_builder, null);
        TextView titleView = (TextView) root.findViewById(R.id.alert_title);
        TextView messageView = (TextView) root.findViewById(R.id.alert_message);
        FrameLayout contentLayout = (FrameLayout) root.findViewById(R.id.alert_content);
        TextView okView = (TextView) root.findViewById(R.id.ok);
        TextView cancelView = (TextView) root.findViewById(R.id.cancel);
        bindText(titleView, title);
        bindText(messageView, message);
        bindText(okView, confirmText);
        bindText(cancelView, cancelText);
        if (messageGravity != -1) {
            messageView.setGravity(messageGravity);
        }
        if (contentView != null) {
            // A view that still has a parent cannot be added again, so it is detached first; this
            // also lets the same view be reused across show calls.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            contentLayout.addView(contentView);
            contentLayout.setVisibility(View.VISIBLE);
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The general listener runs first, the confirm listener runs second and only for
                // R.id.ok, and the dialog closes last.
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(v);
                }
                if (confirmListener != null && v.getId() == R.id.ok) {
                    confirmListener.onClick(v);
                }
                dismiss();
            }
        };
        okView.setOnClickListener(click);
        cancelView.setOnClickListener(click);
        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }

    public void dismiss() {
        // Does nothing before show has run or once the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Both null and an empty string hide the view; any other text is set and shown, so passing
     * null to setCancelText gives a one-button dialog.
     */
    private static void bindText(TextView view, String text) {
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }
}
