/*
 * Single-instance repository for device details and channel lists. A channel list can come from
 * the local channel table, the network, or both: requestViewChannelList pushes each source's
 * result into one ReplaySubject, so a screen may see cached channels first and server data after.
 * Device details are fetched with a header built from the stored token, and the request path
 * depends on the stored user type. getDevChannel joins a detail request and a channel list request
 * into one combined bean.
 */
package com.huawei.holosens.ui.devices.channel.data;

import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForSetting;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.heatmap.data.DevChannelBean;
import com.huawei.holosens.ui.devices.list.data.model.ChannelListBean;
import com.huawei.holosens.ui.devices.list.data.model.DevInfo;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.list.data.model.SetTargetsAuthRet;
import com.huawei.holosens.ui.home.live.MultiViewViewModel;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.ReplaySubject;

/**
 * 视频通道仓库类
 */
public enum VideoChannelRepository {
    INSTANCE(VideoChannelDataSource.newInstance());
    private final VideoChannelDataSource dataSource;

    VideoChannelRepository(VideoChannelDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Builds a list result from the local channel table. onlineTotal is counted while the loop
     * walks every loaded channel, and total is the list size after unallocated ones are dropped.
     * For example, loading ONLINE, UNALLOCATED and OFFLINE with isIncludeUnallocated false gives
     * onlineTotal 1 and total 2.
     */
    private ResponseData<ChannelListResult> loadChannelsFromDB(ChannelDao channelDao, Map<String, Object> param,
                                                               boolean isIncludeUnallocated) {
        ResponseData<ChannelListResult> channelList = new ResponseData<>();
        List<Channel> channels;
        // With no map or no device_id key, all stored channels are loaded; a device_id value that
        // is not a String makes the cast throw.
        if (param != null && param.containsKey("device_id")) {
            String deviceId = (String) param.get("device_id");
            channels = channelDao.loadByDeviceId(deviceId);
        } else {
            channels = channelDao.loadAll();
        }
        int onLineTotal = 0;
        for (int i = 0; i < channels.size(); i++) {
            String channelState = channels.get(i).getChannelState();
            if ("ONLINE".equalsIgnoreCase(channelState)) {
                onLineTotal++;
            }
            if (!isIncludeUnallocated && "UNALLOCATED".equalsIgnoreCase(channelState)) {
                // Stepping i back after a removal makes the next pass look at the element that
                // slid into slot i, so back-to-back unallocated channels are all removed.
                channels.remove(i);
                i--;
            }
        }

        ChannelListResult channelListResult = new ChannelListResult();
        channelListResult.setChannels(channels);
        channelListResult.setTotal(channels.size());
        channelListResult.setOnlineTotal(onLineTotal);
        channelList.setCode(1000);
        channelList.setData(channelListResult);
        return channelList;
    }

    /**
     * Converts a DevInfo response into the DevInfoBean form. Only the code and the converted data
     * carry over, and Observable.just wraps the result so it fits the flatMap in
     * requestDeviceDetail.
     */
    private Observable<ResponseData<DevInfoBean>> transform(ResponseData<DevInfo> responseData) {
        ResponseData<DevInfoBean> devInfoBeanResponseData = new ResponseData<>();
        devInfoBeanResponseData.setCode(responseData.getCode());
        devInfoBeanResponseData.setData(transformToDevInfoBean(responseData.getData()));
        return Observable.just(devInfoBeanResponseData);
    }

    /**
     * A null DevInfo yields an empty bean rather than null, so this path never hands callers null
     * data.
     */
    private DevInfoBean transformToDevInfoBean(DevInfo data) {
        DevInfoBean devInfoBean = new DevInfoBean();
        if (data != null) {
            devInfoBean.setDeviceName(data.getDeviceName());
            devInfoBean.setDeviceState(data.getDeviceState());
            devInfoBean.setDeviceId(data.getDeviceId());
            devInfoBean.setDeviceType(data.getDeviceType());
            devInfoBean.setModel(data.getModel());
            devInfoBean.setFirmware(data.getFirmware());
            devInfoBean.setMac(data.getMac());
            devInfoBean.setAbility(data.getAbility());
            // Connect type is fixed at 1 for every device loaded through this path instead of
            // being copied from the response.
            devInfoBean.setConnectType(1);
            devInfoBean.setLastOfflineTime(data.getLastOfflineTime());
            devInfoBean.setLastOnlineTime(data.getLastOnlineTime());
            devInfoBean.setManufacture(data.getManufacture());
            devInfoBean.setDeviceUpdate(data.getDeviceUpdate());
        }
        return devInfoBean;
    }

    public Observable<ResponseData<GetTargetsAuthVo>> getTargetIdentifyProtocol(String deviceId, String channelId) {
        return ApiForSetting.INSTANCE.getTargetIdentifyProtocol(deviceId, channelId);
    }

    //设备详情
    public Observable<ResponseData<DevInfoBean>> requestDeviceDetail(String devId, boolean isEnterprise) {
        // Every detail request carries a header built from the stored token. A user_type of 1 adds
        // enterprise_id and calls getDevDetail, which also receives isEnterprise. Any other value,
        // including the default 0 when nothing is stored, sends only device_id to
        // requestDeviceInfo and does not use isEnterprise.
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> requestParams = new LinkedHashMap<>();
        requestParams.put("device_id", devId);
        LocalStore localStore = LocalStore.INSTANCE;
        String token = localStore.getString("token");
        param.putAllHeader(HeaderUtil.createHeader(token));
        int userType = localStore.getInt("user_type", 0);
        if (userType == 1) {
            String enterpriseId = localStore.getString("current_enterprirse");
            requestParams.put("enterprise_id", enterpriseId);
            param.putAll(requestParams);
            return Api.Imp.getDevDetail(param, isEnterprise);
        }
        param.putAll(requestParams);
        // This call yields DevInfo, so flatMap reshapes each response into the DevInfoBean type
        // that the enterprise path already returns.
        return Api.Imp.requestDeviceInfo(param)
                .flatMap(new Func1<ResponseData<DevInfo>, Observable<ResponseData<DevInfoBean>>>() {
                    @Override
                    public Observable<ResponseData<DevInfoBean>> call(ResponseData<DevInfo> devInfoResponseData) {
                        return transform(devInfoResponseData);
                    }
                });
    }

    //设备下NVR通道列表
    public Observable<ResponseData<ChannelListBean>> requestNVRChannelList(String devId) {
        return Api.Imp.requestChannelList(devId);
    }

    /**
     * Because && binds tighter than ||, the cache is read when it is non-empty and this is not a
     * refresh, or whenever the network is down, even if the cache is empty. Not refreshing, with a
     * filled cache and a network, gives a database result and a network result in whichever order
     * they arrive. Refreshing online gives only the network result, and offline gives only the
     * database result. ReplaySubject hands earlier results to late subscribers.
     */
    public Observable<ResponseData<ChannelListResult>> requestViewChannelList(final boolean isRefresh,
                                                                              final Map<String, Object> param,
                                                                              final boolean isIncludeUnallocated,
                                                                              final boolean isGlobal) {
        final ReplaySubject<ResponseData<ChannelListResult>> dataMerge = ReplaySubject.create();
        boolean isNetWorkConnected = AppUtils.isNetworkConnected();
        // The DAO is obtained and channelIsEmpty is queried on the calling thread; only the
        // channel load itself runs on the pool.
        final ChannelDao channelDao = AppDatabase.getInstance().getChannelDao();
        // 有缓存且非刷新，或无网络时，先从本地数据库加载
        if (!channelDao.channelIsEmpty() && !isRefresh || !isNetWorkConnected) {
            ThreadPoolManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    ResponseData<ChannelListResult> data = loadChannelsFromDB(channelDao, param, isIncludeUnallocated);
                    // onNext may be called from the pool thread and from a network callback at the
                    // same moment, and a Subject needs serialized calls, so every emitting path
                    // locks on the subject.
                    synchronized (dataMerge) {
                        dataMerge.onNext(data);
                    }
                }
            });
        }

        if (isNetWorkConnected) {
            if (isGlobal) {
                Api.Imp.globalGetChannelList(param, isIncludeUnallocated)
                        .subscribe(new Action1<ResponseData<ChannelListResult>>() {
                            @Override
                            public void call(ResponseData<ChannelListResult> data) {
                                synchronized (dataMerge) {
                                    dataMerge.onNext(data);
                                }
                            }
                        });
            } else {
                Api.Imp.getChannelList(param, isIncludeUnallocated)
                        .subscribe(new Action1<ResponseData<ChannelListResult>>() {
                            @Override
                            public void call(ResponseData<ChannelListResult> data) {
                                // Null responses are dropped on this branch, while the global
                                // branch forwards whatever it receives.
                                if (data == null) {
                                    return;
                                }
                                synchronized (dataMerge) {
                                    dataMerge.onNext(data);
                                }
                            }
                        });
            }
        }

        return dataMerge.asObservable();
    }

    //设置目标特征支持的识别协议
    public Observable<ResponseData<SetTargetsAuthRet>> setTargetIdentifyProtocol(String deviceId, String channelId,
                                                                                 List<String> identifyProtocol) {
        return ApiForSetting.INSTANCE.setTargetIdentifyProtocol(deviceId, channelId, identifyProtocol);
    }

    /**
     * The device's detail and its channels (the filter map's query) as one bean; a failure of
     * either request becomes the result's error.
     */
    @SuppressWarnings("unchecked")
    public Observable<ResponseData<DevChannelBean>> getDevChannel(String deviceId, boolean isGB28181, Map<String, Object> filterMap) {
        // zip waits for both requests and pairs their first results. isGB28181 is passed as
        // requestDeviceDetail's isEnterprise argument, which only matters for user type 1. The
        // channel list here always excludes unallocated channels, and the combined value is cast
        // unchecked.
        return Observable.zip(requestDeviceDetail(deviceId, isGB28181), Api.Imp.getChannelList(filterMap, false),
                (devInfo, channels) -> (ResponseData<DevChannelBean>) MultiViewViewModel.combineDevChannelData(devInfo, channels));
    }
}
