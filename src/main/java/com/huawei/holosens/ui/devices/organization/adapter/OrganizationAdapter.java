/*
 * Binds the inherited items list, a mix of DevBean devices and DevOrgBean organizations, into two
 * row layouts, with the view type picked by whether an item is a DevBean. Device rows get an icon
 * and hint chosen from status and IPC/NVR type, and the first device in each run of devices can
 * show a count label. Organization rows show a name and camera count, with the name width capped
 * by the count text width. Each bind attaches an OrganizationAdapterClickListener, which reads
 * mOnItemClickListener only when clicked, so the listener may be set after rows are bound.
 */
package com.huawei.holosens.ui.devices.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.ScreenUtils;

/**
 * 设备列表适配器
 */
public class OrganizationAdapter extends IndexableAdapter<IndexableEntity, OrganizationAdapter.VH> {
    private static final int VIEW_TYPE_DEV = 1;
    private static final int VIEW_TYPE_ORG = 2;

    /**
     * Controls both the device count label and the divider on an organization at position 0.
     * setShowLabel does not refresh the list, so a change appears only on rows bound afterwards.
     */
    private boolean showLabel = true;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Package-private so OrganizationAdapterClickListener can read it at click time; while it is
     * null, clicks are dropped.
     */
    OnIndexableItemClickListener<IndexableEntity> mOnItemClickListener;

    public static class VH extends RecyclerView.ViewHolder {
        public ImageView ivDeviceLogo;
        public TextView tvDeviceName;
        public TextView tvDeviceNum;
        public TextView tvLabel;
        public TextView tvUnregistered;
        public TextView tvOrgName;
        public TextView tvOffline;
        public View vDivider;

        /**
         * Looks up every view id in whichever layout was inflated; an id absent from that layout
         * leaves its field null, and bindDevView and bindOrgView each touch a different set of
         * fields.
         */
        public VH(@NonNull View view, int deviceType) {
            super(view);
            ivDeviceLogo = view.findViewById(R.id.iv_device_logo);
            tvDeviceName = view.findViewById(R.id.tv_device_name);
            tvOrgName = view.findViewById(R.id.tv_group_name);
            tvOffline = view.findViewById(R.id.tv_offline);
            tvDeviceNum = view.findViewById(R.id.tv_device_num);
            tvLabel = view.findViewById(R.id.tv_label);
            tvUnregistered = view.findViewById(R.id.tv_unregistered);
            vDivider = view.findViewById(R.id.view_divider);
        }
    }

