/*
 * Renders one channel row in the device delete list. It shows the channel name, a device-count
 * label only when the count is positive, and an online or offline icon. Its delete icon reports
 * the row's data index to the listener held by the owning DeviceDeleteAdapter.
 */
package com.huawei.holosens.main.fragment.device;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holosens.R;

public class ChannelDeleteProvider extends BaseItemProvider<DevMultiEntity> {

    @Override
    public int getItemViewType() {
        // The multi-type adapter uses this value to pick this provider, so items of view type 3
        // are bound by convert below.
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_devs_delete_channel;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, DevMultiEntity devMultiEntity) {
        // The cast assumes every item routed here is a ChannelBean.
        ChannelBean channelBean = (ChannelBean) devMultiEntity;

        baseViewHolder.setText(R.id.tv_device_name, channelBean.getChannel_name());

        // A count of zero or less hides the label entirely rather than showing "0".
        if (channelBean.getChannel_count() > 0) {
            baseViewHolder.setText(R.id.tv_device_count, "设备（共" + channelBean.getChannel_count() + "个）").setGone(R.id.tv_device_count, false);
        } else {
            baseViewHolder.setGone(R.id.tv_device_count, true);
        }

        // Only status 1 counts as online; any other value shows the offline icon.
        if (channelBean.getChannel_status() == 1) {
            baseViewHolder.setImageResource(R.id.iv_head, R.mipmap.ic_device_online);
        } else {
            baseViewHolder.setImageResource(R.id.iv_head, R.mipmap.ic_device_offline);
        }

        DeviceDeleteAdapter adapter = (DeviceDeleteAdapter) getAdapter();
        ImageView view = baseViewHolder.getView(R.id.iv_delete);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header rows are subtracted so the listener gets an index into the data list,
                // e.g. layout position 3 with one header gives index 2.
                adapter.getListener().onItemDelete(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount());
            }
        });

    }
}
