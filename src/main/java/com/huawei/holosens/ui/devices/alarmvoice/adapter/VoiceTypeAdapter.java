/*
 * Shows each VoiceType as an image with its title and sets the image view's selected state from
 * the item's checked flag.
 */
package com.huawei.holosens.ui.devices.alarmvoice.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.VoiceType;

import org.jetbrains.annotations.NotNull;

public class VoiceTypeAdapter extends BaseQuickAdapter<VoiceType, BaseViewHolder> {
    public VoiceTypeAdapter() {
        super(R.layout.item_voice_type);
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, VoiceType voiceType) {
        baseViewHolder.setText(R.id.text , voiceType.getTitle())
                .setImageResource(R.id.image,voiceType.getImageId());
        // The selected state is set on every bind, so a recycled row never keeps the previous
        // item's selection.
        baseViewHolder.getView(R.id.image).setSelected(voiceType.isChecked());

    }
}
