package com.huawei.holosens.ui.mine.cloudvoice;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;

class CloudVoiceAdapter$2 implements View.OnClickListener {
    public final CloudVoiceAdapter adapter;
    public final CloudVoiceFile file;
    public final BaseViewHolder holder;

    public CloudVoiceAdapter$2(CloudVoiceAdapter cloudVoiceAdapter, BaseViewHolder baseViewHolder, CloudVoiceFile cloudVoiceFile) {
        this.adapter = cloudVoiceAdapter;
        this.holder = baseViewHolder;
        this.file = cloudVoiceFile;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time because rows may have moved since binding. Tapping
        // the playing row stops it; tapping another row moves playback there.
        if (this.adapter.position == this.holder.getAbsoluteAdapterPosition()) {
            this.adapter.setPosition(-1);
            this.adapter.delegate.pause(this.file);
            return;
        }
        this.adapter.setPosition(this.holder.getAbsoluteAdapterPosition());
        this.adapter.delegate.play(this.file);
    }
}
