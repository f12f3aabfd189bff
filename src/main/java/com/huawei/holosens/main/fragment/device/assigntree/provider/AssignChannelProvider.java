/*
 * Binds a channel row (view type 3) of the assign tree: its name, an optional channel count, an
 * online or offline icon, and a checkbox whose enabled and selected look depends on the adapter's
 * operation mode. Row taps, checkbox taps and the swipe menu buttons report back through the
 * adapter's AssignListener with the row's index in the data list. Later steps override earlier
 * ones. The edit and delete visibility set from isEdit is replaced by the isDeleteEnable and
 * isDeviceEdit checks near the end, and the delete button is then hidden in every case.
 */
package com.huawei.holosens.main.fragment.device.assigntree.provider;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.assigntree.AssignTreeAdapter;
import com.huawei.holosens.utils.ToastUtils;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class AssignChannelProvider extends BaseItemProvider<DevMultiEntity> {

    @Override
    public int getItemViewType() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_devs_tree_channel;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, DevMultiEntity devMultiEntity) {

        // The cast depends on view-type routing: only items that report type 3 reach here, and a
        // non-ChannelBean reporting 3 would throw ClassCastException.
        ChannelBean item = (ChannelBean) devMultiEntity;

        baseViewHolder.setText(R.id.tv_device_name, item.getChannel_name());

        // The count label appears only for a positive count. For example, 4 gives the devices (4
        // in total) text, while zero or a negative value hides the label.
        if (item.getChannel_count() > 0) {
            baseViewHolder.setText(R.id.tv_device_count, "设备（共" + item.getChannel_count() + "个）").setGone(R.id.tv_device_count, false);
        } else {
            baseViewHolder.setGone(R.id.tv_device_count, true);
        }

        // Status 1 gets the online icon; every other status, including the 2 handled at the end,
        // gets the offline icon.
        if (item.getChannel_status() == 1) {
            baseViewHolder.setImageResource(R.id.iv_head, R.mipmap.ic_device_online);
        } else {
            baseViewHolder.setImageResource(R.id.iv_head, R.mipmap.ic_device_offline);
        }

        AssignTreeAdapter adapter = (AssignTreeAdapter) getAdapter();
        // This visibility is overwritten further down by the isDeleteEnable check, so isEdit does
        // not decide what finally shows.
        baseViewHolder.setGone(R.id.btn_edit, adapter.isEdit())
                .setGone(R.id.btn_delete, adapter.isEdit());

        CheckBox checkBox = baseViewHolder.getView(R.id.cb_device);
        int operMode = adapter.getOperMode();
        // Mode 0 clears the selected highlight, enables the checkbox and hides the manager label.
        if (operMode == 0) {
            baseViewHolder.getView(R.id.layout_device_item).setSelected(false);
            baseViewHolder.getView(R.id.linearlayout_bk).setSelected(false);
            checkBox.setEnabled(true);
            baseViewHolder.setGone(R.id.tv_device_manager, true);
        } else if (operMode == 1) {
            checkBox.setEnabled(item.isEnable());
            baseViewHolder.getView(R.id.layout_device_item).setEnabled(item.isEnable());
            baseViewHolder.getView(R.id.linearlayout_bk).setEnabled(item.isEnable());
        } else if (operMode == 2) {
            // In modes 2 and 3, a channel whose manage status is not 1 is drawn selected with a
            // disabled checkbox. A managed channel with status 1 switches to the cloud online
            // icon, replacing the icon set above.
            if (item.getManage_status() != 1) {
                baseViewHolder.getView(R.id.layout_device_item).setSelected(true);
                baseViewHolder.getView(R.id.linearlayout_bk).setSelected(true);
                checkBox.setEnabled(false);
            } else {
                baseViewHolder.getView(R.id.layout_device_item).setSelected(false);
                baseViewHolder.getView(R.id.linearlayout_bk).setSelected(false);
                checkBox.setEnabled(true);
                if (item.getChannel_status() == 1) {
                    baseViewHolder.setImageResource(R.id.iv_head, R.mipmap.ic_device_cloud_online);
                }
            }

            if (item.getFull_time_status() != 1) {//未配置录制计划
                baseViewHolder.setGone(R.id.tv_device_manager, true);
            } else {
                baseViewHolder.setGone(R.id.tv_device_manager, false);
            }
        } else if (operMode == 3) {
            if (item.getManage_status() != 1) {
                baseViewHolder.getView(R.id.layout_device_item).setSelected(true);
                baseViewHolder.getView(R.id.linearlayout_bk).setSelected(true);
                checkBox.setEnabled(false);
            } else {
                baseViewHolder.getView(R.id.layout_device_item).setSelected(false);
                baseViewHolder.getView(R.id.linearlayout_bk).setSelected(false);
                checkBox.setEnabled(true);
                if (item.getChannel_status() == 1) {
                    baseViewHolder.setImageResource(R.id.iv_head, R.mipmap.ic_device_cloud_online);
                }
            }

            if (item.getFull_time_status() != 1) {//未配置录制计划
                baseViewHolder.setGone(R.id.tv_device_manager, true);
            } else {
                baseViewHolder.setGone(R.id.tv_device_manager, false);
            }

            // Mode 3 then resets the checkbox enabled state from the item's enable flag, so an
            // enabled item whose manage status is not 1 ends up drawn selected but with a working
            // checkbox.
            checkBox.setEnabled(item.isEnable());
            baseViewHolder.getView(R.id.layout_device_item).setEnabled(item.isEnable());
            baseViewHolder.getView(R.id.linearlayout_bk).setEnabled(item.isEnable());

        }

        // The checked state and click handler are bound only when the checkbox ends up enabled.
        // The visibility set on the next lines is replaced by the isDeviceEdit check near the end.
        if (checkBox.isEnabled()) {
            checkBox.setChecked(item.isChecked());
            baseViewHolder.setGone(R.id.cb_device, !adapter.isEdit());
            baseViewHolder.getView(R.id.cb_device).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //未拥有权限的通道不可选中
                    if (operMode == 3) {
                        // Page type 0 requires play permission and any other page type requires
                        // playback permission. Without the permission, the tap is undone and a
                        // toast is shown.
                        if (adapter.getPageType() == 0) {
                            if (!item.hasPlayPermission()) {
                                checkBox.setChecked(false);
                                ToastUtils.show(checkBox.getContext(), checkBox.getContext().getString(R.string.str_play_permission));
                                return;
                            }
                        } else {
                            if (!item.hasPlayBackPermission()) {
                                checkBox.setChecked(false);
                                ToastUtils.show(checkBox.getContext(), checkBox.getContext().getString(R.string.str_playback_permission));
                                return;
                            }
                        }
                    }

                    // A checkbox tap toggles in either list edit or device edit mode. The item's
                    // own flag is flipped and the row is rebound, so the displayed checked state
                    // comes from the item.
                    if (adapter.isEdit() || adapter.isDeviceEdit()) {
                        item.setChecked(!item.isChecked());
                        adapter.notifyItemChanged(baseViewHolder.getLayoutPosition());
                        if (adapter.getListener() != null) {
                            // Subtracting the header count turns the layout position into a data
                            // index. For example, layout position 5 with one header reports index
                            // 4.
                            adapter.getListener().onItemCheckedChanged(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount(),
                                    item.isChecked());
                        }
                    }
                }
            });
        }

        // Reads the container's enabled state as the mode branches left it, so in modes 1 and 3 a
        // disabled item gets no row tap handler.
        if (baseViewHolder.getView(R.id.layout_device_item).isEnabled()) {
            baseViewHolder.getView(R.id.layout_device_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row tap toggles selection only in list edit mode, not in device edit mode;
                    // otherwise it reports a plain item click.
                    if (adapter.isEdit()) {
                        item.setChecked(!item.isChecked());
                        adapter.notifyItemChanged(baseViewHolder.getLayoutPosition());
                        if (adapter.getListener() != null) {
                            adapter.getListener().onItemCheckedChanged(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount(),
                                    item.isChecked());
                        }
                    } else {
                        if (adapter.getListener() != null) {
                            adapter.getListener().onItemClick(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount());
                        }
                    }
                }
            });
        }

        // Edit and delete sit in a swipe menu, and each button closes the menu before notifying
        // the listener.
        SwipeMenuLayout swipeMenuLayout = baseViewHolder.findView(R.id.swipeMenu);
        baseViewHolder.getView(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeMenuLayout.quickClose();
                if (adapter.getListener() != null) {
                    adapter.getListener().onItemEdit(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount());
                }

            }
        });
        baseViewHolder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeMenuLayout.quickClose();
                if (adapter.getListener() != null) {
                    adapter.getListener().onItemDelete(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount());
                }
            }
        });

        // These final rules win over the earlier visibility settings. Edit and delete stay hidden
        // unless deletion is enabled, and the checkbox shows only in device edit mode.
        baseViewHolder.setGone(R.id.btn_edit, !adapter.isDeleteEnable())
                .setGone(R.id.btn_delete, !adapter.isDeleteEnable());
        baseViewHolder.setGone(R.id.cb_device, !adapter.isDeviceEdit());

        // The delete button is hidden on every channel row, whatever the flags above set.
        baseViewHolder.setGone(R.id.btn_delete, true);

        ImageView ivChannelState = baseViewHolder.getView(R.id.iv_channel_state);

        // Status 2 replaces the state icon with a text label. The icon is made INVISIBLE rather
        // than GONE, so it still keeps its space in the layout.
        if (item.getChannel_status() == 2) {
            baseViewHolder.setText(R.id.tv_device_state, checkBox.getContext().getString(R.string.msg_dev_other));
            baseViewHolder.setGone(R.id.tv_device_state, false);
            ivChannelState.setVisibility(View.INVISIBLE);
        } else {
            baseViewHolder.setGone(R.id.tv_device_state, true);
            ivChannelState.setVisibility(View.VISIBLE);
        }
    }
}
