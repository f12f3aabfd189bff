/*
 * Thin access layer for group and channel server calls. Most methods return the Api.Imp Observable
 * directly. requestChannelListAndSync2LocalDb instead subscribes to the network call at once and
 * forwards its results through a ReplaySubject. The class holds no state, so each instance behaves
 * the same.
 */
package com.huawei.holosens.ui.home.add.group.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.message.data.model.GroupChannel;
import com.huawei.holosens.ui.message.data.model.GroupListBean;
import com.huawei.holosens.ui.message.data.model.GroupOperateResponse;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.ReplaySubject;

public class SelectVideoSpotRepository {
    /**
     * Each call builds a new instance; no instance is shared.
     */
    public static SelectVideoSpotRepository newInstance() {
        return new SelectVideoSpotRepository();
    }

    public Observable<ResponseData<GroupOperateResponse>> requestAddGroupMember(String groupId, String name,
                                                                                List<GroupChannel> groupChannelList) {
        return Api.Imp.requestAddGroupMember(groupId, name, groupChannelList);
    }

    public Observable<ResponseData<GroupListBean>> requestAllGroups() {
        return Api.Imp.requestAllGroups();
    }

    /**
     * 在服务器上获取通道列表。
     */
    public Observable<ResponseData<ChannelListResult>> requestChannelListAndSync2LocalDb(Map<String, Object> params, boolean clear) {
        // A ReplaySubject keeps every emitted response. A subscriber that arrives after the
        // network result will still receive it.
        final ReplaySubject<ResponseData<ChannelListResult>> localChannelListDbResponse = ReplaySubject.create();
        // The network call starts here, when this method runs, rather than when the caller
        // subscribes.
        Api.Imp.globalGetChannelList(params, clear).subscribe(new Action1<ResponseData<ChannelListResult>>() {
            @Override
            public void call(ResponseData<ChannelListResult> channelListResultResponseData) {
                localChannelListDbResponse.onNext(channelListResultResponseData);
            }
        });
        // asObservable hides the subject, so callers can only subscribe and cannot push values
        // into it.
        return localChannelListDbResponse.asObservable();
    }

    public Observable<ResponseData<GroupOperateResponse>> requestCreateGroup(String name, List<GroupChannel> groupChannelList) {
        return Api.Imp.requestCreateGroup(name, groupChannelList);
    }

    public Observable<ResponseData<GroupOperateResponse>> requestDeleteGroupMember(String groupId, String name,
                                                                                   List<GroupChannel> groupChannelList) {
        return Api.Imp.requestDeleteGroupMember(groupId, name, groupChannelList);
    }

    public Observable<ResponseData<GroupListBean>> requestGroupByGroupId(String groupId) {
        return Api.Imp.requestGroupByGroupId(groupId);
    }
}
