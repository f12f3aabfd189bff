package com.huawei.holosens.ui.mine.cloudvoice;

import android.view.View;

import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;

class CloudVoiceAdapter$1 implements View.OnClickListener {
    public final CloudVoiceAdapter adapter;
    public final CloudVoiceFile file;

    public CloudVoiceAdapter$1(CloudVoiceAdapter cloudVoiceAdapter, CloudVoiceFile cloudVoiceFile) {
        this.adapter = cloudVoiceAdapter;
        this.file = cloudVoiceFile;
    }

    @Override
    public void onClick(View v) {
        // The delegate must be set before any click, or this throws a NullPointerException.
        this.adapter.delegate.transferResult(this.file);
    }
}
