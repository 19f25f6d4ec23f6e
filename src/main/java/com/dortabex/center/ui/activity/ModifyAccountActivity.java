/*
 * Edits the nickname. The old name from "nickNameOld" is prefilled, and save trims the input,
 * refuses an empty result with a toast, and otherwise returns it with RESULT_OK. The back arrow
 * closes the screen without setting a result.
 */
package com.dortabex.center.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.utils.ToastUtils;

/**
 * 修改昵称: returns the new nickname as "key_result_name"
 */
public class ModifyAccountActivity extends AppCompatActivity {

    private EditText nickNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_account);
        setTitle(R.string.modify_nickname);
        ((TextView) findViewById(R.id.tv_title)).setText(getTitle());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nickNameEdit = (EditText) findViewById(R.id.et_nickname);
        String old = getIntent().getStringExtra("nickNameOld");
        if (old != null) {
            nickNameEdit.setText(old);
            // Places the cursor after the prefilled name so typing appends to it.
            nickNameEdit.setSelection(old.length());
        }
        findViewById(R.id.btn_modify_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is dropped, so "  Tom " is returned as "Tom". An
                // all-space input counts as empty and the screen stays open.
                String name = nickNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(R.string.modify_nickname_empty);
                    return;
                }
                Intent data = new Intent();
                data.putExtra("key_result_name", name);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
