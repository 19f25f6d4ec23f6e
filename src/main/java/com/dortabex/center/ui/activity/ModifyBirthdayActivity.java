/*
 * Converts between the yyyy-MM-dd string and the DatePicker's zero-based month in both directions.
 * A missing or malformed input, or 0000-00-00, leaves the picker at its default date.
 */
package com.dortabex.center.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;

import com.dortabex.center.R;

import java.util.Locale;

/**
 * 修改生日: "birdyOld" is yyyy-MM-dd; returns the picked date the same way as "key_result_birthday"
 */
public class ModifyBirthdayActivity extends AppCompatActivity {

    private DatePicker datePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_birthday);
        setTitle(R.string.modify_birthday);
        datePicker = (DatePicker) findViewById(R.id.dp_birthday);
        String old = getIntent().getStringExtra("birdyOld");
        if (old != null && old.matches("\\d{4}-\\d{2}-\\d{2}") && !old.equals("0000-00-00")) {
            String[] parts = old.split("-");
            // DatePicker months are zero-based, so "1990-05-17" becomes updateDate(1990, 4, 17).
            datePicker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        }
        findViewById(R.id.btn_modify_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero padding and Locale.US keep the format fixed: year 1990, month index 4 and
                // day 7 give "1990-05-07".
                String date = String.format(Locale.US, "%04d-%02d-%02d",
                        datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                Intent data = new Intent();
                data.putExtra("key_result_birthday", date);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
