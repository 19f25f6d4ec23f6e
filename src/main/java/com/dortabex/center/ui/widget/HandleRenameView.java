/*
 * Inflates a rename panel that starts with the current name in the text field and the switch in
 * the given state, then reports Confirm and Close taps through one listener. Confirm sends the
 * trimmed name only when it is not empty. An empty entry shows the rename_empty toast instead and
 * keeps the panel open.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;

import com.dortabex.center.R;
import com.dortabex.center.utils.ToastUtils;

/**
 * 外设改名的浮层：输入框（预填原名）、开关、确定和关闭。确定时名字为空只提示。
 */
public class HandleRenameView extends FrameLayout {
    private final EditText nameEdit;
    private final Switch openSwitch;
    private OnYesClickListener listener;

    /**
     * onConfirm receives the trimmed text and is never called with an empty name.
     */
    public interface OnYesClickListener {
        void onConfirm(String onclickStr);

        void onClose();
    }

    public HandleRenameView(Context context, String handleName, boolean isOpenSwitch) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_handle_rename, this);
        nameEdit = (EditText) findViewById(R.id.rename_edit);
        openSwitch = (Switch) findViewById(R.id.rename_switch);
        nameEdit.setText(handleName);
        openSwitch.setChecked(isOpenSwitch);
        findViewById(R.id.rename_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                // Because the text is trimmed first, a name made only of spaces also counts as
                // empty.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(R.string.rename_empty);
                    return;
                }
                // Until a listener is set, a valid name is read and then dropped.
                if (listener != null) {
                    listener.onConfirm(name);
                }
            }
        });
        findViewById(R.id.rename_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public void setYesOnclickListener(OnYesClickListener listener) {
        this.listener = listener;
    }
}
