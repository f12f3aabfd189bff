package com.huawei.holosens.ui.devices.frequency.device;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.devices.list.data.model.DeviceBean;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.SpanStringUtil;

import java.util.List;

import timber.log.Timber;

/**
 * 个人-调频:选择设备使用
 *
 */
public class PersonalSelectDeviceAdapter extends IndexableAdapter<DeviceBean, PersonalSelectDeviceAdapter.DeviceItemVH> {
    /**
     * Fields are public so the click listener class can read them through the static accessors
     * below.
     */
    public final LayoutInflater inflater;
    public final Context context;
    public OnItemClickListener<DeviceBean> onItemClickListener;
    public String keyword;
    public String selectedDeviceId;

    public PersonalSelectDeviceAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public static List<DeviceBean> accessItems(PersonalSelectDeviceAdapter adapter) {
        return adapter.items;
    }

    public static String accessSelectedDeviceId(PersonalSelectDeviceAdapter adapter) {
        return adapter.selectedDeviceId;
    }

    public static OnItemClickListener<DeviceBean> accessOnItemClickListener(PersonalSelectDeviceAdapter adapter) {
        return adapter.onItemClickListener;
    }

    /**
     * A null item list counts as empty, so the adapter can be attached before any data is set.
     */
    @Override
    public int getItemCount() {
        List<DeviceBean> list = this.items;
        return list == null ? 0 : list.size();
    }

    /**
     * The label is split on the full-width colon. Only when exactly one colon exists, as in
     * "SN：AB12", is the part after it highlighted by the keyword while the prefix stays plain.
     * Labels with no colon or several colons are shown unhighlighted. Either way the text is
     * parsed as HTML.
     */
    public final Spanned formatLabel(@NonNull String originLabel) {
        String[] arrays = originLabel.split("\uff1a");
        if (arrays.length == 2) {
            return Html.fromHtml(arrays[0] + "\uff1a"
                    + SpanStringUtil.getHighlightHtml(keyword, arrays[1]));
        }
        return Html.fromHtml(originLabel);
    }

    @Override
    public void onBindViewHolder(@NonNull final DeviceItemVH vh, int position) {
        DeviceBean group = items.get(position);
        vh.snView.setText(formatLabel(context.getResources().getString(R.string.device_sn_number, group.getDeviceId())));
        vh.modelView.setText(formatLabel(context.getResources().getString(R.string.device_model_format, group.getModel())));

        // Keyword matches in the device name are coloured #129BFF.
        SpannableString deviceName = SpanStringUtil.getHighlightSpannable(keyword, group.getDeviceName(), "#129BFF");
        vh.deviceNameView.setText(deviceName);
        // 显示总数
        vh.totalCountView.setText(context.getResources().getString(R.string.count_group_member, group.getChannelAllocatedTotal()));
        // Online devices hide the offline badge. State 2 means unregistered and shows that badge
        // instead of the offline one.
        vh.unregisterView.setVisibility(View.INVISIBLE);
        if (group.isOnline()) {
            vh.offlineView.setVisibility(View.INVISIBLE);
        } else if (group.getOnlineState() == 2) {
            vh.offlineView.setVisibility(View.INVISIBLE);
            // 2：未注册
            vh.unregisterView.setVisibility(View.VISIBLE);
        } else {
            vh.offlineView.setVisibility(View.VISIBLE);
        }

        String type = group.getDeviceType();
        // NVR-only and DVR devices share one picture. IPC pictures are looked up by model.
        if (DeviceType.isNvrOnly(type) || DeviceType.isDvr(type)) {
            vh.logoImage.setImageResource(R.mipmap.product_pic_nvr_default);
        } else if (DeviceType.isIpc(type)) {
            vh.logoImage.setImageResource(IPCProductPictureMap.INSTANCE.getProductPicResId(group.getModel()));
        } else if (DeviceType.isIvs(type)) {
            vh.logoImage.setImageResource(R.mipmap.product_pic_ivs_default);
        } else {
            vh.logoImage.setImageDrawable(null);
            Timber.d("Unexpected device type caught");
        }

        // Selection styling is applied on every bind, because holders are recycled between rows.
        updateSelectedState(vh, group);
        bindClickListener(vh, group);
    }

    @NonNull
    @Override
    public DeviceItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.frequency_select_nvr_item, parent, false);
        return new DeviceItemVH(inflate);
    }

    public void setOnItemClickListener(OnItemClickListener<DeviceBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A null bean gets no new click listener.
     */
    public final void bindClickListener(final DeviceItemVH vh, final DeviceBean bean) {
        if (bean == null) {
            return;
        }
        // The listener captures this holder and the bean bound here.
        vh.itemView.setOnClickListener(new PersonalSelectDeviceAdapter$1(this, vh, bean));
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSelectedDeviceId(String selectedDeviceId) {
        this.selectedDeviceId = selectedDeviceId;
    }

    /**
     * Nothing changes unless a selected id is set and the bean is non-null. The matching row shows
     * the check icon on a light-blue background. Other rows hide the icon on white.
     */
    public final void updateSelectedState(DeviceItemVH vh, DeviceBean bean) {
        if (!TextUtils.isEmpty(selectedDeviceId) && bean != null) {
            if (selectedDeviceId.equals(bean.getDeviceId())) {
                vh.selectedIconView.setVisibility(View.VISIBLE);
                vh.itemLayout.setBackgroundColor(ResUtils.getColor(R.color.blue_E2F3FF));
            } else {
                vh.selectedIconView.setVisibility(View.GONE);
                vh.itemLayout.setBackgroundColor(ResUtils.getColor(R.color.white));
            }
        }
    }

    /**
     * Caches the views of frequency_select_nvr_item so binding does no repeated lookups.
     */
    public static class DeviceItemVH extends RecyclerView.ViewHolder {
        public ImageView logoImage;
        public TextView deviceNameView;
        public TextView totalCountView;
        public TextView snView;
        public TextView modelView;
        public TextView offlineView;
        public TextView unregisterView;
        public ImageView selectedIconView;
        public RelativeLayout itemLayout;

        public DeviceItemVH(View itemView) {
            super(itemView);
            logoImage = itemView.findViewById(R.id.iv_logo);
            deviceNameView = itemView.findViewById(R.id.tv_device_name);
            totalCountView = itemView.findViewById(R.id.tv_total_count);
            snView = itemView.findViewById(R.id.device_list_item_sn);
            modelView = itemView.findViewById(R.id.device_list_item_model);
            offlineView = itemView.findViewById(R.id.tv_offline);
            unregisterView = itemView.findViewById(R.id.tv_unregister);
            selectedIconView = itemView.findViewById(R.id.iv_selected_icon);
            itemLayout = itemView.findViewById(R.id.rl_device_item_element);
        }
    }

    /**
     * Called with the clicked view and the row's entity.
     */
    public interface OnItemClickListener<T extends IndexableEntity> {
        void onItemClick(View v, T entity);
    }
}
