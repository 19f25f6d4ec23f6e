/*
 * Lets the user pick a sex with two radio buttons, pre-checking the one that matches the "sexOld"
 * extra, and returns the choice to the caller as soon as either button is tapped.
 */
package com.dortabex.center.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;

import com.dortabex.center.R;

/**
 * 修改性别: "sexOld" is "1" (男) or "2" (女); returns "m" or "w" as "key_result_sex"
 */
public class ModifySexActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_sex);
        setTitle(R.string.modify_sex);
        RadioButton manButton = (RadioButton) findViewById(R.id.rb_sex_man);
        RadioButton womanButton = (RadioButton) findViewById(R.id.rb_sex_woman);
        // Any value other than "1" or "2", including a missing extra, leaves both buttons
        // unchecked.
        String old = getIntent().getStringExtra("sexOld");
        manButton.setChecked("1".equals(old));
        womanButton.setChecked("2".equals(old));
        manButton.setOnClickListener(this);
        womanButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // Any view other than the man button maps to "w"; in the shown code only the two buttons
        // are wired to this listener.
        data.putExtra("key_result_sex", v.getId() == R.id.rb_sex_man ? "m" : "w");
        setResult(RESULT_OK, data);
        finish();
    }
}
