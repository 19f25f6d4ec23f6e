/*
 * Untitled dialog that can't be cancelled by back or by an outside touch. It shows a progress bar
 * and a percent label, which setProgress keeps in step, and it starts at 0.
 */
package com.dortabex.center.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortabex.center.R;

/**
 * 升级进度（百分比），不可取消。
 */
public class ProgressDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView percentText;

    public ProgressDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        percentText = (TextView) findViewById(R.id.progress_percent);
        setProgress(0);
    }

    public void setProgress(int percent) {
        progressBar.setProgress(percent);
        // The label shows the raw value, so 45 reads "45%"; no clamping is applied.
        percentText.setText(percent + "%");
    }

    public void setFinalProgress(int percent) {
        setProgress(percent);
    }
}
