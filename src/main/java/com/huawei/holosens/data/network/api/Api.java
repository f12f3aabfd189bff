package com.huawei.holosens.data.network.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.ChatDao;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.dao.MessageDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.other.Errors;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.DMSDeviceInfo;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.home.enterprise.data.model.DeleteFavResult;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteListBean;
import com.huawei.holosens.ui.home.search.data.model.SearchOrgTree;
import com.huawei.holosens.ui.message.data.model.GroupListBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.HeaderUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.ReplaySubject;

import timber.log.Timber;

/**
 * Single-instance enum, so its loading state is shared by every caller.
 */
public enum Api {

    Imp;

    private ReplaySubject<ResponseData<ChannelListResult>> channelListReplaySubject;

    private ReplaySubject<ResponseData<DeviceListBean>> deviceListReplaySubject;

    private String loadingChannelsEnterpriseID;

    private String loadingDevicesEnterpriseID;

    // 设备列表是否正在加载
    private boolean isDeviceListLoading = false;

    /**
     * 分页请求全部错误码
     */
    private Observable<ResponseData<Errors>> queryAllErrorCode(int offset) {
        Timber.d("queryAllErrorCode page %s", offset);
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("offset", offset);
        params.put("limit", 200);
        params.put("error_code_types", "1,2,3");
        param.putAll(params);

        return HttpApig.ops
            .get("/v1/operation/error-codes", param, new TypeToken<Errors>() {
            }.getType())
            .flatMap(new Func1<ResponseData<Object>, Observable<ResponseData<Errors>>>() {
                @Override
                public Observable<ResponseData<Errors>> call(ResponseData<Object> response) {
                    ResponseData<Errors> responseData = new ResponseData<>();
                    // The returned code is 1000 on every path, including empty responses and
                    // refreshes stopped early. The error codes themselves reach callers only
                    // through the error table.
                    responseData.setCode(1000);
                    if (response != null && response.getData() != null) {
                        Errors errors = (Errors) response.getData();
                        if (errors != null && errors.getErrorCodes() != null) {
                            LocalStore localStore = LocalStore.INSTANCE;
                            String modifyTime = localStore.getString("error_code_modify_time");
                            Timber.d("local modify time %s, remote modify time %s", modifyTime,
                                errors.getModifyTime());
                            // 如果缓存时间和本地时间一样，直接不再查询
                            if (modifyTime.equalsIgnoreCase(errors.getModifyTime())) {
                                Timber.wtf("modify time is equal");
                                return Observable.just(responseData);
                            }
                            // 第一次查询，先删除表
                            if (offset == 1) {
                                AppDatabase.getInstance().getErrorDao().deleteAll();
                            }

                            // 插入表
                            AppDatabase.getInstance().getErrorDao().insertAll(errors.getErrorCodes());
                            // 查询数据库内数据数量
                            int errorCodeCount = AppDatabase.getInstance().getErrorDao().queryErrorCount();
                            // 如果返回总数大于数据库内数量，继续查询下一页，否则存储当前时间
                            if (errors.getTotal() <= errorCodeCount) {
                                localStore.putString("error_code_modify_time", errors.getModifyTime());
                                localStore.putString("error_code_update_time", DateUtil.getCurrentDateSimple());
                                Timber.d("queryAllErrorCode end");
                                return Observable.just(responseData);
                            } else {
                                // The next page is chained inside flatMap, so the caller's
                                // observable completes only after the last page.
                                return queryAllErrorCode(offset + 1);
                            }
                        } else {
                            Timber.e("errors is null");
                            return Observable.just(responseData);
                        }
                    } else {
                        Timber.e("resp or data is null");
                        return Observable.just(responseData);
                    }
                }
            });
    }

