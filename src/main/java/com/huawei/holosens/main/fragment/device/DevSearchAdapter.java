/*
 * Binds DevSearch results to rows, showing each device's name and an icon for its online state,
 * and reports row taps to the DevSearchListener given at construction.
 */
package com.huawei.holosens.main.fragment.device;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.DevSearch;
import com.huawei.holosens.R;

import java.util.List;

class DevSearchAdapter extends BaseQuickAdapter<DevSearch, BaseViewHolder> {
    private DevSearchListener mListener;

    public DevSearchAdapter(List<DevSearch> data, DevSearchListener listener) {
        super(R.layout.item_dev_search, data);
        mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DevSearch bean) {
        helper.setText(R.id.title, bean.getName());
        // Online state 1 picks the online icon and any other value the offline one. An NVR whose
        // type is 2 then gets the NVR icon for the same state instead.
        if (bean.getOnline_state() == 1) {
            helper.setImageResource(R.id.icon, R.mipmap.icon_dev_pressed);
            if (bean.isDeviceNVR()) {
                if (bean.getType() == 2) {
                    helper.setImageResource(R.id.icon, R.mipmap.icon_nvr_online);
                }
            }
        } else {
            helper.setImageResource(R.id.icon, R.mipmap.icon_dev_normal);
            if (bean.isDeviceNVR()) {
                if (bean.getType() == 2) {
                    helper.setImageResource(R.id.icon, R.mipmap.icon_nvr_offline);
                }
            }
        }
        // The listener receives the row's current layout position together with its bean.
        helper.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(helper.getLayoutPosition(), bean);
            }
        });
    }


    public interface DevSearchListener {
        void onClick(int pos, DevSearch devSearch);
    }
}
