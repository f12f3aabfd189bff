/*
 * Converts device and channel data between the app's models: server list beans, local database
 * entities (Device, Channel), organization tree rows (DevBean) and view beans (ViewChannelBean),
 * and also turns a face alarm into a Target. Every method is static and keeps no state; each
 * builds a new object and copies fields into it. Entities hold the access protocol as
 * "HOLO"/"GB28181" and state as "ONLINE"/"OFFLINE", while beans use connect type 1/2 and status
 * 1/0, so most methods map one encoding to the other. Abilities are stored as one comma-joined
 * string and split back into lists. transformToDeviceListBean chains the private helpers: it
 * counts online devices, drops unallocated channels from each device, then converts each device.
 */
package com.huawei.holosens.ui.devices;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.holosens.common.AlarmBean;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.peoplemg.Target;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * 设备或通道相关数据转换工具类
 */
public class BeanTransformUtil {
    /**
     * Counts the devices whose onlineState is exactly 1 and stores that count on the bean, so
     * states [1, 0, 1, 2] give 2. With a null list it returns without setting anything, and the
     * bean keeps whatever count it already had.
     */
    private static void computeOnlineCount(AllDeviceBean allDeviceBean) {
        List<DeviceBean> deviceBeans = allDeviceBean.getDeviceList();
        if (deviceBeans == null) {
            return;
        }
        int count = 0;
        for (int i = 0; i < deviceBeans.size(); i++) {
            if (deviceBeans.get(i).getOnlineState() == 1) {
                count++;
            }
        }
        allDeviceBean.setDeviceOnlineCount(count);
    }

    /**
     * Replaces the device's channel list on the bean itself with only its allocated channels, and
     * resets channelTotal to the number kept: 5 channels with 3 allocated leave a list of 3 and a
     * total of 3. A null device or a null channel list leaves the bean untouched, including the
     * total it came with.
     */
    private static void filterAllocatedChannel(DeviceBean deviceBean) {
        if (deviceBean == null) {
            return;
        }
        List<ViewChannelBean> singleChannelInfos = deviceBean.getSingleChannelInfos();
        if (singleChannelInfos == null) {
            return;
        }
        ArrayList<ViewChannelBean> channelList = new ArrayList<>();
        for (ViewChannelBean channelBean : singleChannelInfos) {
            if (channelBean.isAllocated()) {
                channelList.add(channelBean);
            }
        }
        deviceBean.setChannelTotal(channelList.size());
        deviceBean.setSingleChannelInfos(channelList);
    }

    /**
     * The DAO returns the entity directly, so the query runs on the calling thread. If it returns
     * null, the caller gets an empty ViewChannelBean rather than null, through the null check in
     * transformToViewChannelBean.
     */
    public static ViewChannelBean loadChannelFromDB(String deviceChannelId) {
        Channel channel = AppDatabase.getInstance().getChannelDao().loadByDeviceChannelId(deviceChannelId);
        return transformToViewChannelBean(channel);
    }

    /**
     * Joins the list with commas, so [ptz, audio] gives "ptz,audio"; a null or empty list gives
     * "". Each element is followed by a comma, so for a non-empty list the final check always
     * finds a trailing comma and strips it.
     */
    private static String setDeviceAbility(List<String> deviceAbilityList) {
        if (deviceAbilityList == null || deviceAbilityList.size() == 0) {
            return "";
        }
        StringBuilder deviceAbility = new StringBuilder();
        for (int i = 0; i < deviceAbilityList.size(); i++) {
            deviceAbility.append(deviceAbilityList.get(i)).append(",");
        }
        if (deviceAbility.charAt(deviceAbility.length() - 1) == ',') {
            deviceAbility.deleteCharAt(deviceAbility.length() - 1);
        }
        return deviceAbility.toString();
    }

