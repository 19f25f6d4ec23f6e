/*
 * Builds a vertical popup in code with a numeric text field above a row of cancel and confirm
 * buttons. Both buttons report through one listener set by setYesOnclickListener. Confirm passes
 * the field's trimmed text and cancel passes nothing. Until a listener is set, clicks on either
 * button do nothing.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The popup where a gesture interval (ms) is typed; OK hands the text to the listener.
 */
public class InputTimeView extends LinearLayout {

    public interface OnYesClickListener {
        void onConfirm(String text);

        void onCancel();
    }

    private final EditText editText;
    private OnYesClickListener listener;

    public InputTimeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#CC14181F"));
        editText = new EditText(context);
        // The number input class brings up a digit keypad, but the field can still be left empty,
        // so the listener must handle an empty string.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setTextColor(Color.WHITE);
        editText.setHint("请输入时间(ms)");
        addView(editText);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The text is trimmed before it is handed over, so leading or trailing spaces
                    // never reach the listener; the popup itself neither parses the value nor
                    // dismisses itself.
                    listener.onConfirm(editText.getText().toString().trim());
                }
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        addView(buttons);
    }

    public void setYesOnclickListener(OnYesClickListener listener) {
        this.listener = listener;
    }
}
