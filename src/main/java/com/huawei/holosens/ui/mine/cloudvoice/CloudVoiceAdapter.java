/*
 * Binds each cloud voice file to a list row. Opened from the alarm page, a row shows a checkbox
 * and hides the distribute area; otherwise it shows the distribute button and transfer count. One
 * playing row is tracked by position, and convert shows the stop icon and runs the audition
 * animation only for that row. Play clicks move that position through setPosition and then call
 * play or pause on the delegate, while distribute clicks call transferResult, so the delegate must
 * be set before any click.
 */
package com.huawei.holosens.ui.mine.cloudvoice;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;

public class CloudVoiceAdapter extends BaseQuickAdapter<CloudVoiceFile, BaseViewHolder> {

    /**
     * 是否来自报警页面
     */
    private boolean isFromAlarmVoice;
    /**
     * Index of the row currently playing, or -1 when none is; convert compares it with each row's
     * layout position.
     */
    int position = -1;
    CloudVoiceCallBack delegate;

    public CloudVoiceAdapter(boolean isFromAlarmVoice) {
        super(R.layout.item_cloud_voice);
        this.isFromAlarmVoice = isFromAlarmVoice;
    }

    public int getPosition() {
        return position;
    }

    public void setDelegate(CloudVoiceCallBack delegate) {
        this.delegate = delegate;
    }

    public void setPosition(int position) {
        // Both the previous and the new row are redrawn so convert can swap their icons, e.g.
        // moving from 2 to 5 rebinds rows 2 and 5.
        notifyItemChanged(this.position);
        this.position = position;
        notifyItemChanged(position);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, CloudVoiceFile cloudVoiceFile) {
        // 获取控件
        TextView tvName = baseViewHolder.getView(R.id.tv_cloud_voice_name);
        ImageView ivPlay = baseViewHolder.getView(R.id.iv_cloud_voice_play);
        // The checkbox is gone unless the list was opened from the alarm page.
        baseViewHolder.setGone(R.id.cb_item, !isFromAlarmVoice);
        ImageView ivAnimViewAudition = baseViewHolder.getView(R.id.anim_view_audition);
        // The cast requires the layout to give this image an AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) ivAnimViewAudition.getDrawable();
        if (isFromAlarmVoice) {
            baseViewHolder.setGone(R.id.distribute_layout, true);
        } else {
            // 功能：下发功能按钮按钮
            // 功能：下发的数量统计按钮
            RelativeLayout distributeLayout = baseViewHolder.getView(R.id.distribute_layout);
            // The distribute area appears only when the file has a batch id, and the count area
            // hides at zero; a count of -1 shows "!" instead, while 3 shows "3".
            TextView tvTransferNum = baseViewHolder.getView(R.id.tv_transfer_count);
            FrameLayout transferLayout = baseViewHolder.getView(R.id.transfer_layout);
            // 功能按钮区域
            distributeLayout.setVisibility(
                    TextUtils.isEmpty(cloudVoiceFile.getBatchId()) ? View.GONE : View.VISIBLE);
            // 数量统计区域
            transferLayout.setVisibility(
                    cloudVoiceFile.getTransferCount() == 0 ? View.GONE : View.VISIBLE);
            // 显示数量
            tvTransferNum.setText(
                    cloudVoiceFile.getTransferCount() != -1 ? cloudVoiceFile.getTransferCount() + "" : "!");
            // A new listener on each bind ensures a recycled row reports the file now bound to it.
            distributeLayout.setOnClickListener(new DistributeClickListener(this, cloudVoiceFile));
        }
        // 多选按钮
        CheckBox cbItem = baseViewHolder.getView(R.id.cb_item);
        // 如果是默认选中的    则这个不能操作
        if (cloudVoiceFile.isDefaultChecked()) {
            // Default-checked files stay checked and cannot be toggled.
            cbItem.setChecked(true);
            cbItem.setEnabled(false);
        } else {
            cbItem.setChecked(cloudVoiceFile.isChecked());
            // Enabled is set back to true because a recycled view may have been disabled by a
            // default-checked row.
            cbItem.setEnabled(true);
        }
        // 点击播放
        ivPlay.setOnClickListener(new PlayClickListener(this, baseViewHolder, cloudVoiceFile));
        // 设置云语音名
        String fileName = cloudVoiceFile.getFileName();
        // Only a trailing lowercase ".wav" is stripped, so "alarm.wav" shows "alarm" but
        // "alarm.WAV" is left as is.
        if (!TextUtils.isEmpty(fileName) && fileName.endsWith(".wav"))
            fileName = fileName.substring(0, fileName.lastIndexOf(".wav"));
        tvName.setText(fileName);
        // 根据播放状态切换图标和动画
        if (position == baseViewHolder.getLayoutPosition()) {
            Glide.with(baseViewHolder.itemView).load(R.mipmap.ic_cloud_voice_stop).into(ivPlay);
            ivAnimViewAudition.setVisibility(View.VISIBLE);
            animationDrawable.start();
        } else {
            Glide.with(baseViewHolder.itemView).load(R.mipmap.ic_cloud_voice_play).into(ivPlay);
            animationDrawable.stop();
            ivAnimViewAudition.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host screen to carry out playback and transfer for the tapped file.
     */
    public interface CloudVoiceCallBack {
        void play(CloudVoiceFile url);

        void pause(CloudVoiceFile url);

        void transferResult(CloudVoiceFile cloudVoiceFile);
    }

    static class DistributeClickListener implements View.OnClickListener {
        public final CloudVoiceAdapter adapter;
        public final CloudVoiceFile file;

        public DistributeClickListener(CloudVoiceAdapter adapter, CloudVoiceFile file) {
            this.adapter = adapter;
            this.file = file;
        }

        @Override
        public void onClick(View v) {
            this.adapter.delegate.transferResult(this.file);
        }
    }

    static class PlayClickListener implements View.OnClickListener {
        public final CloudVoiceAdapter adapter;
        public final CloudVoiceFile file;
        public final BaseViewHolder holder;

        public PlayClickListener(CloudVoiceAdapter adapter, BaseViewHolder holder, CloudVoiceFile file) {
            this.adapter = adapter;
            this.holder = holder;
            this.file = file;
        }

        @Override
        public void onClick(View v) {
            // Tapping the playing row resets position to -1 and pauses; tapping any other row
            // makes it the playing row, redraws the old one and starts playback.
            if (this.adapter.position == this.holder.getAbsoluteAdapterPosition()) {
                this.adapter.setPosition(-1);
                this.adapter.delegate.pause(this.file);
                return;
            }
            this.adapter.setPosition(this.holder.getAbsoluteAdapterPosition());
            this.adapter.delegate.play(this.file);
        }
    }
}