    /**
     * Results are pushed to result: 10001 for each partial set of pages, then 1000 for the final
     * filtered list, or the failure code instead.
     */
    private void doGetChannelList(Map<String, Object> params, boolean isAddUnAllocated, ReplaySubject<ResponseData<ChannelListResult>> result, boolean isRequestAll, @Nullable String dbName) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> pageParams = new LinkedHashMap<>();
        // 企业用户携带企业ID和设备组织ID
        LocalStore localStore = LocalStore.INSTANCE;
        boolean isRequestAllChannel = true;
        // Enterprise users (user_type 1) also send enterprise_id and device_org_id "0".
        if (localStore.getInt("user_type") == 1) {
            pageParams.put("enterprise_id", localStore.getString("current_enterprirse"));
            pageParams.put("device_org_id", "0");
        }
        pageParams.put("limit", 1000);
        // Starts at -1 because each pass of loopLoadEnterpriseChannelList increments offset before
        // requesting.
        pageParams.put("offset", -1);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Any caller parameter marks the load as partial, so filterChannel will not
                // replace the whole channel table.
                isRequestAllChannel = false;
                pageParams.put(entry.getKey(), entry.getValue());
            }
        }
        param.putAll(pageParams);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());

        String url = "/v1/{user_id}/devices/channels".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        ResponseData<ChannelListResult> channelListRespData = new ResponseData<>();
        ChannelListResult channelListResult = new ChannelListResult();
        channelListResult.setChannels(new ArrayList<>());
        channelListRespData.setData(channelListResult);
        loopLoadEnterpriseChannelList(url, param, channelListRespData, result, isRequestAllChannel, isAddUnAllocated, 0, isRequestAll, dbName);
    }

    private void loopLoadEnterpriseChannelList(String url, BaseRequestParam param, ResponseData<ChannelListResult> respData, ReplaySubject<ResponseData<ChannelListResult>> result, boolean isQueryAll, boolean isAddUnAllocated,
        int pageCount, boolean isRequestAll, @Nullable String dbName) {
        if (checkDbNameChange(dbName, true)) {
            return;
        }
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // The page position lives in param: each pass reads offset from it, adds one and writes it
        // back. The starting -1 set by doGetChannelList therefore makes the first request ask for
        // page 0.
        Map<String, Object> builds = param.build();
        int offset = (int) param.build().get("offset") + 1;
        builds.put("offset", offset);

        // The copy is taken before offset is bumped below, so this request keeps the lower page
        // and the later paramCopy carries offset + 1. Both go out in the same pass.
        BaseRequestParam paramCopy = paramCopy(param);
        HttpNorth httpNorth = HttpNorth.ops;
        Observable<ResponseData<ChannelListResult>> oneOb = httpNorth.adaptNorthPost(url, paramCopy, new TypeToken<ChannelListResult>() {
        }.getType());
        Observable<ResponseData<ChannelListResult>> twoOb = null;
        // Two pages are requested together only after page 0, because pageCount stays 0 until page
        // 0 reports a total, and only when a later page still exists. With 5 pages the passes are
        // 0, then 1+2, then 3+4. With 4 pages they are 0, then 1+2, then 3 alone.
        if (offset != 0 && offset < pageCount - 1) {
            offset += 1;
            builds.put("offset", offset);
            twoOb = httpNorth.adaptNorthPost(url, paramCopy(param), new TypeToken<ChannelListResult>() {
            }.getType());
        }

        // finalOffset is the highest page requested in this pass, and the handler uses it to tell
        // the first, middle and last page apart.
        int finalOffset = offset;
        if (twoOb == null) {
            Timber.i("request one page channel. offset: %s", finalOffset);
            oneOb.subscribe(new Action1<ResponseData<ChannelListResult>>() {
                @Override
                public void call(ResponseData<ChannelListResult> response) {
                    handleChannelListResp(response, respData, result, finalOffset, url, param, isQueryAll, isAddUnAllocated, pageCount, isRequestAll, dbName);
                }
            });
        } else {
            Timber.i("request two page channel. offset: %s", finalOffset);
            int finalPageCount = pageCount;
            Observable.zip(oneOb, twoOb, new Func2<ResponseData<ChannelListResult>, ResponseData<ChannelListResult>, ResponseData<ChannelListResult>>() {
                @Override
                public ResponseData<ChannelListResult> call(ResponseData<ChannelListResult> result1,
                    ResponseData<ChannelListResult> result2) {
                    return combineTwoPageChannels(result1, result2);
                }
            }).subscribe(new Action1<ResponseData<ChannelListResult>>() {
                @Override
                public void call(ResponseData<ChannelListResult> response) {
                    handleChannelListResp(response, respData, result, finalOffset, url, param, isQueryAll, isAddUnAllocated, finalPageCount, isRequestAll, dbName);
                }
            });
        }
    }

    /**
     * 同时请求两页数据时，按顺序合并成一页。
     *
     * @param result1 获取的其中一页
     * @param result2 获取的另一页
     */
    private ResponseData<ChannelListResult> combineTwoPageChannels(ResponseData<ChannelListResult> result1,
        ResponseData<ChannelListResult> result2) {
        // A failed page is returned unchanged, so handleChannelListResp sees its non-1000 code and
        // stops the whole load. result1 is checked first.
        if (result1.getCode() != 1000 || result1.getData() == null) {
            Timber.wtf("get a failure when request two page channel, loading interrupted.");
            return result1;
        }
        if (result2.getCode() != 1000 || result2.getData() == null) {
            Timber.wtf("get a failure when request two page channel, loading interrupted.");
            return result2;
        }
        ChannelListResult combineResult = new ChannelListResult();
        ArrayList<Channel> channels = new ArrayList<>();
        // Adding result1 before result2 keeps the channels in page order.
        channels.addAll(result1.getData()
            .getChannels());
        channels.addAll(result2.getData()
            .getChannels());
        combineResult.setChannels(channels);
        combineResult.setTotal(result2.getData()
            .getTotal());
        ResponseData<ChannelListResult> combineData = new ResponseData<>();
        combineData.setCode(1000);
        combineData.setData(combineResult);
        return combineData;
    }

    private BaseRequestParam paramCopy(@NonNull BaseRequestParam param) {
        BaseRequestParam paramCopy = new BaseRequestParam();
        paramCopy.putAll((HashMap<String, Object>) param.build());
        paramCopy.putAllHeader(param.buildHeader());
        return paramCopy;
    }

    private void handleChannelListResp(ResponseData<ChannelListResult> response, ResponseData<ChannelListResult> respData,
        ReplaySubject<ResponseData<ChannelListResult>> result, int offset, String url, BaseRequestParam param,
        boolean isRequestAllChannel, boolean isAddUnAllocated, int pageCount, boolean isRequestAll, @Nullable String dbName) {
        // 非同一个企业的资源不处理
        if (checkDbNameChange(dbName, true)) {
            return;
        }
        ChannelListResult respList = respData.getData();
        // currentPage is 1-based. For a two-page pass it records the higher page.
        respList.setCurrentPage(offset + 1);
        if (response.getCode() != 1000) {
            Timber.wtf("request channel list not success, loading interrupted! offset: %s", offset);
            respData.setCode(response.getCode());
            respData.setErrorCode(response.getErrorCode());
            respData.setRequestUrl(response.getRequestUrl());
            result.onNext(respData);
            loadingChannelsEnterpriseID = null;
            return;
        }
        if (response.getData() == null) {
            Timber.wtf("request channel list receive null data, loading interrupted! offset: %s", offset);
            // 501 marks a successful response that carried no data.
            respData.setCode(501);
            result.onNext(respData);
            loadingChannelsEnterpriseID = null;
            return;
        }
        ChannelListResult respData1 = response.getData();
        respList.getChannels()
            .addAll(respData1.getChannels());
        // 第一页时根据总数计算页数，每页1000路
        if (offset == 0) {
            // The page count matches the limit of 1000 per request. A total of 2500 gives 3 pages.
            // A total of 0 gives 0, which takes the single-page branch and finishes.
            pageCount = (int) Math.ceil(response.getData()
                .getTotal() / 1000.0);
            respList.setPageCount(pageCount);
            // 如果是第一页，并且还有其他页则先回调，不是最后一页则继续请求本一页后的下一页
            if (pageCount > 1) {
                // Partial results are emitted before the next page is requested.
                callbackChannelPartList(respData, result, dbName);
                loopLoadEnterpriseChannelList(url, param, respData, result, isRequestAllChannel, isAddUnAllocated, pageCount, isRequestAll, dbName);
            } else {
                // 有且只有一页的情况，第一页就是最后一页
                callbackChannelList(respData, result, param, isRequestAllChannel, isAddUnAllocated, respList, isRequestAll,
                    dbName);
            }
        } else if (offset < pageCount - 1) {
            // 小于pageCount 并不是最后一页，不是第一页，继续请求并回调
            callbackChannelPartList(respData, result, dbName);
            loopLoadEnterpriseChannelList(url, param, respData, result, isRequestAllChannel, isAddUnAllocated, pageCount, isRequestAll, dbName);
        } else {
            // 最后一页，不是第一页的情况，最终回调
            callbackChannelList(respData, result, param, isRequestAllChannel, isAddUnAllocated, respList, isRequestAll,
                dbName);
        }
    }

    private void callbackChannelList(ResponseData<ChannelListResult> respData, ReplaySubject<ResponseData<ChannelListResult>> result, BaseRequestParam param,
        boolean isRequestAllChannel, boolean isAddUnAllocated, ChannelListResult respList, boolean isRequestAll, @Nullable String dbName) {
        // 非同一个企业的资源不处理
        if (checkDbNameChange(dbName, true)) {
            return;
        }
        // 线程处理
        ThreadPoolManager.getInstance()
            .submit(new Runnable() {
                @Override
                public void run() {
                    // A search by device_id makes each channel keep its position in the unfiltered
                    // response as its index.
                    boolean isBySearch = param.build()
                        .containsKey("device_id");
                    filterChannel(respList, isRequestAllChannel, isAddUnAllocated, isBySearch, dbName);
                    // Runs after filterChannel, which reads channel_init_complete when it starts.
                    setChannelInitComplete();
                    ResponseData<ChannelListResult> resp = channelListRespCopy(respData);
                    resp.setCode(1000);
                    result.onNext(resp);
                }
            });
    }

    private void callbackChannelPartList(ResponseData<ChannelListResult> respData, final ReplaySubject<ResponseData<ChannelListResult>> result, @Nullable String dbName) {
        // 非同一个企业的资源不处理
        if (checkDbNameChange(dbName, true)) {
            return;
        }
        ChannelListResult channelListResult = respData.getData();
        if (channelListResult != null) {
            Timber.i("callback channel part list: %s/%s", channelListResult.getCurrentPage(),
                channelListResult.getPageCount());
        }

        // Only the wrapper is new and the ChannelListResult is shared. An emitted partial result
        // therefore keeps growing as later pages arrive, and its list is replaced once
        // filterChannel finishes.
        ResponseData<ChannelListResult> resp = channelListRespCopy(respData);
        // 10001 marks a partial result. The final result uses 1000.
        resp.setCode(10001);
        result.onNext(resp);
    }

    private ResponseData<ChannelListResult> channelListRespCopy(ResponseData<ChannelListResult> respData) {
        ResponseData<ChannelListResult> resp = new ResponseData<>();
        resp.setData(respData.getData());
        resp.setCode(respData.getCode());
        return resp;
    }

    private boolean checkDbNameChange(String tempDbName, boolean isChannel) {
        // 非同一个企业的资源不处理
        if (!TextUtils.isEmpty(tempDbName) && !tempDbName.equals(AppDatabase.getDbName())) {
            if (isChannel) {
                // Only channel loads clear this marker. Cluster loads pass false.
                loadingChannelsEnterpriseID = null;
            }
            return true;
        }
        return false;
    }

    /**
     * 过滤掉未分配资源,保留在线和离线的,并修改通道总数
     *
     * @param result 通道列表数据
     * @param isQueryAll 是否为全局调用
     * @param isAddUnAllocated 是否要展示未分配资源
     * @param isBySearch 是否按设备ID查询
     * @param dbName 企业名称
     */
    private void filterChannel(ChannelListResult result, boolean isQueryAll, boolean isAddUnAllocated, boolean isBySearch,
        String dbName) {
        // 非同一个企业的资源不处理
        if (checkDbNameChange(dbName, true)) {
            return;
        }
        ChannelDao channelDao = AppDatabase.getInstance()
            .getChannelDao();
        MessageDao messageDao = AppDatabase.getInstance()
            .getMessageDao();
        ChatDao chatDao = AppDatabase.getInstance()
            .getChatDao();
        // While this flag is false, per-channel settings are not saved, and messages and chats are
        // not purged of missing devices and channels.
        boolean isDeviceInit = AppDatabase.getInstance()
            .getPreferenceDao()
            .getBoolean("channel_init_complete");
        List<Channel> channels = result.getChannels();
        List<Channel> channelSet = new ArrayList<>();
        int onlineTotal = 0;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < channels.size(); i++) {
            stringBuilder.delete(0, stringBuilder.length());
            Channel channel = channels.get(i);
            String state = channel.getChannelState();
            // 过滤未分配设备
            if (isAddUnAllocated || "ONLINE".equalsIgnoreCase(state) || "OFFLINE".equalsIgnoreCase(state)) {
                if (isDeviceInit) {
                    saveSetting(channelDao, channel);
                }
                // 累加在线设备数量
                if ("ONLINE".equalsIgnoreCase(state)) {
                    onlineTotal++;
                }
                if (isBySearch) {
                    channel.setChannelIndex(i);
                } else {
                    channel.setChannelIndex(-1);
                }
                // deviceChannelId is "parentDeviceId/channelId", e.g. device D1 with channel 3
                // gives "D1/3". The builder is cleared at the top of each iteration so it can be
                // reused.
                stringBuilder.append(channel.getParentDeviceId());
                stringBuilder.append("/");
                stringBuilder.append(channel.getChannelId());
                channel.setDeviceChannelId(stringBuilder.toString());
                channelSet.add(channel);
            }
        }

        // The database is checked again because filtering ran on a pool thread. A full load
        // replaces the whole channel table, with the delete, the insert and the cleanup committed
        // in one transaction.
        if (isQueryAll && !checkDbNameChange(dbName, true)) {
            AppDatabase.getInstance()
                .runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        channelDao.deleteAll();
                        channelDao.insertAll(channelSet);
                        if (isDeviceInit) {
                            messageDao.deleteIfDeviceNotExist(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
                            chatDao.deleteIfChannelNotExist();
                        }
                    }
                });
        } else {
            // Partial and searched loads only insert the filtered channels and leave the other
            // rows in the table.
            channelDao.insertAll(channelSet);
        }
        Timber.i("insert channel finish.");
        result.setChannels(channelSet);
        result.setOnlineTotal(onlineTotal);
        // Total becomes the filtered count, so unallocated channels dropped here are not counted.
        result.setTotal(channelSet.size());
    }

    /**
     * 根据一键呼叫状态返回标题和状态标记
     */
    private String[] getTitleAndState(String oneTachCallState) {
        String title;
        String tmpState;

        // Any other state, including null, counts as a failed call.
        if ("CONNECTED".equals(oneTachCallState)) {
            title = AppUtils.getString(R.string.alarm_one_touch_call_succeed);
            tmpState = "1";
        } else {
            title = AppUtils.getString(R.string.alarm_one_touch_call_failed);
            tmpState = "0";
        }

        return new String[] {title, tmpState};
    }

    /**
     * 过滤设备下的通道，只保留在线和离线通道，并更新通道总数和在线数
     *
     * @param result 设备列表数据
     */

    private void filterAllocatedChannel(List<Device> result) {
        for (Device device : result) {
            List<Channel> channels = device.getChannels();
            List<Channel> filterChannels = new ArrayList<>();
            int channelTotal = 0;
            // A device with no channel list gets zero counts and an empty list, never null.
            if (channels != null) {
                int onlineCount = 0;
                for (Channel channel : channels) {
                    if ("ONLINE".equalsIgnoreCase(channel.getChannelState())) {
                        onlineCount++;
                        channelTotal++;
                        // 将在线和离线通道放入list中
                        filterChannels.add(channel);
                    } else if ("OFFLINE".equalsIgnoreCase(channel.getChannelState())) {
                        channelTotal++;
                        filterChannels.add(channel);
                    }
                }
                // The channel total is stored as a String, while the online count is an int.
                device.setChannelTotal(String.valueOf(channelTotal));
                device.setChannelOnlineTotal(onlineCount);
            } else {
                device.setChannelTotal("0");
                device.setChannelOnlineTotal(0);
            }
            // 将筛选后的在线和离线通道放置于新的列表中
            device.setChannels(filterChannels);
        }
    }

    /**
     * 过滤通道并按需保存设备列表到数据库，然后回调结果
     */
    private void handleDeviceListResult(DeviceListBean resultData, boolean isRequestAllDevice, ResponseData<DeviceListBean> result,
        ReplaySubject<ResponseData<DeviceListBean>> responseDataReplaySubject1) {
        ThreadPoolManager.getInstance()
            .submit(new Runnable() {
                @Override
                public void run() {
                    List<Device> devices = resultData.getDevices();
                    filterAllocatedChannel(devices);
                    // Only a full load replaces the device table. Other loads leave it untouched.
                    if (isRequestAllDevice) {
                        Timber.i("insert db start.");
                        DeviceDao deviceDao = AppDatabase.getInstance()
                            .getDeviceDao();
                        deviceDao.deleteAll();
                        deviceDao.insertAll(devices);
                        Timber.i("insert db finish.");
                    }
                    setDeviceInitComplete();
                    Timber.i("load device list finish, device total: %s", resultData.getDeviceTotal());
                    ResponseData<DeviceListBean> resp = deviceListRespCopy(result);
                    resp.setCode(1000);
                    responseDataReplaySubject1.onNext(resp);
                    // Cleared only after the final result has been emitted.
                    isDeviceListLoading = false;
                }
            });
    }

    private ResponseData<DeviceListBean> deviceListRespCopy(ResponseData<DeviceListBean> respData) {
        ResponseData<DeviceListBean> resp = new ResponseData<>();
        resp.setCode(respData.getCode());
        resp.setData(respData.getData());
        return resp;
    }

    private void loopRequestDeviceList(String url, BaseRequestParam param, Type type,
        ResponseData<DeviceListBean> respData, final ReplaySubject<ResponseData<DeviceListBean>> result, final boolean isQueryAll) {
        Observable<ResponseData<Object>> observable = HttpOld.ops.adaptTokenOverdue401Get(url, param, type);

        observable.subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> objectResponseData) {
                Object data = objectResponseData.getData();
                // Any non-1000 code, or data that is not a DeviceListBean, takes the failure
                // branch.
                if (objectResponseData.getCode() == 1000 && data instanceof DeviceListBean) {
                    DeviceListBean deviceListBean = (DeviceListBean) data;
                    if (deviceListBean.getDevices() == null) {
                        Timber.wtf("receive null device list, loading interrupted!");
                        respData.setCode(501);
                        result.onNext(respData);
                        isDeviceListLoading = false;
                        return;
                    }
                    DeviceListBean resultData = respData.getData();
                    if (resultData == null) {
                        // The first page's bean becomes the accumulator, and later pages append
                        // their devices to it.
                        respData.setData(deviceListBean);
                    } else {
                        resultData.getDevices()
                            .addAll(deviceListBean.getDevices());
                    }
                    resultData = respData.getData();
                    Map<String, Object> params = param.build();
                    Integer offset = (Integer) params.get("offset");
                    // 2500 devices give 3 pages. currentPage is offset + 1, so offset counts pages
                    // from 0.
                    resultData.setPageCount((int) Math.ceil(resultData.getDeviceTotal() / 1000.0F));
                    resultData.setCurrentPage(offset + 1);
                    // Paging stops once the collected devices reach deviceTotal, not after a fixed
                    // number of pages.
                    if (resultData.getDevices()
                        .size() < resultData.getDeviceTotal()) {
                        params.put("offset", offset + 1);
                        // The next page is requested before the partial result is emitted. Both
                        // use the same respData, so the partial copy shares its device list.
                        loopRequestDeviceList(url, param, type, respData, result, isQueryAll);
                        ResponseData<DeviceListBean> respData1 = deviceListRespCopy(respData);
                        respData1.setCode(10001);
                        result.onNext(respData1);
                    } else {
                        handleDeviceListResult(resultData, isQueryAll, respData, result);
                    }
                } else {
                    Timber.wtf("request fail, response code: %d", objectResponseData.getCode());
                    respData.setCode(objectResponseData.getCode());
                    respData.setErrorCode(objectResponseData.getErrorCode());
                    respData.setRequestUrl(objectResponseData.getRequestUrl());
                    result.onNext(respData);
                    isDeviceListLoading = false;
                }
            }
        });
    }

    private void loopRequestAllClusters(ResponseData<GroupListBean> respData, final ReplaySubject<ResponseData<GroupListBean>> result, final int offset, int limit, @Nullable String dbName) {
        Observable<ResponseData<GroupListBean>> observable = requestClusterList(limit, offset);

        observable.subscribe(new Action1<ResponseData<GroupListBean>>() {
            @Override
            public void call(ResponseData<GroupListBean> groupListBeanResponseData) {
                // 非同一个企业的资源不处理
                if (checkDbNameChange(dbName, false)) {
                    return;
                }
                GroupListBean result1 = groupListBeanResponseData.getData();
                if (groupListBeanResponseData.getCode() == 1000) {
                    GroupListBean respData1 = respData.getData();
                    if (respData1 == null) {
                        respData.setData(result1);
                    } else {
                        respData1.getGroups()
                            .addAll(result1.getGroups());
                    }
                    GroupListBean respData2 = respData.getData();
                    if (respData2.getGroups()
                        .size() < respData2.getSize()) {
                        // Cluster paging advances offset by limit, so it counts items, unlike the
                        // channel and device loops, which count pages. It stops once the collected
                        // groups reach getSize().
                        loopRequestAllClusters(respData, result, offset + limit, limit, dbName);
                    } else {
                        respData.setCode(1000);
                        if (respData.getData() == null || respData.getData().getGroups() == null) {
                            result.onNext(respData);
                        } else {
                            // Saving runs on a new thread, off the callback thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    saveClusters(respData.getData().getGroups(), respData, result, dbName);
                                }
                            }).start();
                        }
                    }
                } else {
                    // On failure, groups collected from earlier pages are still saved, with the
                    // failing code left on respData.
                    respData.setCode(groupListBeanResponseData.getCode());
                    if (respData.getData() == null || respData.getData().getGroups() == null) {
                        result.onNext(respData);
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                saveClusters(respData.getData().getGroups(), respData, result, dbName);
                            }
                        }).start();
                    }
                }
            }
        });
    }

    /**
     * Favorite channels of the current enterprise; isFullQuery asks for every favorite with its
     * full channel details.
     */
    public Observable<ResponseData<FavoriteListBean>> getFavoriteList(boolean isFullQuery) {
        BaseRequestParam param = enterpriseParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("full_query", isFullQuery);
        param.putAll(params);
        return HttpOld.ops.post("/v2/eudms/devices/get_favorite_list", param, new TypeToken<FavoriteListBean>() {
        }.getType());
    }

    /**
     * Each map holds the device_id and channel_id of one favorite to delete.
     */
    public Observable<ResponseData<DeleteFavResult>> deleteFavorites(List<Map<String, String>> favorites) {
        BaseRequestParam param = enterpriseParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("channels", favorites);
        param.putAll(params);
        return HttpOld.ops.post("/v2/eudms/devices/batch_del_favorite", param, new TypeToken<DeleteFavResult>() {
        }.getType());
    }

    /**
     * Devices of the current enterprise whose name or id matches query_name, one page of "limit"
     * after the cursor (last_id, last_device_type) when one is given.
     */
    public Observable<ResponseData<DeviceListBean>> searchDevices(Map<String, Object> query) {
        BaseRequestParam param = enterpriseParam();
        param.putAll(new LinkedHashMap<>(query));
        return HttpOld.ops.post("/v2/eudms/devices/search_devices", param, new TypeToken<DeviceListBean>() {
        }.getType());
    }

    public Observable<ResponseData<DMSDeviceInfo>> getDevicesInfo(List<String> deviceIds) {
        BaseRequestParam param = enterpriseParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("device_ids", deviceIds);
        param.putAll(params);
        return HttpOld.ops.post("/v2/eudms/devices/get_devices_info", param, new TypeToken<DMSDeviceInfo>() {
        }.getType());
    }

    /**
     * Organizations whose name matches, each with its matching sub-organizations and its devices.
     */
    public Observable<ResponseData<List<SearchOrgTree>>> searchOrgTree(String name, boolean excludeUnregistered) {
        BaseRequestParam param = enterpriseParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("query_name", name);
        params.put("exclude_unregistered", excludeUnregistered);
        param.putAll(params);
        return HttpOld.ops.post("/v2/eudms/devices/search_org_tree", param, new TypeToken<List<SearchOrgTree>>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> getDeviceOrgDetail(BaseRequestParam param) {
        return HttpOld.ops.post("/v2/eudms/devices/get_device_org", param, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Organizations and devices of the enterprise whose name or code matches nameOrCode.
     */
    public Observable<ResponseData<Object>> queryOrgByName(String enterpriseId, String nameOrCode) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", enterpriseId);
        params.put("query_name", nameOrCode);
        param.putAll(params);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.ops.post("/v2/eudms/devices/query_device_and_org", param, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> moveDevicesToOrg(BaseRequestParam param) {
        return HttpOld.ops.post("/v2/eudms/devices/move_devices", param, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> editDeviceOrg(BaseRequestParam param) {
        return HttpOld.ops.post("/v2/eudms/devices/edit_device_org", param, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> deleteDeviceOrg(BaseRequestParam param) {
        return HttpOld.ops.post("/v2/eudms/devices/delete_device_org", param, new TypeToken<Object>() {
        }.getType());
    }

    private BaseRequestParam enterpriseParam() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        param.putAll(params);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return param;
    }
}
