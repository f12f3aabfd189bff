/*
 * Holds the views of one device list row, shared by plain devices and NVRs, and looks up each view
 * once by id when the holder is created.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

/**
 * 通用设备IPC、NVR list item ViewHolder
 *
 */
public class DeviceItemVH extends RecyclerView.ViewHolder {
    public ImageView iv;
    public TextView tvName;
    public TextView tvSN;
    public TextView tvModel;
    public TextView tvOfflineTag;
    public TextView tvUnregisterTag;
    //NVR
    public TextView tvCount;
    public TextView tvOnlineCount;
    //剩余设备通道数量
    public TextView tvLeftQuota;

    /**
     * A field stays null when the inflated layout lacks the matching id, so code must not touch
     * the NVR and quota views on rows whose layout omits them.
     */
    public DeviceItemVH(View itemView) {
        super(itemView);
        iv = itemView.findViewById(R.id.iv_logo);
        tvName = itemView.findViewById(R.id.tv_device_name);
        tvCount = itemView.findViewById(R.id.tv_total_count);
        tvOnlineCount = itemView.findViewById(R.id.tv_online_count);
        tvLeftQuota = itemView.findViewById(R.id.tv_left_quota);
        tvSN = itemView.findViewById(R.id.device_list_item_sn);
        tvModel = itemView.findViewById(R.id.device_list_item_model);
        tvOfflineTag = itemView.findViewById(R.id.tv_offline);
        tvUnregisterTag = itemView.findViewById(R.id.tv_unregister);
    }
}
