/*
 * Binds the Device entries kept in the inherited items list into rows inflated from
 * device_list_item. Each row shows the ID or serial, model, name, channel counts, a status tag and
 * a type-based product picture. onCreateViewHolder only inflates the row. onBindViewHolder fills
 * it in and attaches a click handler that passes the bound Device to the optional listener. The
 * listener is read when a click happens, so it can be set before or after rows are bound.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

/**
 * 设备列表适配器
 */
public class DeviceListAdapter extends IndexableAdapter<Device, DeviceItemVH> {
    private final Context mContext;
    private final LayoutInflater mInflater;

    /**
     * Package-private and nullable; while it is null, row clicks do nothing.
     */
    OnItemClickListener mOnItemClickListener;

    public DeviceListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // items can still be null before any data is set, so report zero rows instead of
        // throwing.
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceItemVH vh, int position) {
        // items is non-null here, because getItemCount reports zero rows while it is null, so no
        // row gets bound.
        Device device = items.get(position);

        // 显示设备ID
        boolean isHolo = "HOLO".equalsIgnoreCase(device.getAccessProtocol());
        // The protocol check ignores case, so "holo" also counts. Non-HOLO rows set the model text
        // to empty so that a recycled holder does not keep the model shown for an earlier HOLO
        // row.
        if (isHolo) {
            vh.tvSN.setText(mContext.getResources().
                    getString(R.string.device_sn_number, device.getDeviceId()));
            vh.tvModel.setText(mContext.getResources().
                    getString(R.string.device_model_format, device.getModel()));
        }
        else {
            vh.tvSN.setText(mContext.getResources().
                    getString(R.string.device_id, device.getDeviceId()));
            vh.tvModel.setText("");
        }

        vh.tvName.setText(device.getDeviceName()); // 显示设备名称；
        vh.tvOnlineCount.setText(String.valueOf(device.getChannelOnlineTotal())); // 显示通道在线数；
        vh.tvCount.setText(mContext.getResources().
                getString(R.string.item_device_count_with_quota, device.getChannelTotal())); // 显示通道总数；

        // 显示设备离线、未注册状态
        if (device.isOnline()) {
            // Online hides both tags. Otherwise the UNREGISTERED state (any case) shows only the
            // unregistered tag, and every other state shows only the offline tag. INVISIBLE rather
            // than GONE keeps the tags' space in the layout.
            vh.tvOfflineTag.setVisibility(View.INVISIBLE);
            vh.tvUnregisterTag.setVisibility(View.INVISIBLE);
        }
        else if ("UNREGISTERED".equalsIgnoreCase(device.getDeviceState())) {// 未注册
            vh.tvOfflineTag.setVisibility(View.INVISIBLE);
            vh.tvUnregisterTag.setVisibility(View.VISIBLE);
        }
        else {// 离线
            vh.tvOfflineTag.setVisibility(View.VISIBLE);
            vh.tvUnregisterTag.setVisibility(View.INVISIBLE);
        }

        // 按设备类型设置默认设备图片
        String deviceType = device.getDeviceType();
        // NVR-only and DVR devices share the NVR picture, IPC pictures are looked up by model, and
        // IVS gets its own default. For any other type the ImageView is not touched, so a recycled
        // holder still shows the picture of the row it held before.
        if (DeviceType.isNvrOnly(deviceType) || DeviceType.isDvr(deviceType)) {
            vh.iv.setImageResource(R.mipmap.product_pic_nvr_default);
        }
        else if (DeviceType.isIpc(deviceType)) {
            vh.iv.setImageResource(IPCProductPictureMap.INSTANCE.getProductPicResId(device.getModel()));
        }
        else if (DeviceType.isIvs(deviceType)) {
            vh.iv.setImageResource(R.mipmap.product_pic_ivs_default);
        }

        // A new handler is made on each bind so that it captures the Device of the row as
        // currently bound, not the one the holder first showed.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, device);
                }
            }
        });
    }

    @NonNull
    @Override
    public DeviceItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, and attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = mInflater.inflate(R.layout.device_list_item, parent, false);
        return new DeviceItemVH(view);
    }

    /**
     * The entity type is bounded by IndexableEntity; this adapter calls it with the bound Device.
     */
    public interface OnItemClickListener<T extends IndexableEntity> {
        void onItemClick(View v, T entity);
    }
}
