/*
 * Binds one device row in the delete list: device name, an optional channel count, and an NVR or
 * generic icon in its online or offline form. A tap on the delete icon is passed to the adapter's
 * Listener as a data position.
 */
package com.huawei.holosens.main.fragment.device;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holosens.R;

/**
 * 功能描述：删除设备
 */
public class DeviceDeleteProvider extends BaseItemProvider<DevMultiEntity> {
    @Override
    public int getItemViewType() {
        // Must equal the view type of the DevBean rows so that DeviceDeleteAdapter.getItemType
        // routes them here.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_devs_delete_channel;
    }

    @Override
    public void convert(BaseViewHolder helper, DevMultiEntity item) {
        DevBean devBean = (DevBean) item;
        ImageView imageView = helper.getView(R.id.iv_delete);
        helper.setText(R.id.tv_device_name, devBean.getDevice_name());
        // With 3 channels the label reads "设备（共3个）"; a count of 0 or less hides the label.
        if (devBean.getChannel_count() > 0) {
            helper.setText(R.id.tv_device_count, "设备（共" + devBean.getChannel_count() + "个）").setGone(R.id.tv_device_count, false);
        } else {
            helper.setGone(R.id.tv_device_count, true);
        }
        if (devBean.getDevice_type() != null && devBean.isDeviceNVR()) {
            // Status 1 counts as online; every other value gets the offline icon.
            if (devBean.getDevice_status() == 1) {
                helper.setImageResource(R.id.iv_head, R.mipmap.ic_nvr_online);
            } else {
                helper.setImageResource((R.id.iv_head), R.mipmap.icon_nvr_offline);
            }
        } else {
            if (devBean.getDevice_status() == 1) {
                helper.setImageResource(R.id.iv_head, R.mipmap.ic_device_online);
            } else {
                helper.setImageResource(R.id.iv_head, R.mipmap.ic_device_offline);
            }
        }
        // Cast holds because this provider is registered only by DeviceDeleteAdapter.
        DeviceDeleteAdapter adapter = (DeviceDeleteAdapter) getAdapter();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Layout position counts header rows, so the header count is subtracted; with one
                // header, a row at layout position 4 is reported as data index 3.
                adapter.getListener().onItemDelete(helper.getLayoutPosition() - adapter.getHeaderLayoutCount());
            }
        });
    }
}
