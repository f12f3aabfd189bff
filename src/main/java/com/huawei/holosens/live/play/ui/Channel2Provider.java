/*
 * Fills the channel row of the device tree from a ChannelBean: online icon, offline label,
 * checkbox and buttons. It reads the row's mode from the owning DeviceTree2Adapter (edit mode,
 * page type, playback type, delete flag) and reports taps back through that adapter's listener.
 * Outside edit mode a tap is an item click. In edit mode it toggles the bean's checked flag after
 * the offline and permission checks.
 */
package com.huawei.holosens.live.play.ui;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ToastUtils;

/**
 * Binds channel rows (view type 3) of the live and playback device lists. In edit mode a tap picks
 * or drops the channel, as {@link Device2Provider} does for single devices: offline channels are
 * not picked for live view, and a channel needs the play (live) or playback permission.
 */
public class Channel2Provider extends BaseItemProvider<DevMultiEntity> {

    @Override
    public int getItemViewType() {
        // Must match the view type the adapter gives ChannelBean rows, or rows are bound by the
        // wrong provider.
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_devs_tree_channel;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, DevMultiEntity entity) {
        ChannelBean item = (ChannelBean) entity;
        DeviceTree2Adapter adapter = (DeviceTree2Adapter) getAdapter();
        baseViewHolder.setText(R.id.tv_device_name, item.getChannel_name());
        baseViewHolder.setGone(R.id.tv_device_count, true);
        baseViewHolder.setVisible(R.id.iv_channel_state, false);
        baseViewHolder.setGone(R.id.iv_update, true);
        // Status 1 shows the online icon, and any other value shows the offline one. Only status 0
        // also shows the offline text.
        baseViewHolder.setImageResource(R.id.iv_head, item.getChannel_status() == 1
                ? R.mipmap.ic_device_online : R.mipmap.ic_device_offline);
        if (item.getChannel_status() == 0) {
            baseViewHolder.setText(R.id.tv_device_state, baseViewHolder.itemView.getContext().getString(R.string.dev_offline))
                    .setGone(R.id.tv_device_state, false);
        } else {
            baseViewHolder.setGone(R.id.tv_device_state, true);
        }
        // The record-plan marker is shown only when full_time_status is 1.
        baseViewHolder.setGone(R.id.tv_device_manager, item.getFull_time_status() != 1);

        CheckBox checkBox = baseViewHolder.getView(R.id.cb_device);
        // A channel is selectable only when it is enabled and manage_status is 1. The checkbox and
        // both row layouts follow this flag.
        boolean enabled = item.isEnable() && item.getManage_status() == 1;
        // Playback type 2 lists only channels with a full-time record plan.
        if (adapter.getPlayBackType() == 2 && item.getFull_time_status() != 1) {
            enabled = false;
        }
        checkBox.setEnabled(enabled);
        baseViewHolder.getView(R.id.layout_device_item).setEnabled(enabled);
        baseViewHolder.getView(R.id.linearlayout_bk).setEnabled(enabled);
        // The checkbox is bound from the bean on every bind, so a recycled view never keeps
        // another row's check.
        checkBox.setChecked(item.isChecked());
        baseViewHolder.setGone(R.id.cb_device, !adapter.isEdit());

        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside edit mode the tap is passed on as a click. The position excludes
                // headers, so with one header the row at layout position 4 reports 3.
                if (!adapter.isEdit()) {
                    if (adapter.getListener() != null) {
                        adapter.getListener().onItemClick(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount());
                    }
                    return;
                }
                // A CheckBox flips itself before its click listener runs, so writing the bean's
                // state back undoes that flip. This rejects offline channels on the live page
                // only.
                if (item.getChannel_status() == 0 && adapter.getPageType() == 0) {
                    checkBox.setChecked(item.isChecked());
                    return;
                }
                // Page type 0 checks the live permission and any other page checks the playback
                // permission. The matching message is shown and the box is cleared.
                if (adapter.getPageType() == 0 ? !item.hasPlayPermission() : !item.hasPlayBackPermission()) {
                    checkBox.setChecked(false);
                    ToastUtils.show(checkBox.getContext(), checkBox.getContext().getString(adapter.getPageType() == 0
                            ? R.string.str_play_permission : R.string.str_playback_permission));
                    return;
                }
                item.setChecked(!item.isChecked());
                // notifyItemChanged takes the layout position including headers, while the
                // listener gets the header-free index.
                adapter.notifyItemChanged(baseViewHolder.getLayoutPosition());
                if (adapter.getListener() != null) {
                    adapter.getListener().onItemCheckedChanged(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount(), item.isChecked());
                }
            }
        };
        checkBox.setOnClickListener(toggle);
        baseViewHolder.getView(R.id.layout_device_item).setOnClickListener(toggle);
        // The edit button is always hidden, and the delete button is shown only when the adapter
        // allows deletion.
        baseViewHolder.setGone(R.id.btn_edit, true).setGone(R.id.btn_delete, !adapter.isDeleteEnable());
    }
}