    /**
     * The channel's own id and name become the row's device id and name, and the parent device id
     * is kept beside them. Protocol strings match case-insensitively: HOLO gives connect type 1,
     * GB28181 gives 2, and anything else, including null, gives 0. Only GB28181 rows get
     * ipcDeviceChannelId, which transformDevBeanToChannel later reads back as the channel id.
     */
    public static DevBean transformChannelToDevBean(Channel data) {
        DevBean devBean = new DevBean();
        devBean.setDeviceId(data.getChannelId());
        devBean.setDeviceParentId(data.getParentDeviceId());
        devBean.setDeviceName(data.getChannelName());
        int accessProtocol = 0;
        String protocol = data.getAccessProtocol();
        if ("HOLO".equalsIgnoreCase(protocol)) {
            accessProtocol = 1;
        } else if ("GB28181".equalsIgnoreCase(protocol)) {
            accessProtocol = 2;
            devBean.setIpcDeviceChannelId(data.getChannelId());
        }
        devBean.setConnectType(accessProtocol);
        devBean.setDeviceStatus(data.getChannelStateInt());
        devBean.setDeviceType(data.getChannelType());
        devBean.setDeviceModel(data.getChannelModel());
        // Splits on commas and trims spaces, so "a, b" and "a,b" both give [a, b].
        devBean.setDeviceAbility(splitAbility(data.getChannelAbility()));
        devBean.setOwnType(data.getOwnType());
        return devBean;
    }

