/*
 * Shows a one-time notice dialog for live speaking, choosing a portrait or landscape layout.
 * Acknowledging it dismisses the dialog and stores false under "first_time_live_speak" in
 * LocalStore.
 */
package com.huawei.holosens.ui.home.live.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;

import timber.log.Timber;

public class SoundLoudDialog extends Dialog implements View.OnClickListener {
    public SoundLoudDialog(Context context, boolean isPortrait) {
        super(context, R.style.UpdateDialog);
        if (isPortrait) {
            setContentView(R.layout.dialog_sound_load);
        } else {
            setContentView(R.layout.dialog_sound_load_land);
        }
        findViewById(R.id.tv_know_finish).setOnClickListener(this);
        // Only the portrait layout gets a close-icon listener, so in landscape the acknowledge
        // button is the only clickable way out.
        if (isPortrait) {
            findViewById(R.id.iv_close_dialog).setOnClickListener(this);
        }
        // Touching outside does not close the dialog, so the flag is only cleared through the
        // buttons.
        setCanceledOnTouchOutside(false);
        init();
    }

    public final void init() {

    }

    public static SoundLoudDialog newInstance(Context context, boolean isPortrait) {
        return new SoundLoudDialog(context, isPortrait);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_dialog:
            case R.id.tv_know_finish:
                dismiss();
                // Both buttons clear the flag after dismissing.
                LocalStore.INSTANCE.putBoolean("first_time_live_speak", false);
                break;
            default:
                Timber.d("Unexpected position clicked");
                break;
        }
    }
}
