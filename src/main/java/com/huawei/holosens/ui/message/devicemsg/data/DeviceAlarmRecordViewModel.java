/*
 * Backs the device alarm screen with three LiveData streams: alarm record pages, alarm type
 * filters, and a group, device and channel tree read from the local database. Records and types
 * come through the repository as Observables and are stored with setValue, which LiveData requires
 * on the main thread. The tree is built on a pool thread and delivered with postValue. Observers
 * should use the read-only getters, although the mutable fields are public as well.
 */
package com.huawei.holosens.ui.message.devicemsg.data;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.AlarmListBean;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.device.ItemNode;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.functions.Action1;

public class DeviceAlarmRecordViewModel extends BaseViewModel {
    public final DeviceAlarmRecordRepository repository;
    public final MutableLiveData<ResponseData<AlarmListBean>> alarmRecordLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<AlarmTypeBean>> alarmTypeLiveData = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<List<BaseNode>>> nodeLiveData = new MutableLiveData<>();

    public DeviceAlarmRecordViewModel(DeviceAlarmRecordRepository repository) {
        this.repository = repository;
    }

    public LiveData<ResponseData<AlarmListBean>> getAlarmRecordLiveData() {
        return alarmRecordLiveData;
    }

    public LiveData<List<AlarmTypeBean>> getAlarmTypeLiveData() {
        return alarmTypeLiveData;
    }

    public LiveData<ResponseData<List<BaseNode>>> getNodeLiveData() {
        return nodeLiveData;
    }

    public void loadAlarmRecords(String sceneId, String fullMatchParam, String seqParam, int pageNo, int pageSize) {
        // Only an onNext action is given. Each emitted response replaces alarmRecordLiveData
        // through setValue, so the Observable must emit on the main thread.
        repository.fetchAlarmRecords(sceneId, fullMatchParam, seqParam, pageNo, pageSize).subscribe(new Action1<ResponseData<AlarmListBean>>() {
            @Override
            public void call(ResponseData<AlarmListBean> responseData) {
                alarmRecordLiveData.setValue(responseData);
            }
        });
    }

    public void loadAlarmTypes(String spaceType, int limit, int orientation) {
        // The data source uses Observable.just, which emits during subscribe. The list is set
        // before this method returns, and the method must be called on the main thread.
        repository.fetchAlarmTypes(spaceType, limit, orientation).subscribe(new Action1<List<AlarmTypeBean>>() {
            @Override
            public void call(List<AlarmTypeBean> alarmTypeBeans) {
                alarmTypeLiveData.setValue(alarmTypeBeans);
            }
        });
    }

    /**
     * checkedIds holds node ids that should start selected. They are matched against
     * getOrgOrDeviceId for devices and channels.
     */
    public void loadDeviceTree(String sceneId, HashSet<String> checkedIds) {
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<Group> groups = AppDatabase.getInstance().groupDao().getGroupsBySceneId(sceneId);
                // With no groups nothing is posted, and observers keep whatever value they had
                // before.
                if (ArrayUtil.isEmpty(groups)) {
                    return;
                }
                List<BaseNode> groupNodes = new ArrayList<>();
                for (Group group : groups) {
                    ItemNode groupNode = new ItemNode(group, null);
                    groupNodes.add(groupNode);
                    List<Device> devices = AppDatabase.getInstance().deviceDao().getDevicesBySceneAndGroup(sceneId, group.getGroupId());
                    if (ArrayUtil.isEmpty(devices)) {
                        // A group with no devices is made unclickable and gets no child list.
                        groupNode.setClickable(false);
                        continue;
                    }

                    List<BaseNode> deviceNodes = new ArrayList<>();
                    for (Device device : devices) {
                        List<ViewChannelBean> channels = device.getSingleChannelInfos();
                        // Devices without channels are skipped entirely and get no node.
                        if (ArrayUtil.isEmpty(channels)) {
                            continue;
                        }

                        ItemNode deviceNode = new ItemNode(device, groupNode);
                        // A device listed in checkedIds is marked with status 1. This may be
                        // replaced at the end of the channel pass.
                        if (checkedIds.contains(deviceNode.getOrgOrDeviceId())) {
                            deviceNode.setCheckStatus(1);
                        }
                        deviceNodes.add(deviceNode);

                        int channelOnlineCount = 0;
                        List<ViewChannelBean> resultList = new ArrayList<>();
                        List<BaseNode> channelNodes = new ArrayList<>();
                        for (ViewChannelBean channel : channels) {
                            // Only channels whose scene and group match this group count toward
                            // the device. The Device object is then changed in place with the
                            // filtered channel list, total and online count.
                            if (TextUtils.equals(sceneId, channel.getSceneId())
                                    && TextUtils.equals(group.getGroupId(), channel.getGroupId())) {
                                resultList.add(channel);
                                if (channel.isOnline()) {
                                    channelOnlineCount++;
                                }
                                // Only NVR devices get channel child nodes. Other devices stay
                                // childless but still receive the filtered channel stats.
                                if (DeviceType.isNvr(device.getDeviceType())) {
                                    ItemNode channelNode = new ItemNode(new Channel(channel, device), deviceNode);
                                    if (checkedIds.contains(channelNode.getOrgOrDeviceId())) {
                                        channelNode.setCheckStatus(1);
                                    }
                                    channelNodes.add(channelNode);
                                }
                            }
                        }
                        device.setSingleChannelInfos(resultList);
                        device.setChannelTotal(String.valueOf(resultList.size()));
                        device.setChannelOnlineTotal(channelOnlineCount);
                        deviceNode.setChildNode(channelNodes);
                        // Runs after the children are attached, so the device's status is taken
                        // from getCheckStatusByChildren in place of any mark set above.
                        deviceNode.setCheckStatus(deviceNode.getCheckStatusByChildren());
                    }
                    groupNode.setChildNode(deviceNodes);
                    // Same order for the group: its status is computed only after all of its
                    // device nodes are attached.
                    groupNode.setCheckStatus(groupNode.getCheckStatusByChildren());
                }
                ResponseData<List<BaseNode>> responseData = new ResponseData<>();
                // The response is built locally with code 1000, not received from the network, so
                // observers can handle it like other ResponseData values.
                responseData.setCode(1000);
                responseData.setData(groupNodes);
                // postValue is needed here because this runs on a pool thread and not the main
                // thread.
                nodeLiveData.postValue(responseData);
            }
        });
    }
}