    /**
     * Returns a new mutable list, and an empty one rather than null for null or empty input. Inner
     * empty pieces are kept, so "a,,b" gives [a, , b], but String.split drops trailing empty
     * pieces, so "a,b," gives [a, b].
     */
    private static List<String> splitAbility(String ability) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(ability)) {
            for (String item : ability.split(",")) {
                list.add(item.trim());
            }
        }
        return list;
    }

    /**
     * A row without ipcDeviceChannelId gets channel id "0", so device D becomes deviceChannelId
     * "D/0", while a GB28181 row with channel C becomes "D/C". The ids are set first because the
     * composite id is built from them. Connect types other than 1 and 2 leave the protocol unset.
     * The ability list must not be null, since the loop walks it directly.
     */
    public static Channel transformDevBeanToChannel(DevBean bean) {
        Channel channel = new Channel();
        if (TextUtils.isEmpty(bean.getIpcDeviceChannelId())) {
            channel.setChannelId("0");
        } else {
            channel.setChannelId(bean.getIpcDeviceChannelId());
        }
        channel.setParentDeviceId(bean.getDeviceId());
        channel.setParentDeviceName(bean.getDeviceName());
        channel.setChannelName(bean.getDeviceName());
        channel.setDeviceChannelId(channel.getParentDeviceId() + "/" + channel.getChannelId());
        Timber.d("deviceChannelId : %s", channel.getDeviceChannelId());
        if (bean.getConnectType() == 1) {
            channel.setAccessProtocol("HOLO");
        } else if (bean.getConnectType() == 2) {
            channel.setAccessProtocol("GB28181");
        }
        channel.setParentDeviceType(bean.getDeviceType());
        channel.setChannelModel(bean.getDeviceModel());
        StringBuilder builder = new StringBuilder();
        for (String ability : bean.getDeviceAbility()) {
            builder.append(ability).append(",");
        }
        // This guard stops an empty ability list from calling deleteCharAt(-1); in that case the
        // stored ability string is "".
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        channel.setChannelAbility(builder.toString());
        return channel;
    }

    /**
     * Unlike transformChannelToDevBean, this row takes the parent device's id, name and type, so a
     * directly connected camera's channel appears as the device itself. Device status and parent
     * id are not set here.
     */
    public static DevBean transformDirectIpcChannelToDevBean(Channel data) {
        DevBean devBean = new DevBean();
        devBean.setDeviceId(data.getParentDeviceId());
        devBean.setDeviceName(data.getParentDeviceName());
        int accessProtocol = 0;
        String protocol = data.getAccessProtocol();
        if ("HOLO".equalsIgnoreCase(protocol)) {
            accessProtocol = 1;
        } else if ("GB28181".equalsIgnoreCase(protocol)) {
            accessProtocol = 2;
            devBean.setIpcDeviceChannelId(data.getChannelId());
        }
        devBean.setConnectType(accessProtocol);
        devBean.setDeviceType(data.getParentDeviceType());
        devBean.setDeviceModel(data.getChannelModel());
        devBean.setDeviceAbility(splitAbility(data.getChannelAbility()));
        devBean.setOwnType(data.getOwnType());
        return devBean;
    }

    /**
     * Fills only the parent device id and type and the channel model. Channel id, name and
     * deviceChannelId stay unset, so the result is a partial channel.
     */
    public static Channel transformToChannel(HoloChannelInfo info) {
        Channel channel = new Channel();
        channel.setParentDeviceId(info.getDeviceId());
        channel.setParentDeviceType(info.getDeviceType());
        channel.setChannelModel(info.getModel());
        return channel;
    }

    /**
     * For GB28181 devices, the first stored channel's id becomes ipcDeviceChannelId; with no
     * channels it stays unset. Any state other than "ONLINE", including null, maps to status 0.
     * Abilities are split on commas without trimming, unlike splitAbility, and Arrays.asList
     * returns a fixed-size list. With no ability string the field is not set at all.
     */
    public static DevBean transformToDevBean(Device data) {
        DevBean devBean = new DevBean();
        devBean.setDeviceId(data.getDeviceId());
        devBean.setDeviceName(data.getDeviceName());
        int accessProtocol = 0;
        String protocol = data.getAccessProtocol();
        if ("HOLO".equalsIgnoreCase(protocol)) {
            accessProtocol = 1;
        } else if ("GB28181".equalsIgnoreCase(protocol)) {
            accessProtocol = 2;
            List<Channel> channels = data.getChannels();
            if (channels != null && channels.size() > 0) {
                devBean.setIpcDeviceChannelId(channels.get(0).getChannelId());
            }
        }
        devBean.setConnectType(accessProtocol);
        String state = data.getDeviceState();
        if ("OFFLINE".equals(state)) {
            devBean.setDeviceStatus(0);
        } else if ("ONLINE".equals(state)) {
            devBean.setDeviceStatus(1);
        } else {
            devBean.setDeviceStatus(0);
        }
        devBean.setDeviceType(data.getDeviceType());
        devBean.setDeviceModel(data.getModel());
        if (!TextUtils.isEmpty(data.getDeviceAbility())) {
            devBean.setDeviceAbility(Arrays.asList(data.getDeviceAbility().split(",")));
        }
        devBean.setOwnType(data.getOwnType());
        return devBean;
    }

    /**
     * Any connect type other than 1 is written as "GB28181". The channel total is stored as a
     * string, so 8 becomes "8". Owner type and state are not set here; toDevice adds the owner
     * type.
     */
    @NotNull
    public static Device transformToDevice(DevInfoBean data, int channelOnlineTotal, int channelTotal) {
        Device device = new Device();
        device.setDeviceId(data.getDeviceId());
        device.setDeviceName(data.getDeviceName());
        device.setDeviceType(data.getDeviceType());
        device.setModel(data.getModel());
        device.setAccessProtocol(data.getConnectType() == 1 ? "HOLO" : "GB28181");
        device.setDeviceAbility(setDeviceAbility(data.getAbility()));
        device.setChannelOnlineTotal(channelOnlineTotal);
        device.setChannelTotal(String.valueOf(channelTotal));
        return device;
    }

    /**
     * Treats the whole list as a single page. computeOnlineCount must run before
     * getDeviceOnlineCount is read, or a stale count would be used. The device total comes from
     * the server's field, not from the list size. Each DeviceBean is filtered on the bean itself,
     * so the caller's beans also lose their unallocated channels.
     */
    public static DeviceListBean transformToDeviceListBean(@NonNull AllDeviceBean allDeviceBean) {
        DeviceListBean deviceListBean = new DeviceListBean();
        deviceListBean.setPageCount(1);
        deviceListBean.setCurrentPage(1);
        computeOnlineCount(allDeviceBean);
        deviceListBean.setOnlineTotal(allDeviceBean.getDeviceOnlineCount());
        deviceListBean.setDeviceTotal(allDeviceBean.getDeviceTotal());
        ArrayList<Device> devices = new ArrayList<>();
        if (allDeviceBean.getDeviceList() != null) {
            for (DeviceBean deviceBean : allDeviceBean.getDeviceList()) {
                filterAllocatedChannel(deviceBean);
                Device device = transformToHoloDevice(deviceBean);
                devices.add(device);
            }
        }
        deviceListBean.setDevices(devices);
        return deviceListBean;
    }

    /**
     * The protocol is fixed to HOLO here. The numeric online state becomes a string through
     * setDeviceState, and the channel total becomes a string such as "3".
     */
    @NotNull
    public static Device transformToHoloDevice(DeviceBean data) {
        Device device = new Device();
        device.setDeviceId(data.getDeviceId());
        device.setDeviceName(data.getDeviceName());
        device.setDeviceType(data.getDeviceType());
        device.setModel(data.getModel());
        device.setAccessProtocol("HOLO");
        device.setChannelTotal(data.getChannelTotal() + "");
        device.setOwnType(data.getOwnType());
        device.setDeviceAbility(setDeviceAbility(data.getAbility()));
        device.setDeviceState(setDeviceState(data.getOnlineState()));
        device.setChannelOnlineTotal(data.getChannelOnlineTotal());
        device.setSingleChannelInfos(data.getSingleChannelInfos());
        return device;
    }

    /**
     * Copies the face fields one by one; face_id becomes targetId and country becomes nation.
     */
    public static Target transformToTarget(AlarmBean.FaceBean faceBean) {
        Target target = new Target();
        target.setTargetId(faceBean.getFace_id());
        target.setAge(faceBean.getAge());
        target.setGender(faceBean.getGender());
        target.setNation(faceBean.getCountry());
        target.setWorkNo(faceBean.getWorkNo());
        target.setPhone(faceBean.getPhone());
        target.setEmail(faceBean.getEmail());
        target.setOccupation(faceBean.getOccupation());
        target.setDomicile(faceBean.getDomicile());
        target.setRemark(faceBean.getRemark());
        target.setJpg(faceBean.getJpg());
        target.setJpegBase64(faceBean.getJpegBase64());
        return target;
    }

    /**
     * Null input gives an empty bean, never null. For NVR and DVR parents the channel's own name
     * is shown; for any other parent type the parent device's name is used.
     */
    @NotNull
    public static ViewChannelBean transformToViewChannelBean(Channel data) {
        ViewChannelBean channelBean = new ViewChannelBean();
        if (data == null) {
            return channelBean;
        }
        channelBean.setDeviceId(data.getParentDeviceId());
        channelBean.setChannelId(data.getChannelId());
        if (DeviceType.isNvr(data.getParentDeviceType()) || DeviceType.isDvr(data.getParentDeviceType())) {
            channelBean.setChannelName(data.getChannelName());
        } else {
            channelBean.setChannelName(data.getParentDeviceName());
        }
        // Unlike the DevBean methods there is no 0 case: anything that is not GB28181 becomes 1.
        channelBean.setConnectType(data.isGB28181() ? 2 : 1);
        channelBean.setChannelState(data.getChannelStateInt());
        channelBean.setDeviceType(data.getParentDeviceType());
        channelBean.setParentDeviceId(data.getParentDeviceId());
        channelBean.setParentDeviceType(data.getParentDeviceType());
        channelBean.setModel(data.getChannelModel());
        channelBean.setOwnType(data.getOwnType());
        channelBean.setMaskMode(data.getMaskMode());
        channelBean.setStorageCardStatus(data.getStorageCardStatus());
        String channelAbility = data.getChannelAbility();
        ArrayList<String> channelAbilityList = new ArrayList<>();
        if (!TextUtils.isEmpty(channelAbility)) {
            String[] abilityList = channelAbility.split(",");
            for (int i = 0; i < abilityList.length; i++) {
                // replace removes every space, inner ones too, so "ptz, audio zoom" gives [ptz,
                // audiozoom]; splitAbility only trims the ends.
                abilityList[i] = abilityList[i].replace(" ", "");
            }
            Collections.addAll(channelAbilityList, abilityList);
        }
        channelBean.setChannelAbility(channelAbilityList);
        // The channel index is copied only for GB28181 channels; other channels leave it unset.
        if (data.isGB28181()) {
            channelBean.setChannelIndex(data.getChannelIndex());
        }
        return channelBean;
    }

    /**
     * The connect type is fixed at 1. onlineState passes through unchanged, so 2 stays 2 instead
     * of mapping to offline. Abilities and ipcDeviceChannelId are not set.
     */
    public static DevBean transformToDevBean(DeviceBean data) {
        DevBean devBean = new DevBean();
        devBean.setDeviceId(data.getDeviceId());
        devBean.setDeviceType(data.getDeviceType());
        devBean.setConnectType(1);
        devBean.setDeviceStatus(data.getOnlineState());
        devBean.setDeviceName(data.getDeviceName());
        devBean.setDeviceModel(data.getModel());
        devBean.setOwnType(data.getOwnType());
        return devBean;
    }

    /**
     * 0 maps to "OFFLINE", 1 to "ONLINE", and any other value, such as 2 or -1, to "UNREGISTERED".
     */
    private static String setDeviceState(int onlineState) {
        String deviceState;
        if (onlineState == 0) {
            deviceState = "OFFLINE";
        } else if (onlineState == 1) {
            deviceState = "ONLINE";
        } else {
            deviceState = "UNREGISTERED";
        }
        return deviceState;
    }

    /**
     * The device a tree row of the organization's devices stands for: the reverse of
     * transformToDevBean(Device), for the fields a DevBean carries.
     */
    public static Device transformDevBean(DevBean bean) {
        Device device = new Device();
        device.setDeviceId(bean.getDeviceId());
        device.setDeviceName(bean.getDeviceName());
        device.setDeviceType(bean.getDeviceType());
        device.setModel(bean.getDeviceModel());
        // Connect types other than 1 and 2 leave the protocol unset.
        if (bean.getConnectType() == 1) {
            device.setAccessProtocol("HOLO");
        } else if (bean.getConnectType() == 2) {
            device.setAccessProtocol("GB28181");
        }
        // Only status 1 counts as online; any other value, including 2, becomes "OFFLINE".
        device.setDeviceState(bean.getDeviceStatus() == 1 ? "ONLINE" : "OFFLINE");
        device.setChannelTotal(String.valueOf(bean.getChannelTotal()));
        device.setChannelOnlineTotal(bean.getChannelOnlineTotal());
        device.setOwnType(bean.getOwnType());
        return device;
    }

    /**
     * As transformToDevice, with the owner type (own, shared, ...) the detail was read under.
     */
    public static Device toDevice(DevInfoBean data, int ownType, int channelOnlineTotal, int channelTotal) {
        // transformToDevice leaves the owner type unset, so it is added afterward.
        Device device = transformToDevice(data, channelOnlineTotal, channelTotal);
        device.setOwnType(ownType);
        return device;
    }

    /**
     * The organization a tree row of the organization's devices stands for, as the search tree
     * rows hold it.
     */
    public static com.huawei.holosens.ui.home.search.data.model.SearchOrgTree transformOrgBean(
            com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean org) {
        com.huawei.holosens.ui.home.search.data.model.SearchOrgTree tree = new com.huawei.holosens.ui.home.search.data.model.SearchOrgTree();
        tree.setDeviceOrgId(org.getDeviceOrgId());
        tree.setDeviceOrgName(org.getDeviceOrgName());
        tree.setCameraCount(org.getCameraCount());
        tree.setCameraOnlineCount(org.getCameraOnlineCount());
        return tree;
    }

    /**
     * The device a selection screen hands back under "select_device".
     */
    public static Device devBeanToSelectDevice(DevBean bean) {
        Device device = new Device();
        device.setDeviceId(bean.getDeviceId());
        device.setDeviceName(bean.getDeviceName());
        device.setDeviceType(bean.getDeviceType());
        device.setModel(bean.getDeviceModel());
        // Any connect type other than 2, including 0, becomes "HOLO", whereas transformDevBean
        // leaves the protocol unset in that case. State comes from isOnline rather than the raw
        // status.
        device.setAccessProtocol(bean.getConnectType() == 2 ? "GB28181" : "HOLO");
        device.setDeviceState(bean.isOnline() ? "ONLINE" : "OFFLINE");
        device.setOwnType(bean.getOwnType());
        return device;
    }

    /**
     * A null list gives an empty list. A null element becomes an empty ViewChannelBean instead of
     * being skipped, so the output always has as many items as the input.
     */
    public static List<ViewChannelBean> toViewChannelBeans(List<Channel> channels) {
        List<ViewChannelBean> beans = new ArrayList<>();
        if (channels == null) {
            return beans;
        }
        for (Channel channel : channels) {
            beans.add(transformToViewChannelBean(channel));
        }
        return beans;
    }
}
