/*
 * Edits the signature in a single text field, pre-filled from the "signOld" extra, and hands the
 * trimmed text back to the caller when save is tapped.
 */
package com.dortabex.center.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.dortabex.center.R;

/**
 * 修改个性签名: returns the new signature as "key_result_sign"
 */
public class ModifySignActivity extends AppCompatActivity {

    private EditText signEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_sign);
        setTitle(R.string.modify_sign);
        signEdit = (EditText) findViewById(R.id.et_sign);
        String old = getIntent().getStringExtra("signOld");
        if (old != null) {
            signEdit.setText(old);
            // Places the cursor after the pre-filled text so typing appends instead of inserting
            // at the start.
            signEdit.setSelection(old.length());
        }
        findViewById(R.id.btn_modify_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Leading and trailing whitespace is dropped, so an all-space entry comes back as
                // an empty string rather than being refused.
                data.putExtra("key_result_sign", signEdit.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
