/*
 * Supplies the data for the device alarm record screen: a paged alarm list query through the
 * message API, and the alarm type filters for a space type. getAlarmTypeItems keeps the order of
 * the global alarm type list and keeps only the types tagged for the space. It then takes a window
 * of them, drops two types for personal users, and appends a toggle entry when more than eight
 * types exist. observeAlarmTypes wraps that list in an Observable that emits it once.
 */
package com.huawei.holosens.ui.message.devicemsg.data;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmListBean;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.data.network.api.ApiForMessage;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class DeviceAlarmRecordDataSource {
    public static DeviceAlarmRecordDataSource create() {
        return new DeviceAlarmRecordDataSource();
    }

    /**
     * Passes null for the two times and forwards the rest in order: the device, its alarm
     * classification and type, and the page as limit and offset.
     */
    public Observable<ResponseData<AlarmListBean>> fetchAlarmRecords(String sceneId, String groupId, String deviceId, int pageNo, int pageSize) {
        return ApiForMessage.INSTANCE.queryAlarmList(null, null, sceneId, groupId, deviceId, pageNo, pageSize);
    }

    public Observable<List<AlarmTypeBean>> observeAlarmTypes(String spaceType, int limit, int orientation) {
        return Observable.just(getAlarmTypeItems(spaceType, limit, orientation));
    }

    public List<AlarmTypeBean> getAlarmTypeItems(String spaceType, int limit, int orientation) {
        List<AlarmTypeBean> items = AlarmTypeSource.INSTANCE.getAlarmTypesFromTag(spaceType);
        List<AlarmTypeBean> alarmTypeBeanList = new ArrayList<>();
        // Walks the global list rather than the tagged list, so the result follows the global
        // order and not the order of the tag lookup.
        for (AlarmTypeBean item : AlarmTypeSource.INSTANCE.getAlarmTypeList()) {
            if (items.contains(item)) {
                alarmTypeBeanList.add(item);
            }
        }
        int size = alarmTypeBeanList.size();
        // A limit of -1 means all types, and any limit above the count is clamped to it. With 12
        // matching types, -1 gives 12, 8 stays 8 and 20 gives 12.
        limit = limit == -1 || limit > size ? size : limit;
        List<AlarmTypeBean> alarmTypeBeans = new ArrayList<>(limit);
        for (int i = 0; i < limit; i++) {
            // orientation is the start offset into the filtered list, so callers must keep
            // orientation + limit within size.
            AlarmTypeBean alarmTypeBean = alarmTypeBeanList.get(orientation + i);
            // Personal users lose channel_offline and upgrade_failed, so the result can hold fewer
            // than limit entries.
            if (!AppUtils.isPersonalUser()) {
                alarmTypeBeans.add(alarmTypeBean);
            } else if (!"channel_offline".equalsIgnoreCase(alarmTypeBean.getAlarmType())
                    && !"upgrade_failed".equalsIgnoreCase(alarmTypeBean.getAlarmType())) {
                alarmTypeBeans.add(alarmTypeBean);
            }
        }

        // More than eight types: append a "more" or "collapse" entry
        if (size <= 8) {
            return alarmTypeBeans;
        } else if (limit == 8) {
            alarmTypeBeans.add(new AlarmTypeBean(0, "", AppUtils.getString(R.string.more)));
            return alarmTypeBeans;
        } else {
            alarmTypeBeans.add(new AlarmTypeBean(0, "", AppUtils.getString(R.string.collapse)));
            return alarmTypeBeans;
        }
    }
}
