package com.huawei.holosens.ui.home.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 设备视图适配器
 *
 */
public class DeviceViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When non-null, an empty device list is shown as one placeholder row using this view.
     */
    public View emptyView;
    public final boolean doubleColumn;
    /**
     * Read from LocalStore once, when the class loads. After that only setPersonalSnapshotOpened
     * changes it, and that setter does not write the value back to the store.
     */
    public static boolean personalSnapshotOpened = LocalStore.INSTANCE.getBoolean("is_personal_snapshot_opened",
            false);
    public List<Device> devices;
    public Set<String> deviceIdSet;
    public OnItemClickListener itemClickListener;

    public DeviceViewAdapter(boolean doubleColumn, View emptyView) {
        this.doubleColumn = doubleColumn;
        this.emptyView = emptyView;
    }

    /**
     * Empties the list without notifying the RecyclerView, so the caller must trigger a refresh.
     */
    public void clearDevices() {
        if (devices == null) {
            return;
        }
        devices.clear();
    }

    public List<Device> getDevices() {
        return devices;
    }

    /**
     * 设置设备信息
     *
     * @param devices 设备信息
     */
    public void setDevices(List<Device> devices) {
        // The adapter keeps its own list and copies the caller's entries into it, so later changes
        // to the caller's list do not reach the adapter. The argument must be non-null.
        if (this.devices == null) {
            this.devices = new ArrayList<>();
            this.deviceIdSet = new HashSet<>();
        } else {
            this.devices.clear();
            this.deviceIdSet.clear();
        }

        this.devices.addAll(devices);
        // Full rebind: every visible holder is bound again, including a switch between the
        // placeholder and device rows.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Without emptyView an empty list gives 0 rows; with it, 1 placeholder row. Otherwise
        // there is one row per device, for example 5 devices give 5 rows in both cases.
        return emptyView == null ? (ArrayUtil.isEmpty(devices) ? 0 : devices.size())
                : (ArrayUtil.isEmpty(devices) ? 1 : devices.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Only reached with an empty list when emptyView is set, because otherwise the count is 0.
        if (ArrayUtil.isEmpty(devices)) {
            return DeviceViewItemType.getCode(DeviceViewItemType.EMPTY);
        }
        Device device = devices.get(position);
        // Any device that is not an IPC, including unknown types, uses the NVR layout.
        if (DeviceType.isIpc(device.getDeviceType())) {
            return DeviceViewItemType.getCode(DeviceViewItemType.IPC);
        } else {
            return DeviceViewItemType.getCode(DeviceViewItemType.NVR);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The empty placeholder holder needs no binding.
        if (!(holder instanceof DeviceViewVH)) {
            return;
        }
        Device device = devices.get(position);
        DeviceViewVH deviceHolder = (DeviceViewVH) holder;
        deviceHolder.bindDevice(device, itemClickListener);
        // The listener captures the position and device at bind time; neither is read again when
        // the click happens.
        deviceHolder.itemView.setOnClickListener(new DeviceViewAdapter$1(this, position, device));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type codes come from DeviceViewItemType and must stay distinct.
        if (viewType == DeviceViewItemType.getCode(DeviceViewItemType.EMPTY)) {
            return new GroupEmptyVH(emptyView);
        } else {
            DeviceViewVH result;
            if (viewType == DeviceViewItemType.getCode(DeviceViewItemType.IPC)) {
                // The layout depends on both the item type and the column mode fixed at
                // construction.
                int resLayout = doubleColumn ? R.layout.item_double_column_channel_view
                        : R.layout.item_channel_view;
                result = new DeviceViewVH(LayoutInflater.from(parent.getContext()).inflate(resLayout, parent, false),
                        doubleColumn);
            } else {
                int resLayout = doubleColumn ? R.layout.item_double_column_nvr_view : R.layout.item_nvr_view;
                result = new DeviceViewVH(LayoutInflater.from(parent.getContext()).inflate(resLayout, parent, false),
                        doubleColumn);
            }

            return result;
        }
    }

    public static OnItemClickListener getItemClickListener(DeviceViewAdapter adapter) {
        return adapter.itemClickListener;
    }

    public static boolean isSnapshotOpened() {
        return personalSnapshotOpened;
    }

    public static boolean isPersonalSnapshotOpened() {
        return personalSnapshotOpened;
    }

    public static void setPersonalSnapshotOpened(boolean personalSnapshotOpened) {
        DeviceViewAdapter.personalSnapshotOpened = personalSnapshotOpened;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Device device);

        void onMoreClick(Device device);

        void onCloudStorageClick(Device device);
    }

    /**
     * 设备视图类型，IPC为纯IPC设备，其余设备均为NVR，EMPTY为空视图
     */
    public enum DeviceViewItemType {
        /**
         * These codes are the RecyclerView view types that getItemViewType returns and
         * onCreateViewHolder compares against.
         */
        NVR(0), IPC(1), EMPTY(2);

        public int code;

        DeviceViewItemType(int code) {
            this.code = code;
        }

        public static int getCode(DeviceViewItemType type) {
            return type.code;
        }
    }

    public static class DeviceViewVH extends DeviceCardVHBase {
        public ChannelDao channelDao;
        public TextView deviceCountView;

        public DeviceViewVH(@NonNull View itemView, boolean doubleColumn) {
            super(itemView, doubleColumn);
            deviceCountView = itemView.findViewById(R.id.channel_view_device_count);
            // Each holder gets its own channelDao. bindDevice queries it synchronously for IPC
            // devices.
            channelDao = AppDatabase.getInstance().channelDao();
        }

        /**
         * 绑定设备信息
         *
         * @param device 设备信息
         * @param listener 点击事件监听器
         */
        public void bindDevice(Device device, OnItemClickListener listener) {
            // The name, top marker and click listeners are bound before the early return, so they
            // are always updated.
            setDeviceName(device.getDeviceName());

            // 置顶视图
            updateTopCard(device.isTop());

            bindClickListeners(device, listener);

            // NVR设备，显示 “x个通道”
            if (DeviceType.isNvr(device.getDeviceType())) {
                deviceCountView
                        .setText(itemView.getContext().getString(R.string.device_view_item_count, device.getChannelTotal()));
            }

            // With no channel info this shows the default thumbnail and stops, so covers and cloud
            // state are not touched.
            if (null == device.getSingleChannelInfos() || device.getSingleChannelInfos().isEmpty()) {
                thumbnailView.setImageResource(R.mipmap.channel_default_thumbnail);
                return;
            }

            ViewChannelBean item = device.getLowestViewChannelBean();

            // The result is false only when the privacy mask is open; offline or card errors still
            // allow a thumbnail.
            boolean cardViewShowing = updateCoverVisibility(device.isOnline(), item.getStorageCardStatus(), item.getMaskMode());

            // Cloud storage state is looked up per IPC channel, using the device ID and the chosen
            // channel's ID.
            if (DeviceType.isIpc(device.getDeviceType())) {
                Channel channel = channelDao.loadByDeviceAndChannelId(
                        device.getDeviceId(),
                        item.getChannelId());
                bindCloudStorageState(channel);
            }

            // A masked card always gets the default image, even on a shared device.
            if (cardViewShowing && (device.isSharedDevice() || DeviceViewAdapter.isPersonalSnapshotOpened())) { // 共享设备不用判断开关
                // The error flag is true when the device is offline or the card status is 3; for
                // example, an online device with status 3 gives true.
                loadThumbnail(
                        item.getDeviceChannelId(),
                        item.getThumbnailUrl(),
                        !device.isOnline() || item.getStorageCardStatus() == 3);
            } else {
                thumbnailView.setImageResource(R.mipmap.channel_default_thumbnail);
            }
        }

        /**
         * 各种封面、图标显示
         *
         * @param isOnline 在线标志
         * @param storageCardStatus 存储卡状态，3为异常
         * @param maskMode 隐私遮挡状态
         * @return true：显示封面 false：不显示封面（遮挡）
         */
        public boolean updateCoverVisibility(boolean isOnline, int storageCardStatus, String maskMode) {
            // Precedence: offline hides all other covers, then the mask; the SD card cover needs
            // the device online, no mask, and status 3.
            boolean cardError = storageCardStatus == 3;
            boolean isOfflineOrError = !isOnline;
            // Exact, case-sensitive match on "OPEN"; null or any other value counts as closed.
            boolean isMaskOpen = (StringUtils.isNotEmpty(maskMode) && "OPEN".equals(maskMode));

            playCoverLayout.setVisibility(!(cardError || isOfflineOrError || isMaskOpen) ? View.VISIBLE : View.GONE);
            offlineCoverLayout.setVisibility(isOfflineOrError ? View.VISIBLE : View.GONE);
            privacyMaskCoverLayout.setVisibility(!isOfflineOrError && isMaskOpen ? View.VISIBLE : View.GONE);
            // Example: online, status 3, mask "CLOSE" shows only the SD card cover and returns
            // true. Offline with mask "OPEN" shows only the offline cover and returns false.
            sdcardCoverLayout.setVisibility(
                    !(isOfflineOrError || isMaskOpen || !cardError) ? View.VISIBLE : View.GONE);
            return !isMaskOpen;
        }

        /**
         * 图片展示
         *
         * @param channelId 设备通道ID，以"/"分隔
         * @param imgUrl 图片URL
         * @param isCardError 是否离线或存储卡异常
         */
        public void loadThumbnail(String channelId, String imgUrl, boolean isCardError) {
            // Only an ID with exactly one "/" is split, for example "dev/1" gives "dev" and "1";
            // anything else falls back to two empty parts. channelId must be non-null.
            String[] values = channelId.split("/");
            if (values.length != 2) {
                values = new String[]{ "", "" };
            }
            AppUtils.loadChannelThumbnail(values[0], values[1], thumbnailView, imgUrl, isCardError, Glide.with(itemView));
        }

        /**
         * 点击事件绑定
         *
         * @param device 设备视图的Device对象
         * @param listener 回调
         */
        public void bindClickListeners(Device device, OnItemClickListener listener) {
            // 更多
            moreView.setOnClickListener(new DeviceViewAdapter$DeviceViewVH$1(this, listener, device));

            // NVR不处理
            if (DeviceType.isNvr(device.getDeviceType())) {
                // NVR cards get no cloud storage click listener.
                return;
            }

            // 云存储卡片
            cloudStorageStateLayout.setOnClickListener(new DeviceViewAdapter$DeviceViewVH$2(this, listener, device));
        }

        public void setDeviceName(String deviceName) {
            // The concatenation turns a null name into the text "null" instead of throwing.
            titleView.setText(deviceName + "");
        }
    }
}
