/*
 * A dialog that back and outside touches cannot dismiss, showing a bar scaled 0 to 100 and the
 * same number as text.
 */
package com.huawei.holosens.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.holosens.R;

import java.util.Locale;

/**
 * The download progress of an app update: a bar and the percentage.
 */
public class ProgressDialog extends Dialog {
    private final ProgressBar mProgressBar;
    private final TextView mProgressText;

    public ProgressDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_progress);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The views are looked up only after setContentView, since before it they are not there.
        mProgressBar = findViewById(R.id.pb_progress);
        mProgressText = findViewById(R.id.tv_progress);
        mProgressBar.setMax(100);
        updateProgress(0);
    }

    /**
     * progress in percent, 0 to 100.
     */
    public void updateProgress(int progress) {
        mProgressBar.setProgress(progress);
        // Gives e.g. "45%" for 45; Locale.ROOT keeps the digits ASCII.
        mProgressText.setText(String.format(Locale.ROOT, "%d%%", progress));
    }
}
