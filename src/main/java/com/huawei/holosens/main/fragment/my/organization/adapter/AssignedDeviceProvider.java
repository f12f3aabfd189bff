/*
 * Renders device rows (view type 2) in a DeviceAssignTreeAdapter. It shows the device name, an
 * optional channel count and an icon chosen by NVR type and online status. Edit, relabeled as
 * permission settings, shows only in edit mode, and delete only when the adapter allows deletes.
 * Row, edit and delete taps go to the adapter's listener with the data index, header rows
 * excluded.
 */
package com.huawei.holosens.main.fragment.my.organization.adapter;

import android.view.View;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holobase.bean.UserDev;
import com.huawei.holosens.R;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class AssignedDeviceProvider extends BaseItemProvider<DevMultiEntity> {
    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_devs_tree_channel;
    }

    @Override
    public void convert(BaseViewHolder helper, DevMultiEntity item) {
        UserDev dev = (UserDev) item;
        SwipeMenuLayout swipeMenu = (SwipeMenuLayout) helper.findView(R.id.swipeMenu);
        helper.setText(R.id.tv_device_name, dev.getDevice_name());
        helper.setText(R.id.btn_edit, R.string.permission_setting);
        if (dev.getChannel_count() > 0) {
            helper.setText(R.id.tv_device_count, "设备（共" + dev.getChannel_count() + "个）").setGone(R.id.tv_device_count, false);
        } else {
            helper.setGone(R.id.tv_device_count, true);
        }
        // Devices with no type, or not NVRs, get the plain device icons; NVRs get NVR icons. In
        // both cases only status 1 counts as online.
        if (dev.getDevice_type() == null || !dev.isDeviceNVR()) {
            if (dev.getDevice_status() == 1) {
                helper.setImageResource(R.id.iv_head, R.mipmap.ic_device_online);
            } else {
                helper.setImageResource(R.id.iv_head, R.mipmap.ic_device_offline);
            }
        } else {
            if (dev.getDevice_status() == 1) {
                helper.setImageResource(R.id.iv_head, R.mipmap.ic_nvr_online);
            } else {
                helper.setImageResource(R.id.iv_head, R.mipmap.icon_nvr_offline);
            }
        }
        DeviceAssignTreeAdapter adapter = (DeviceAssignTreeAdapter) getAdapter();
        // setGone hides on true, so edit is visible only when isEdit() is true and delete only
        // when isDeleteEnable() is true.
        helper.setGone(R.id.btn_edit, !adapter.isEdit()).setGone(R.id.btn_delete, !adapter.isDeleteEnable());

        helper.getView(R.id.layout_device_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getListener() != null) {
                    // Layout position minus the header count gives the data index, e.g. position 5
                    // with one header reports 4.
                    adapter.getListener().onItemClick(helper.getLayoutPosition() - adapter.getHeaderLayoutCount());
                }
            }
        });

        helper.getView(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeMenu.quickClose();
                if (adapter.getListener() != null) {
                    adapter.getListener().onItemEdit(helper.getLayoutPosition() - adapter.getHeaderLayoutCount());
                }
            }
        });
        helper.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeMenu.quickClose();
                if (adapter.getListener() != null) {
                    adapter.getListener().onItemDelete(helper.getLayoutPosition() - adapter.getHeaderLayoutCount());
                }
            }
        });
        // The state text and both check views are always hidden for device rows.
        helper.setGone(R.id.tv_device_state, true);
        helper.setGone(R.id.check, true);
        helper.setGone(R.id.cb_device, true);
    }
}