    public OrganizationAdapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 绑定ViewHolder数据
     *
     * @param devBean 实体
     * @param vh      ViewHolder
     * @param pos     position of the ViewHolder
     */
    private void bindDevView(DevBean devBean, VH vh, int pos) {
        // Status 1 gives the online icon and hides both hints; status 2 gives the offline icon and
        // the unregistered hint; any other value gives the offline icon and the offline hint.
        // INVISIBLE keeps the hidden hint's space in the row.
        if (devBean.getDeviceStatus() == 1) {
            if (DeviceType.isIpc(devBean.getDeviceType())) {
                vh.ivDeviceLogo.setImageResource(R.mipmap.icon_org_ipc_online);
            } else {
                vh.ivDeviceLogo.setImageResource(R.mipmap.icon_org_nvr_online);
            }
            vh.tvOffline.setVisibility(View.INVISIBLE);
            vh.tvUnregistered.setVisibility(View.INVISIBLE);
        } else if (devBean.getDeviceStatus() == 2) {
            if (DeviceType.isIpc(devBean.getDeviceType())) {
                vh.ivDeviceLogo.setImageResource(R.mipmap.icon_org_ipc_offline);
            } else {
                vh.ivDeviceLogo.setImageResource(R.mipmap.icon_org_nvr_offline);
            }
            vh.tvOffline.setVisibility(View.INVISIBLE);
            vh.tvUnregistered.setVisibility(View.VISIBLE);
        } else {
            if (DeviceType.isIpc(devBean.getDeviceType())) {
                vh.ivDeviceLogo.setImageResource(R.mipmap.icon_org_ipc_offline);
            } else {
                vh.ivDeviceLogo.setImageResource(R.mipmap.icon_org_nvr_offline);
            }
            vh.tvOffline.setVisibility(View.VISIBLE);
            vh.tvUnregistered.setVisibility(View.INVISIBLE);
        }
        vh.tvDeviceName.setText(devBean.getDeviceName());
        // A device is first when it is at position 0 or the item before it is not a DevBean.
        // Example: for items [org, org, dev, dev], position 2 is first because item 1 is an org,
        // and position 3 is not.
        boolean isFirst;
        if (pos == 0) {
            isFirst = true;
        } else {
            isFirst = !(items.get(pos - 1) instanceof DevBean);
        }
        if (showLabel && isFirst) {
            vh.tvLabel.setVisibility(View.VISIBLE);
            // The label shows the number of devices, which the view model keeps in each device's channel count.
            vh.tvLabel.setText(mContext.getString(R.string.scene_device_num, devBean.getChannelCount()));
        } else {
            // GONE rather than INVISIBLE removes the label's space, and setting it on every bind
            // clears a label left on a recycled holder.
            vh.tvLabel.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定ViewHolder数据
     *
     * @param orgBean 实体
     * @param vh      ViewHolder
     * @param pos     position of the ViewHolder
     */
    private void bindOrgView(DevOrgBean orgBean, VH vh, int pos) {
        // Only an organization at position 0 gets the divider; every other row has it hidden so
        // recycled holders do not keep it.
        if (showLabel && pos == 0) {
            vh.vDivider.setVisibility(View.VISIBLE);
        } else {
            vh.vDivider.setVisibility(View.GONE);
        }
        vh.tvDeviceNum.setText(mContext.getString(R.string.device_single_num, orgBean.getCameraCount()));
        // measure(0, 0) passes an unspecified size spec, giving the count text's natural width
        // right after setText and before layout has run.
        vh.tvDeviceNum.measure(0, 0);
        int tvDeviceNumWidth = vh.tvDeviceNum.getMeasuredWidth();
        // 名称最大宽度 = 屏幕宽度 - 固定占用宽度(dp_105) - 设备数量文本宽度
        int maxNameWidth = ScreenUtils.getScreenWidth()
                - ((int) mContext.getResources().getDimension(R.dimen.dp_105))
                - tvDeviceNumWidth;
        vh.tvOrgName.setText(orgBean.getDeviceOrgName());
        // Example: a 1080 px screen, dp_105 resolving to 315 px and a 120 px count text give a 645
        // px cap, so a long name cannot widen past the space left beside the count.
        vh.tvOrgName.setMaxWidth(maxNameWidth);
    }

    @Override
    public int getItemCount() {
        // A null items list shows as an empty list rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a DevBean counts as an organization, and onBindViewHolder casts it
        // to DevOrgBean, so items must hold only these two types or binding throws
        // ClassCastException.
        return items.get(position) instanceof DevBean ? VIEW_TYPE_DEV : VIEW_TYPE_ORG;
    }

    public void setOnItemClickListener(OnIndexableItemClickListener<IndexableEntity> listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Empties the list and refreshes it.
     */
    public void clearData() {
        setData(null);
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int position) {
        int viewType = getItemViewType(position);
        IndexableEntity indexableEntity = items.get(position);
        if (viewType == VIEW_TYPE_DEV) {
            bindDevView((DevBean) indexableEntity, vh, position);
        } else {
            bindOrgView((DevOrgBean) indexableEntity, vh, position);
        }
        // A new listener is made on each bind, capturing the entity at this position at bind time.
        vh.itemView.setOnClickListener(new OrganizationAdapterClickListener(this, indexableEntity));
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_DEV) {
            view = mInflater.inflate(R.layout.item_device_org_device, parent, false);
        } else {
            view = mInflater.inflate(R.layout.item_org, parent, false);
        }
        return new VH(view, viewType);
    }
}
