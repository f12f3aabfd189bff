/*
 * Feeds a RecyclerView with device cards. setDevices copies a list and refreshes the view,
 * getItemViewType sorts each row into IPC, NVR or the empty placeholder, onCreateViewHolder
 * inflates a single or double column layout for that type, and onBindViewHolder passes each Device
 * to DeviceViewVH.bindDevice. The holder derives its cover overlays, cloud storage badge and
 * thumbnail from the device's lowest view channel and the shared static snapshot switch. The row,
 * more-button and cloud badge clicks all run the same chain: onClick builds a join point,
 * trackClick may report it, checkSingleClick drops fast repeats, and only then does the
 * OnItemClickListener callback run.
 */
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
import android.util.Log;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import java.lang.reflect.Method;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import timber.log.Timber;

/**
 * 设备视图适配器
 *
 */
public class DeviceViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When it is non-null, an empty or missing device list still yields one row that shows this
     * view; when it is null, such a list yields no rows.
     */
    public View emptyView;
    /**
     * Chosen once, it selects the double column layouts in onCreateViewHolder and is handed to
     * every holder.
     */
    public final boolean doubleColumn;
    /**
     * Static, so every adapter instance shares it. It is read from LocalStore once, when the class
     * loads; setPersonalSnapshotOpened changes only this field. It decides whether non-shared
     * devices load a real thumbnail.
     */
    public static boolean personalSnapshotOpened = LocalStore.INSTANCE.getBoolean("is_personal_snapshot_opened",
            false);
    /**
     * Stays null until the first setDevices call; getItemCount and getItemViewType accept null
     * through ArrayUtil.isEmpty.
     */
    public List<Device> devices;
    /**
     * Created and cleared together with devices in setDevices.
     */
    public Set<String> deviceIdSet;
    public OnItemClickListener itemClickListener;

    public DeviceViewAdapter(boolean doubleColumn, View emptyView) {
        this.doubleColumn = doubleColumn;
        this.emptyView = emptyView;
    }

    /**
     * Does not notify the adapter. getItemCount changes at once, so the caller must refresh the
     * RecyclerView itself.
     */
    public void clearDevices() {
        if (devices == null) {
            return;
        }
        devices.clear();
    }

    /**
     * Returns the adapter's own list, not a copy, so any change the caller makes alters what the
     * adapter reports.
     */
    public List<Device> getDevices() {
        return devices;
    }

    /**
     * 设置设备信息
     *
     * @param devices 设备信息
     */
    public void setDevices(List<Device> devices) {
        if (this.devices == null) {
            this.devices = new ArrayList<>();
            this.deviceIdSet = new HashSet<>();
        } else {
            this.devices.clear();
            this.deviceIdSet.clear();
        }

        this.devices.addAll(devices);
        // This is a full refresh, because the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: an empty list gives 1 when emptyView is set and 0 when it is not; three devices
        // give 3 in both cases.
        return emptyView == null ? (ArrayUtil.isEmpty(devices) ? 0 : devices.size())
                : (ArrayUtil.isEmpty(devices) ? 1 : devices.size());
    }

    @Override
    public int getItemViewType(int position) {
        // This case is reached only when getItemCount returned 1 for an empty list, so position is
        // 0 and is not used.
        if (ArrayUtil.isEmpty(devices)) {
            return DeviceViewItemType.getCode(DeviceViewItemType.EMPTY);
        }
        Device device = devices.get(position);
        // Any device type that isIpc rejects, not only a real NVR, gets the NVR layout.
        if (DeviceType.isIpc(device.getDeviceType())) {
            return DeviceViewItemType.getCode(DeviceViewItemType.IPC);
        } else {
            return DeviceViewItemType.getCode(DeviceViewItemType.NVR);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The empty placeholder holder has no device to bind, so it is left as created.
        if (!(holder instanceof DeviceViewVH)) {
            return;
        }
        Device device = devices.get(position);
        DeviceViewVH deviceHolder = (DeviceViewVH) holder;
        deviceHolder.bindDevice(device, itemClickListener);
        // A new listener is made on each bind and captures the position and the device at that
        // moment; the reported position stays the same until the row is bound again.
        deviceHolder.itemView.setOnClickListener(new DeviceClickListener(this, position, device));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every EMPTY holder wraps the same emptyView instance that was given to the constructor.
        if (viewType == DeviceViewItemType.getCode(DeviceViewItemType.EMPTY)) {
            return new GroupEmptyVH(emptyView);
        } else {
            DeviceViewVH result;
            // The pair of view type and doubleColumn picks one of four layouts; both device kinds
            // share the DeviceViewVH holder class.
            if (viewType == DeviceViewItemType.getCode(DeviceViewItemType.IPC)) {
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

    /**
     * Static accessor that DeviceClickListener uses to reach the listener that is current at click
     * time.
     */
    public static OnItemClickListener getItemClickListener(DeviceViewAdapter adapter) {
        return adapter.itemClickListener;
    }

    /**
     * Returns the same shared flag as isPersonalSnapshotOpened.
     */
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

    /**
     * Implemented by the screen that owns the adapter. Each method is called only after a click
     * passes the single-click check.
     */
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
         * The codes are the int view types that RecyclerView passes back to onCreateViewHolder, so
         * they must stay distinct.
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

    /**
     * Binds one Device row. It adds a channel count view and a database handle to the shared card
     * views.
     */
    public static class DeviceViewVH extends DeviceCardVHBase {
        public ChannelDao channelDao;
        public TextView deviceCountView;

        public DeviceViewVH(@NonNull View itemView, boolean doubleColumn) {
            super(itemView, doubleColumn);
            deviceCountView = itemView.findViewById(R.id.channel_view_device_count);
            // Fetched once per holder from the AppDatabase singleton; bindDevice uses it only for
            // IPC devices.
            channelDao = AppDatabase.getInstance().channelDao();
        }

        /**
         * 绑定设备信息
         *
         * @param device 设备信息
         * @param listener 点击事件监听器
         */
        public void bindDevice(Device device, OnItemClickListener listener) {
            // Bound first so the name and the pin state are correct even when the early return
            // below is taken.
            setDeviceName(device.getDeviceName());

            // 置顶视图
            updateTopCard(device.isTop());

            bindClickListeners(device, listener);

            // NVR设备，显示 “x个通道”
            if (DeviceType.isNvr(device.getDeviceType())) {
                // Only NVR rows set this text; IPC rows never touch deviceCountView.
                deviceCountView
                        .setText(itemView.getContext().getString(R.string.device_view_item_count, device.getChannelTotal()));
            }

            // With no channel info the card shows the default thumbnail and returns at once, so
            // the covers and the cloud badge keep whatever a previous bind left.
            if (null == device.getSingleChannelInfos() || device.getSingleChannelInfos().isEmpty()) {
                thumbnailView.setImageResource(R.mipmap.channel_default_thumbnail);
                return;
            }

            // A single channel decides the covers, the cloud lookup and the thumbnail for the
            // whole device card.
            ViewChannelBean item = device.getLowestViewChannelBean();

            // The returned flag is false only when the privacy mask is open; it gates the
            // thumbnail below.
            boolean cardViewShowing = updateCoverVisibility(device.isOnline(), item.getStorageCardStatus(), item.getMaskMode());

            if (DeviceType.isIpc(device.getDeviceType())) {
                // This is a synchronous database read on the bind path. A missing row gives null,
                // which hides the badge.
                Channel channel = channelDao.loadByDeviceAndChannelId(
                        device.getDeviceId(),
                        item.getChannelId());
                bindCloudStorageState(channel);
            }

            // A real thumbnail needs the mask to be off and, in addition, either a shared device
            // or the snapshot switch on. For example, a non-shared device with the switch off
            // always gets the default image.
            if (cardViewShowing && (device.isSharedDevice() || DeviceViewAdapter.isPersonalSnapshotOpened())) { // 共享设备不用判断开关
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
            // Example: online, status 3 and mask null show only the sdcard cover and return true.
            // Offline shows only the offline cover, even when the mask is open. Online with the
            // mask "OPEN" shows only the privacy cover and returns false.
            boolean cardError = storageCardStatus == 3;
            boolean isOfflineOrError = !isOnline;
            boolean isMaskOpen = (StringUtils.isNotEmpty(maskMode) && "OPEN".equals(maskMode));

            // The play cover shows only when none of the three conditions holds.
            playCoverLayout.setVisibility(!(cardError || isOfflineOrError || isMaskOpen) ? View.VISIBLE : View.GONE);
            offlineCoverLayout.setVisibility(isOfflineOrError ? View.VISIBLE : View.GONE);
            // Being offline outranks the mask, so the privacy cover needs the device to be online.
            privacyMaskCoverLayout.setVisibility(!isOfflineOrError && isMaskOpen ? View.VISIBLE : View.GONE);
            sdcardCoverLayout.setVisibility(
                    !(isOfflineOrError || isMaskOpen || !cardError) ? View.VISIBLE : View.GONE);
            // Only the mask affects the result; being offline or a card error still lets the
            // thumbnail load.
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
            // Example: "abc/1" gives the parts "abc" and "1". "abc", or any id with zero or two or
            // more slashes, falls back to two empty parts. A null id throws NullPointerException
            // here.
            String[] values = channelId.split("/");
            if (values.length != 2) {
                values = new String[]{ "", "" };
            }
            // Glide is bound to itemView, so the request follows the lifecycle of the view that
            // holds the card.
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
            moreView.setOnClickListener(new MoreClickListener(this, listener, device));

            // NVR不处理
            if (DeviceType.isNvr(device.getDeviceType())) {
                // NVR rows never get a listener on cloudStorageStateLayout.
                return;
            }

            // 云存储卡片
            cloudStorageStateLayout.setOnClickListener(new CloudStorageClickListener(this, listener, device));
        }

        public void setDeviceName(String deviceName) {
            // Concatenating with an empty string turns a null name into the text "null" instead of
            // failing.
            titleView.setText(deviceName + "");
        }

        /**
         * Routes a more-button click through tracking and the single-click filter to onMoreClick.
         * It keeps the listener and the device that were given at bind time.
         */
        static class MoreClickListener implements View.OnClickListener {
            /**
             * Filled by the static initializer, before any instance can receive a click.
             */
            public static JoinPoint.StaticPart joinPointStaticPart = null;

            public final DeviceViewAdapter.OnItemClickListener listener;
            public final Device device;

            static {
                initFactory();
            }

            public MoreClickListener(DeviceViewAdapter.DeviceViewVH holder, DeviceViewAdapter.OnItemClickListener listener,
                                             Device device) {
                this.listener = listener;
                this.device = device;
            }

            /**
             * Describes onClick(View) of this class. checkSingleClick later reads its annotations
             * through this description.
             */
            public static void initFactory() {
                Factory factory = new Factory("DeviceViewAdapter.java", MoreClickListener.class);
                joinPointStaticPart = factory.makeSJP(
                        "method-execution",
                        factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.DeviceViewAdapter$DeviceViewVH$MoreClickListener", "android.view.View",
                                "v", "", "void"),
                        191);
            }

            public static final void invokeMoreClick(MoreClickListener clickListener, View view, JoinPoint joinPoint) {
                // The final step of the chain. A null listener throws here, and checkSingleClick
                // wraps that error.
                clickListener.listener.onMoreClick(clickListener.device);
            }

            /**
             * Finds the clicked View among the join point arguments, picks the repeat interval,
             * and then either runs the callback or logs and drops the click.
             */
            public static final void checkSingleClick(MoreClickListener clickListener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
                View clickedView;
                long interval;
                Class cls;
                Object[] args = proceedingJoinPoint.getArgs();
                int length = args.length;
                int i = 0;
                // Stops at the first argument that is a View; if no argument is a View,
                // clickedView is null.
                while (true) {
                    if (i >= length) {
                        clickedView = null;
                        break;
                    }
                    Object arg = args[i];
                    if (arg instanceof View) {
                        clickedView = (View) arg;
                        break;
                    }
                    i++;
                }
                if (clickedView == null) {
                    // With no View argument the click is silently dropped and the callback is not
                    // called.
                    return;
                }
                Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
                if (method.isAnnotationPresent(SingleClick.class)) {
                    SingleClick singleClick = method.getAnnotation(SingleClick.class);
                    long value = singleClick.value();
                    // When forwarding is allowed, the declaring class is passed to
                    // isFastDoubleClick; otherwise null is passed.
                    cls = singleClick.isForwardAllowed() ? method.getDeclaringClass() : null;
                    interval = value;
                } else {
                    // Without @SingleClick, 1000 is used as the interval and no class is passed.
                    interval = 1000;
                    cls = null;
                }
                // @IgnoreClick skips the repeat check altogether; otherwise the callback runs only
                // when isFastDoubleClick returns false.
                if (method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, interval, cls)) {
                    try {
                        invokeMoreClick(clickListener, view, proceedingJoinPoint);
                    } catch (Throwable th) {
                        // Any throwable from the callback, checked or not, is rethrown unchecked
                        // with its full stack trace text as the message.
                        throw new IllegalStateException(Log.getStackTraceString(th));
                    }
                } else {
                    Timber.d("isFastDoubleClick");
                }
            }

            /**
             * Gets the SingleClickAspect singleton and reuses the same join point as the
             * proceeding one.
             */
            public static final void aroundSingleClick(MoreClickListener clickListener, View view, JoinPoint joinPoint) {
                checkSingleClick(
                        clickListener,
                        view,
                        joinPoint,
                        SingleClickAspect.aspectOf(),
                        (ProceedingJoinPoint) joinPoint);
            }

            /**
             * Runs before the single-click check, so even clicks that are later dropped are logged
             * and may be reported.
             */
            public static final void trackClick(MoreClickListener clickListener, View view, JoinPoint joinPoint,
                    TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
                String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
                Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
                Object[] args = proceedingJoinPoint.getArgs();
                // Unlike checkSingleClick, this looks only at the first argument.
                if (args.length >= 1) {
                    Object arg = args[0];
                    if (arg instanceof View) {
                        View clickedView = (View) arg;
                        int id = clickedView.getId();
                        // A view with no id is logged as "-1", which never matches the tracking
                        // filter below.
                        String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
                        Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                        // Only views whose resource entry name contains "event_track" are passed
                        // to the tracking aspect's filter.
                        if (resourceEntryName.contains("event_track")) {
                            TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                                    className, resourceEntryName, clickedView, method);
                        }
                    }
                }
                try {
                    // The chain goes on whether or not the click was tracked.
                    aroundSingleClick(clickListener, view, proceedingJoinPoint);
                } catch (Throwable th) {
                    throw new IllegalStateException(Log.getStackTraceString(th));
                }
            }

            @Override
            public void onClick(View view) {
                // Wraps this call as a join point whose target and this are both the listener,
                // with the view as its only argument.
                JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
                trackClick(
                        this,
                        view,
                        joinPoint,
                        TrackClickAspect.aspectOf(),
                        (ProceedingJoinPoint) joinPoint);
            }
        }

        /**
         * Same chain as MoreClickListener, but it ends in onCloudStorageClick. It is attached only
         * to IPC cards.
         */
        static class CloudStorageClickListener implements View.OnClickListener {
            public static JoinPoint.StaticPart joinPointStaticPart = null;

            public final DeviceViewAdapter.OnItemClickListener listener;
            public final Device device;

            static {
                // Runs once when the class loads, so joinPointStaticPart is set before the first
                // click.
                initFactory();
            }

            public CloudStorageClickListener(DeviceViewAdapter.DeviceViewVH holder,
                                             DeviceViewAdapter.OnItemClickListener listener, Device device) {
                this.listener = listener;
                this.device = device;
            }

            /**
             * The described parameter is named "view", unlike the "v" used by the other two
             * listeners.
             */
            public static void initFactory() {
                Factory factory = new Factory("DeviceViewAdapter.java", CloudStorageClickListener.class);
                joinPointStaticPart = factory.makeSJP("method-execution",
                        factory.makeMethodSig("1", "onClick",
                                "com.huawei.holosens.ui.home.adapter.DeviceViewAdapter$DeviceViewVH$CloudStorageClickListener", "android.view.View", "view", "",
                                "void"),
                        202);
            }

            public static final void invokeCloudStorageClick(CloudStorageClickListener clickListener,
                                                             View view, JoinPoint joinPoint) {
                // Uses the listener captured at bind time, not the adapter's current one.
                clickListener.listener.onCloudStorageClick(clickListener.device);
            }

            public static final void checkSingleClick(CloudStorageClickListener clickListener,
                                                      View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect,
                                                      ProceedingJoinPoint proceedingJoinPoint) {
                View clickedView;
                long interval;
                Class cls;
                Object[] args = proceedingJoinPoint.getArgs();
                int length = args.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        clickedView = null;
                        break;
                    }
                    Object arg = args[i];
                    if (arg instanceof View) {
                        clickedView = (View) arg;
                        break;
                    }
                    i++;
                }
                if (clickedView == null) {
                    // A click whose arguments contain no View never reaches onCloudStorageClick.
                    return;
                }
                Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
                if (method.isAnnotationPresent(SingleClick.class)) {
                    SingleClick singleClick = method.getAnnotation(SingleClick.class);
                    long value = singleClick.value();
                    cls = singleClick.isForwardAllowed() ? method.getDeclaringClass() : null;
                    interval = value;
                } else {
                    interval = 1000;
                    cls = null;
                }

                // A repeat within the interval is logged and dropped, so the callback runs at most
                // once per accepted click.
                if (method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, interval, cls)) {
                    try {
                        invokeCloudStorageClick(clickListener, view, proceedingJoinPoint);
                    } catch (Throwable th) {
                        throw new IllegalStateException(Log.getStackTraceString(th));
                    }
                } else {
                    Timber.d("isFastDoubleClick");
                }
            }

            public static final void aroundSingleClick(CloudStorageClickListener clickListener, View view,
                                                       JoinPoint joinPoint) {
                checkSingleClick(
                        clickListener,
                        view,
                        joinPoint,
                        SingleClickAspect.aspectOf(),
                        (ProceedingJoinPoint) joinPoint);
            }

            public static final void trackClick(CloudStorageClickListener clickListener, View view,
                                                JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
                // Logs the target class and the view entry name before deciding whether to report
                // the click.
                String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
                Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
                Object[] args = proceedingJoinPoint.getArgs();
                if (args.length >= 1) {
                    Object arg = args[0];
                    if (arg instanceof View) {
                        View clickedView = (View) arg;
                        int id = clickedView.getId();
                        String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
                        Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                        if (resourceEntryName.contains("event_track")) {
                            // Reporting happens only for views whose entry name contains
                            // "event_track".
                            TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                                    className, resourceEntryName, clickedView, method);
                        }
                    }
                }
                try {
                    // Errors from later in the chain come out wrapped twice in
                    // IllegalStateException, once in checkSingleClick and once here.
                    aroundSingleClick(clickListener, view, proceedingJoinPoint);
                } catch (Throwable th) {
                    throw new IllegalStateException(Log.getStackTraceString(th));
                }
            }

            @Override
            public void onClick(View view) {
                // Entry point of the chain for the cloud storage badge.
                JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
                trackClick(
                        this,
                        view,
                        joinPoint,
                        TrackClickAspect.aspectOf(),
                        (ProceedingJoinPoint) joinPoint);
            }
        }
    }

    /**
     * Row click handler. It stores the adapter rather than the listener, so it reports to
     * whichever OnItemClickListener the adapter holds when the click happens.
     */
    static class DeviceClickListener implements View.OnClickListener {
        public static JoinPoint.StaticPart joinPointStaticPart = null;

        public final int position;
        public final Device device;

        static {
            initFactory();
        }

        /**
         * Read at click time through getItemClickListener; the position and the device are the
         * ones captured at bind time.
         */
        public final DeviceViewAdapter adapter;

        public DeviceClickListener(DeviceViewAdapter adapter, int position, Device device) {
            this.adapter = adapter;
            this.position = position;
            this.device = device;
        }

        /**
         * Describes onClick(View) of this class for the join point that onClick builds.
         */
        public static void initFactory() {
            Factory factory = new Factory("DeviceViewAdapter.java", DeviceClickListener.class);
            joinPointStaticPart = factory.makeSJP(
                    "method-execution",
                    factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.DeviceViewAdapter$DeviceClickListener", "android.view.View", "v", "",
                            "void"),
                    123);
        }

        public static final void invokeItemClick(DeviceClickListener clickListener, View view, JoinPoint joinPoint) {
            // If setOnItemClickListener was never called, this throws NullPointerException, which
            // checkSingleClick rethrows as IllegalStateException.
            DeviceViewAdapter.getItemClickListener(clickListener.adapter).onItemClick(clickListener.position, clickListener.device);
        }

        /**
         * Same rules as the holder listeners: the click needs a View argument and is dropped when
         * isFastDoubleClick reports a repeat.
         */
        public static final void checkSingleClick(DeviceClickListener clickListener, View view,
                                                  JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            View clickedView;
            long interval;
            Class cls;
            Object[] args = proceedingJoinPoint.getArgs();
            int length = args.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    clickedView = null;
                    break;
                }
                Object arg = args[i];
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
                i++;
            }
            if (clickedView == null) {
                // Nothing is reported to the listener when no View argument is found.
                return;
            }
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                long value = singleClick.value();
                cls = singleClick.isForwardAllowed() ? method.getDeclaringClass() : null;
                interval = value;
            } else {
                interval = 1000;
                cls = null;
            }
            // @IgnoreClick on onClick would let every click through, however fast.
            if (method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, interval, cls)) {
                try {
                    invokeItemClick(clickListener, view, proceedingJoinPoint);
                } catch (Throwable th) {
                    throw new IllegalStateException(Log.getStackTraceString(th));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }

        public static final void aroundSingleClick(DeviceClickListener clickListener, View view, JoinPoint joinPoint) {
            checkSingleClick(
                    clickListener,
                    view,
                    joinPoint,
                    SingleClickAspect.aspectOf(),
                    (ProceedingJoinPoint) joinPoint);
        }

        /**
         * Tracks the row click first and then hands it on to the single-click filter.
         */
        public static final void trackClick(DeviceClickListener clickListener, View view, JoinPoint joinPoint,
                TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            if (args.length >= 1) {
                Object arg = args[0];
                if (arg instanceof View) {
                    View clickedView = (View) arg;
                    int id = clickedView.getId();
                    String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
                    Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                    // Reporting depends only on the view's resource entry name containing
                    // "event_track".
                    if (resourceEntryName.contains("event_track")) {
                        TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                                className, resourceEntryName, clickedView, method);
                    }
                }
            }
            try {
                // Runs even when tracking is skipped; failures are wrapped again here.
                aroundSingleClick(clickListener, view, proceedingJoinPoint);
            } catch (Throwable th) {
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        }

        @Override
        public void onClick(View view) {
            // Entry point of the chain for a whole-row click.
            JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
            trackClick(
                    this,
                    view,
                    joinPoint,
                    TrackClickAspect.aspectOf(),
                    (ProceedingJoinPoint) joinPoint);
        }
    }
}
