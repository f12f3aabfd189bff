/*
 * Renders channel rows (view type 3) in a DeviceAssignTreeAdapter, which it casts getAdapter() to
 * for the edit flag and the item listener. It shows the channel name, an optional count label and
 * an online or offline icon from channel_status. It applies the bean's enable and check state to
 * the checkbox and row. Swipe-menu edit and delete taps close the menu and report the row's data
 * index. The final lines hide the edit, delete, state and check views after the earlier visibility
 * settings.
 */
package com.huawei.holosens.main.fragment.my.organization.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holosens.R;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class AssignedChannelProvider extends BaseItemProvider<DevMultiEntity> {
    @Override
    public int getItemViewType() {
        // The type number under which the multi-type adapter routes channel entities to this
        // provider.
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_devs_tree_channel;
    }

    @Override
    public void convert(BaseViewHolder helper, DevMultiEntity item) {
        ChannelBean bean = (ChannelBean) item;
        helper.setText(R.id.tv_device_name, bean.getChannel_name());
        // The count label is shown only for a positive channel count; zero or below hides it.
        if (bean.getChannel_count() > 0) {
            helper.setText(R.id.tv_device_count, "设备（共" + bean.getChannel_count() + "个）").setGone(R.id.tv_device_count, false);
        } else {
            helper.setGone(R.id.tv_device_count, true);
        }
        // Only status 1 gets the online icon; any other value shows offline.
        if (bean.getChannel_status() == 1) {
            helper.setImageResource(R.id.iv_head, R.mipmap.ic_device_online);
        } else {
            helper.setImageResource(R.id.iv_head, R.mipmap.ic_device_offline);
        }
        DeviceAssignTreeAdapter adapter = (DeviceAssignTreeAdapter) getAdapter();
        helper.setGone(R.id.btn_edit, adapter.isEdit()).setGone(R.id.btn_delete, adapter.isEdit());
        CheckBox check = (CheckBox) helper.getView(R.id.cb_device);
        check.setEnabled(bean.isEnable());
        helper.getView(R.id.layout_device_item).setEnabled(bean.isEnable());

        // The checked state is copied only for enabled channels, then the checkbox is hidden by
        // setGone(..., true).
        if (check.isEnabled()) {
            check.setChecked(bean.isChecked());
            helper.setGone(R.id.cb_device, true);
        }
        if (helper.getView(R.id.layout_device_item).isEnabled()) {
            helper.getView(R.id.layout_device_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        SwipeMenuLayout swipeMenu = (SwipeMenuLayout) helper.findView(R.id.swipeMenu);
        helper.getView(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeMenu.quickClose();
                if (adapter.getListener() != null) {
                    // Layout position includes header rows, so subtracting the header count gives
                    // the data index, e.g. position 3 with one header reports 2.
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
        // These calls run after the edit-mode visibility above and leave both swipe buttons
        // hidden.
        helper.setGone(R.id.btn_edit, true).setGone(R.id.btn_delete, true);
        helper.setGone(R.id.tv_device_state, true);
        helper.setGone(R.id.check, true);
    }
}
