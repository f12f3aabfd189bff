/*
 * Binds devices into the rows of an indexed device-picker list. Each row shows the name with the
 * search keyword highlighted, the serial number and model with only their values highlighted, a
 * channel count, a state label and a product picture chosen by device type. The keyword field is
 * read during binding, so it must be set before rows are bound, and rows already on screen keep
 * their old highlighting until they are bound again. Tapping a row passes its Device to the
 * registered OnItemClickListener.
 */
package com.huawei.holosens.ui.devices.frequency.device;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.utils.aop.SingleClick;

import timber.log.Timber;

public class EnterpriseSelectDeviceAdapter extends IndexableAdapter<Device, EnterpriseSelectDeviceAdapter.DeviceItemVH> {
    public final LayoutInflater inflater;

    public String keyword;
    public final Context context;

    public EnterpriseSelectDeviceAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Reports zero while the inherited items list is still null.
        return (items == null) ? 0 : items.size();
    }

    // 对 "标签：内容" 格式的文本，仅高亮冒号后的内容
    private Spanned formatHighlightedText(@NonNull String original) {
        // Splits on the full-width colon. For "SN：AB12" the parts are "SN" and "AB12", so only
        // AB12 is highlighted. Text with no colon or with a second colon is rendered whole without
        // highlighting, and so is text ending in the colon, because split drops the trailing empty
        // part and leaves one part.
        String[] parts = original.split("："); // 按 "：" 分割
        if (parts.length == 2) {
            return Html.fromHtml(parts[0] + "：" + SpanStringUtil.highlightHtml(keyword, parts[1]));
        }
        return Html.fromHtml(original);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceItemVH holder, int position) {
        Device device = items.get(position);
        holder.snView.setText(formatHighlightedText(context.getResources().getString(R.string.device_sn_number, device.getDeviceId())));

        holder.modelView.setText(formatHighlightedText(context.getResources().getString(R.string.device_model_format, device.getModel())));

        SpannableString spannableString = SpanStringUtil.highlightKeyword(keyword, device.getDeviceName(), ResUtils.getColor(R.color.num_of_video_spot));
        holder.nameView.setText(spannableString);
        // The channel total must be a decimal integer string; anything else makes Integer.parseInt
        // throw NumberFormatException during binding.
        holder.totalCountView.setText(context.getResources().getString(R.string.count_group_member, Integer.parseInt(device.getChannelTotal())));

        // Every branch sets both labels because holders are recycled and would otherwise keep the
        // previous row's visibility. ONLINE hides the offline label with INVISIBLE, so it still
        // takes its space, and any state other than ONLINE or UNREGISTERED is shown as offline.
        if (device.getDeviceState().equals("ONLINE")) {
            holder.offlineView.setVisibility(View.INVISIBLE);
            holder.unregisterView.setVisibility(View.GONE);
        } else if (device.getDeviceState().equals("UNREGISTERED")) {
            holder.offlineView.setVisibility(View.INVISIBLE);
            holder.unregisterView.setVisibility(View.VISIBLE);
        } else {
            holder.offlineView.setVisibility(View.VISIBLE);
            holder.unregisterView.setVisibility(View.GONE);
        }

        String deviceType = device.getDeviceType();
        // NVR-only and DVR types share the default NVR picture, IPC pictures are looked up by
        // model, and IVS uses its own default.
        if (DeviceType.isNvrOnly(deviceType) || DeviceType.isDvr(deviceType)) {
            holder.logoView.setImageResource(R.mipmap.product_pic_nvr_default);
        } else if (DeviceType.isIpc(deviceType)) {
            holder.logoView.setImageResource(IPCProductPictureMap.INSTANCE.getProductPicResId(device.getModel()));
        } else if (DeviceType.isIvs(deviceType)) {
            holder.logoView.setImageResource(R.mipmap.product_pic_ivs_default);
        } else {
            // Types that match no branch are logged and show no product picture.
            holder.logoView.setImageDrawable(null);
            Timber.d("Unexpected device type caught");
        }

        // A new listener is set on each bind, so a click reports the device of the current
        // position. The listener field is read at click time, so a listener registered after
        // binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, device);
                }
            }
        });
    }

    @NonNull
    @Override
    public DeviceItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.frequency_select_nvr_item, parent, false);
        return new DeviceItemVH(view);
    }

    /*****************************************************Item 点击******************************************************/
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener<T extends IndexableEntity> {

        void onItemClick(View v, T originalEntity);
    }

    /**
     * The listener is stored as a raw type, so the device reaches onItemClick without a generic
     * type check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks up each row view once, when the holder is created, so every later bind reuses them.
     */
    public static class DeviceItemVH extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public TextView nameView;
        public TextView totalCountView;
        public TextView snView;
        public TextView modelView;
        public TextView offlineView;
        public TextView unregisterView;

        public DeviceItemVH(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_logo);
            nameView = itemView.findViewById(R.id.tv_device_name);
            totalCountView = itemView.findViewById(R.id.tv_total_count);
            snView = itemView.findViewById(R.id.device_list_item_sn);
            modelView = itemView.findViewById(R.id.device_list_item_model);
            offlineView = itemView.findViewById(R.id.tv_offline);
            unregisterView = itemView.findViewById(R.id.tv_unregister);
        }
    }
}
