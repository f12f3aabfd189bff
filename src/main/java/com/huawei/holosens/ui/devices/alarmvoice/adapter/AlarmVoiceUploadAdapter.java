/*
 * Binds each AlarmVoiceChannel to one item_share_alarm_voice row: the channel name, a device line
 * built from a string resource and the device ID, a Glide-loaded thumbnail with a default
 * placeholder, and a failure block whose visibility and text follow the upload status.
 */
package com.huawei.holosens.ui.devices.alarmvoice.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceChannel;

import java.util.Locale;

import timber.log.Timber;

public class AlarmVoiceUploadAdapter extends BaseQuickAdapter<AlarmVoiceChannel, BaseViewHolder> {
    public AlarmVoiceUploadAdapter() {
        super(R.layout.item_share_alarm_voice);
    }

    @Override
    public void convert(BaseViewHolder holder, AlarmVoiceChannel item) {
        holder.setText(R.id.alarm_voice_name, item.getChannelName());
        // The device_sn_number resource is used as a format pattern filled with the device ID, and
        // Locale.ROOT keeps the formatting independent of the phone's locale.
        holder.setText(R.id.tv_sn, String.format(Locale.ROOT, holder.itemView.getResources().getString(R.string.device_sn_number), item.getDeviceId()));
        ImageView ivCover = holder.getView(R.id.iv_cover);
        Glide.with(holder.itemView)
                .load(item.getThumbnailUrl())
                .centerCrop().placeholder(R.mipmap.channel_default_thumbnail)
                .into(ivCover);
        // Status 0 shows the failure block with the reason in red, and 2 hides it. Status 1
        // touches nothing, so the block keeps whatever visibility the layout or a recycled row
        // already had.
        switch (item.getUploadStatus()) {
            case 0:
                holder.setVisible(R.id.ll_failed, true);
                holder.setText(R.id.tv_reason,item.getFailedReason());
                holder.setTextColor(R.id.tv_reason, getContext().getResources().getColor(R.color.red));
                break;
            case 1:
                break;
            case 2:
                holder.setVisible(R.id.ll_failed,false);
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }
}
