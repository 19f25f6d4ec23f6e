/*
 * Dialog in the common_dialog style that shows a message and one button, and clicking the button
 * dismisses it. setMessage and setButtonText change the two texts once the constructor has run.
 */
package com.dortabex.center.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dortabex.center.R;

/**
 * Message with one button that closes it.
 */
public class MessageDialog extends Dialog {
    private TextView messageText;
    private TextView buttonText;

    public MessageDialog(Context context) {
        super(context, R.style.common_dialog);
        // The layout must be set before the lookups below, which otherwise find nothing.
        setContentView(R.layout.dialog_message);
        messageText = (TextView) findViewById(R.id.tv_dialog_message);
        buttonText = (TextView) findViewById(R.id.tv_dialog_button);
        buttonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setButtonText(String text) {
        buttonText.setText(text);
    }
}
