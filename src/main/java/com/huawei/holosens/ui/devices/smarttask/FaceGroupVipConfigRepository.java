package com.huawei.holosens.ui.devices.smarttask;

import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceGroupVipConfig;

import rx.Observable;

/**
 * 人员分组业务数据请求类.
 *
 */
public enum FaceGroupVipConfigRepository {
    /**
     * 单例.
     */
    INSTANCE;

    /**
     * 获取人员分组基础信息.
     * @param channelId 通道ID
     * @return 分组数据
     */
    public Observable<ResponseData<FaceGroupListBean>> getFaceGroupList(String channelId) {
        // Returns the Api.Imp Observable as it is; nothing is cached or mapped here.
        return Api.Imp.getFaceGroupList(channelId);
    }

    /**
     * 获取分组成员信息.
     * @param channelId 通道ID
     * @return 分组成员信息
     */
    public Observable<ResponseData<FaceGroupVipConfig>> getFaceGroup(String channelId) {
        return Api.Imp.getFaceGroup(channelId);
    }

    /**
     * 人员分组黑名单使能开关.
     * @param channelId 通道ID
     * @param enable 使能
     * @return 响应值
     */
    public Observable<ResponseData<Object>> enableBlacklist(String channelId, boolean enable) {
        return Api.Imp.enableBlacklist(channelId, enable);
    }

    /**
     * 人员分组VIP开关.
     * @param channelId 通道ID
     * @param vipEnable 分组使能
     * @param ids 分组id
     * @return 响应值
     */
    public Observable<ResponseData<Object>> setFaceGroupVip(String channelId, boolean vipEnable, long[] ids) {
        // Turns VIP handling on or off for the groups listed in ids on the given channel.
        return Api.Imp.setFaceGroupVip(channelId, vipEnable, ids);
    }

    /**
     * 人员分组Black使能开关.
     * @param channelId 通道ID
     * @param blackEnable 分组使能
     * @param ids 分组id
     * @return 响应值
     */
    public Observable<ResponseData<Object>> setFaceGroupBlacklist(String channelId, boolean blackEnable, long[] ids) {
        return Api.Imp.setFaceGroupBlacklist(channelId, blackEnable, ids);
    }
}
