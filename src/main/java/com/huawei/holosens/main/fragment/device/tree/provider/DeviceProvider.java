/*
 * Binds one device row, view type 2, in a device tree list. It casts the entity to DevBean and
 * sets the name, the channel count and a head icon chosen by NVR and online status. The
 * DeviceTreeAdapter's operation mode then sets the checkbox and row enabled and selected states.
 * Click listeners either toggle the item's checked flag and call notifyItemChanged so this method
 * binds the row again, or forward layout positions minus the header count to the adapter's
 * listener. Many views are set more than once, and the last call in the method decides what shows.
 */
package com.huawei.holosens.main.fragment.device.tree.provider;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.tree.DeviceTreeAdapter;
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class DeviceProvider extends BaseItemProvider<DevMultiEntity> {
    @Override
    public int getItemViewType() {
        // The provider-based adapter sends items of type 2 to this provider, so that type must
        // match what the device entities report.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_devs_tree_channel;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, DevMultiEntity devMultiEntity) {
        // The cast needs every type-2 entity to be a DevBean; any other subclass throws
        // ClassCastException here.
        DevBean item = (DevBean) devMultiEntity;
        final SwipeMenuLayout swipeMenu = (SwipeMenuLayout) baseViewHolder.findView(R.id.swipeMenu);
        ImageView update = baseViewHolder.getView(R.id.iv_update);

        baseViewHolder.setText(R.id.tv_device_name, item.getDevice_name());

        // A count of 4 shows the label with 4 in it; 0 or a negative count hides the label
        // entirely.
        if (item.getChannel_count() > 0) {
            baseViewHolder.setText(R.id.tv_device_count, "设备（共" + item.getChannel_count() + "个）")
                    .setGone(R.id.tv_device_count, false);
        } else {
            baseViewHolder.setGone(R.id.tv_device_count, true);
        }

        // The null check on device type runs before isDeviceNVR; only NVR rows show the update
        // icon. Status 1 picks the online icon and any other value the offline one.
        if (item.getDevice_type() != null && item.isDeviceNVR()) {
            update.setVisibility(View.VISIBLE);
            if (item.getDevice_status() == 1) {
                baseViewHolder.setImageResource(R.id.iv_head, R.mipmap.ic_nvr_online);
            } else {
                baseViewHolder.setImageResource(R.id.iv_head, R.mipmap.icon_nvr_offline);
            }
        } else {
            update.setVisibility(View.GONE);
            if (item.getDevice_status() == 1) {
                baseViewHolder.setImageResource(R.id.iv_head, R.mipmap.ic_device_online);
            } else {
                baseViewHolder.setImageResource(R.id.iv_head, R.mipmap.ic_device_offline);
            }
        }
        DeviceTreeAdapter adapter = (DeviceTreeAdapter) getAdapter();
        // Edit and delete are hidden while the adapter is in edit mode, but later calls
        // (delete-enable, unregistered or registered state, search) set btn_edit again, and the
        // last one wins.
        baseViewHolder.setGone(R.id.btn_edit, adapter.isEdit()).setGone(R.id.btn_delete, adapter.isEdit());

        CheckBox cbDevice = baseViewHolder.getView(R.id.cb_device);
        // The mode is captured here, so the listeners below act on the mode at bind time, not at
        // click time.
        int operMode = adapter.getOperMode();
        // Mode 0 clears any selection, always enables the checkbox and hides the manager label.
        if (operMode == 0) {
            baseViewHolder.getView(R.id.layout_device_item).setSelected(false);
            baseViewHolder.getView(R.id.linearlayout_bk).setSelected(false);
            cbDevice.setEnabled(true);
            baseViewHolder.setGone(R.id.tv_device_manager, true);
        } else if (operMode == 1) {
            // Mode 1 lets the item's enable flag decide whether the checkbox and the row accept
            // input.
            cbDevice.setEnabled(item.isEnable());
            baseViewHolder.getView(R.id.layout_device_item).setEnabled(item.isEnable());
            baseViewHolder.getView(R.id.linearlayout_bk).setEnabled(item.isEnable());
        } else if (operMode == 2) {
            // Mode 2 keeps managed rows (manage_status 1) and every NVR row selectable; other rows
            // are marked selected and their checkbox is disabled.
            if (item.getManage_status() == 1 || item.isDeviceNVR()) {
                baseViewHolder.getView(R.id.layout_device_item).setSelected(false);
                baseViewHolder.getView(R.id.linearlayout_bk).setSelected(false);
                cbDevice.setEnabled(true);
                // Only online non-NVR rows switch to the cloud icon, replacing the icon chosen
                // above.
                if (item.getDevice_status() == 1 && !item.isDeviceNVR()) {
                    baseViewHolder.setImageResource(R.id.iv_head, R.mipmap.ic_device_cloud_online);
                }
            } else {
                baseViewHolder.getView(R.id.layout_device_item).setSelected(true);
                baseViewHolder.getView(R.id.linearlayout_bk).setSelected(true);
                cbDevice.setEnabled(false);
            }
            // The manager label shows only when full_time_status is exactly 1.
            if (item.getFull_time_status() != 1) {
                baseViewHolder.setGone(R.id.tv_device_manager, true);
            } else {
                baseViewHolder.setGone(R.id.tv_device_manager, false);
            }
        } else if (operMode == 3) {
            // Mode 3 follows mode 2, except that NVR rows get no exemption when manage_status is
            // not 1.
            if (item.getManage_status() == 1) {
                baseViewHolder.getView(R.id.layout_device_item).setSelected(false);
                baseViewHolder.getView(R.id.linearlayout_bk).setSelected(false);
                cbDevice.setEnabled(true);
                if (item.getDevice_status() == 1 && !item.isDeviceNVR()) {
                    baseViewHolder.setImageResource(R.id.iv_head, R.mipmap.ic_device_cloud_online);
                }
            } else {
                baseViewHolder.getView(R.id.layout_device_item).setSelected(true);
                baseViewHolder.getView(R.id.linearlayout_bk).setSelected(true);
                cbDevice.setEnabled(false);
            }

            if (item.getFull_time_status() != 1) {
                baseViewHolder.setGone(R.id.tv_device_manager, true);
            } else {
                baseViewHolder.setGone(R.id.tv_device_manager, false);
            }
            // This runs after the manage_status branch, so in mode 3 the item's enable flag has
            // the final say on the checkbox and row enabled state.
            cbDevice.setEnabled(item.isEnable());
            baseViewHolder.getView(R.id.layout_device_item).setEnabled(item.isEnable());
            baseViewHolder.getView(R.id.linearlayout_bk).setEnabled(item.isEnable());
        }

        // The click listener is applied only while the checkbox is enabled.
        cbDevice.setChecked(item.isChecked());
        // A disabled checkbox gets no new listener in this bind.
        if (cbDevice.isEnabled()) {
            baseViewHolder.getView(R.id.cb_device).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode 3 asks the same play or playback permission as the row click below.
                    if (operMode == 3 && !(adapter.getPageType() == 0 ? item.hasPlayPermission() : item.hasPlayBackPermission())) {
                        // The checkbox is cleared on screen and the method returns before the
                        // item's checked flag changes.
                        cbDevice.setChecked(false);
                        ToastUtils.show(cbDevice.getContext(), cbDevice.getContext().getString(adapter.getPageType() == 0 ? R.string.str_play_permission : R.string.str_playback_permission));
                        return;
                    }
                    // Toggling applies only in edit or device-edit mode; notifyItemChanged rebinds
                    // the row so the checkbox shows the new flag. With one header, layout position
                    // 5 reaches the listener as index 4.
                    if (adapter.isEdit() || adapter.isDeviceEdit()) {
                        item.setChecked(!item.isChecked());
                        adapter.notifyItemChanged(baseViewHolder.getLayoutPosition());
                        if (adapter.getListener() != null) {
                            adapter.getListener().onItemCheckedChanged(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount(), item.isChecked());
                        }
                    }

                }
            });
        }
        baseViewHolder.setGone(R.id.cb_device, !adapter.isEdit());
        // In modes 1 and 3 the row may be disabled above, and then it gets no new click listener.
        if (baseViewHolder.getView(R.id.layout_device_item).isEnabled()) {
            baseViewHolder.getView(R.id.layout_device_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a row tap toggles the check; otherwise it reports a plain item
                    // click with the header-adjusted index.
                    if (adapter.isEdit()) {
                        if (operMode == 3) {
                            // Page type 0 asks for play permission and any other page type asks
                            // for playback permission.
                            if (adapter.getPageType() == 0) {
                                if (!item.hasPlayPermission()) {
                                    cbDevice.setChecked(false);
                                    ToastUtils.show(cbDevice.getContext(), cbDevice.getContext().getString(R.string.str_play_permission));
                                    return;
                                }
                            } else {
                                if (!item.hasPlayBackPermission()) {
                                    cbDevice.setChecked(false);
                                    ToastUtils.show(cbDevice.getContext(), cbDevice.getContext().getString(R.string.str_playback_permission));
                                    return;
                                }
                            }
                        }
                        item.setChecked(!item.isChecked());
                        adapter.notifyItemChanged(baseViewHolder.getLayoutPosition());
                        if (adapter.getListener() != null) {
                            adapter.getListener().onItemCheckedChanged(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount(), item.isChecked());
                        }
                    } else if (adapter.getListener() != null) {
                        adapter.getListener().onItemClick(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount());
                    }

                }
            });
        }

        baseViewHolder.getView(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swipe menu closes before the listener runs, and that listener receives the
                // header-adjusted position.
                swipeMenu.quickClose();
                if (adapter.getListener() != null) {
                    adapter.getListener().onItemEdit(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount());
                }
            }
        });

        baseViewHolder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeMenu.quickClose();
                if (adapter.getListener() != null) {
                    adapter.getListener().onItemDelete(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount());
                }
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the shown code the update icon only plays the rotate animation, loaded with
                // the provider's context.
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
                update.startAnimation(animation);
            }
        });

        // Edit and delete stay visible only when the adapter allows deletion.
        baseViewHolder.setGone(R.id.btn_edit, !adapter.isDeleteEnable()).setGone(R.id.btn_delete, !adapter.isDeleteEnable());

        baseViewHolder.setGone(R.id.cb_device, !adapter.isDeviceEdit());
        // getSourceFrom must not return null here. For the selectedDevice source, NVR rows keep
        // the checkbox's space but hide it, and other rows follow isDeviceEdit.
        if (adapter.getSourceFrom().equals("selectedDevice")) {
            if (item.isDeviceNVR()) {
                baseViewHolder.findView(R.id.cb_device).setVisibility(View.INVISIBLE);
            } else {
                baseViewHolder.setGone(R.id.cb_device, !adapter.isDeviceEdit());
            }

        }

        ImageView ivChannelState = baseViewHolder.getView(R.id.iv_channel_state);
        // In added-state mode a disabled item counts as already added: it shows the fixed added
        // label and hides the channel state icon.
        if (adapter.isShowAdded()) {
            if (!item.isEnable()) {
                baseViewHolder.setText(R.id.tv_device_state, "已添加");
                baseViewHolder.setGone(R.id.tv_device_state, false);
                ivChannelState.setVisibility(View.INVISIBLE);
            } else {
                baseViewHolder.setGone(R.id.tv_device_state, true);
                ivChannelState.setVisibility(View.VISIBLE);
            }
        } else {
            // Status 2 greys the name and state text, shows the no_register string, shows the edit
            // button and clears selection.
            if (item.getDevice_status() == 2) {
                baseViewHolder.setTextColor(R.id.tv_device_name, cbDevice.getContext().getResources().getColor(R.color.black_25));
                baseViewHolder.setGone(R.id.tv_device_state, false);
                baseViewHolder.setText(R.id.tv_device_state, R.string.no_register);
                baseViewHolder.setTextColor(R.id.tv_device_state, cbDevice.getContext().getResources().getColor(R.color.black_25));
                ivChannelState.setVisibility(View.INVISIBLE);
                baseViewHolder.setGone(R.id.btn_edit, false);
                baseViewHolder.getView(R.id.layout_device_item).setSelected(false);
                baseViewHolder.getView(R.id.linearlayout_bk).setSelected(false);
            } else {
                if (item.isDeviceNVR()) {
                    // An NVR with 3 of 8 channels online builds 3/8 and passes 3 to
                    // SpanStringUtil.highStr with the main colour.
                    String temp = item.getChannel_online_total() + "/" + item.getChannel_total();
                    baseViewHolder.setTextColor(R.id.tv_device_state, getContext().getResources().getColor(R.color.dev_org_count));
                    baseViewHolder.setText(R.id.tv_device_state, SpanStringUtil.highStr(getContext(), temp, String.valueOf(item.getChannel_online_total()), R.color.main));
                    baseViewHolder.setGone(R.id.tv_device_state, false);
                    ivChannelState.setVisibility(View.INVISIBLE);
                } else {
                    ivChannelState.setVisibility(View.VISIBLE);
                    baseViewHolder.setText(R.id.tv_device_state, "");
                    baseViewHolder.setTextColor(R.id.tv_device_state, getContext().getResources().getColor(R.color.black_25));
                    baseViewHolder.setGone(R.id.tv_device_state, true);
                }
                baseViewHolder.setTextColor(R.id.tv_device_name, cbDevice.getContext().getResources().getColor(R.color.local_dev_text_color));
                // This runs after the NVR branch, so the channel state icon ends up visible for
                // NVR rows as well.
                ivChannelState.setVisibility(View.VISIBLE);
                baseViewHolder.setGone(R.id.btn_edit, false);
            }
        }

        // Search results never show the edit button, whatever the earlier steps set.
        if (adapter.isSearch()) {
            baseViewHolder.setGone(R.id.btn_edit, true);
        }
        // This is the last visibility call on the state label, so it stays hidden unless the
        // adapter shows device numbers.
        baseViewHolder.setGone(R.id.tv_device_state, !adapter.isShowDevicNum());

    }
}
