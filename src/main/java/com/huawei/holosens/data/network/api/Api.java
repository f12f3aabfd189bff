/*
 * Builds the app's server requests and hands each answer back as an RxJava Observable of
 * ResponseData, all through the single enum constant Imp. Most methods fill a BaseRequestParam
 * with body entries and headers taken from LocalStore (token, user_id, user_type,
 * current_enterprirse), put those values into a path template, and send it through HttpOld,
 * HttpApig, HttpNorth, HttpNoSsl or HttpOldLongTimeout with a Gson TypeToken for the data type.
 * Channel, device, channel-group, cloud-voice and error-code lists are fetched page by page,
 * merged, filtered and written to AppDatabase before the final result is pushed into a
 * ReplaySubject. The fields below let a second caller join a channel or device load already
 * running for the same enterprise, and a change of database name makes running channel and group
 * loads stop without writing. File and alarm-picture downloads write the body to disk and answer
 * true or false.
 */
package com.huawei.holosens.data.network.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.home.data.model.CheckVerificationCodeBean;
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
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.AlarmPlanListBean;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.DefenceTimeBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.CommandResults;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.RefreshAlgoInfoResp;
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
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.huawei.holosens.data.local.db.dao.Chat;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.data.local.db.dao.model.SaveChannel;
import com.huawei.holosens.data.model.peoplemg.FaceAddResult;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeItem;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceLightBean;
import com.huawei.holosens.ui.devices.list.data.model.DelDevChannels;
import com.huawei.holosens.ui.devices.organization.data.model.AddDeviceOrgBean;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.message.data.model.GroupItem;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordListBean;
import com.huawei.holosens.ui.mine.share.data.model.CheckShareEnableBean;
import com.huawei.holosens.utils.AlarmSyncUtil;
import java.io.File;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.functions.FuncN;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmInfoBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceListBean;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.home.data.model.DistributeChannel;
import com.huawei.holosens.ui.home.data.model.DistributeVoiceBatch;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.home.subscription.data.model.AlarmSubscriptionResp;
import com.huawei.holosens.ui.login.data.model.AgreedAgreementVersion;
import com.huawei.holosens.ui.mine.feedback.data.model.FeedbackInfo;
import com.huawei.holosens.ui.mine.feedback.data.model.FeedbackResult;
import com.huawei.holosens.ui.mine.share.data.model.AccountShareDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.DeleteShareResultBean;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.StringUtils;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import okhttp3.ResponseBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.huawei.holosens.data.model.live.CloudPlayRecordsBean;
import com.huawei.holosens.data.model.live.CloudPlayUrlBean;
import com.huawei.holosens.data.model.other.TimeZone;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.ui.devices.filllight.data.model.FillLightModeBean;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyDetailBean;
import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.DevInfo;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.DevWifiInfo;
import com.huawei.holosens.ui.devices.list.data.model.DeviceCharacteristic;
import com.huawei.holosens.ui.devices.list.data.model.DeviceUpgradeContentBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceGroupVipConfig;
import com.huawei.holosens.ui.home.data.model.CloudVoiceDeviceListBean;
import com.huawei.holosens.ui.home.data.model.RecordDatesBean;
import com.huawei.holosens.ui.home.data.model.TimeBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceFileBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceListBean;
import com.huawei.holosens.ui.mine.customerstatistics.data.CustomerAnalysisBean;
import com.huawei.holosens.ui.mine.settings.about.data.model.AppVersionBean;
import com.huawei.holosens.ui.mine.settings.help.data.model.DocumentListBean;
import com.huawei.holosens.ui.mine.settings.about.data.model.DownloadPathBean;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.ui.mine.share.data.model.ChannelShareDetailBean;
import com.dratelor.jvplay.Jni;
import com.alibaba.fastjson.JSON;
import com.huawei.holosens.common.AlarmListBean;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.model.other.P2PTokenBean;
import com.huawei.holosens.data.model.peoplemg.Targets;
import com.huawei.holosens.ui.devices.channel.data.model.Gb28181ChannelInfo;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyFaceListBean;
import com.huawei.holosens.ui.devices.list.data.model.CMDChannelBean;
import com.huawei.holosens.ui.devices.list.data.model.ChannelListBean;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.LightSwitchListBean;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.devices.list.data.model.PtzToken;
import com.huawei.holosens.ui.devices.list.data.model.RotationAngleBean;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.home.data.model.CloudJvmpBean;
import com.huawei.holosens.ui.home.data.model.GetStreamDetailResp;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;
import com.huawei.holosens.ui.login.data.model.ProtocolBean;
import com.huawei.holosens.ui.mine.extension.data.model.ShopDataBean;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.data.model.LoginDeviceBean;
import com.huawei.holosens.ui.mine.settings.push.data.model.PushSwitchBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerInfoBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannelListBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiverListBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareSenderListBean;
import com.google.gson.GsonBuilder;
import com.huawei.holosens.App;
import com.huawei.holosens.data.local.db.dao.WrapChannelGroup;
import com.huawei.holosens.data.model.other.P2PRoute;
import com.huawei.holosens.data.model.peoplemg.TargetCount;
import com.huawei.holosens.data.network.converter.ConverterFactoryPro;
import com.huawei.holosens.data.network.converter.StringConverterFactory;
import com.huawei.holosens.ui.home.add.data.model.QRCodeListBean;
import com.huawei.holosens.ui.home.add.data.model.VerificationCodeListBean;
import com.huawei.holosens.ui.home.data.model.UpgradeStatusBean;
import com.huawei.holosens.ui.mine.orgDeviceManagement.data.UserOrgs;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.list.data.model.DevicePasswordBean;
import com.huawei.holosens.ui.devices.list.data.model.LocalStorageBean;
import com.huawei.holosens.ui.devices.list.data.model.RebootBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.ui.devices.organization.data.model.WholePathBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;
import com.huawei.holosens.ui.devices.smarttask.data.model.alarmConfig.MotionDetectionBean;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.message.data.model.GroupChannel;
import com.huawei.holosens.ui.message.data.model.GroupOperateResponse;
import com.huawei.holosens.ui.mine.orgDeviceManagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.orgDeviceManagement.data.UserInfo;
import com.huawei.holosens.ui.mine.share.data.model.ShareableTimesBean;
import com.huawei.holosens.ui.devices.list.data.model.SdCardInfoBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseDeviceCountBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;
import com.huawei.holosens.ui.devices.smarttask.data.model.LeaveStationAlarmBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterConfigBean;
import com.huawei.holosens.ui.discovery.data.model.InformationListBean;
import com.huawei.holosens.ui.discovery.data.model.VideoListBean;
import com.huawei.holosens.ui.message.data.model.ChannelItem;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordBean;
import com.huawei.holosens.ui.mine.share.data.model.SearchAccountResultBean;
import com.huawei.holosens.data.model.live.PrivacyMaskBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.TextToVoiceResult;
import com.huawei.holosens.ui.devices.list.data.model.OsdBean;
import com.huawei.holosens.ui.message.data.model.SetTopResponseBean;
import com.huawei.holosens.utils.PhoneInfoCheck;
import com.huawei.holosens.ui.devices.list.data.model.DMSDeviceInfo;
import com.huawei.holosens.ui.home.enterprise.data.model.DeleteFavResult;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteListBean;
import com.huawei.holosens.ui.home.search.data.model.SearchOrgTree;

/**
 * 接口调用
 */
@SuppressWarnings({"unchecked", "unused"})
public enum Api {

    /**
     * 实例
     */
    Imp;

    // Result stream of the global channel load. globalGetChannelList gives this same subject to
    // every caller while loadingChannelsEnterpriseID matches the current enterprise, and as a
    // ReplaySubject it replays each partial (code 10001) and final (code 1000) result to
    // subscribers that arrive late.
    private ReplaySubject<ResponseData<ChannelListResult>> channelListReplaySubject;

    // Result stream of requestEnterpriseDeviceList. It is replaced only when a new load starts, so
    // a caller that arrives mid-load still receives every page pushed so far, followed by the
    // final result.
    private ReplaySubject<ResponseData<DeviceListBean>> deviceListReplaySubject;

    // Enterprise id of the global channel load in progress, or null when none is recorded.
    // globalGetChannelList sets it; a failed page, a database change and setChannelInitComplete
    // clear it, and a null value makes the next global call start a fresh load.
    private String loadingChannelsEnterpriseID;

    // Enterprise id for which requestEnterpriseDeviceList last started a load. Unlike the channel
    // id it is not cleared when the load ends; setDeviceInitComplete compares it with the current
    // enterprise before marking device_init_complete.
    private String loadingDevicesEnterpriseID;

    // 设备列表是否正在加载
    private boolean isDeviceListLoading = false;

    /**
     * Forgets the channel and device list loads in progress, so that after a change of account
     * the next request loads the new account's lists instead of joining the old one.
     */
    public void reset() {
        // With the subject null and the id null, the next globalGetChannelList sees no load and
        // creates a new subject; a load still running keeps pushing into the old subject, which it
        // holds as a parameter.
        channelListReplaySubject = null;
        loadingChannelsEnterpriseID = null;
        deviceListReplaySubject = null;
        loadingDevicesEnterpriseID = null;
        // With the flag false, requestEnterpriseDeviceList starts a new load even when called
        // again for the same enterprise id.
        isDeviceListLoading = false;
    }

    /**
     * 分页请求全部错误码
     */
    private Observable<ResponseData<Errors>> queryAllErrorCode(int offset) {
        Timber.d("queryAllErrorCode page %s", offset);
        BaseRequestParam param = new BaseRequestParam();
        // Every page of the table download is sent with the token-and-type header built once here.
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // offset is a page number that starts at 1 (requestAllErrorCode passes 1 and each further
        // page adds 1), not an item offset.
        params.put("offset", offset);
        // 200 rows per page; the loop below keeps asking until the table holds as many rows as the
        // server's total.
        params.put("limit", 200);
        // The three error code types are fetched in one run, so the stored table covers all of
        // them.
        params.put("error_code_types", "1,2,3");
        param.putAll(params);

        // Each page is checked inside flatMap; the chain ends with a code-1000 placeholder once
        // the last page is stored or loading stops, or continues with the Observable of the next
        // page.
        return HttpApig.ops
            .get("/v1/operation/error-codes", param, new TypeToken<Errors>() {
            }.getType())
            .flatMap(new Func1<ResponseData<Object>, Observable<ResponseData<Errors>>>() {
                @Override
                public Observable<ResponseData<Errors>> call(ResponseData<Object> response) {
                    ResponseData<Errors> responseData = new ResponseData<>();
                    // The caller only ever sees this placeholder with code 1000, whatever happened
                    // below; the fetched codes go to the error table and are not passed back in
                    // the result.
                    responseData.setCode(1000);
                    if (response != null && response.getData() != null) {
                        Errors errors = (Errors) response.getData();
                        if (errors != null && errors.getErrorCodes() != null) {
                            LocalStore localStore = LocalStore.INSTANCE;
                            // Modify time saved after the last complete download; equal to the
                            // server's means the stored table is already current and nothing is
                            // fetched again.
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
                                // Clearing only on page 1 lets each later page of the same run add
                                // to the rows stored by the pages before it.
                                AppDatabase.getInstance().getErrorDao().deleteAll();
                            }

                            // 插入表
                            AppDatabase.getInstance().getErrorDao().insertAll(errors.getErrorCodes());
                            // 查询数据库内数据数量
                            int errorCodeCount = AppDatabase.getInstance().getErrorDao().queryErrorCount();
                            // 如果返回总数大于数据库内数量，继续查询下一页，否则存储当前时间
                            if (errors.getTotal() <= errorCodeCount) {
                                // Both values are saved only after the whole table is stored: the
                                // modify time skips a rerun for the same server version, and the
                                // update date stops requestAllErrorCode from running again that
                                // day. Example: total 450 at 200 rows a page stores 200, 400 and
                                // 450 rows, and page 3 ends here.
                                localStore.putString("error_code_modify_time", errors.getModifyTime());
                                localStore.putString("error_code_update_time", DateUtil.getCurrentDateSimple());
                                Timber.d("queryAllErrorCode end");
                                return Observable.just(responseData);
                            } else {
                                // The next page runs inside this flatMap, so the outer Observable
                                // emits only once the whole chain ends.
                                return queryAllErrorCode(offset + 1);
                            }
                        } else {
                            // Missing data ends the run without saving either time, so the next
                            // requestAllErrorCode call on another day tries again.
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

    // Starts a paged channel load into result. It builds the base entries (enterprise_id and
    // device_org_id "0" for enterprise accounts, limit 1000, offset -1) and hands an empty
    // accumulator to loopLoadEnterpriseChannelList; isRequestAll and dbName travel along
    // unchanged.
    private void doGetChannelList(Map<String, Object> params, boolean isAddUnAllocated, ReplaySubject<ResponseData<ChannelListResult>> result, boolean isRequestAll, @Nullable String dbName) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> pageParams = new LinkedHashMap<>();
        // 企业用户携带企业ID和设备组织ID
        LocalStore localStore = LocalStore.INSTANCE;
        // Stays true only when params is null or empty; it becomes the isQueryAll flag with which
        // filterChannel decides whether to replace the whole channel table.
        boolean isRequestAllChannel = true;
        // user_type 1 is the account type for which this file sends the current enterprise; other
        // types send no enterprise_id here.
        if (localStore.getInt("user_type") == 1) {
            pageParams.put("enterprise_id", localStore.getString("current_enterprirse"));
            pageParams.put("device_org_id", "0");
        }
        pageParams.put("limit", 1000);
        // One below the first page, because loopLoadEnterpriseChannelList adds one to the stored
        // offset before each request.
        pageParams.put("offset", -1);
        if (params != null) {
            // Caller entries go in after the defaults, so they may override limit, offset or the
            // enterprise entries; any single entry marks the load as partial.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                isRequestAllChannel = false;
                pageParams.put(entry.getKey(), entry.getValue());
            }
        }
        param.putAll(pageParams);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());

        // The path carries the stored user id in place of {user_id}.
        String url = "/v1/{user_id}/devices/channels".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        ResponseData<ChannelListResult> channelListRespData = new ResponseData<>();
        ChannelListResult channelListResult = new ChannelListResult();
        // The accumulator starts with an empty list, so handleChannelListResp can always add each
        // page to it.
        channelListResult.setChannels(new ArrayList<>());
        channelListRespData.setData(channelListResult);
        // pageCount is 0 here; the real count is known only after the first page reports its
        // total.
        loopLoadEnterpriseChannelList(url, param, channelListRespData, result, isRequestAllChannel, isAddUnAllocated, 0, isRequestAll, dbName);
    }

    // Requests the next one or two pages of channels and passes the answer to
    // handleChannelListResp, which calls back here until the last page. The offset lives in the
    // map returned by param.build(): each round reads it, adds one and writes it back. After the
    // first page, two pages are fetched in parallel whenever two remain. Example, total 3500 so
    // pageCount 4: round 1 fetches offset 0, round 2 offsets 1 and 2 together, round 3 offset 3
    // alone, which ends the load.
    private void loopLoadEnterpriseChannelList(String url, BaseRequestParam param, ResponseData<ChannelListResult> respData, ReplaySubject<ResponseData<ChannelListResult>> result, boolean isQueryAll, boolean isAddUnAllocated,
        int pageCount, boolean isRequestAll, @Nullable String dbName) {
        // Stops quietly when the enterprise database changed after the load began; nothing is
        // emitted, and checkDbNameChange clears loadingChannelsEnterpriseID.
        if (checkDbNameChange(dbName, true)) {
            return;
        }
        // Headers are taken again every round, so each page goes out with the values
        // tokenAndTypeHeader returns at that moment.
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        Map<String, Object> builds = param.build();
        // The offset stored by the previous round (-1 before the first) plus one.
        int offset = (int) param.build().get("offset") + 1;
        builds.put("offset", offset);

        // Each request gets its own parameter object built from the current entries, so the second
        // page below can move the shared offset without changing this request.
        BaseRequestParam paramCopy = paramCopy(param);
        HttpNorth httpNorth = HttpNorth.ops;
        Observable<ResponseData<ChannelListResult>> oneOb = httpNorth.adaptNorthPost(url, paramCopy, new TypeToken<ChannelListResult>() {
        }.getType());
        Observable<ResponseData<ChannelListResult>> twoOb = null;
        // offset != 0 keeps the first page alone, because pageCount is still 0 until its total is
        // known; offset < pageCount - 1 means at least one more page follows, so it joins this
        // round.
        if (offset != 0 && offset < pageCount - 1) {
            // The shared offset now points at the second page, so the next round continues after
            // it.
            offset += 1;
            builds.put("offset", offset);
            twoOb = httpNorth.adaptNorthPost(url, paramCopy(param), new TypeToken<ChannelListResult>() {
            }.getType());
        }

        // The highest offset of this round; handleChannelListResp treats it as the last page
        // fetched when it compares with pageCount.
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
            // zip waits for both pages and merges them in offset order, so the pair is handled in
            // one step.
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
        // A failed first page is returned as is, so handleChannelListResp sees its code and ends
        // the load; the second page is dropped.
        if (result1.getCode() != 1000 || result1.getData() == null) {
            Timber.wtf("get a failure when request two page channel, loading interrupted.");
            return result1;
        }
        // A failed second page likewise ends the load, even though the first one succeeded.
        if (result2.getCode() != 1000 || result2.getData() == null) {
            Timber.wtf("get a failure when request two page channel, loading interrupted.");
            return result2;
        }
        ChannelListResult combineResult = new ChannelListResult();
        ArrayList<Channel> channels = new ArrayList<>();
        // The lower page's channels come first, keeping the server's order.
        channels.addAll(result1.getData()
            .getChannels());
        channels.addAll(result2.getData()
            .getChannels());
        combineResult.setChannels(channels);
        // The total from the second page is kept; handleChannelListResp reads totals only at
        // offset 0, which never comes through this merge.
        combineResult.setTotal(result2.getData()
            .getTotal());
        ResponseData<ChannelListResult> combineData = new ResponseData<>();
        // Code 1000 marks the merged page as a success for handleChannelListResp.
        combineData.setCode(1000);
        combineData.setData(combineResult);
        return combineData;
    }

    // Builds a separate BaseRequestParam from the current body entries and headers of param,
    // giving each request its own parameter object while the shared offset keeps moving.
    private BaseRequestParam paramCopy(@NonNull BaseRequestParam param) {
        BaseRequestParam paramCopy = new BaseRequestParam();
        paramCopy.putAll((HashMap<String, Object>) param.build());
        paramCopy.putAllHeader(param.buildHeader());
        return paramCopy;
    }

    // Handles one round of channel pages: appends them to the accumulator, works out from the page
    // count whether more follow, and either emits a partial result and loops again or emits the
    // final result. offset is the highest page index fetched this round; pageCount is computed at
    // offset 0 and then passed along unchanged.
    private void handleChannelListResp(ResponseData<ChannelListResult> response, ResponseData<ChannelListResult> respData,
        ReplaySubject<ResponseData<ChannelListResult>> result, int offset, String url, BaseRequestParam param,
        boolean isRequestAllChannel, boolean isAddUnAllocated, int pageCount, boolean isRequestAll, @Nullable String dbName) {
        // 非同一个企业的资源不处理
        if (checkDbNameChange(dbName, true)) {
            return;
        }
        ChannelListResult respList = respData.getData();
        // currentPage is one-based: a round ending at offset 2 reports page 3.
        respList.setCurrentPage(offset + 1);
        // A failed page ends the load: the data collected so far is emitted with the server's
        // code, error code and url, and the enterprise id is cleared so the next
        // globalGetChannelList starts over.
        if (response.getCode() != 1000) {
            Timber.wtf("request channel list not success, loading interrupted! offset: %s", offset);
            respData.setCode(response.getCode());
            respData.setErrorCode(response.getErrorCode());
            respData.setRequestUrl(response.getRequestUrl());
            result.onNext(respData);
            loadingChannelsEnterpriseID = null;
            return;
        }
        // A success without data also ends the load, with code 501 set here.
        if (response.getData() == null) {
            Timber.wtf("request channel list receive null data, loading interrupted! offset: %s", offset);
            respData.setCode(501);
            result.onNext(respData);
            loadingChannelsEnterpriseID = null;
            return;
        }
        ChannelListResult pageResult = response.getData();
        // Pages are appended as rounds complete; only one round is in flight at a time, so the
        // list stays in offset order.
        respList.getChannels()
            .addAll(pageResult.getChannels());
        // 第一页时根据总数计算页数，每页1000路
        if (offset == 0) {
            // Example: total 2500 gives ceil(2.5) = 3 pages; total 0 gives 0 pages, which goes to
            // the single-page branch below.
            pageCount = (int) Math.ceil(response.getData()
                .getTotal() / 1000.0);
            // Stored on the shared result, so partial emissions report both the page reached and
            // the page count.
            respList.setPageCount(pageCount);
            // 如果是第一页，并且还有其他页则先回调，不是最后一页则继续请求本一页后的下一页
            if (pageCount > 1) {
                // The partial result is emitted before the next round starts, so subscribers can
                // show the first 1000 channels early.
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
            // The same shared accumulator is passed on, so the next round adds to what subscribers
            // already received.
            loopLoadEnterpriseChannelList(url, param, respData, result, isRequestAllChannel, isAddUnAllocated, pageCount, isRequestAll, dbName);
        } else {
            // 最后一页，不是第一页的情况，最终回调
            callbackChannelList(respData, result, param, isRequestAllChannel, isAddUnAllocated, respList, isRequestAll,
                dbName);
        }
    }

    // Final step of a channel load: on a ThreadPoolManager thread it filters and stores the
    // channels, marks channel init complete and emits a copy with code 1000, from that pool
    // thread.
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
                    // A device_id entry means a search for one device; filterChannel then keeps
                    // each channel's position in the unfiltered list.
                    boolean isBySearch = param.build()
                        .containsKey("device_id");
                    // respList is the data object of respData, so filtering here also changes what
                    // the emitted copy and earlier partial emissions point to.
                    filterChannel(respList, isRequestAllChannel, isAddUnAllocated, isBySearch, dbName);
                    // Runs before onNext, so when its check passes a subscriber reacting to this
                    // result already finds channel_init_complete written.
                    setChannelInitComplete();
                    ResponseData<ChannelListResult> resp = channelListRespCopy(respData);
                    resp.setCode(1000);
                    result.onNext(resp);
                }
            });
    }

    // Emits the channels collected so far with code 10001, the code this loop uses for every
    // result except the final one, which is sent with code 1000.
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

        // The copy shares the same ChannelListResult, so later pages keep adding to the list a
        // subscriber received here; only the code is set per emission.
        ResponseData<ChannelListResult> resp = channelListRespCopy(respData);
        resp.setCode(10001);
        result.onNext(resp);
    }

    // New wrapper holding the same data object and code, without error code or url; it lets each
    // replayed emission keep its own code.
    private ResponseData<ChannelListResult> channelListRespCopy(ResponseData<ChannelListResult> respData) {
        ResponseData<ChannelListResult> resp = new ResponseData<>();
        resp.setData(respData.getData());
        resp.setCode(respData.getCode());
        return resp;
    }

    // Returns true when a load started for one database name and AppDatabase now reports another,
    // telling the caller to drop its work. A null or empty name means the caller did not bind to a
    // database, so the answer is then always false. For channel loads it also clears
    // loadingChannelsEnterpriseID so the next global request can start.
    private boolean checkDbNameChange(String tempDbName, boolean isChannel) {
        // 非同一个企业的资源不处理
        if (!TextUtils.isEmpty(tempDbName) && !tempDbName.equals(AppDatabase.getDbName())) {
            if (isChannel) {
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
        // Saved per-channel settings are copied back only after a first full load has completed;
        // before that there are no kept rows to read.
        boolean isDeviceInit = AppDatabase.getInstance()
            .getPreferenceDao()
            .getBoolean("channel_init_complete");
        List<Channel> channels = result.getChannels();
        List<Channel> channelSet = new ArrayList<>();
        int onlineTotal = 0;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < channels.size(); i++) {
            // One builder is reused for every channel, so it is emptied before each id is built.
            stringBuilder.delete(0, stringBuilder.length());
            Channel channel = channels.get(i);
            String state = channel.getChannelState();
            // 过滤未分配设备
            if (isAddUnAllocated || "ONLINE".equalsIgnoreCase(state) || "OFFLINE".equalsIgnoreCase(state)) {
                if (isDeviceInit) {
                    // Must run before the table is cleared below, because saveSetting reads the
                    // kept settings from the rows of the previous load.
                    saveSetting(channelDao, channel);
                }
                // 累加在线设备数量
                if ("ONLINE".equalsIgnoreCase(state)) {
                    // Only channels that pass the filter are counted, so onlineTotal never exceeds
                    // the kept count.
                    onlineTotal++;
                }
                // For a device search the index is the position in the server list before
                // filtering, for example 2 for the third channel even when an earlier one was
                // dropped; otherwise every channel gets -1.
                if (isBySearch) {
                    channel.setChannelIndex(i);
                } else {
                    channel.setChannelIndex(-1);
                }
                // deviceChannelId is the parent device id, a slash and the channel id: "D1" and
                // "3" give "D1/3". The frequency and notification requests further down split such
                // ids on the slash.
                stringBuilder.append(channel.getParentDeviceId());
                stringBuilder.append("/");
                stringBuilder.append(channel.getChannelId());
                channel.setDeviceChannelId(stringBuilder.toString());
                channelSet.add(channel);
            }
        }

        // Only a full, unfiltered load replaces the table; the database name is checked again
        // because filtering may take long enough for the enterprise to change in between.
        if (isQueryAll && !checkDbNameChange(dbName, true)) {
            AppDatabase.getInstance()
                .runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        channelDao.deleteAll();
                        channelDao.insertAll(channelSet);
                        if (isDeviceInit) {
                            // Once init is complete, messages and chats whose channel no longer
                            // exists are removed; deleteIfDeviceNotExist receives the system alarm
                            // types from AlarmTypeSource.
                            messageDao.deleteIfDeviceNotExist(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
                            chatDao.deleteIfChannelNotExist();
                        }
                    }
                });
        } else {
            // Partial and search loads only insert the channels returned, leaving other rows in
            // place.
            channelDao.insertAll(channelSet);
        }
        Timber.i("insert channel finish.");
        result.setChannels(channelSet);
        result.setOnlineTotal(onlineTotal);
        // total becomes the kept count, so it can be lower than the server's total when channels
        // in other states were dropped.
        result.setTotal(channelSet.size());
    }

    /**
     * 根据一键呼叫状态返回标题和状态标记
     */
    private String[] getTitleAndState(String oneTachCallState) {
        String title;
        String tmpState;

        // Any state other than "CONNECTED", null included, is treated as a failed call.
        if ("CONNECTED".equals(oneTachCallState)) {
            title = AppUtils.getString(R.string.alarm_one_touch_call_succeed);
            tmpState = "1";
        } else {
            title = AppUtils.getString(R.string.alarm_one_touch_call_failed);
            tmpState = "0";
        }

        // Index 0 is the message title, index 1 the state as "1" or "0", which
        // updateOneTouchCallRecord parses to an int.
        return new String[] {title, tmpState};
    }

    /**
     * 过滤设备下的通道，只保留在线和离线通道，并更新通道总数和在线数
     *
     * @param result 设备列表数据
     */

    private void filterAllocatedChannel(List<Device> result) {
        // Example: channels ONLINE, OFFLINE and one in another state leave two channels, total "2"
        // and online count 1; the device's list is replaced by the filtered one.
        for (Device device : result) {
            List<Channel> channels = device.getChannels();
            List<Channel> filterChannels = new ArrayList<>();
            int channelTotal = 0;
            // A device with no channel list gets total "0", online count 0 and an empty list.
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
                // The total is stored as a String while the online count is an int.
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
        ReplaySubject<ResponseData<DeviceListBean>> resultSubject) {
        // Filtering and database writes run on a ThreadPoolManager thread, and the final result is
        // emitted from that thread.
        ThreadPoolManager.getInstance()
            .submit(new Runnable() {
                @Override
                public void run() {
                    List<Device> devices = resultData.getDevices();
                    filterAllocatedChannel(devices);
                    // Only a load without extra query entries replaces the device table; clearing
                    // it for a filtered list would delete every device outside the filter.
                    if (isRequestAllDevice) {
                        Timber.i("insert db start.");
                        DeviceDao deviceDao = AppDatabase.getInstance()
                            .getDeviceDao();
                        deviceDao.deleteAll();
                        deviceDao.insertAll(devices);
                        Timber.i("insert db finish.");
                    }
                    // Called before the final emission, so subscribers find device_init_complete
                    // already written when its enterprise check passes.
                    setDeviceInitComplete();
                    Timber.i("load device list finish, device total: %s", resultData.getDeviceTotal());
                    ResponseData<DeviceListBean> resp = deviceListRespCopy(result);
                    resp.setCode(1000);
                    resultSubject.onNext(resp);
                    // Cleared last, after the final emission, so a requestEnterpriseDeviceList
                    // call before this point still joins the current subject.
                    isDeviceListLoading = false;
                }
            });
    }

    // Same pattern as channelListRespCopy: a new wrapper with the same data object, so each
    // emission keeps its own code.
    private ResponseData<DeviceListBean> deviceListRespCopy(ResponseData<DeviceListBean> respData) {
        ResponseData<DeviceListBean> resp = new ResponseData<>();
        resp.setCode(respData.getCode());
        resp.setData(respData.getData());
        return resp;
    }

    // Fetches device pages of up to 1000 one after another, adding each to respData's bean, until
    // the collected count reaches deviceTotal. The offset entry in param advances by one per page.
    // Example: total 2500 takes offsets 0, 1 and 2 with 1000, 1000 and 500 devices; pageCount is
    // ceil(2500 / 1000) = 3 and the last round reports currentPage 3.
    private void loopRequestDeviceList(String url, BaseRequestParam param, Type type,
        ResponseData<DeviceListBean> respData, final ReplaySubject<ResponseData<DeviceListBean>> result, final boolean isQueryAll) {
        // The GET goes through adaptTokenOverdue401Get with the same param object every round;
        // only its offset entry changes.
        Observable<ResponseData<Object>> observable = HttpOld.ops.adaptTokenOverdue401Get(url, param, type);

        observable.subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> objectResponseData) {
                Object data = objectResponseData.getData();
                // Success needs both code 1000 and data of the expected type; anything else is
                // handled as a failure below.
                if (objectResponseData.getCode() == 1000 && data instanceof DeviceListBean) {
                    DeviceListBean deviceListBean = (DeviceListBean) data;
                    // A page without a device list ends the load with code 501 set here and frees
                    // the loading flag.
                    if (deviceListBean.getDevices() == null) {
                        Timber.wtf("receive null device list, loading interrupted!");
                        respData.setCode(501);
                        result.onNext(respData);
                        isDeviceListLoading = false;
                        return;
                    }
                    DeviceListBean resultData = respData.getData();
                    // The first page's bean becomes the accumulator; later pages add their devices
                    // to its list.
                    if (resultData == null) {
                        respData.setData(deviceListBean);
                    } else {
                        resultData.getDevices()
                            .addAll(deviceListBean.getDevices());
                    }
                    resultData = respData.getData();
                    Map<String, Object> params = param.build();
                    Integer offset = (Integer) params.get("offset");
                    // The float division keeps the ceiling correct: 2500 / 1000.0F is 2.5, which
                    // rounds up to 3.
                    resultData.setPageCount((int) Math.ceil(resultData.getDeviceTotal() / 1000.0F));
                    resultData.setCurrentPage(offset + 1);
                    if (resultData.getDevices()
                        .size() < resultData.getDeviceTotal()) {
                        // The next request is started before the partial result is emitted, so the
                        // load goes on whatever subscribers do with the 10001 emission.
                        params.put("offset", offset + 1);
                        loopRequestDeviceList(url, param, type, respData, result, isQueryAll);
                        ResponseData<DeviceListBean> partialResp = deviceListRespCopy(respData);
                        partialResp.setCode(10001);
                        result.onNext(partialResp);
                    } else {
                        // All devices collected: filtering, storing and the code-1000 emission
                        // happen on a pool thread in handleDeviceListResult.
                        handleDeviceListResult(resultData, isQueryAll, respData, result);
                    }
                } else {
                    // Failure: the data collected so far is emitted with the server's code, error
                    // code and url, and the flag is freed so the next request starts a new load.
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

    // Fetches channel groups page by page. Unlike the device loop, offset here counts items and
    // grows by limit. Example, limit 200 and size 450: offsets 0, 200 and 400 return 200, 200 and
    // 50 groups, and then the 450 groups are saved. Every answer that arrives after the enterprise
    // database changed is dropped.
    private void loopRequestAllClusters(ResponseData<GroupListBean> respData, final ReplaySubject<ResponseData<GroupListBean>> result, final int offset, int limit, @Nullable String dbName) {
        Observable<ResponseData<GroupListBean>> observable = requestClusterList(limit, offset);

        observable.subscribe(new Action1<ResponseData<GroupListBean>>() {
            @Override
            public void call(ResponseData<GroupListBean> groupListBeanResponseData) {
                // 非同一个企业的资源不处理
                if (checkDbNameChange(dbName, false)) {
                    return;
                }
                // The page's data is read before the code is checked, but it is only used on
                // success.
                GroupListBean pageData = groupListBeanResponseData.getData();
                if (groupListBeanResponseData.getCode() == 1000) {
                    GroupListBean collectedData = respData.getData();
                    if (collectedData == null) {
                        respData.setData(pageData);
                    } else {
                        collectedData.getGroups()
                            .addAll(pageData.getGroups());
                    }
                    GroupListBean mergedData = respData.getData();
                    // getSize is the group total reported by the server; fewer collected groups
                    // means another page is requested.
                    if (mergedData.getGroups()
                        .size() < mergedData.getSize()) {
                        // The same respData travels through all pages, so the final result holds
                        // every group in page order.
                        loopRequestAllClusters(respData, result, offset + limit, limit, dbName);
                    } else {
                        respData.setCode(1000);
                        // With no groups there is nothing to store, so the result is emitted at
                        // once.
                        if (respData.getData() == null || respData.getData().getGroups() == null) {
                            result.onNext(respData);
                        } else {
                            // Saving runs on a new thread; saveClusters emits the result only
                            // after the groups are in the database.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    saveClusters(respData.getData().getGroups(), respData, result, dbName);
                                }
                            }).start();
                        }
                    }
                } else {
                    // On failure the server's code is kept, and any groups from earlier pages are
                    // still saved before the result is emitted.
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


    // ---- from Api.2 ----

    private String replaceUserId(String url) {
        // Fills the {user_id} placeholder with the stored user id.
        return url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
    }

    /**
     * 上传告警语音和彩灯配置
     *
     * @param voice true，获取告警语音，false，获取彩灯
     */
    private Observable<ResponseData<Object>> requestSetAlarmVoiceConfig(AlarmConfig alarmConfig, AlarmTypeItem alarmTypeItem, boolean voice) {
        // Subscribing below starts the request right away, and the ReplaySubject keeps the answer,
        // so it reaches batchSetAlarmVoiceConfig's zip even when the zip subscribes after the
        // answer arrived.
        ReplaySubject<ResponseData<Object>> subject = ReplaySubject.create();
        if (voice && !"OPEN".equalsIgnoreCase(alarmConfig.getAlarmSwitch())) {
            //告警开关未开启，先获取语音配置，再上传配置
            getAlarmVoiceConfig(alarmConfig.getDeviceId(), alarmConfig.getChannelId(), alarmTypeItem.getAlarmType(), true)
                    .flatMap(new Func1<ResponseData<AlarmVoiceLightBean>, Observable<ResponseData<Object>>>() {
                        @Override
                        public Observable<ResponseData<Object>> call(ResponseData<AlarmVoiceLightBean> responseData) {
                            if (responseData.getCode() == 1000) {
                                AlarmVoiceLightBean data = responseData.getData();
                                //语音是关闭状态，直接返回成功
                                if (!"OPEN".equalsIgnoreCase(data.getAudioSwitch())) {
                                    ResponseData<Object> retData = new ResponseData<>();
                                    retData.setCode(1000);
                                    return Observable.just(retData);
                                }
                                //语音是开启状态，上传自己的配置，保持开关不变
                                alarmConfig.setFileNameOrFrequency(data.getFileName());
                                return setAlarmVoiceConfig(alarmTypeItem.getAlarmType(), alarmConfig);
                            } else {
                                // A failed read is passed on with its code and error code, and no
                                // upload is made.
                                ResponseData<Object> retData = new ResponseData<>();
                                retData.setCode(responseData.getCode());
                                retData.setErrorCode(responseData.getErrorCode());
                                return Observable.just(retData);
                            }
                        }
                    }).subscribe(new Action1<ResponseData<Object>>() {
                @Override
                public void call(ResponseData<Object> responseData) {
                    subject.onNext(responseData);
                }
            });
        } else {
            // Light configs, and voice configs whose alarm switch is OPEN, upload directly without
            // reading the server's state first.
            Observable<ResponseData<Object>> requestObs = voice ?
                    setAlarmVoiceConfig(alarmTypeItem.getAlarmType(), alarmConfig) : setAlarmLightConfig(alarmTypeItem.getAlarmType(), alarmConfig);
            requestObs.subscribe(new Action1<ResponseData<Object>>() {
                @Override
                public void call(ResponseData<Object> responseData) {
                    subject.onNext(responseData);
                }
            });
        }
        return subject.asObservable();
    }

    // Sends one config request per alarm type and combines the answers: the result has code 1000
    // when all succeed, otherwise the code and error code of the first failed answer in typeItems
    // order. All requests start at once, since each requestSetAlarmVoiceConfig subscribes
    // immediately.
    public Observable<ResponseData> batchSetAlarmVoiceConfig(AlarmConfig alarmConfig, ArrayList<AlarmTypeItem> typeItems, boolean voice) {
        List<Observable<ResponseData<Object>>> observables = new ArrayList<>(typeItems.size());
        for (AlarmTypeItem typeItem : typeItems) {
            observables.add(requestSetAlarmVoiceConfig(alarmConfig, typeItem, voice));
        }
        return Observable.zip(observables, new FuncN<ResponseData<Object>>() {
            @Override
            public ResponseData<Object> call(Object... args) {
                ResponseData<Object> responseData = new ResponseData<>();
                responseData.setCode(1000);
                for (Object arg : args) {
                    ResponseData ret = (ResponseData) arg;
                    // The loop stops at the first failure, so failures after it are not reported.
                    if (ret.getCode() != 1000) {
                        responseData.setCode(ret.getCode());
                        responseData.setErrorCode(ret.getErrorCode());
                        break;
                    }
                }
                return responseData;
            }
        });
    }

    // Asks whether the current user may share; only the token header is sent, with no body
    // entries.
    public Observable<ResponseData<CheckShareEnableBean>> checkShareEnable() {
        BaseRequestParam requestParam = new BaseRequestParam();
        String token = LocalStore.INSTANCE.getString("token");
        requestParam.putAllHeader(HeaderUtil.createHeader(token));
        return HttpOld.ops.post("/v1/udms/share/verify_user_can_share", requestParam, new TypeToken<CheckShareEnableBean>() {
        }.getType());
    }

    /**
     * 创建共享
     *
     * @param users           接收者列表
     * @param deviceChannels  共享设备通道列表
     * @param powers          权限ID列表
     * @param expirationTime  过期时间
     * @param verificationPwd 分享密码
     */
    public Observable<ResponseData<CheckShareEnableBean>> createShare(List<String> users, List<JsonElement> deviceChannels, List<Integer> powers, String expirationTime, String verificationPwd) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LocalStore dataManager = LocalStore.INSTANCE;
        String token = dataManager.getString("token");
        requestParam.putAllHeader(HeaderUtil.createHeader(token));
        // Body entries are written into the map that requestParam.build() returns, after the token
        // header is set.
        Map<String, Object> rawParams = requestParam.build();
        rawParams.put("receivers", users);
        rawParams.put("device_channels", deviceChannels);
        rawParams.put("power_ids", powers);
        rawParams.put("expiration_time", expirationTime);
        // The password is added only when one was given; an empty string sends none.
        if (!TextUtils.isEmpty(verificationPwd)) {
            rawParams.put("password", verificationPwd);
        }
        // Sent through HttpApig with the stored user id in the path.
        return HttpApig.ops.post("/v1/{user_id}/shares/batch-add".replace("{user_id}", dataManager.getString("user_id")), requestParam, new TypeToken<CheckShareEnableBean>() {
        }.getType());
    }

    /**
     * 采集日志
     */
    public Observable<ResponseData<Object>> collectDeviceLog(String deviceId, String channelId, String collectId) {
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        LocalStore store = LocalStore.INSTANCE;
        // Only enterprise accounts (user_type 1) name the enterprise.
        if (store.getInt("user_type") == 1) {
            linkedHashMap.put("enterprise_id", store.getString("current_enterprirse"));
        }
        // The body takes a list of channels; this sends just the one given.
        List<String> channelList = new ArrayList<>();
        channelList.add(channelId);
        linkedHashMap.put("channels", channelList);
        linkedHashMap.put("collect_id", collectId);
        // The time window comes from LocalStore, so those two entries have to be stored before
        // this call for a window to be sent.
        linkedHashMap.put("start_time", store.getString("collect_device_log_start_time"));
        linkedHashMap.put("end_time", store.getString("collect_device_log_end_time"));
        BaseRequestParam param = new BaseRequestParam();
        param.putAll(linkedHashMap);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());

        String url = "/v1/{user_id}/devices/{device_id}/log-collections".replace("{user_id}", store.getString("user_id")).replace("{device_id}", deviceId);
        return HttpApig.ops.post(url, param, new TypeToken<Object>() {
        }.getType());
    }

    // Runs requestDeliverRecordList for every file in parallel; each of those stores its own
    // result in the local cloud voice table. The zipped answer is always a new code-1000 result
    // with no data, emitted once every file has answered, whatever their codes were.
    public Observable<ResponseData> batchGetDeliverRecord(List<CloudVoiceFile> files, String userType) {
        ThreadPoolManager.getInstance();
        List<Observable<ResponseData<DeliverRecordListBean>>> observables = new ArrayList<>(files.size());
        for (CloudVoiceFile file : files) {
            observables.add(requestDeliverRecordList(file, userType));
        }
        return Observable.zip(observables, new FuncN<ResponseData<DeliverRecordListBean>>() {
            @Override
            public ResponseData<DeliverRecordListBean> call(Object... args) {
                ResponseData<DeliverRecordListBean> responseData = new ResponseData<>();
                responseData.setCode(1000);
                return responseData;
            }
        });
    }

    public Observable<ResponseData<AddDeviceOrgBean>> addDeviceOrg(BaseRequestParam requestParam) {
        // The caller supplies every body entry and header; nothing is added here.
        return HttpOld.ops.post("/v2/eudms/devices/add_device_org", requestParam, new TypeToken<AddDeviceOrgBean>() {
        }.getType());
    }

    public Observable<ResponseData<Bean>> deleteEnterpriseDevice(BaseRequestParam requestParam) {
        // The caller supplies every body entry and header; nothing is added here.
        return HttpOld.ops.post("/v2/eudms/devices/delete_device", requestParam, new TypeToken<Bean>() {
        }.getType());
    }

    // Adds a GB28181 device to an organization of the current enterprise with its device user name
    // and password; the answer is parsed as SIPInfoBean.
    public Observable<ResponseData<SIPInfoBean>> addGuoBiaoDevice(String deviceName, String deviceNo, String userNo, String userPwd, String deviceOrgId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        LocalStore dataManager = LocalStore.INSTANCE;
        map.put("enterprise_id", dataManager.getString("current_enterprirse"));
        map.put("device_id", deviceNo);
        map.put("device_org_id", deviceOrgId);
        map.put("device_username", userNo);
        map.put("device_password", userPwd);
        map.put("device_name", deviceName);
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.createHeader(dataManager.getString("token")));
        return HttpOld.ops.post("/v2/eudms/devices/add_gb28181_device", requestParam, new TypeToken<SIPInfoBean>() {
        }.getType());
    }

    // deviceNo fills device_id and deviceId fills channel_id in the body.
    public Observable<ResponseData<Object>> appEditDevice(String deviceNo, String deviceId, String deviceName) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        LocalStore dataManager = LocalStore.INSTANCE;
        map.put("enterprise_id", dataManager.getString("current_enterprirse"));
        map.put("device_id", deviceNo);
        map.put("channel_id", deviceId);
        map.put("device_name", deviceName);
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.createHeader(dataManager.getString("token")));
        return HttpOld.ops.post("/v2/eudms/devices/edit_gb28181_device_app", requestParam, new TypeToken<Object>() {
        }.getType());
    }


    public Observable<ResponseData<FaceAddResult>> addFace(String userId, BaseRequestParam requestParam) {
        // userId fills the {user_id} path segment; the caller passes it instead of this method
        // reading LocalStore.
        return HttpApig.ops.post("/v1/{user_id}/targets/batch-add".replace("{user_id}", userId), requestParam, new TypeToken<FaceAddResult>() {
        }.getType());
    }

    public Observable<ResponseData<FaceAddResult>> delTargets(String userId, BaseRequestParam requestParam) {
        // Same path rule as addFace: the caller's userId goes into the path.
        return HttpApig.ops.post("/v1/{user_id}/target/batch-delete".replace("{user_id}", userId), requestParam, new TypeToken<FaceAddResult>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> deleteFaceGroup(String userId, BaseRequestParam requestParam) {
        // DELETE with the caller's entries; the group ids travel in requestParam.
        return HttpApig.ops.delete("/v1/{user_id}/target-groups".replace("{user_id}", userId), requestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> addFaceGroup(String userId, BaseRequestParam requestParam) {
        // Same path as deleteFaceGroup, but POST creates the group.
        return HttpApig.ops.post("/v1/{user_id}/target-groups".replace("{user_id}", userId), requestParam, new TypeToken<Object>() {
        }.getType());
    }

    // Uploads an alarm voice for one channel as a body field together with its sha256; voiceName
    // fills the {file_name} path segment.
    public Observable<ResponseData<Object>> addVoice(String deviceId, String channelId, String voiceName, String voice, String sha256){
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("voice", voice);
        map.put("sha256",sha256);
        LocalStore dataManager = LocalStore.INSTANCE;
        if (dataManager.getInt("user_type") == 1) {
            map.put("enterprise_id", dataManager.getString("current_enterprirse"));
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // Placeholders are replaced by name, so the order of the replace calls does not matter for
        // this template.
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/{file_name}"
                .replace("{user_id}", dataManager.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{file_name}", voiceName)
                .replace("{channel_id}", channelId);
        return HttpApig.ops.post(url, requestParam, new TypeToken<ResponseData>() {}.getType());
    }

    /**
     * 上传告警语音
     */
    public Observable<ResponseData<Object>> addCloudVoice(String fileName, File file, boolean overwrite) {
        LocalStore store = LocalStore.INSTANCE;
        String currEnterpriseId = store.getString("current_enterprirse");
        HashMap<String, Object> headerMap = HeaderUtil.tokenAndTypeHeader();
        // Extra header marking the multipart upload, added to the token-and-type headers.
        headerMap.put("ContentType", "multipart/form-data");
        HashMap<String, Object> bodyMap = new HashMap<>();

        if (store.getInt("user_type") == 1) {
            bodyMap.put("enterprise_id", currEnterpriseId);
        }
        // Put again without the user-type check, so the body carries enterprise_id for every
        // account type.
        bodyMap.put("enterprise_id", currEnterpriseId);
        // overwrite goes in the body next to the file part.
        bodyMap.put("overwrite", overwrite);

        String url = "/v1/{user_id}/alarms/alarm-voices/{file_name}".replace("{user_id}", store.getString("user_id")).replace("{file_name}", fileName);
        // The whole file becomes the voice_file part, with the local file name as its file name.
        RequestBody fileRequestBody = RequestBody.create(file, MediaType.parse("multipart/form-data"));
        MultipartBody.Part body = MultipartBody.Part.createFormData("voice_file", file.getName(), fileRequestBody);
        // Body entries and headers go as separate maps to HttpNorth.upload alongside the file
        // part.
        return HttpNorth.ops.upload(url, bodyMap, headerMap, body, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> agreeJoinEnterpriseRequest(BaseRequestParam requestParam) {
        // Passes the caller's headers and body as separate maps to postWithAuth; nothing is added
        // here.
        return HttpOld.ops.postWithAuth("/v2/eums/join_enterprise", requestParam.buildHeader(), requestParam.build(), new TypeToken<Object>() {
        }.getType());
    }

    // Records which statement and agreement versions the user accepted; put is called without a
    // result type.
    public Observable<ResponseData<Object>> agreedAgreement(Integer statementVersion, Integer agreementVersion) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("statement_version", statementVersion);
        map.put("agreement_version", agreementVersion);
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAll(map);
        LocalStore dataManager = LocalStore.INSTANCE;
        String token = dataManager.getString("token");
        requestParam.putAllHeader(HeaderUtil.createHeader(token));
        return HttpOld.ops.put("/v1/users/consents", requestParam);
    }

    // Removes one login client of the user; the body holds an array, so the id is wrapped in a
    // one-element array.
    public Observable<ResponseData<Object>> deleteClient(String clientId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        String[] clientIds = {clientId};
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("client_ids", clientIds);
        requestParam.putAll(map);
        LocalStore dataManager = LocalStore.INSTANCE;
        requestParam.putAllHeader(HeaderUtil.createHeader(dataManager.getString("token")));

        String url = "/v1/users/{user_id}/clients/batch-delete".replace("{user_id}", dataManager.getString("user_id"));
        return HttpOld.ops.post(url, requestParam, new TypeToken<ResponseData<Object>>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> batchDeleteCloudVoice(String[] fileIds) {
        BaseRequestParam requestParam = new BaseRequestParam();
        HashMap<String, Object> bodyMap = new HashMap<>();
        LocalStore store = LocalStore.INSTANCE;
        // Only enterprise accounts name the enterprise; file_ids is sent for every account.
        if (store.getInt("user_type") == 1) {
            bodyMap.put("enterprise_id", store.getString("current_enterprirse"));
        }
        bodyMap.put("file_ids", fileIds);
        requestParam.putAll(bodyMap);
        requestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/alarms/alarm-voices/batch-delete".replace("{user_id}", store.getString("user_id"));
        return HttpNorth.ops.post(url, requestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> deleteDevice(List<DelDevChannels> rawList) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The list is turned into a Gson JSON tree, so it is sent as a JSON array of objects
        // rather than through the converter's own mapping.
        map.put("deviceChannels", new Gson().toJsonTree(rawList));
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.ops.post("/v1/udms/del_devices", requestParam, new TypeToken<Object>() {
        }.getType());
    }

    // Reads the subscriber list of one channel group and writes it into that group's row as a
    // comma-joined string, then asks AlarmSyncUtil for a full chat refresh. Example: ["D1/1",
    // "D2/3"] becomes "D1/1,D2/3". Answers with another code are ignored.
    private void updateClusterChannels(String url, BaseRequestParam requestParam, Type type, String clusterId) {
        HttpNorth.ops.get(url, requestParam, type)
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> objectResponseData) {
                        if (objectResponseData.getCode() == 1000) {
                            AppDatabase database = AppDatabase.getInstance();
                            // The row is loaded by cluster id and updated in place, so it has to
                            // exist already.
                            Cluster cluster = database.getClusterDao().loadByClusterId(clusterId);
                            List<String> subscribers = (List<String>) objectResponseData.getData();
                            StringBuilder stringBuilder = new StringBuilder();
                            for (String subscriber : subscribers) {
                                stringBuilder.append(subscriber).append(",");
                            }
                            // 去掉末尾的逗号
                            if (stringBuilder.length() > 0) {
                                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                            }
                            cluster.setChannel_list(stringBuilder.toString());
                            database.getClusterDao().update(cluster);
                            //发送刷新事件
                            AlarmSyncUtil.refreshChat(clusterId, 1, AlarmSyncUtil.ChatRefreshType.FULL);
                        }
                    }
                });
    }

    // Turns server groups into Cluster and Chat rows and inserts them in one transaction, then
    // emits the result. The database name is checked before and after building the rows because
    // this runs on its own thread and the enterprise may change in between.
    private void saveClusters(List<GroupItem> groups, ResponseData<GroupListBean> responseData, ReplaySubject<ResponseData<GroupListBean>> subject, String dbName) {
        if (this.checkDbNameChange(dbName, false)) {
            return;
        }
        AppDatabase database = AppDatabase.getInstance();
        // After the first group load, locally kept reset time and pin state win over the server's
        // values.
        boolean groupInitComplete = database.getPreferenceDao().getBoolean("cluster_init_complete");
        AppDatabase instance = AppDatabase.getInstance();
        List<Cluster> clusterList = new ArrayList<>();
        List<Chat> chatList = new ArrayList<>();
        if (groupInitComplete) {
            saveResetTime(groups);
        }
        for (int i = 0; i < groups.size(); i++) {
            GroupItem item = groups.get(i);
            // One Cluster per group; the item's reset time fills two constructor arguments.
            Cluster cluster = new Cluster(item.getGroupId(), item.getGroupName(), item.isTop(), item.getDeviceChannelIds(), item.getGroupPic(), item.getResetTime(), item.getResetTime());
            clusterList.add(cluster);
            // Each group gets a chat entry of type 1, keyed by the cluster id.
            Chat chat = new Chat(cluster.getCluster_id(), 1);
            chatList.add(chat);
        }
        // Second check right before writing, so rows built for an old enterprise are not stored in
        // the new database.
        if (this.checkDbNameChange(dbName, false)) {
            return;
        }
        AppDatabase.getInstance().runInTransaction(new Runnable() {
            @Override
            public void run() {
                // Chat rows are only added for enterprise users; insertAllIgnore leaves chats that
                // already exist untouched.
                if (AppUtils.isEnterpriseUser()) {
                    instance.getChatDao().insertAllIgnore(chatList);
                }
                instance.getClusterDao().insertAll(clusterList);
            }
        });
        // Emitted from the saving thread once the transaction has run.
        subject.onNext(responseData);
    }

    // For each group that already has a row, copies that row's reset_time and is_top into the
    // server item, so saveClusters writes the local values back. Groups without a row keep what
    // the server sent.
    private void saveResetTime(List<GroupItem> groups) {
        for (int i = 0; i < groups.size(); i++) {
            GroupItem groupItem = groups.get(i);
            String groupId = groups.get(i).getGroupId();
            Cluster cluster = AppDatabase.getInstance().getClusterDao().loadByClusterId(groupId);
            if (cluster != null) {
                groupItem.setResetTime(cluster.getReset_time());
                groupItem.setTop(cluster.getIs_top());
            }
        }
    }

    // One page of channel groups, limit items from offset, for the current user and, for
    // enterprise accounts, the current enterprise.
    private Observable<ResponseData<GroupListBean>> requestClusterList(int limit, int offset) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> rawParams = new LinkedHashMap<>();

        LocalStore dataManager = LocalStore.INSTANCE;
        if (dataManager.getInt("user_type") == 1) {
            rawParams.put("enterprise_id", dataManager.getString("current_enterprirse"));
        }
        rawParams.put("limit", limit);
        rawParams.put("offset", offset);
        requestParam.putAll(rawParams);
        requestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/channel-groups".replace("{user_id}", dataManager.getString("user_id"));
        // adaptNorthGet is used here, as with the channel list's adaptNorthPost.
        return HttpNorth.ops.adaptNorthGet(url, requestParam, new TypeToken<GroupListBean>() {
        }.getType());
    }

    // Marks channel_init_complete once a channel load for the current enterprise finishes, and
    // clears loadingChannelsEnterpriseID in every case. When the recorded id is empty or belongs
    // to another enterprise the flag is left alone; getChannelList loads never record an id, so
    // for them this only clears the field.
    private void setChannelInitComplete() {
        String enterpriseID = LocalStore.INSTANCE.getString("current_enterprirse");
        if (!TextUtils.isEmpty(loadingChannelsEnterpriseID) && loadingChannelsEnterpriseID.equals(enterpriseID)) {
            loadingChannelsEnterpriseID = null;
        } else {
            loadingChannelsEnterpriseID = null;
            return;
        }
        PreferenceDao pref = AppDatabase.getInstance().getPreferenceDao();
        // Written only once; later loads find it true and skip the insert.
        if (!pref.getBoolean("channel_init_complete")) {
            pref.insert(new Preference("channel_init_complete", true));
        }
    }

    // Marks device_init_complete when the device load was started for the enterprise now current;
    // unlike the channel version it leaves loadingDevicesEnterpriseID as it is.
    private void setDeviceInitComplete() {
        String enterpriseID = LocalStore.INSTANCE.getString("current_enterprirse");
        if (!TextUtils.isEmpty(loadingDevicesEnterpriseID) && loadingDevicesEnterpriseID.equals(enterpriseID)) {
            PreferenceDao pref = AppDatabase.getInstance().getPreferenceDao();
            if (!pref.getBoolean("device_init_complete")) {
                pref.insert(new Preference("device_init_complete", true));
            }
        }
    }

    /**
     * 从数据库恢复通道的保留设置
     */
    private void saveSetting(ChannelDao dao, Channel channel) {
        // Looks up the row kept for the same parent device and channel id; a channel seen for the
        // first time has none and keeps the server's values.
        SaveChannel saveChannel = dao.loadKeepInfoByDeviceIdAndChannelId(channel.getParentDeviceId(), channel.getChannelId());
        if (saveChannel == null) {
            return;
        }
        // Restores TLV switch, alarm display, pin, stream type and do-not-disturb, which
        // filterChannel would otherwise lose when it replaces the table with fresh server objects.
        channel.setTlvSwitchOn(saveChannel.isTlvSwitchOn());
        channel.setDisplayAlarm(saveChannel.isDisplayAlarm());
        channel.setTop(saveChannel.isTop());
        channel.setStreamType(saveChannel.getStreamType());
        channel.setDoNotDisturb(saveChannel.isDoNotDisturb());
    }

    // ---- from Api.3 ----

    public Observable<ResponseData<DeleteShareResultBean>> deleteShare(List<String> shareIds) {
        BaseRequestParam entity = new BaseRequestParam();
        entity.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // share_detail_ids goes into the body map of a DELETE request.
        entity.build().put("share_detail_ids", shareIds);
        String url = "/v1/udms/{user_id}/shares".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpOld.ops.delete(url, entity, new TypeToken<DeleteShareResultBean>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> deleteVoice(String deviceId, String channelId, String fileName) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();

        int userType = LocalStore.INSTANCE.getInt("user_type");
        // Enterprise accounts send their enterprise id as a query string on the DELETE url; other
        // accounts add nothing.
        String tail = userType == 1
                ? "?enterprise_id=" + LocalStore.INSTANCE.getString("current_enterprirse") : "";

        BaseRequestParam entity = new BaseRequestParam();
        entity.putAll(map);
        entity.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/{file_name}"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId).replace("{file_name}", fileName)
                .replace("{channel_id}", channelId);
        return HttpApig.ops.delete(url + tail, entity, new TypeToken<ResponseData>() {
        }.getType());
    }

    public <T> Observable<ResponseData<T>> devSendCmd(BaseRequestParam param, String enterpriseId, String id,
                                                      String channelId, String methodName, Type type) {
        // The template words are replaced as plain text, one after another. Example: enterpriseId
        // "E1", id "D1", channelId "0" and methodName "m" give /v2/eudms/send_cmd/E1/D1/0/m.
        String url = "/v2/eudms/send_cmd/enterprise_id/device_id/channel_id/method_name"
                .replace("enterprise_id", enterpriseId).replace("device_id", id)
                .replace("channel_id", channelId).replace("method_name", methodName);
        return HttpOld.ops.post(url, param, type);
    }

    //分发云语音到摄像头
    public Observable<ResponseData<DistributeVoiceBatch>> distributeCloudVoice(String voiceId,
                                                                               List<DistributeChannel> distributeList) {
        // Sends one cloud voice to the given channels; the answer is parsed as
        // DistributeVoiceBatch, and distributeCloudVoiceResult queries results by batch id.
        BaseRequestParam entity = new BaseRequestParam();
        HashMap<String, Object> map = new HashMap<>();
        // enterprise_id is sent for every account type here.
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        map.put("channels", distributeList);
        entity.putAll(map);
        entity.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/alarms/alarms-voices/{file_name}/distribution"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{file_name}", voiceId);
        return HttpNorth.ops.post(url, entity, new TypeToken<DistributeVoiceBatch>() {
        }.getType());
    }

    //分发云语音结果数据
    public Observable<ResponseData<DeliverRecordListBean>> distributeCloudVoiceResult(String batchId, String status,
                                                                                      Integer page, Integer size) {
        BaseRequestParam entity = new BaseRequestParam();
        HashMap<String, Object> map = new HashMap<>();
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        // Batch id and state filter are optional; page and size fill offset and limit exactly as
        // given.
        if (!TextUtils.isEmpty(batchId)) {
            map.put("batch_id", batchId);
        }
        if (!TextUtils.isEmpty(status)) {
            map.put("distribution_states", status);
        }
        map.put("offset", page);
        map.put("limit", size);
        entity.putAll(map);
        entity.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/alarms/alarms-voices/distribution/result".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));
        return HttpNorth.ops.get(url, entity, new TypeToken<DeliverRecordListBean>() {
        }.getType());
    }

    // Downloads url to path and answers true once the bytes are written; it answers false for an
    // empty argument, an IOException while writing, or any error in the download. The body is
    // copied in 1024-byte chunks.
    public Observable<Boolean> downFile(String path, String url) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(url)) {
            return Observable.just(false);
        } else {
            return HttpNoSsl.ops
                    .fileDownload(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<ResponseBody, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(ResponseBody responseBody) {

                            // The parent directory is created first from the part of path before
                            // the last separator.
                            int index = path.lastIndexOf(File.separator);
                            FileUtil.createDirectory(path.substring(0, index));
                            File fmFile = new File(path);

                            InputStream inputStream = responseBody.byteStream();
                            OutputStream outputStream = null;
                            try {
                                outputStream = new BufferedOutputStream(new FileOutputStream(fmFile));
                                byte[] buffer = new byte[1024];
                                int len = 0;
                                while ((len = inputStream.read(buffer, 0, 1024)) != -1) {
                                    outputStream.write(buffer, 0, len);
                                }
                                // Flushing inside the try makes the buffered tail reach the file
                                // where an IOException still turns into false.
                                outputStream.flush();
                            } catch (IOException e) {
                                Timber.d(e);
                                return Observable.just(false);
                            } finally {
                                // Each stream is closed in its own try, so a failure closing the
                                // input still lets the output close.
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException e) {
                                        Timber.d(e);
                                    }
                                }

                                if (outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (IOException e) {
                                        Timber.d(e);
                                    }
                                }
                            }
                            return Observable.just(true);
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, Boolean>() {
                        @Override
                        public Boolean call(Throwable throwable) {
                            return false;
                        }
                    });
        }
    }

    public Observable<ResponseData<Object>> editGB28181Device(BaseRequestParam params) {
        // Same endpoint as appEditDevice, with every entry supplied by the caller.
        return HttpOld.ops.post("/v2/eudms/devices/edit_gb28181_device_app", params, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> editGB28181DeviceName(String deviceId, String newName) {
        BaseRequestParam entity = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        // A null or empty name is left out of the body.
        if (!TextUtils.isEmpty(newName)) {
            map.put("device_name", newName);
        }
        entity.putAll(map);
        entity.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/devices/{device_id}".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId);
        return HttpApig.ops.put(url, entity, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> editGB28181DevicePC(BaseRequestParam params) {
        return HttpOld.ops.post("/v2/eudms/devices/modify_gb28181_device_pc", params, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<FaceAddResult>> editTarget(String employeeId, BaseRequestParam entity) {
        // employeeId fills the {user_id} path segment.
        return HttpApig.ops.put("/v1/{user_id}/targets".replace("{user_id}", employeeId), entity,
                new TypeToken<FaceAddResult>() {
                }.getType());
    }

    public Observable<ResponseData<Object>> enableBlacklist(String deviceId, boolean isBlack) {
        BaseRequestParam entity = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("device_id", deviceId);
        // enable takes the boolean as given for the device's blacklist switch.
        map.put("enable", isBlack);
        entity.putAll(map);
        entity.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.ops.post("/v1/uac/face_group/enable_blacklist", entity, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<AddDeviceBean>> enterpriseAddHoloDevice(String deviceId, String pass,
                                                                            String deviceOrgId) {
        BaseRequestParam entity = new BaseRequestParam();
        HashMap<String, Object> map = new HashMap<>();
        map.put("device_id", deviceId);
        map.put("verification_code", pass);
        map.put("device_org_id", deviceOrgId);
        // The device is added to the current enterprise's organization named by deviceOrgId.
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        entity.putAll(map);
        entity.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.ops.post("/v2/eudms/devices/add_holo_device", entity, new TypeToken<AddDeviceBean>() {
        }.getType());
    }

    public Observable<ResponseData<FeedbackResult>> feedback(FeedbackInfo info) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("contact_info", info.contact);
        map.put("feedback_info", info.content);
        // Missing pictures, device, channel and model are sent as empty strings, so every key is
        // present in the body.
        map.put("picture_one", StringUtils.isEmpty(info.pictureOne) ? "" : info.pictureOne);
        map.put("picture_two", StringUtils.isEmpty(info.pictureTwo) ? "" : info.pictureTwo);
        map.put("picture_three", StringUtils.isEmpty(info.pictureThree) ? "" : info.pictureThree);
        map.put("device_id", StringUtils.isEmpty(info.deviceId) ? "" : info.deviceId);
        map.put("channel_id", StringUtils.isEmpty(info.channelId) ? "" : info.channelId);
        map.put("model", StringUtils.isEmpty(info.model) ? "" : info.model);
        map.put("collect", info.collect);
        // Accounts with user_type 0, also the default when none is stored, are sent as personal;
        // any other value as enterprise.
        if (LocalStore.INSTANCE.getInt("user_type", 0) == 0) {
            map.put("channel", "APP-PERSONAL");
        } else {
            map.put("channel", "APP-ENTERPRISE");
        }

        BaseRequestParam entity = new BaseRequestParam();
        entity.putAll(map);
        entity.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.ops.post("/v3/feedback/upload", entity, new TypeToken<FeedbackResult>() {
        }.getType());
    }

    public Observable<ResponseData<LoginBean>> findPwd(BaseRequestParam param) {
        // Runs without a token header, with the caller's body.
        HashMap<String, Object> header = HeaderUtil.noTokenHeader();
        return HttpOld.ops.postWithAuth("/v1/users/forget-pwd", header, param.build(), new TypeToken<LoginBean>() {
        }.getType());
    }

    public Observable<ResponseData<AccountInfoBean>> getAccountInfo(BaseRequestParam entity, String userId) {
        // The caller passes both the user id for the path and the headers.
        String url = "/v1/users/{user_id}/users".replace("{user_id}", userId);
        return HttpOld.ops.get(url, entity, new TypeToken<AccountInfoBean>() {
        }.getType());
    }

    public Observable<ResponseData<AccountShareDetailBean>> getAccountShareDetail(String shareId) {
        BaseRequestParam entity = new BaseRequestParam();
        entity.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/shares/{share_id}/users-detail"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{share_id}", shareId);
        return HttpApig.ops.get(url, entity, new TypeToken<AccountShareDetailBean>() {
        }.getType());
    }

    public Observable<ResponseData<AgreedAgreementVersion>> getAgreedAgreementVersion() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        BaseRequestParam entity = new BaseRequestParam();
        entity.putAll(map);
        // The map is empty; only the token header is sent.
        entity.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.ops.get("/v1/users/consents", entity, new TypeToken<AgreedAgreementVersion>() {
        }.getType());
    }

    public Observable<ResponseData<AlarmInfoBean>> getAlarmDetail(String url, BaseRequestParam param) {
        // Both url and body come from the caller.
        return HttpOld.ops.post(url, param, new TypeToken<AlarmInfoBean>() {
        }.getType());
    }

    public Observable<ResponseData<AlarmInfoBean>> getAlarmInfo(String classification, String alarmUUid) {
        BaseRequestParam entity = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        if (LocalStore.INSTANCE.getInt("user_type") == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        // Only enterprise accounts add enterprise_id; the user id and alarm keys are always sent.
        map.put("user_id", LocalStore.INSTANCE.getString("user_id"));
        map.put("alarm_classification", classification);
        map.put("alarm_uuid", alarmUUid);
        entity.putAll(map);
        entity.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpApig.ops.get("/v1/uac/alarms/info", entity, new TypeToken<AlarmInfoBean>() {
        }.getType());
    }

    public Observable<ResponseData<AlarmVoiceLightBean>> getAlarmLightConfig(String deviceId, int channelId,
                                                                             String eventType) {
        BaseRequestParam entity = new BaseRequestParam();
        entity.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        HashMap<String, Object> map = new HashMap<>();
        // enterprise_id is sent for every account type here, unlike getAlarmVoiceConfig.
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        map.put("alarm_type", eventType);
        entity.putAll(map);
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-twinkles/linkage"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId).replace("{channel_id}", String.valueOf(channelId));
        return HttpApig.ops.get(url, entity, new TypeToken<AlarmVoiceLightBean>() {
        }.getType());
    }

    public Observable<ResponseData<AlarmSubscriptionResp>> getAlarmSubscription(@Nullable String deviceId,
                                                                                @Nullable String channelId) {
        BaseRequestParam entity = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        HashMap<String, Object> header = HeaderUtil.tokenAndTypeHeader();
        int userType = LocalStore.INSTANCE.getInt("user_type");
        if (userType == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }

        // Device and channel filters are sent only when non-empty, so passing null for both asks
        // with no device or channel filter.
        if (deviceId != null && !deviceId.isEmpty()) {
            map.put("device_id", deviceId);
        }

        if (channelId != null && !channelId.isEmpty()) {
            map.put("channel_id", channelId);
        }
        entity.putAllHeader(header);
        entity.putAll(map);
        String url = "/v1/{user_id}/alarms/subscription".replace("{user_id}", LocalStore.INSTANCE
                .getString("user_id"));
        return HttpApig.ops.get(url, entity, new TypeToken<AlarmSubscriptionResp>() {
        }.getType());
    }

    public Observable<ResponseData<AlarmVoiceLightBean>> getAlarmVoiceConfig(String deviceId, int channelId,
                                                                             String eventType, boolean isVoice) {
        BaseRequestParam entity = new BaseRequestParam();
        entity.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        HashMap<String, Object> map = new HashMap<>();

        int userType = LocalStore.INSTANCE.getInt("user_type");
        if (userType == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        // The alarm type is upper-cased with Locale.ROOT so the result does not depend on the
        // device language.
        map.put("alarm_type", eventType.toUpperCase(Locale.ROOT));
        entity.putAll(map);
        String url;
        // isVoice picks the voice linkage, otherwise the light (twinkle) linkage, of the same
        // channel and alarm type.
        if (isVoice) {
            url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/linkage";
        } else {
            url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-twinkles/linkage";
        }
        url = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId).replace("{channel_id}", String.valueOf(channelId));
        return HttpApig.ops.get(url, entity, new TypeToken<AlarmVoiceLightBean>() {
        }.getType());
    }

    public Observable<ResponseData<AlarmVoiceBean>> getAlarmVoiceDetail(String deviceId, int channelId, String name) {
        BaseRequestParam entity = new BaseRequestParam();
        entity.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();

        int userType = LocalStore.INSTANCE.getInt("user_type");
        if (userType == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        entity.putAll(map);
        // name fills the {file_name} path segment; enterprise accounts also send enterprise_id.
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/{file_name}"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId)
                .replace("{file_name}", name).replace("{channel_id}", String.valueOf(channelId));
        return HttpApig.ops.get(url, entity, new TypeToken<AlarmVoiceBean>() {
        }.getType());
    }

    public Observable<ResponseData<AlarmVoiceListBean>> getAlarmVoiceList(String deviceId, int channelId) {
        BaseRequestParam entity = new BaseRequestParam();
        entity.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();

        int userType = LocalStore.INSTANCE.getInt("user_type");
        if (userType == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        entity.putAll(map);
        // Lists the voices of one channel; the body holds enterprise_id for enterprise accounts
        // only.
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/list"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId)
                .replace("{channel_id}", String.valueOf(channelId));
        return HttpApig.ops.get(url, entity, new TypeToken<AlarmVoiceListBean>() {
        }.getType());
    }


    // ---- from Api.4 ----

  public Observable<ResponseData<DevOrgs>> getChildOrg(BaseRequestParam requestBean) {
    // The caller supplies every body entry and header.
    return HttpOld.ops.post("/v2/eudms/devices/get_child_org", requestBean, new TypeToken<DevOrgs>() {}.getType());
  }

  public Observable<ResponseData<List<DevOrgBean>>> getCommonOrgs(BaseRequestParam requestBean) {
    return HttpOld.ops.post("/v2/eudms/devices/get_user_device_org_list", requestBean,
        new TypeToken<List<DevOrgBean>>() {}.getType());
  }

  public Observable<ResponseData<List<DevBean>>> getCommonDevices(BaseRequestParam requestBean) {
    return HttpOld.ops.post("/v2/eudms/devices/get_user_device_list", requestBean,
        new TypeToken<List<DevBean>>() {}.getType());
  }

  public Observable<ResponseData<DevInfoBean>> getDevDetail(BaseRequestParam param, boolean isGB28181) {
    // GB28181 devices and other devices have separate detail endpoints with the same answer type.
    if (isGB28181) {
      return HttpOld.ops.post("/v2/eudms/devices/get_gb28181_device_detail", param,
          new TypeToken<DevInfoBean>() {}.getType());
    } else {
      return HttpOld.ops.post("/v2/eudms/devices/get_holo_device_detail", param,
          new TypeToken<DevInfoBean>() {}.getType());
    }
  }


  public Observable<ResponseData<AppVersionBean>> getAppVersion() {
    BaseRequestParam requestBean = new BaseRequestParam();
    Map<String, Object> requestParam = new LinkedHashMap<>();
    // app_key tells personal and enterprise builds apart.
    if (AppUtils.isPersonalVersion()) {
      requestParam.put("app_key", "android");
    } else {
      requestParam.put("app_key", "android-enterprise");
    }
    requestBean.putAll(requestParam);
    // Signed-in users send their token header; otherwise the request goes with no headers from
    // here.
    if (AppUtils.isLogin()) {
      requestBean.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
    }
    return HttpOld.ops.postWithAuth("/v1/ums/app_last_version", requestBean.buildHeader(),
        requestBean.build(), new TypeToken<AppVersionBean>() {}.getType());
  }

  public Observable<ResponseData<DeviceUpgradeContentBean>> getFirmwareUpgradeDetail(
      BaseRequestParam requestBean) {
    return HttpOld.ops.post("/v1/udms/firmware_get_upgrade_detail", requestBean,
        new TypeToken<DeviceUpgradeContentBean>() {}.getType());
  }

  public Observable<ResponseData<DevInfo>> getDeviceInfo(BaseRequestParam param) {
    // postWithAuth gets the caller's headers and body as separate maps.
    return HttpOld.ops.postWithAuth("/v1/udms/get_device_info", param.buildHeader(), param.build(),
        new TypeToken<DevInfo>() {}.getType());
  }

  public Observable<ResponseData<AllDeviceBean>> getDeviceList(BaseRequestParam param) {
    return HttpOld.ops.postWithAuth("/v1/udms/get_all_devices", param.buildHeader(), param.build(),
        new TypeToken<AllDeviceBean>() {}.getType());
  }

  public Observable<ResponseData<DownloadPathBean>> getDownloadPath(String path,
      int expirationTime) {
    BaseRequestParam requestParam = new BaseRequestParam();
    Map<String, Object> map = new LinkedHashMap<>();
    map.put("file_name", path);
    map.put("expiration_time", expirationTime);
    requestParam.putAll(map);
    requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
    // expiration_time is sent as given, next to the file name whose download url is asked for.
    return HttpOld.ops.postWithAuth("/v1/ums/get_download_url", requestParam.buildHeader(),
        requestParam.build(), new TypeToken<DownloadPathBean>() {}.getType());
  }

  public Observable<ResponseData<MtsJvmpListBean>> getConnectInfo(BaseRequestParam requestBean,
      boolean isGB28181) {
    // user_type 0 uses the personal connect endpoint; other accounts pick the GB28181 or the other
    // livestream endpoint.
    if (LocalStore.INSTANCE.getInt("user_type") == 0) {
      return HttpOld.ops.postWithAuth("/v1/udms/do_connect_device_jvmp", requestBean.buildHeader(),
          requestBean.build(), new TypeToken<MtsJvmpListBean>() {}.getType());
    } else {
      String url;
      if (isGB28181) {
        url = "/v2/eudms/devices/get_gb28181_livestream";
      } else {
        url = "/v2/eudms/devices/get_holo_livestream";
      }
      return HttpOld.ops.postWithAuth(url, requestBean.buildHeader(), requestBean.build(),
          new TypeToken<MtsJvmpListBean>() {}.getType());
    }
  }
  
  public Observable<ResponseData<DevWifiInfo>> getDevWifiInfo(String deviceId, String channelId) {
    BaseRequestParam requestBean = new BaseRequestParam();
    requestBean.putAll(new LinkedHashMap<>());
    requestBean.putAllHeader(HeaderUtil.tokenAndTypeHeader());
    // All three placeholders come from the stored user id and the arguments; the body map is
    // empty.
    String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/wifi_get_info".replace("{user_id}",
                                                    LocalStore.INSTANCE.getString("user_id")).replace("{device_id}",
                                                                                                               deviceId).replace("{channel_id}",
                                                                                                                                 channelId);
    return HttpApig.ops.get(url, requestBean, new TypeToken<DevWifiInfo>() {}.getType());
  }

  public Observable<ResponseData<AddDeviceBean>> getDeviceCloudInfo(String deviceId, String channelId) {
    BaseRequestParam requestBean = new BaseRequestParam();
    // Uses createAuthHeader instead of the token-and-type header.
    requestBean.putAllHeader(HeaderUtil.createAuthHeader());
    String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/resource-details".replace("{user_id}",
                                                         LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId).replace("{channel_id}", channelId);
    return HttpApig.ops.get(url, requestBean, new TypeToken<AddDeviceBean>() {}.getType());
  }

  public Observable<ResponseData<FillLightModeBean>> getFillLightMode(String deviceId, String channelId) {
    BaseRequestParam requestBean = new BaseRequestParam();
    requestBean.putAll(new LinkedHashMap<>());
    requestBean.putAllHeader(HeaderUtil.tokenAndTypeHeader());
    String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/fill-light".replace("{user_id}",
                                                        LocalStore.INSTANCE.getString("user_id")).replace("{device_id}",
                                                                                                                   deviceId).replace("{channel_id}",
                                                                                                                                     channelId);
    return HttpApig.ops.get(url, requestBean, new TypeToken<FillLightModeBean>() {}.getType());
  }

  public Observable<ResponseData<TimeBean>> getFrequency(String id, String alarmType) {
    // id holds device id and channel id joined by a slash: "D1/3" splits into "D1" and "3".
    String[] ids = id.split("/");
    BaseRequestParam requestBean = new BaseRequestParam();
    Map<String, Object> requestParam = new LinkedHashMap<>();
    requestParam.put("alarm_type", alarmType);
    requestBean.putAll(requestParam);
    requestBean.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
    String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/push/frequency".replace("{user_id}",
                                                        LocalStore.INSTANCE.getString("user_id")).replace("{device_id}",
                                                                                                                   ids[0]).replace("{channel_id}", ids[1]);
    return HttpApig.ops.get(url, requestBean, new TypeToken<TimeBean>() {}.getType());
  }

  public Observable<ResponseData<FaceGroupListBean>> getFaceGroupList(String deviceId) {
    BaseRequestParam param = new BaseRequestParam();
    param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
    String url;
    // The query is built into the url; enterprise accounts also add enterprise_id.
    if (AppUtils.isPersonal()) {
      url = "/v1/{user_id}/target-groups".replace("{user_id}", AppUtils.getUserId()) + "?device_id=" + deviceId;
    } else {
      url = "/v1/{user_id}/target-groups".replace("{user_id}", AppUtils.getUserId()) + "?device_id=" + deviceId + "&enterprise_id=" + LocalStore.INSTANCE.getString("current_enterprirse");
    }
    return HttpApig.ops.get(url, param, new TypeToken<FaceGroupListBean>() {}.getType());
  }

  public Observable<ResponseData<FaceGroupVipConfig>> getFaceGroup(String deviceId) {
    BaseRequestParam requestBean = new BaseRequestParam();
    Map<String, Object> requestParam = new LinkedHashMap<>();
    requestParam.put("device_id", deviceId);
    requestBean.putAll(requestParam);
    requestBean.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
    // The device id goes in the body of a POST, not in the path.
    return HttpOld.ops.post("/v1/uac/face_group/get", requestBean, new TypeToken<FaceGroupVipConfig>() {}.getType());
  }

  public Observable<ResponseData<CustomerAnalysisBean>> getCustomerAnalysis(String deviceId, int channelId, String startTime, String endTime) {
    BaseRequestParam param = new BaseRequestParam();
    Map<String, Object> headerMap = HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token"));
    Map<String, Object> mapParams = new HashMap<>();
    mapParams.put("device_id", deviceId);
    mapParams.put("channel_id", channelId);
    mapParams.put("start_time", startTime);
    // Start and end times are sent as the given strings.
    mapParams.put("end_time", endTime);
    param.putAll(mapParams);
    param.putAllHeader(headerMap);
    return HttpOld.ops.post("/v1/idss/get_age_and_gender_sts", param, new TypeToken<CustomerAnalysisBean>() {}.getType());
  }

  public Observable<ResponseData<RecordDatesBean>> getCloudRecordDates(BaseRequestParam param) {
    // The caller's param carries the query and headers; only the path is built here.
    String url = "/v1/external/{user_id}/cloud-storage/record-dates".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
    return HttpApig.ops.get(url, param, new TypeToken<RecordDatesBean>() {}.getType());
  }

  public Observable<ResponseData<CloudPlayRecordsBean>> getCloudPlayRecords(BaseRequestParam param, String deviceId, String channelId, String startTime,
                                                                            String endTime, int offset) {
    // The query is appended to the url: the time range, motion records only, and up to 1000
    // records from offset.
    String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/cloud-records".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId).replace("{channel_id}", channelId) + "?start_time=" + startTime + "&end_time=" + endTime
            + "&record_type=MOTION_RECORD"
            + "&offset=" + offset + "&limit=" + 1000;
    return HttpApig.ops.get(url, param, new TypeToken<CloudPlayRecordsBean>() {}.getType());
  }

  public Observable<ResponseData<CloudPlayUrlBean>> getCloudPlayUrl(BaseRequestParam param, String deviceId, String channelId, String startTime, String endTime) {
    // The query names the HOLO playback protocol and motion records for the given time range.
    String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/cloud-records/playback-url".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId).replace("{channel_id}", channelId) + "?start_time=" + startTime + "&end_time=" + endTime
            + "&playback_protocol=HOLO"
            + "&record_type=MOTION_RECORD";
    return HttpApig.ops.get(url, param, new TypeToken<CloudPlayUrlBean>() {}.getType());
  }

  public Observable<ResponseData<DeviceCharacteristic>> getDeviceCharacteristicDetail(String deviceModel) {
    BaseRequestParam requestBean = new BaseRequestParam();
    Map<String, Object> requestParam = new LinkedHashMap<>();
    requestParam.put("app_type", "APP");
    requestBean.putAll(requestParam);
    requestBean.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
    // deviceModel fills the path; app_type APP is the only body entry.
    String url = "/v1/operation/device-features/{device_model}".replace("{device_model}", deviceModel);
    return HttpApig.ops.get(url, requestBean, new TypeToken<DeviceCharacteristic>() {}.getType());
  }

  public Observable<ResponseData<ChannelShareDetailBean>> getChannelShareDetail(String deviceId, String channelId) {
    BaseRequestParam param = new BaseRequestParam();
    param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
    // The ids are written into the map from build() after the headers are set.
    Map<String, Object> requestParam = param.build();
    requestParam.put("device_id", deviceId);
    requestParam.put("channel_id", channelId);
    String url = "/v1/{user_id}/shares/channels-detail".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
    return HttpApig.ops.get(url, param, new TypeToken<ChannelShareDetailBean>() {}.getType());
  }

  public Observable<ResponseData<AlarmSwitch>> getChannelNotification(String id) {
    // id is split on the slash into device id and channel id, as in getFrequency.
    String[] ids = id.split("/");
    BaseRequestParam requestBean = new BaseRequestParam();
    requestBean.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
    String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/notice".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", ids[0]).replace("{channel_id}", ids[1]);
    return HttpApig.ops.get(url, requestBean, new TypeToken<AlarmSwitch>() {}.getType());
  }

  public Observable<ResponseData<CloudVoiceDeviceListBean>> getCloudVoiceDeviceList(int offset, int limit, String fileName) {
    BaseRequestParam requestBean = new BaseRequestParam();
    Map<String, Object> requestParam = new HashMap<>();
    String customType;
    Map<String, Object> headerMap = HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token"));
    // Personal and enterprise accounts differ in Client-Type; enterprise accounts also add
    // enterprise_id to both the body and the headers.
    if (LocalStore.INSTANCE.getInt("user_type") == 0) {
      customType = "APP_PERSONAL";
    } else {
      customType = "APP_ENTERPRISE";
      requestParam.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
      headerMap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
    }
    requestParam.put("offset", offset);
    requestParam.put("limit", limit);
    // Client-Type goes into the body map as well as the headers.
    requestParam.put("Client-Type", customType);
    headerMap.put("Client-Type", customType);
    requestBean.putAllHeader(headerMap);
    requestBean.putAll(requestParam);
    String url = "/v1/{user_id}/alarms/alarms-voices/{file_name}/devices".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{file_name}", fileName);
    return HttpNorth.ops.get(url, requestBean, new TypeToken<CloudVoiceDeviceListBean>() {}.getType());
  }

  public Observable<ResponseData<CloudVoiceListBean>> getCloudVoiceList(int offset, int limit) {
    BaseRequestParam requestBean = new BaseRequestParam();
    Map<String, Object> requestParam = new HashMap<>();
    requestParam.put("offset", offset);
    requestParam.put("limit", limit);
    String customType;
    Map<String, Object> headerMap = HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token"));
    // Same split as getCloudVoiceDeviceList, but Client-Type goes only into the headers.
    if (LocalStore.INSTANCE.getInt("user_type") == 0) {
      customType = "APP_PERSONAL";
    } else {
      customType = "APP_ENTERPRISE";
      requestParam.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
      headerMap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
    }
    headerMap.put("Client-Type", customType);
    requestBean.putAllHeader(headerMap);
    requestBean.putAll(requestParam);
    String url = "/v1/{user_id}/alarms/alarm-voices".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
    return HttpNorth.ops.get(url, requestBean, new TypeToken<CloudVoiceListBean>() {}.getType());
  }

  public Observable<ResponseData<CloudVoiceFileBean>> getCloudVoiceFile(String fileName) {
    BaseRequestParam requestBean = new BaseRequestParam();
    // Any user_type other than 0 sends enterprise_id.
    if (LocalStore.INSTANCE.getInt("user_type") != 0) {
      Map<String, Object> map = new HashMap<>();
      map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
      requestBean.putAll(map);
    }
    requestBean.putAllHeader(HeaderUtil.tokenAndTypeHeader());
    String url = "/v1/{user_id}/alarms/alarms-voices/{file_name}".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{file_name}", fileName);
    return HttpNorth.ops.get(url, requestBean, new TypeToken<CloudVoiceFileBean>() {}.getType());
  }

  // Reads the account's time zone and passes it to the native player as {"time_zone":"..."}; on
  // failure the player gets "UTC+08". Nothing is returned; the request starts as soon as this is
  // called.
  public void getAndSetTimeZone() {
    BaseRequestParam requestBean = new BaseRequestParam();
    Map<String, Object> requestParam = new LinkedHashMap<>();
    requestBean.putAll(requestParam);
    requestBean.putAllHeader(HeaderUtil.authTypeHeader());
    String url = "/v1/{user_id}/time-zone".replace("{user_id}", AppUtils.getUserId());
    HttpApig.ops.<TimeZone>postWithAuth(url, requestBean.buildHeader(), requestBean.build(), new TypeToken<TimeZone>() {}.getType()).subscribe(new Action1<ResponseData<TimeZone>>() {
      @Override
      public void call(ResponseData<TimeZone> timeZoneResponseData) {
        if (timeZoneResponseData != null && timeZoneResponseData.isSuccess()) {
          // Locale.ROOT keeps the formatting independent of the device locale.
          Jni.holosensPlayerSetParam(0, 0, String.format(Locale.ROOT, "{\"time_zone\":\"%s\"}", timeZoneResponseData.getData().getTime_zone()));
        } else {
          Jni.holosensPlayerSetParam(0, 0, "{\"time_zone\":\"UTC+08\"}");
        }
      }
    });

  }

  /**
   * 获取通道列表
   *
   * @param params 所需的请求参数
   */
  public Observable<ResponseData<ChannelListResult>> getChannelList(Map<String, Object> params, boolean needCluster) {
    // A new subject on every call: unlike globalGetChannelList, these loads are never shared
    // between callers.
    ReplaySubject<ResponseData<ChannelListResult>> replaySubject = ReplaySubject.create();
    // dbName null means checkDbNameChange never stops this load; whether the channel table is
    // replaced still depends on params being empty.
    doGetChannelList(params, needCluster, replaySubject, false, null);
    return replaySubject.asObservable();
  }

  /**
   * 异步根据集群id获取通道信息
   */
  public Observable<ResponseData<List<String>>> getClusterChannels(String deviceId) {
    BaseRequestParam requestBean = new BaseRequestParam();
    Map<String, Object> requestParam = new LinkedHashMap<>();
    // The user type is read with getString and sent as the account type.
    requestParam.put("account_type", LocalStore.INSTANCE.getString("user_type"));
    requestParam.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
    requestParam.put("cluster_id", deviceId);
    requestBean.putAll(requestParam);
    requestBean.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
    String url = "/v1/{user_id}/cluster/channels".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
    ReplaySubject<ResponseData<List<String>>> replaySubject = ReplaySubject.create();
    Type type = new TypeToken<List<String>>() {

    }.getType();
    // The answer is written into the group's database row by updateClusterChannels.
    updateClusterChannels(url, requestBean, type, deviceId);
    return replaySubject.asObservable();
  }

  /**
   * 同步根据设备id获取通道信息
   */
  public ResponseData<ChannelListResult> getChannelsByDeviceIdSync(String deviceId) {
    BaseRequestParam requestBean = new BaseRequestParam();
    Map<String, Object> requestParam = new LinkedHashMap<>();
    // Non-personal builds add the enterprise and the root organization "0".
    if (!AppUtils.isPersonalVersion()) {
      requestParam.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
      requestParam.put("device_org_id", "0");
    }
    requestParam.put("limit", 1000);
    requestParam.put("offset", 0);
    requestParam.put("device_id", deviceId);
    requestBean.putAll(requestParam);
    requestBean.putAllHeader(HeaderUtil.tokenAndTypeHeader());
    String url = "/v1/{user_id}/devices/channels".replace("{user_id}",
                                                   LocalStore.INSTANCE.getString("user_id"));
    // postSync returns the answer directly instead of an Observable; it is one page of up to 1000
    // channels of one device.
    return HttpNorth.ops.postSync(url, requestBean, new TypeToken<ChannelListResult>() {}.getType());
  }

  public Observable<ResponseData<FrequencyDetailBean>> getFrequencyDetail(String url, BaseRequestParam param) {
    // Both url and param come from the caller.
    return HttpOld.ops.get(url, param, new TypeToken<FrequencyDetailBean>() {}.getType());
  }

    // ---- from Api.5 ----


    public Observable<ResponseData<FrequencyFaceListBean>> getFrequencyList(String url, BaseRequestParam requestParam) {
        // Both url and param come from the caller.
        return HttpOld.ops.post(url,
                requestParam,
                new TypeToken<FrequencyFaceListBean>() {
                }.getType());
    }

    public Observable<ResponseData<Gb28181ChannelInfo>> getGb28181ChannelInfo(String deviceId, String channelId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Every entry is required here; the body names enterprise, device and channel.
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        map.put("device_id", deviceId);
        map.put("channel_id", channelId);
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        String url = "/v2/eudms/devices/get_gb28181_channel_info";
        return HttpOld.ops.post(url,
                baseRequestParam,
                new TypeToken<Gb28181ChannelInfo>() {
                }.getType());
    }

    public Observable<ResponseData<HoloChannelInfo>> getHoloChannelInfo(@NonNull String deviceId, @NonNull String channelId) {
        String url;
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        try {
            // Personal builds send channel_id as a number, other builds as the given string.
            if (AppUtils.isPersonalVersion()) {
                url = "/v1/udms/get_channel_info";
                params.put("channel_id", Integer.parseInt(channelId));
            } else {
                url = "/v2/eudms/devices/get_holo_channel_info";
                params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
                params.put("channel_id", channelId);
            }
        } catch (Exception e) {
            ResponseData<HoloChannelInfo> responseData = new ResponseData<>();
            responseData.setCode(4000);
            responseData.setErrorCode("IVM.40000000");
            responseData.setMsg("数据异常");
            return Observable.just(responseData);
        }
        params.put("device_id", deviceId);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        baseRequestParam.putAll(params);
        return HttpOld.ops.post(url,
                baseRequestParam,
                new TypeToken<HoloChannelInfo>() {
                }.getType());
    }

    public Observable<ResponseData<String>> getHoloDeviceName(String deviceId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        String url = "/v1/eudms/{user_id}/devices/{device_id}/device-name".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId);
        // getWithAuth receives only the headers; the answer is typed as a ResponseData of String.
        return HttpOld.ops.getWithAuth(url, baseRequestParam.buildHeader(), new TypeToken<ResponseData<String>>() {
        }.getType());
    }

    public Observable<ResponseData<ChannelListBean>> getHoloNvrChannel(String deviceId) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        params.put("device_id", deviceId);
        HashMap<String, Object> header = HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token"));
        // Header and body are passed as plain maps, without a BaseRequestParam.
        return HttpOld.ops.postWithAuth("/v2/eudms/devices/get_holo_nvr_channel", header, params,
                new TypeToken<ChannelListBean>() {
                }.getType());
    }

    public Observable<ResponseData<PowerInfoBean>> getIntelligentNotification(String functionType) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // function_type goes into the map from build() after the headers are set.
        baseRequestParam.build().put("function_type", functionType);
        String url = "/v1/udms/{user_id}/shares/powers".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpOld.ops.get(url, baseRequestParam, new TypeToken<PowerInfoBean>() {
        }.getType());
    }

    public Observable<ResponseData<LightSwitchListBean>> getLightSwitchInfo(String deviceId, String channelId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // switch_type=LIGHT is appended to the url as a query string.
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/switch_control"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId) + "?switch_type=LIGHT";
        return HttpApig.ops.get(url, baseRequestParam, new TypeToken<LightSwitchListBean>() {
        }.getType());
    }

    public Observable<ResponseData<CloudJvmpBean>> getLocalVideoUrl(BaseRequestParam requestParam) {
        // The caller supplies the whole body; only the path is fixed.
        String url = "/v2/eudms/devices/get_gb28181_recording_playback";
        return HttpOld.ops.post(url,
                requestParam,
                new TypeToken<CloudJvmpBean>() {
                }.getType());
    }

    public Observable<ResponseData<List<LoginDeviceBean>>> getLoginDeviceList(String userId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // The caller's userId fills the path rather than the stored one.
        String url = "/v1/users/{user_id}/login-clients".replace("{user_id}", userId);
        return HttpOld.ops.get(url, baseRequestParam, new TypeToken<List<LoginDeviceBean>>() {
        }.getType());
    }

    public Observable<ResponseData<List<ViewChannelBean>>> getNVRChannelList(BaseRequestParam requestParam) {
        // The caller's headers and body go as separate maps.
        return HttpOld.ops.postWithAuth("/v1/udms/get_nvr_channel",
                requestParam.buildHeader(),
                requestParam.build(),
                new TypeToken<List<ViewChannelBean>>() {
                }.getType());
    }

    public Observable<ResponseData<PushSwitchBean>> getOnOffSwitch() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        String token = LocalStore.INSTANCE.getString("token");
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(token));
        // Only the token header is sent; the body is empty.
        return HttpOld.ops.postWithAuth("/v1/mns/get_switch",
                baseRequestParam.buildHeader(),
                baseRequestParam.build(),
                new TypeToken<PushSwitchBean>() {
                }.getType());
    }

    public Observable<ResponseData<CmdResult<Object>>> getOsd(String deviceId, String channelId) {
        // channelId has to be numeric: it is parsed into the command parameter, and a non-number
        // throws here.
        CMDChannelBean cmdChannelBean = new CMDChannelBean(Integer.parseInt(channelId));
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("method", "osd_get_param");
        map.put("param", JSON.toJSON(cmdChannelBean));
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // device_id and channel_id are template words replaced as plain text.
        String url = "/v1/udms/send_cmd/device_id/channel_id".replace("device_id", deviceId).replace("channel_id", String.valueOf(channelId));
        return HttpOld.ops.post(url, baseRequestParam, new TypeToken<CmdResult<Object>>() {
        }.getType());
    }

    public Observable<ResponseData<AccountInfoBean>> getOwnUser() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // POST with the stored user id in the path and an empty body.
        return HttpOld.ops.post("/v1/users/{user_id}/users".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")),
                baseRequestParam,
                new TypeToken<AccountInfoBean>() {
                }.getType());
    }

    public Observable<ResponseData<P2PResp>> getP2pConnectPlayback(BaseRequestParam requestParam) {
        // The path uses AppUtils.getUserId rather than LocalStore.
        String url = "/v1/{user_id}/devices/channels/p2p-connect/playback".replace("{user_id}", AppUtils.getUserId());
        return HttpApig.ops.postNorth(url,
                requestParam,
                new TypeToken<P2PResp>() {
                }.getType());
    }

    public Observable<P2PTokenBean> getP2pToken() {
        // Delegates to HttpApig; the answer is not wrapped in ResponseData.
        return HttpApig.ops.getP2PTokenBean();
    }


    public Observable<ResponseData<AlarmInfoBean>> getPersonalAlarmInfo(String alarmClassification, String alarmUuid) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("alarm_uuid", alarmUuid);
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // The alarm classification is a path segment; only the uuid goes in the body.
        String url = "/v1/uac/{alarm_classification}/get_alarm_info".replace("{alarm_classification}", alarmClassification);
        return HttpOld.ops.post(url,
                baseRequestParam,
                new TypeToken<AlarmInfoBean>() {
                }.getType());
    }

    public Observable<ResponseData<PtzToken>> getPersonalControlToken(String deviceId, String channelId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("device_id", deviceId);
        map.put("channel_id", channelId);
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // The ids go as separate header and body maps to postWithAuth.
        return HttpOld.ops.postWithAuth("/v1/udms/ptz/get_control_token",
                baseRequestParam.buildHeader(),
                baseRequestParam.build(),
                new TypeToken<PtzToken>() {
                }.getType());
    }

    public Observable<ResponseData<PowerDetailBean>> getPowerDetail(String shareDetailId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // shareDetailId fills its path segment together with the stored user id.
        String url = "/v1/{user_id}/shares/{share_detail_id}/power-detail"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{share_detail_id}", shareDetailId);
        return HttpApig.ops.get(url,
                baseRequestParam,
                new TypeToken<PowerDetailBean>() {
                }.getType());
    }

    public Observable<ResponseData<ProtocolBean>> getPrivacyProtocol() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("app_type", "APP");
        // Asks for app type APP with the literal release status "RELEASEED"; no token header is
        // sent.
        map.put("release_status", "RELEASEED");
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.noTokenHeader());
        return HttpApig.ops.get("/v1/operation/protocols",
                baseRequestParam,
                new TypeToken<ProtocolBean>() {
                }.getType());
    }

    public Observable<ResponseData<PtzToken>> getPtzControlToken(BaseRequestParam requestParam) {
        // Personal and enterprise accounts use different token endpoints with the same answer
        // type.
        String url = AppUtils.isPersonal() ? "/v1/udms/ptz/get_control_token" : "/v2/eudms/ptz/get_control_token";
        return HttpOld.ops.postWithAuth(url,
                requestParam.buildHeader(),
                requestParam.build(),
                new TypeToken<PtzToken>() {
                }.getType());
    }

    public Observable<ResponseData<RotationAngleBean>> getRotateInfo(String deviceId, String channelId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // The body map is empty; ids are only in the path.
        final String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/screen_rotation"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        return HttpApig.ops.get(url, baseRequestParam, new TypeToken<RotationAngleBean>() {
        }.getType());
    }

    public Observable<ResponseData<ShareReceiverListBean>> getShareReceiverList(int offset, int limit, boolean recent) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // Paging and the recent flag go into the map from build() after the headers are set.
        Map<String, Object> build = baseRequestParam.build();
        build.put("offset", offset);
        build.put("limit", limit);
        build.put("recent", recent);
        String url = "/v1/{user_id}/shares/own-users-shares".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.get(url, baseRequestParam, new TypeToken<ShareReceiverListBean>() {
        }.getType());
    }

    public Observable<ResponseData<ShareChannelListBean>> getShareSendChannelList(int offset, int limit) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // Same paging entries as getShareReceiverList, without the recent flag.
        Map<String, Object> build = baseRequestParam.build();
        build.put("offset", offset);
        build.put("limit", limit);
        String url = "/v1/{user_id}/shares/own-channels-shares".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.get(url, baseRequestParam, new TypeToken<ShareChannelListBean>() {
        }.getType());
    }

    public Observable<ResponseData<ShareSenderListBean>> getShareSenderList(int offset, int limit) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // Same paging entries, for shares others made to this user.
        Map<String, Object> build = baseRequestParam.build();
        build.put("offset", offset);
        build.put("limit", limit);
        String url = "/v1/{user_id}/shares/others-users-shares".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.get(url, baseRequestParam, new TypeToken<ShareSenderListBean>() {
        }.getType());
    }

    public Observable<ResponseData<ShopDataBean>> getShopUrls(String token) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        // The token comes from the caller rather than LocalStore.
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(token));
        return HttpOld.ops.post("/v1/ums/online_shop_urls",
                baseRequestParam, new TypeToken<ShopDataBean>() {
                }.getType());
    }

    public Observable<ResponseData<AlarmListBean>> getSingleAlarm(Message msg) {
        String eventType = msg.getEventType();
        // The classification comes from AlarmTypeSource's table, looked up by the message's event
        // type, so that type has to be in the table.
        AlarmTypeBean alarmTypeBean = AlarmTypeSource.INSTANCE.getAlarmTypeMap().get(eventType);
        String alarmClassification = alarmTypeBean.getAlarmClassification();
        String alarmUUid = msg.getMessageId();
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        HashMap<String, Object> map = new HashMap<>();
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        String userId = LocalStore.INSTANCE.getString("user_id");
        map.put("enterprise_id", enterpriseId);
        map.put("user_id", userId);
        map.put("alarm_classification", alarmClassification);
        map.put("alarm_uuid", alarmUUid);
        // limit 1 from offset 0 asks the history for just the alarm with this uuid.
        map.put("limit", 1);
        map.put("offset", 0);
        baseRequestParam.putAll(map);
        // This path has no leading slash, unlike most paths in this file.
        return HttpOld.ops.get("v1/uac/alarms/history", baseRequestParam,
                new TypeToken<AlarmListBean>() {
                }.getType());
    }

    /**
     * Downloads the picture of an alarm and saves it to the given path.
     *
     * @param alarmId        alarm id, sent with the "alarm_" prefix
     * @param alarmImagePath file path the picture is written to
     * @return true if the picture was saved, false otherwise
     */
    public Observable<Boolean> getStaticAlarmSnapshot(String alarmId, String alarmImagePath) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        HashMap<String, Object> params = HeaderUtil.tokenAndTypeHeader();
        baseRequestParam.putAllHeader(params);
        // Example: alarmId "42" gives the data id "alarm_42".
        String url = "/v1/{user_id}/alarms/{data_id}/pictures"
                .replace("{data_id}", "alarm_".concat(alarmId))
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        // The flatMap runs on the main thread after observeOn and writes the whole body with a
        // single write call.
        return HttpApig.ops.snapshotDownload(url, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<ResponseBody, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(ResponseBody responseBody) {
                        OutputStream os = null;
                        String path = alarmImagePath.substring(0, alarmImagePath.lastIndexOf(File.separator));
                        FileUtil.createDirectory(path);
                        File file = new File(alarmImagePath);
                        try {
                            os = new FileOutputStream(file);
                            os.write(responseBody.bytes());
                        } catch (IOException ex) {
                            Timber.d(ex);
                            return Observable.just(false);
                        } finally {
                            if (os != null) {
                                try {
                                    os.close();
                                } catch (IOException ex) {
                                    Timber.d(ex);
                                }
                            }
                        }
                        return Observable.just(true);
                    }
                })
                .onErrorReturn(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable) {
                        // On any error the file at alarmImagePath is deleted, so no partial
                        // picture is left.
                        FileUtil.deleteDirOrFile(alarmImagePath);
                        return false;
                    }
                });
    }

    public Observable<ResponseData<GetStreamDetailResp>> getStreamDetail(BaseRequestParam requestParam, String deviceId, String channelId) {
        // The caller's param carries any query and headers; only the path is built here.
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/stream-detail"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        return HttpApig.ops.get(url,
                requestParam,
                new TypeToken<GetStreamDetailResp>() {
                }.getType());
    }

    public Observable<ResponseData<Targets>> getTarget(String userId, BaseRequestParam requestParam) {
        // Targets are read with POST, with the caller's userId in the path.
        String url = "/v1/{user_id}/targets".replace("{user_id}", userId);
        return HttpApig.ops.post(url,
                requestParam,
                new TypeToken<Targets>() {
                }.getType());
    }


    // ---- from Api.6 ----


    /**
     * 获取目标统计
     */
    public Observable<ResponseData<TargetCount>> getTargetCount(String objectId,
                                                                BaseRequestParam baseRequestParam) {
        // objectId fills the {user_id} segment.
        String url = "/v1/{user_id}/targets/count".replace("{user_id}", objectId);
        return HttpApig.ops
                .get(url, baseRequestParam, new TypeToken<TargetCount>() {
                }.getType());
    }

    /**
     * 获取人员统计
     */
    public Observable<ResponseData<Targets>> getTargets(String objectId,
                                                        BaseRequestParam baseRequestParam) {
        // Same path as getTarget, read with GET through the same client.
        String url = "/v1/{user_id}/targets".replace("{user_id}", objectId);
        return HttpApig.ops
                .get(url, baseRequestParam, new TypeToken<Targets>() {
                }.getType());
    }

    /**
     * 获取人员排行
     */
    public Observable<ResponseData<WrapChannelGroup>> getTopList() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        String url = "/v1/{user_id}/top-objects".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));
        Map<String, Object> data = new LinkedHashMap<>();
        // Non-personal builds add the current enterprise.
        if (!AppUtils.isPersonal()) {
            data.put("enterprise_id",
                    LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        return HttpNorth.ops
                .get(url, baseRequestParam, new TypeToken<WrapChannelGroup>() {
                }.getType());
    }

    /**
     * 查询车载设备近景和远景版本
     */
    public Observable<ResponseData<UpgradeStatusBean>> getUpgradeStatus(String deviceId,
                                                                        String channelId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        String url = "/v1/eudms/{user_id}/devices/{device_id}/channels/{channel_id}/upgrade-status"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        Map<String, Object> data = new LinkedHashMap<>();
        // enterprise_id is sent for every account type.
        data.put("enterprise_id",
                LocalStore.INSTANCE.getString("current_enterprirse"));
        Map<String, Object> header = HeaderUtil.createHeader(
                LocalStore.INSTANCE.getString("token"));
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(header);
        return HttpNorth.ops
                .get(url, baseRequestParam, new TypeToken<UpgradeStatusBean>() {
                }.getType());
    }

    /**
     * 拉企业下所有设备通道
     */
    public Observable<ResponseData<ChannelListResult>> globalGetChannelList(Map<String, Object> data,
                                                                            boolean withOffLine) {
        String currentId = LocalStore.INSTANCE.getString("current_enterprirse");
        // A new load starts when none is recorded or the recorded one is for another enterprise;
        // otherwise the caller joins the running load's subject. Example: two screens call this
        // for enterprise E1 during one load and get the same subject, so the pages are fetched
        // once.
        if (TextUtils.isEmpty(loadingChannelsEnterpriseID) || (!TextUtils.isEmpty(
                loadingChannelsEnterpriseID) && !loadingChannelsEnterpriseID.equals(currentId))) {
            loadingChannelsEnterpriseID =
                    LocalStore.INSTANCE.getString("current_enterprirse");
            // The database name at the start binds the load; if AppDatabase moves to another name
            // before it ends, the load stops without writing or emitting.
            String dbName = AppDatabase.getDbName();
            channelListReplaySubject = ReplaySubject.create();
            // isRequestAll true marks the global load; data still decides whether filterChannel
            // replaces the table.
            doGetChannelList(data, withOffLine, channelListReplaySubject, true, dbName);
        }

        // Outside a load the field keeps the previous subject, which is replaced on the next call
        // that finds no load recorded.
        return channelListReplaySubject.asObservable();
    }

    /**
     * 获取用户告警设置开关
     */
    public Observable<ResponseData<AlarmSwitch>> getUserNotification() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> header = HeaderUtil.createHeader(
                LocalStore.INSTANCE.getString("token"));
        baseRequestParam.putAllHeader(header);
        String url = "/v1/{user_id}/alarms/push-notice".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));
        // Only the token header is sent; the user id is in the path.
        return HttpApig.ops.get(url, baseRequestParam, new TypeToken<AlarmSwitch>() {
        }.getType());
    }

    /**
     * 获取已加入的企业列表
     */
    public Observable<ResponseData<UserOrgs>> getUserOrg(BaseRequestParam requestParam) {
        return HttpOld.ops
                .post("/v2/eums/get_user_org", requestParam,
                        new TypeToken<UserOrgs>() {
                        }.getType());
    }

    /**
     * 获取已加入的企业筛选后列表
     */
    public Observable<ResponseData<UserOrgs>> getUserOrgFilter(BaseRequestParam requestParam) {
        return HttpOld.ops
                .post("/v2/eums/get_user_org_filter", requestParam,
                        new TypeToken<UserOrgs>() {
                        }.getType());
    }

    /**
     * 上传二维码后, 返回校验码
     */
    public Observable<ResponseData<VerificationCodeListBean>> getVerificationCodes(
            QRCodeListBean qrCodeListBean) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        // The list from qrCodeListBean is sent as qr_codes.
        data.put("qr_codes", qrCodeListBean.getList());
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/users/verification-codes".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.post(url, baseRequestParam,
                new TypeToken<VerificationCodeListBean>() {
                }.getType());
    }

    /**
     * 获取验证码
     */
    public Observable<ResponseData<Bean>> getVerifyCode(BaseRequestParam baseRequestParam) {
        // No token header: the caller's body goes with the no-token header.
        Map<String, Object> header = HeaderUtil.noTokenHeader();
        return HttpOld.ops
                .postWithAuth("/v1/users/verification-code", header, baseRequestParam.build(),
                        new TypeToken<Bean>() {
                        }.getType());
    }

    /**
     * 校验验证码: account, verification_code, msg_type
     */
    public Observable<ResponseData<CheckVerificationCodeBean>> checkVerifyCode(BaseRequestParam baseRequestParam) {
        // Same header rule as getVerifyCode, on the check endpoint.
        Map<String, Object> header = HeaderUtil.noTokenHeader();
        return HttpOld.ops
                .postWithAuth("/v1/users/verification-code/check", header, baseRequestParam.build(),
                        new TypeToken<CheckVerificationCodeBean>() {
                        }.getType());
    }

    /**
     * 开启/关闭灯控
     */
    public Observable<ResponseData<Object>> lightSwitch(String deviceId, String channelId,
                                                        String lightSwitch) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        // The key "Switch" starts with a capital letter, unlike switch_type.
        data.put("Switch", lightSwitch);
        data.put("switch_type", "LIGHT");
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/switch_control"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        return HttpApig.ops.post(url, baseRequestParam,
                new TypeToken<Object>() {
                }.getType());
    }

    /**
     * 取消通话
     *
     * @param deviceId 设备ID
     */
    public Observable<ResponseData<Object>> hangupCalling(String deviceId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        // channel_id and call_state are both sent as 0.
        params.put("channel_id", 0);
        params.put("call_state", 0);
        baseRequestParam.putAll(params);
        // Uses createAuthHeader, like getDeviceCloudInfo.
        baseRequestParam.putAllHeader(HeaderUtil.createAuthHeader());
        String url = "/v1/{user_id}/devices/{device_id}/intercom".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId);
        return HttpApig.ops.post(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 加载云语音设备列表
     */
    public void loadCloudVoiceDeviceList(ReplaySubject<ResponseData<CloudVoiceDeviceListBean>> replaySubject,
                                         ResponseData<CloudVoiceDeviceListBean> result, int offset,
                                         String searchTag) {
        // Pages of 1000 channels; offset counts items and grows by 1000. Example: total 2300 takes
        // offsets 0, 1000 and 2000, then emits one result holding 2300 channels.
        getCloudVoiceDeviceList(offset, 1000, searchTag).subscribe(
                new Action1<ResponseData<CloudVoiceDeviceListBean>>() {
                    @Override
                    public void call(ResponseData<CloudVoiceDeviceListBean> responseData) {
                        CloudVoiceDeviceListBean data = responseData.getData();
                        CloudVoiceDeviceListBean resultData = result.getData();
                        if (responseData.getCode() == 1000) {
                            if (resultData == null) {
                                // The first page's bean becomes the accumulator for later pages.
                                result.setData(data);
                            } else {
                                resultData.getChannels().addAll(data.getChannels());
                            }
                            // 判断是否继续拉取
                            if (result.getData() == null
                                    || result.getData().getChannels() == null
                                    || result.getData().getChannels().size()
                                    >= result.getData().getTotal()) {
                                // Null data, a null list or reaching the total ends the loop and
                                // emits what was collected with code 1000.
                                result.setCode(1000);
                                replaySubject.onNext(result);
                            } else {
                                loadCloudVoiceDeviceList(replaySubject, result,
                                        offset + 1000, searchTag);
                            }
                        } else {
                            // On failure only the code is carried over; pages already merged stay
                            // in the result.
                            result.setCode(responseData.getCode());
                            replaySubject.onNext(result);
                        }
                    }
                });
    }

    /**
     * 加载云语音列表
     */
    public void loadCloudVoiceList(ReplaySubject<ResponseData<CloudVoiceListBean>> replaySubject,
                                   ResponseData<CloudVoiceListBean> result, int offset) {
        // Same paging as loadCloudVoiceDeviceList: 1000 voices per page, offset counted in items.
        getCloudVoiceList(offset, 1000).subscribe(
                new Action1<ResponseData<CloudVoiceListBean>>() {
                    @Override
                    public void call(ResponseData<CloudVoiceListBean> responseData) {
                        CloudVoiceListBean data = responseData.getData();
                        CloudVoiceListBean resultData = result.getData();
                        if (responseData.getCode() == 1000) {
                            if (resultData == null) {
                                result.setData(data);
                            } else {
                                // Later pages add their voices to the first page's list.
                                resultData.getVoices().addAll(data.getVoices());
                            }
                            // 判断是否继续拉取
                            if (result.getData() == null
                                    || result.getData().getVoices() == null
                                    || result.getData().getVoices().size()
                                    >= result.getData().getTotal()) {
                                result.setCode(1000);
                                replaySubject.onNext(result);
                            } else {
                                loadCloudVoiceList(replaySubject, result, offset + 1000);
                            }
                        } else {
                            // Unlike the device version, the error code and message are carried
                            // over as well.
                            result.setCode(responseData.getCode());
                            result.setErrorCode(responseData.getErrorCode());
                            result.setMsg(responseData.getMsg());
                            replaySubject.onNext(result);
                        }
                    }
                });
    }

    /**
     * 登录
     */
    public Observable<ResponseData<LoginBean>> login(String account, String password,
                                                     String appVersion) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("account", account);
        data.put("password", password);
        // Language and app type are fixed in the body; no header is added here.
        data.put("app_lan", "zh-CN");
        data.put("app_type", "0");
        data.put("app_version", appVersion);
        baseRequestParam.putAll(data);
        return HttpOld.ops
                .post("/v1/users/login", baseRequestParam, new TypeToken<LoginBean>() {
                }.getType());
    }

    /**
     * 服务器注销退出登录
     * verificationCode: 验证码
     */
    public Observable<ResponseData<Object>> logout(String verificationCode) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("verification_code", verificationCode);
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String logoutUrl = "/v1/users/cancellation".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));
        // Cancellation goes as a DELETE with the verification code in the body.
        return HttpOld.ops
                .delete(logoutUrl, baseRequestParam, new TypeToken<Object>() {
                }.getType());
    }

    /**
     * 关闭/开启用户通知
     */
    public Observable<ResponseData<Object>> modifyAlarmSwitch(boolean enableAlarm) {
        Map<String, Object> data = new LinkedHashMap<>();
        // The week string lists the digits 1 to 7 and time_list is sent as null; only the switch
        // changes with the argument.
        data.put("week", "1234567");
        data.put("switch", enableAlarm ? "open" : "close");
        data.put("time_list", null);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAll(data);
        Map<String, Object> header = HeaderUtil.createHeader(
                LocalStore.INSTANCE.getString("token"));
        baseRequestParam.putAllHeader(header);
        // replaceUserId fills the path with the stored user id.
        String url = replaceUserId("/v1/{user_id}/alarms/push-notice");
        return HttpOld.ops.post(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 修改高枞组织版通道名称
     */
    public Observable<ResponseData<Object>> modifyChannelInfo(String deviceId, String channelId,
                                                              String channelName) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        // Same endpoint and body as modifyGBChannelName.
        data.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        data.put("device_id", deviceId);
        data.put("channel_id", channelId);
        data.put("channel_name", channelName);
        baseRequestParam.putAll(data);
        Map<String, Object> header = HeaderUtil.createHeader(
                LocalStore.INSTANCE.getString("token"));
        baseRequestParam.putAllHeader(header);
        return HttpOld.ops
                .post("/v2/eudms/devices/modify_gb28181_channel_name", baseRequestParam,
                        new TypeToken<Object>() {
                        }.getType());
    }

    /**
     * 修改用户域下通道名称
     *
     * @param deviceId    设备ID
     * @param channelId   通道ID
     * @param channelName 通道名称
     */
    public Observable<ResponseData<Object>> modifyChannelName(String deviceId, String channelId, String channelName) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}"
                .replace("{user_id}", "100000000000000000000000")
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        // Only the channel name goes in the body; the ids are in the path.
        data.put("channel_name", channelName);
        baseRequestParam.putAll(data);
        Map<String, Object> header =
                HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token"));
        baseRequestParam.putAllHeader(header);
        // put is called without a result type.
        return HttpOld.ops
                .put(url, baseRequestParam);
    }

    /**
     * 修改客户端名字
     */
    public Observable<ResponseData<Object>> modifyClientName(String clientName, String clientId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("client_name", clientName);
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(
                HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        String clientInfoUrl = "/v1/users/{user_id}/clients/{client_id}".replace("{user_id}",
                        LocalStore.INSTANCE.getString("user_id"))
                .replace("{client_id}", clientId);
        // The stored user id and clientId fill the path.
        return HttpOld.ops.put(clientInfoUrl, baseRequestParam);
    }

    /**
     * 修改16版组织版通道名称
     */
    public Observable<ResponseData<Object>> modifyGBChannelName(String deviceId, String channelId,
                                                                String channelName) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        // Same endpoint and body as modifyChannelInfo.
        data.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        data.put("device_id", deviceId);
        data.put("channel_id", channelId);
        data.put("channel_name", channelName);
        baseRequestParam.putAll(data);
        Map<String, Object> header = HeaderUtil.createHeader(
                LocalStore.INSTANCE.getString("token"));
        baseRequestParam.putAllHeader(header);
        return HttpOld.ops
                .post("/v2/eudms/devices/modify_gb28181_channel_name", baseRequestParam,
                        new TypeToken<Object>() {
                        }.getType());
    }

    /**
     * 修改用户头像
     */
    public Observable<ResponseData<Object>> modifyHeadImage(String head) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("profile_picture", head);
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(
                HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // The same info path is used for the picture and the nickname.
        String url = "/v1/users/{user_id}/info".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));
        return HttpOld.ops.put(url, baseRequestParam);
    }

    /**
     * 修改全息设备名称
     */
    public Observable<ResponseData<Object>> modifyHoloDeviceName(String deviceName, String deviceId,
                                                                 String channelId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        // deviceName is sent as channel_name.
        data.put("channel_name", deviceName);
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(
                HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}".replace("{user_id}",
                        LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        return HttpOld.ops.put(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 修改用户昵称
     */
    public Observable<ResponseData<Object>> modifyNickName(String nickName) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nickname", nickName);
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(
                HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        String url = "/v1/users/{user_id}/info".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));
        // Same info path as modifyHeadImage.
        return HttpOld.ops.put(url, baseRequestParam);
    }

    /**
     * 修改推送开关
     */
    public Observable<ResponseData<Object>> modifyOnOffSwitch(boolean enableAlarm) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        // The switch goes as 1 for on and 0 for off.
        data.put("onoff_switch", enableAlarm ? 1 : 0);
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(
                HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.ops
                .post("/v1/mns/modify_switch", baseRequestParam,
                        new TypeToken<Object>() {
                        }.getType());
    }

    /**
     * 修改密码
     */
    public Observable<ResponseData<Object>> modifyPassword(String oldPassword, String newPassword) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("password", oldPassword);
        data.put("new_password", newPassword);
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(
                HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        String url = "/v1/users/{user_id}/password".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));
        // Old and new password travel together in the body.
        return HttpOld.ops.put(url, baseRequestParam);
    }

    /**
     * 修改分享
     *
     * @param shareDetailId  分享ID
     * @param power_ids      权限ID 列表
     * @param expirationTime 过期时间
     * @param password       密码分享才有
     */
    public Observable<ResponseData<Object>> modifyShare(String shareDetailId, List<Integer> power_ids,
                                                        String expirationTime, String password) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(
                HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        Map<String, Object> data = baseRequestParam.build();
        data.put("power_ids", power_ids);
        data.put("expiration_time", expirationTime);
        // The password is added only when one was given.
        if (!TextUtils.isEmpty(password)) {
            data.put("password", password);
        }
        String url = "/v1/{user_id}/shares/{share_detail_id}".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));
        // The share detail id is filled after the user id.
        url = url.replace("{share_detail_id}", shareDetailId);
        return HttpApig.ops.put(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 设备组织变更
     *
     * @param newXid 新组织XID
     * @param xids   设备XID，放在列表首位
     * @param size   设备XID列表长度
     * @return 回调
     */
    public Observable<ResponseData<Object>> moveDevicesOrg(String newXid, String xids,
                                                           int size) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        data.put("new_device_org_id", newXid);
        // The array is size long but only index 0 is filled with xids; other slots are sent as
        // null.
        String[] deviceIds = new String[size];
        deviceIds[0] = xids;
        data.put("device_ids", deviceIds);
        baseRequestParam.putAll(data);
        Map<String, Object> header =
                HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token"));
        baseRequestParam.putAllHeader(header);
        return HttpOld.ops
                .post("/v2/eudms/devices/move_devices", baseRequestParam, new TypeToken<Object>() {
                }.getType());
    }

    /**
     * 查询P2P拨测路由
     */
    public Observable<P2PRoute> p2pRoute(String url, String token) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", 0);
        baseRequestParam.putAll(data);
        Map<String, Object> header = new HashMap<>();
        header.put("Authorization", token);
        baseRequestParam.putAllHeader(header);
        // A new Retrofit is built for each call with the part of url before the first "v1" as
        // base: "<host>/v1/route" gives "<host>/". It uses ClientFactory.clientWithNoSSL and
        // converters for plain strings.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(url.split("v1")[0])
                .client(ClientFactory.clientWithNoSSL(App.getInstance()))
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(ConverterFactoryPro.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // HTML escaping is off, so characters such as = and & in the body stay as written.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(baseRequestParam.build());
        return retrofit.create(Actions.class).postWithAuth("v1/route", header,
                RequestBody.create(json, MediaType.parse("application/json; charset=utf-8")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<String, Observable<P2PRoute>>() {
                    @Override
                    public Observable<P2PRoute> call(String s) {
                        Gson gson = new Gson();
                        // The raw string answer is parsed here, and the route object gets the
                        // token it was asked with.
                        P2PRoute p2PRoute = gson.fromJson(s, P2PRoute.class);
                        p2PRoute.setToken(token);
                        return Observable.just(p2PRoute);
                    }
                })
                .onErrorReturn(new Func1<Throwable, P2PRoute>() {
                    @Override
                    public P2PRoute call(Throwable throwable) {
                        // Any error, network or parsing, becomes P2PRoute.failBean() instead of an
                        // error signal.
                        return P2PRoute.failBean();
                    }
                });
    }


    // ---- from Api.7 ----

    public Observable<ResponseData<CloudRecordList>> queryRecordList(BaseRequestParam requestParam) {
        // The caller supplies every body entry and header.
        return HttpOld.ops.post("/v2/eudms/devices/query_csg_record_list", requestParam, new TypeToken<CloudRecordList>() {}.getType());
    }

    public Observable<ResponseData<AllDeviceBean>> queryPersonalDeviceList(BaseRequestParam requestParam) {
        // Same endpoint as getDeviceList, sent through post instead of postWithAuth.
        return HttpOld.ops.post("/v1/udms/get_all_devices", requestParam, new TypeToken<AllDeviceBean>() {}.getType());
    }

    public Observable<ResponseData<AddDeviceBean>> personalAddHoloDevice(String deviceId, String deviceVerifyCode) {
        BaseRequestParam param = new BaseRequestParam();
        HashMap<String, Object> map = new HashMap<>();
        map.put("device_id", deviceId);
        // The personal endpoint takes only the device id and verification code.
        map.put("verification_code", deviceVerifyCode);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.ops.post("/v1/udms/add_device", param, new TypeToken<AddDeviceBean>() {}.getType());
    }

    /**
     * 请求全局错误码表
     */
    public void requestAllErrorCode() {
        final String lastUpdateDate = LocalStore.INSTANCE.getString("error_code_update_time");
        String currentDateStr = DateUtil.getCurrentDateSimple();
        // Runs at most once a day; the stored date is written only after a complete download, so a
        // failed run is tried again by the next call.
        if (currentDateStr.equalsIgnoreCase(lastUpdateDate)) {
            Timber.wtf("Current Date %s has update error code", lastUpdateDate);
            return;
        }
        // Starts at page 1; the empty subscribe only starts the chain and ignores its result.
        queryAllErrorCode(1).subscribe();
    }


    /**
     * 删除频道组成员
     */
    public Observable<ResponseData<GroupOperateResponse>> requestDeleteGroupMember(String groupId, String groupPic, List<GroupChannel> groupChannels) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("group_pic", groupPic);
        map.put("channels", groupChannels);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // The stored user id and the group id fill the path; removal is sent as a PUT.
        String url = "/v1/{user_id}/channel-groups/{group_id}/batch-del"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{group_id}", groupId);
        return HttpNorth.ops.put(url, param, new TypeToken<GroupOperateResponse>() {}.getType());
    }

    /**
     * 添加频道组成员
     */
    public Observable<ResponseData<GroupOperateResponse>> requestAddGroupMember(String groupId, String groupPic,
                                                                                List<GroupChannel> groupChannels) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("group_pic", groupPic);
        map.put("channels", groupChannels);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // Adding members uses the same PUT pattern as removing them.
        String url = "/v1/{user_id}/channel-groups/{group_id}/batch-add"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{group_id}", groupId);
        return HttpNorth.ops.put(url, param, new TypeToken<GroupOperateResponse>() {}.getType());
    }

    /**
     * 删除频道组
     */
    public Observable<ResponseData<GroupOperateResponse>> requestDeleteGroup(String groupId) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/channel-groups/{group_id}"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{group_id}", groupId);
        // DELETE with only headers; the group id is in the path.
        return HttpNorth.ops.delete(url, param, new TypeToken<GroupOperateResponse>() {}.getType());
    }

    /**
     * 创建频道组
     */
    public Observable<ResponseData<GroupOperateResponse>> requestCreateGroup(String groupPic, List<GroupChannel> groupChannels) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Only enterprise accounts name the enterprise.
        if (LocalStore.INSTANCE.getInt("user_type") == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        map.put("group_pic", groupPic);
        map.put("channels", groupChannels);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/channel-groups".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpNorth.ops.post(url, param, new TypeToken<GroupOperateResponse>() {}.getType());
    }

    /**
     * 请求所有频道组
     */
    public Observable<ResponseData<GroupListBean>> requestAllGroups() {
        ReplaySubject<ResponseData<GroupListBean>> replaySubject = ReplaySubject.create();
        //数据库名称
        loopRequestAllClusters(new ResponseData<>(), replaySubject, 0, 200, AppDatabase.getDbName());
        return replaySubject.asObservable();
    }

    /**
     * 获取操作日志的错误码信息
     * (单个日志的详细描述)
     */
    public Observable<ResponseData<Errors>> queryErrorCode(String errorCode) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("error_code", errorCode);
        param.putAll(map);
        // Same endpoint as the table download, asked for a single code.
        return HttpApig.ops.get("/v1/operation/error-codes", param, new TypeToken<Errors>() {}.getType());
    }

    /**
     * Looks one error code up in the server's table; a module index of 0 or more narrows the
     * search to that error code type.
     */
    public Observable<ResponseData<Errors>> queryErrors(String errorCode, int moduleIndex) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("error_code", errorCode);
        // A negative index sends no type filter.
        if (moduleIndex >= 0) {
            map.put("error_code_types", moduleIndex);
        }
        param.putAll(map);
        return HttpApig.ops.get("/v1/operation/error-codes", param, new TypeToken<Errors>() {}.getType());
    }

    /**
     * 请求设备信息
     */
    public Observable<ResponseData<DevInfo>> requestDeviceInfo(BaseRequestParam param) {
        // Same endpoint as getDeviceInfo, sent through post.
        return HttpOld.ops.post("/v1/udms/get_device_info", param, new TypeToken<DevInfo>() { }.getType());
    }

    /**
     * 根据设备id获取设备密码状态信息
     *
     * @param deviceId    设备id
     * @param requestMode 请求方式 1为put,其他为get
     */
    public Observable<ResponseData<DevicePasswordBean>> requestDevicePasswordStatus(BaseRequestParam param, String deviceId, int requestMode) {
        // Channel 0 is fixed in the path.
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/security-key"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", "0");
        if (LocalStore.INSTANCE.getInt("user_type") == 1) {
            //企业版添加请求参数
            url += "?enterprise_id=" + LocalStore.INSTANCE.getString("current_enterprirse");
        }
        // Mode 1 sends a PUT with the caller's param; any other value reads with GET.
        if (requestMode == 1) {
            return HttpApig.ops.put(url, param, new TypeToken<DevicePasswordBean>() {}.getType());
        } else {
            return HttpApig.ops.get(url, param, new TypeToken<DevicePasswordBean>() {}.getType());
        }
    }

    /**
     * 根据设备id，通道id查询当前的录像模式
     */
    public Observable<ResponseData<LocalStorageBean>> queryCurrentRecordMode(String deviceId, String channelId) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // channelId is already a String; valueOf leaves it unchanged.
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/device-records/record-mode"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", String.valueOf(channelId));
        return HttpApig.ops.get(url, param, new TypeToken<LocalStorageBean>() { }.getType());
    }

    public Observable<ResponseData<DevOrgQuery>> queryDeviceAndOrg(BaseRequestParam requestParam) {
        // The caller supplies every body entry and header.
        return HttpOld.ops.post("/v2/eudms/devices/query_device_and_org", requestParam, new TypeToken<DevOrgQuery>() { }.getType());
    }

    public Observable<ResponseData<CloudJvmpBean>> requestCloudVodStream(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eudms/devices/get_csps_recording_playback", requestParam, new TypeToken<CloudJvmpBean>() { }.getType());
    }

    public Observable<ResponseData<Device>> queryDevices(BaseRequestParam param, String url) {
        // Both url and param come from the caller.
        return HttpOld.ops.post(url, param, new TypeToken<Device>() {}.getType());
    }

    public Observable<ResponseData<List<OrgItemBean>>> queryUserOrgTree(BaseRequestParam params) {
        return HttpOld.ops.post("v2/eums/query_user_org_tree", params, new TypeToken<List<OrgItemBean>>() {}.getType());
    }

    public Observable<ResponseData<Bean>> register(BaseRequestParam requestParam) {
        HashMap<String, Object> header = HeaderUtil.noTokenHeader();
        // Runs without a token header, with the caller's body.
        return HttpOld.ops.postWithAuth("/v1/users/register", header, requestParam.build(), new TypeToken<Bean>() {}.getType());
    }

    public Observable<ResponseData<UserInfo>> queryUserDetail(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eums/get_user", requestParam, new TypeToken<UserInfo>() { }.getType());
    }

    public Observable<ResponseData<Object>> releasePersonalPtzControlToken(String deviceId, String channelId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> body = new LinkedHashMap<>();
        body.put("device_id", deviceId);
        body.put("channel_id", channelId);
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // Personal release endpoint; the ids go in the body.
        return HttpOld.ops.postWithAuth("/v1/udms/ptz/release_control_token", requestParam.buildHeader(), requestParam.build(), new TypeToken<Object>() { }.getType());
    }

    public Observable<ResponseData<Bean>> releasePtzControlToken(BaseRequestParam requestParam) {
        String url;
        // Same personal and enterprise split as getPtzControlToken.
        if (AppUtils.isPersonal()) {
            url = "/v1/udms/ptz/release_control_token";
        } else {
            url = "/v2/eudms/ptz/release_control_token";
        }
        return HttpOld.ops.postWithAuth(url, requestParam.buildHeader(), requestParam.build(), new TypeToken<Bean>() { }.getType());
    }

    public Observable<ResponseData<Object>> reportPlayDelay(BaseRequestParam requestParam, String deviceId, String channelId) {
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/play-delay-report"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        // The caller's headers and body go as separate maps.
        return HttpApig.ops.postWithAuth(url, requestParam.buildHeader(), requestParam.build(), new TypeToken<ResponseData<Object>>() { }.getType());
    }

    public Observable<ResponseData<DeviceListBean>> requestDeviceList() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        ReplaySubject<ResponseData<DeviceListBean>> replaySubject = ReplaySubject.create();
        // Personal device list: the answer is converted to DeviceListBean by BeanTransformUtil,
        // then stored and emitted on a pool thread.
        HttpOld.ops.post("/v1/udms/get_all_devices", param, new TypeToken<AllDeviceBean>() { }.getType())
                .flatMap(new Func1<ResponseData<Object>, Observable<ResponseData<DeviceListBean>>>() {
                    @Override
                    public Observable<ResponseData<DeviceListBean>> call(ResponseData<Object> responseData) {
                        ResponseData<DeviceListBean> deviceListBeanResponseData = new ResponseData<>();
                        deviceListBeanResponseData.setCode(responseData.getCode());
                        // A failed call passes its code on with no data.
                        if (responseData.getCode() != 1000) {
                            return Observable.just(deviceListBeanResponseData);
                        }
                        AllDeviceBean allDeviceBean = (AllDeviceBean) responseData.getData();
                        if (allDeviceBean == null) {
                            return Observable.just(deviceListBeanResponseData);
                        } else {
                            deviceListBeanResponseData.setData(BeanTransformUtil.transformToDeviceListBean(allDeviceBean));
                            return Observable.just(deviceListBeanResponseData);
                        }
                    }
                })
                .subscribe(new Action1<ResponseData<DeviceListBean>>() {
                    @Override
                    public void call(ResponseData<DeviceListBean> responseData) {
                        ThreadPoolManager.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                // Only a successful answer for a personal account (user_type 0,
                                // also the default) replaces the device table and sets
                                // device_init_complete; other results are emitted without storing.
                                if (responseData.getCode() == 1000 && responseData.getData() != null && LocalStore.INSTANCE.getInt("user_type", 0) == 0) {
                                    DeviceDao deviceDao = AppDatabase.getInstance().getDeviceDao();
                                    deviceDao.deleteAll();
                                    deviceDao.insertAll(responseData.getData().getDevices());
                                    PreferenceDao preferenceDao = AppDatabase.getInstance().getPreferenceDao();
                                    if (!preferenceDao.getBoolean("device_init_complete")) {
                                        preferenceDao.insert(new Preference("device_init_complete", true));
                                    }
                                }
                                // Emitted in every case, from the pool thread.
                                replaySubject.onNext(responseData);
                            }
                        });
                    }
                });
        return replaySubject.asObservable();
    }

    public Observable<ResponseData<ChannelListBean>> requestChannelList(String deviceId) {
        LinkedHashMap<String, Object> body = new LinkedHashMap<>();
        body.put("device_id", deviceId);
        HashMap<String, Object> header = HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token"));
        // Header and body are plain maps; only the device id is sent.
        return HttpOld.ops.postWithAuth("/v1/udms/get_nvr_channel", header, body, new TypeToken<ChannelListBean>() { }.getType());
    }

    public Observable<ResponseData<CloudVoiceDeviceListBean>> requestCloudVoiceDeviceList(String empInfo) {
        ReplaySubject<ResponseData<CloudVoiceDeviceListBean>> replaySubject = ReplaySubject.create();
        // empInfo is passed as the file name that getCloudVoiceDeviceList puts into its path.
        loadCloudVoiceDeviceList(replaySubject, new ResponseData<>(), 0, empInfo);
        return replaySubject.asObservable();
    }

    /**
     * 请求所有的云语音结果
     */
    public Observable<ResponseData<CloudVoiceListBean>> requestCloudVoiceList() {
        ReplaySubject<ResponseData<CloudVoiceListBean>> replaySubject = ReplaySubject.create();
        // Starts at offset 0 with an empty accumulator.
        loadCloudVoiceList(replaySubject, new ResponseData<>(), 0);
        return replaySubject.asObservable();
    }

    public Observable<ResponseData<DeliverRecordListBean>> requestDeliverRecordList(CloudVoiceFile cloudVoiceFile, String batchType) {
        ReplaySubject<ResponseData<DeliverRecordListBean>> replaySubject = ReplaySubject.create();
        // Reads the first 100 distribution records of the file's batch, filtered by batchType.
        distributeCloudVoiceResult(cloudVoiceFile.getBatchId(), batchType, 0, 100)
                .subscribe(new Action1<ResponseData<DeliverRecordListBean>>() {
                    @Override
                    public void call(ResponseData<DeliverRecordListBean> responseData) {
                        if (responseData.getCode() == 1000) {
                            // Success is stored on a pool thread by saveCloudFileDeliverRecord,
                            // which also emits.
                            ThreadPoolManager.getInstance().submit(new Runnable() {
                                @Override
                                public void run() {
                                    saveCloudFileDeliverRecord(cloudVoiceFile, responseData, replaySubject);
                                }
                            });
                        } else {
                            // Failures are emitted directly without touching the database.
                            replaySubject.onNext(responseData);
                        }
                    }
                });
        return replaySubject.asObservable();
    }

    public Observable<ResponseData<Object>> renameFaceGroup(String userId, BaseRequestParam param) {
        // The caller's userId fills the path.
        String url = "/v1/{user_id}/target-groups".replace("{user_id}", userId);
        return HttpApig.ops.put(url, param, new TypeToken<Object>() {}.getType());
    }

    public Observable<ResponseData<WholePathBean>> queryOrgWholePath(BaseRequestParam params) {
        return HttpOld.ops.post("/v2/eums/query_whole_path", params, new TypeToken<WholePathBean>() {}.getType());
    }

    public Observable<ResponseData<WholePathBean>> requestDevOrgWholePath(BaseRequestParam params) {
        return HttpOld.ops.post("/v2/eudms/devices/query_whole_path", params, new TypeToken<WholePathBean>() {}.getType());
    }

    /**
     * 请求方案单元配置
     */
    public Observable<ResponseData<PutConfigResponse>> putPerimeterConfigs(String url, BaseRequestParam param, String userId) {
        // The caller's url template gets the given user id.
        String path = url.replace("{user_id}", userId);
        return HttpOld.ops.put(path, param, new TypeToken<PutConfigResponse>() {}.getType());
    }

    public Observable<ResponseData<CmdResult<Object>>> reboot(String deviceId, int channel) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "dev_reboot");
        // RebootBean is turned into a JSON tree for the param entry.
        paramMap.put("param", new Gson().toJsonTree(new RebootBean(0, channel)));
        requestParam.putAll(paramMap);
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        String url = "/v1/udms/send_cmd/device_id/channel_id"
                .replace("device_id", deviceId)
                .replace("channel_id", String.valueOf(channel));
        return HttpOld.ops.post(url, requestParam, new TypeToken<CmdResult<Object>>() { }.getType());
    }

    public <T> Observable<ResponseData<T>> queryUpgradeStatus(String deviceId, String channel, Type type) {
        BaseRequestParam requestParam = new BaseRequestParam();
        String token = LocalStore.INSTANCE.getString("token");
        requestParam.putAllHeader(HeaderUtil.createHeader(token));
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        String currentEnterprise = LocalStore.INSTANCE.getString("current_enterprirse");
        paramMap.put("enterprise_id", currentEnterprise);
        requestParam.putAll(paramMap);
        String userId = LocalStore.INSTANCE.getString("user_id");
        int userType = LocalStore.INSTANCE.getInt("user_type");
        // Enterprise accounts (user_type 1) use the eudms path.
        String url = userType == 1 ? "/v1/eudms/user_id/devices/device_id/channels/channel_id/upgrade-status" : "/v1/user_id/devices/device_id/channels/channel_id/upgrade-status";
        // The placeholders are plain words, replaced in order: user_id, then device_id, then
        // channel_id.
        url = url.replace("user_id", userId).replace("device_id", deviceId).replace("channel_id", channel);
        return HttpOld.ops.get(url, requestParam, type);
    }

    public Observable<ResponseData<LoginBean>> renewalToken(BaseRequestParam requestParam, String userId) {
        String url = "/v1/users/{user_id}/tokens/renewal".replace("{user_id}", userId);
        // The no-token header is added to the caller's param before the request.
        requestParam.putAllHeader(HeaderUtil.noTokenHeader());
        return HttpOld.ops.post(url, requestParam, new TypeToken<LoginBean>() { }.getType());
    }

    public Observable<ResponseData<ShareableTimesBean>> queryShareableTimes(List<JsonElement> channelList) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // The channel list goes into the map from build() after the headers are set.
        requestParam.build().put("channels", channelList);
        String url = "/v1/{user_id}/shares/devices/channels/shareable-times"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.post(url, requestParam, new TypeToken<ShareableTimesBean>() { }.getType());
    }

    /**
     * 查找对应设备的不同报警类型配置
     *
     * @param deviceId  设备id
     * @param channelId 设备通道
     * @return 设备报警配置信息的实体类
     */
    public Observable<ResponseData<MotionDetectionBean>> requestAlarmConfig(String deviceId, String channelId) {
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/smd-get"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The alarm type is fixed to SMD_DETECTION.
        map.put("alarm_type", "SMD_DETECTION");
        param.putAll(map);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        return HttpApig.ops.get(url, param, new TypeToken<MotionDetectionBean>() {}.getType());
    }


    // ---- from Api.8 ----

    public Observable<ResponseData<EnterpriseDeviceCountBean>> requestEnterpriseDeviceCount(BaseRequestParam params) {
        Type type = new TypeToken<EnterpriseDeviceCountBean>() {
        }.getType();
        // The caller supplies every body entry and header.
        return HttpOld.ops.post("/v2/inner/eudms/get_device_count_by_enterprise_id", params, type);
    }

    /**
     * 请求设备列表
     *
     * @param enterpriseID 企业id
     * @param orgID        组织id
     * @param map          参数
     * @return 返回ReplaySubject，可加入订阅者排队获取设备列表
     */
    public Observable<ResponseData<DeviceListBean>> requestEnterpriseDeviceList(String enterpriseID, String orgID,
                                                                                Map<String, Object> map) {

        // 只保留最新的一次设备列表请求，不重复请求
        // 如果正在loading 并且是相同的企业id，则返回，使用原ReplaySubject
        if (!isDeviceListLoading || (!TextUtils.isEmpty(loadingDevicesEnterpriseID) && !loadingDevicesEnterpriseID.equals(enterpriseID))) {
            // Example: during a load for E1, a call for E1 gets the running subject; a call for E2
            // starts a new load and replaces the subject, while the E1 load keeps pushing into the
            // one it was given.
            deviceListReplaySubject = ReplaySubject.create();

            BaseRequestParam requestParam = new BaseRequestParam();
            requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));

            // 构造参数
            LinkedHashMap<String, Object> param = new LinkedHashMap<>();
            int limit = 1000;
            param.put("limit", limit);
            param.put("offset", 0);
            // 一次请求最多获取1000条；未传入额外参数时加载全部设备
            boolean isLoadAll;
            if (map == null || map.size() <= 0) {
                isLoadAll = true;
            } else {
                // Extra entries are added after limit and offset and mark the load as partial, so
                // the device table is not replaced when it ends.
                param.putAll(map);
                isLoadAll = false;
            }
            requestParam.putAll(param);

            String url = "/v1/internal/eudms/enterprises/enterprise_id/orgs/org_id/devices";
            // enterprise_id and org_id are template words replaced as plain text.
            url = url.replace("enterprise_id", enterpriseID).replace("org_id", orgID);

            ResponseData<DeviceListBean> deviceListResponseBean = new ResponseData<>();

            loopRequestDeviceList(url, requestParam, new TypeToken<DeviceListBean>() {
            }.getType(), deviceListResponseBean, deviceListReplaySubject, isLoadAll);

            // 设备列表正在加载标识
            isDeviceListLoading = true;
            // Recorded after the loop starts; the loop's first answer arrives through the
            // subscription.
            loadingDevicesEnterpriseID = enterpriseID;
        }

        return deviceListReplaySubject.asObservable();
    }


    public Observable<ResponseData<EnterpriseInfo>> requestEnterpriseInfo(BaseRequestParam params) {
        Type type = new TypeToken<EnterpriseInfo>() {
        }.getType();
        // The caller supplies every body entry and header.
        return HttpOld.ops.post("/v2/eums/get_app_enterprise_info", params, type);
    }

    public Observable<ResponseData<EnterpriseBean>> requestEnterpriseList(BaseRequestParam params) {
        Type type = new TypeToken<EnterpriseBean>() {
        }.getType();
        // The caller's headers and body go as separate maps.
        return HttpOld.ops.postWithAuth("/v2/eums/get_enterprise_list_app", params.buildHeader(), params.build(), type);
    }

    /**
     * 格式化SD卡
     */
    public Observable<ResponseData<Object>> requestFormatSdCard(BaseRequestParam params, String deviceId,
                                                                int channelId) {
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/storage-cards/format";
        String requestUrl = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId).replace("{channel_id}", String.valueOf(channelId));
        Type type = new TypeToken<Object>() {
        }.getType();
        // The caller's params carry the body and headers.
        return HttpApig.ops.post(requestUrl, params, type);
    }

    /**
     * 根据GroupId请求群组设备列表
     *
     * @param groupID 群 ID
     */
    public Observable<ResponseData<GroupListBean>> requestGroupByGroupId(String groupID) {
        BaseRequestParam param = new BaseRequestParam();

        LinkedHashMap paramHashMap = new LinkedHashMap();
        LocalStore localStore = LocalStore.INSTANCE;
        int userType = localStore.getInt("user_type");
        if (userType == 1) {
            // Only enterprise accounts name the enterprise; group_id is always sent.
            paramHashMap.put("enterprise_id", localStore.getString("current_enterprirse"));
        }
        paramHashMap.put("group_id", groupID);

        param.putAll(paramHashMap);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());

        String url = "/v1/{user_id}/channel-groups";
        String requestUrl = url.replace("{user_id}", localStore.getString("user_id"));

        Type type = new TypeToken<GroupListBean>() {
        }.getType();
        return HttpNorth.ops.get(requestUrl, param, type);
    }

    /**
     * 资讯tab数据
     *
     * @param offset 偏移
     * @param limit  页量
     */
    public Observable<ResponseData<InformationListBean>> requestInfotainmentList(Integer offset, Integer limit) {
        BaseRequestParam param = new BaseRequestParam();

        LinkedHashMap paramHashMap = new LinkedHashMap();
        paramHashMap.put("offset", offset);
        paramHashMap.put("limit", limit);
        // Asks only for content with the literal release status "RELEASEED"; no headers are added.
        paramHashMap.put("release_status", "RELEASEED");

        param.putAll(paramHashMap);

        Type type = new TypeToken<InformationListBean>() {
        }.getType();
        return HttpApig.ops.get("/v1/discover/informations", param, type);
    }

    /**
     * 企业信息列表(邀请)
     */
    public Observable<ResponseData<List<EnterpriseBean.EnterpriseListBean>>> requestInvitationEnterpriseList(
            BaseRequestParam params) {
        Type type = new TypeToken<List<EnterpriseBean.EnterpriseListBean>>() {
        }.getType();
        // The caller's headers and body go as separate maps.
        return HttpOld.ops.postWithAuth("/v2/eums/get_enterprise_invite_list", params.buildHeader(), params.build(),
                type);
    }

    /**
     * 离岗告警配置
     */
    public Observable<ResponseData<LeaveStationAlarmBean>> requestLeaveStationConfig(BaseRequestParam params,
                                                                                     String userId, String deviceId, String channelId) {
        String url = "/v1/udms/{user_id}/alarms/leave-station";
        String userPath = url.replace("{user_id}", userId);
        // Device and channel ids are appended to the url as a query string.
        String requestUrl = userPath + "?device_id=" + deviceId + "&channel_id=" + channelId;
        Type type = new TypeToken<LeaveStationAlarmBean>() {
        }.getType();
        return HttpOld.ops.get(requestUrl, params, type);
    }

    /**
     * 群组重命名
     *
     * @param groupId   群 ID
     * @param groupName 群名
     */
    public Observable<ResponseData<GroupOperateResponse>> requestModifyGroupName(String groupId, String groupName) {
        BaseRequestParam params = new BaseRequestParam();

        LinkedHashMap paramHashMap = new LinkedHashMap();
        paramHashMap.put("group_name", groupName);
        params.putAll(paramHashMap);
        params.putAllHeader(HeaderUtil.tokenAndTypeHeader());

        String url = "/v1/{user_id}/channel-groups/{group_id}";
        String path = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        String requestUrl = path.replace("{group_id}", groupId);
        Type type = new TypeToken<GroupOperateResponse>() {
        }.getType();
        // The group name goes in the body of a PUT on the group's path.
        return HttpNorth.ops.put(requestUrl, params, type);
    }

    /**
     * 群组修改群组头像
     *
     * @param groupId  群 ID
     * @param groupPic 群图片路径
     */
    public Observable<ResponseData<GroupOperateResponse>> requestModifyGroupPic(String groupId, String groupPic) {
        BaseRequestParam params = new BaseRequestParam();

        LinkedHashMap paramHashMap = new LinkedHashMap();
        paramHashMap.put("group_pic", groupPic);
        params.putAll(paramHashMap);
        params.putAllHeader(HeaderUtil.tokenAndTypeHeader());

        String url = "/v1/{user_id}/channel-groups/{group_id}";
        String path = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        String requestUrl = path.replace("{group_id}", groupId);

        Type type = new TypeToken<GroupOperateResponse>() {
        }.getType();
        // Same path as requestModifyGroupName; only the body key differs.
        return HttpNorth.ops.put(requestUrl, params, type);
    }

    /**
     * 群组修改复位时间
     *
     * @param groupId   群 ID
     * @param resetTime 复位时间
     */
    public Observable<ResponseData<GroupOperateResponse>> requestModifyGroupResetTime(String groupId, String resetTime) {
        BaseRequestParam params = new BaseRequestParam();

        LinkedHashMap paramHashMap = new LinkedHashMap();
        paramHashMap.put("reset_time", resetTime);
        params.putAll(paramHashMap);
        params.putAllHeader(HeaderUtil.tokenAndTypeHeader());

        String url = "/v1/{user_id}/channel-groups/{group_id}";
        String path = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        String requestUrl = path.replace("{group_id}", groupId);
        Type type = new TypeToken<GroupOperateResponse>() {
        }.getType();
        // Same path again, with reset_time in the body.
        return HttpNorth.ops.put(requestUrl, params, type);
    }

    /**
     * 根据父组织id请求所有的子组织id
     *
     * @param enterpriseId 企业id
     * @param parentId     父组织id
     * @return 返回组织数据查询的bean
     */
    public Observable<ResponseData<DevOrgs>> requestOrgByParentId(String enterpriseId, String parentId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> objectLinkedHashMap = new LinkedHashMap<>();
        objectLinkedHashMap.put("enterprise_id", enterpriseId);
        objectLinkedHashMap.put("device_org_id", parentId);
        requestParam.putAll(objectLinkedHashMap);
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // Uses the HttpOldLongTimeout client rather than HttpOld.
        return HttpOldLongTimeout.ops.post("/v2/eudms/devices/get_org_by_parent_id", requestParam, new TypeToken<DevOrgs>() {
        }.getType());
    }

    /**
     * 同步执行根据父节点获取所有子节点，一般用于子线程
     *
     * @param enterpriseId 企业id
     * @param parentId     父组织id
     * @return 返回组织结构体
     */
    public ResponseData<DevOrgs> requestOrgByParentIdSync(String enterpriseId, String parentId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> objectLinkedHashMap = new LinkedHashMap<>();
        objectLinkedHashMap.put("enterprise_id", enterpriseId);
        objectLinkedHashMap.put("device_org_id", parentId);
        requestParam.putAll(objectLinkedHashMap);
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // Same request as requestOrgByParentId, answered directly by postSync instead of through
        // an Observable.
        return HttpOldLongTimeout.ops.postSync("/v2/eudms/devices/get_org_by_parent_id", requestParam, new TypeToken<DevOrgs>() {
        }.getType());
    }

    /**
     * 获取入侵监测配置信息
     */
    public Observable<ResponseData<PerimeterConfigBean>> requestPerimeterConfigs(String url, String userId,
                                                                                 String deviceId, String channelId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // The caller's url template gets the user id, then device and channel ids as a query
        // string.
        url = url.replace("{user_id}", userId);
        url += "?device_id=" + deviceId + "&channel_id=" + channelId;
        Type type = new TypeToken<PerimeterConfigBean>() {
        }.getType();
        return HttpOld.ops.get(url, requestParam, type);
    }

    /**
     * sip信息
     */
    public Observable<ResponseData<SIPInfoBean>> requestSIPInfo(BaseRequestParam params) {
        Type type = new TypeToken<SIPInfoBean>() {
        }.getType();
        // The caller supplies every body entry and header.
        return HttpOld.ops.post("/v2/eudms/devices/get_device_sip", params, type);
    }

    /**
     * 获取SD卡信息
     */
    public Observable<ResponseData<SdCardInfoBean>> requestStorageCardInfo(BaseRequestParam requestParam,
                                                                            String deviceId, int channelId) {
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/storage-cards";
        String requestUrl = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId).replace("{channel_id}", String.valueOf(channelId));
        Type type = new TypeToken<SdCardInfoBean>() {
        }.getType();
        // The caller's requestParam carries any query and headers.
        return HttpApig.ops.get(requestUrl, requestParam, type);
    }

    /**
     * 请求设备列表
     */
    public Observable<ResponseData<List<DevBean>>> requestUserManageDeviceList(BaseRequestParam params) {
        Type type = new TypeToken<List<DevBean>>() {
        }.getType();
        // Same endpoint as getCommonDevices.
        return HttpOld.ops.post("/v2/eudms/devices/get_user_device_list", params, type);
    }

    /**
     * 视频列表
     *
     * @param offset 偏移
     * @param limit  页量
     */
    public Observable<ResponseData<VideoListBean>> requestVideoList(String type, Integer offset, Integer limit) {
        BaseRequestParam param = new BaseRequestParam();

        LinkedHashMap paramHashMap = new LinkedHashMap();
        paramHashMap.put("type", type);
        paramHashMap.put("offset", offset);
        paramHashMap.put("limit", limit);
        // Same literal release status as requestInfotainmentList, plus the video type.
        paramHashMap.put("release_status", "RELEASEED");

        param.putAll(paramHashMap);

        return HttpApig.ops.get("/v1/discover/videos", param, new TypeToken<VideoListBean>() {
        }.getType());
    }

    /**
     * 设备旋转角度设定接口
     *
     * @param deviceId      设备id
     * @param channelId     通道id
     * @param rotationAngle 旋转角度
     */
    public Observable<ResponseData<Bean>> rotate180(String deviceId, String channelId, String rotationAngle) {
        BaseRequestParam param = new BaseRequestParam();

        LinkedHashMap paramHashMap = new LinkedHashMap();
        paramHashMap.put("rotation_angle", rotationAngle);
        param.putAll(paramHashMap);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());

        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/screen_rotation";
        String requestUrl = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}"
                , deviceId).replace("{channel_id}", channelId);

        // The answer is parsed as RotationAngleBean.
        return HttpApig.ops.post(requestUrl, param, new TypeToken<RotationAngleBean>() {
        }.getType());

    }

    /**
     * 保存列表信息
     */
    public void saveCloudFileDeliverRecord(CloudVoiceFile cloudVoiceFile, ResponseData<DeliverRecordListBean> listBean,
                                           ReplaySubject<ResponseData<DeliverRecordListBean>> replaySubject) {
        // An empty record list deletes the file's row from the local table; the result is still
        // emitted.
        if (listBean.getData().getDeliverRecords().size() == 0) {
            AppDatabase.getInstance().getCloudVoiceFileDao()
                    .delete(cloudVoiceFile.getFileId());
            replaySubject.onNext(listBean);
            return;
        }
        int transferCount = 0;
        for (DeliverRecordBean deliverRecordBean : listBean.getData().getDeliverRecords()) {
            // Counts the records still in the DELIVERING state.
            if (deliverRecordBean.getDistributionState().equals("DELIVERING")) {
                transferCount++;
            }
        }
        // Zero DELIVERING records is stored as -1 rather than 0. Example: three records, two of
        // them DELIVERING, store 2.
        cloudVoiceFile.setTransferCount(transferCount == 0 ? -1 : transferCount);
        // insert writes the updated file back to the local table before the result is emitted.
        AppDatabase.getInstance().getCloudVoiceFileDao().insert(cloudVoiceFile);
        replaySubject.onNext(listBean);
    }

    /**
     * 搜索账号
     */
    public Observable<ResponseData<SearchAccountResultBean>> searchAccount(String filterString) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());

        // search_name goes into the map from build() after the headers are set.
        param.build().put("search_name", filterString);
        String url = "/v1/{user_id}/shares/shared-account".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));
        Type type = new TypeToken<SearchAccountResultBean>() {
        }.getType();
        return HttpApig.ops.get(url, param, type);
    }

    /**
     * 发送设备控制命令
     *
     * @param type 返回数据类型
     */
    public <T> Observable<ResponseData<T>> sendCmd(BaseRequestParam params, String deviceId, String channelId,
                                                   Type type) {
        String url = "/v1/udms/send_cmd/device_id/channel_id";
        // The template words are replaced as plain text.
        url = url.replace("device_id", deviceId).replace("channel_id", channelId);
        return HttpOld.ops.post(url, params, type);
    }

    /**
     * 私人设备通过云端向设备下发云台控制
     *
     * @param controlToken 令牌
     */
    public Observable<ResponseData<Bean>> sendPersonalPtz(BaseRequestParam requestParam, String deviceId,
                                                          String channelId, String controlToken) {
        String url;
        // 无控制令牌时使用不带令牌的地址
        if (TextUtils.isEmpty(controlToken)) {
            // Without a token the path has no control-token segment.
            url = "/v1/udms/send_cmd/device_id/channel_id";
            url = url.replace("device_id", deviceId).replace("channel_id", channelId);
        } else {
            url = "/v1/udms/send_cmd/{device_id}/{channel_id}/{control_token}";
            url = url.replace("{device_id}", deviceId).replace("{channel_id}", channelId).replace(
                    "{control_token}", controlToken);
        }
        return HttpOld.ops.postWithAuth(url, requestParam.buildHeader(), requestParam.build(), new TypeToken<Bean>() {
        }.getType());
    }

    /**
     * 发送ptz控制命令
     * 私人用户和企业用户区分
     *
     * @param enterpriseId 企业id
     * @param deviceId     设备id
     * @param channelId    通道id
     * @param controlToken 控制权令牌
     * @return 返回发送控制的结果
     */
    public Observable<ResponseData<Bean>> sendPtzCmd(BaseRequestParam requestParam, String enterpriseId,
                                                     String deviceId, String channelId, String controlToken) {
        String url;
        if (AppUtils.isPersonal()) {
            url = "/v1/udms/send_cmd/{device_id}/{channel_id}/{control_token}";
        } else {
            url = "/v2/eudms/send_cmd/{enterprise_id}/{device_id}/{channel_id}/ptz/{control_token}";
        }
        // The personal template has no {enterprise_id}, so that replace changes nothing there.
        url = url.replace("{enterprise_id}", enterpriseId).replace("{device_id}", deviceId).replace("{channel_id}",
                channelId).replace("{control_token}", controlToken);
        return HttpOld.ops.postWithAuth(url, requestParam.buildHeader(), requestParam.build(), new TypeToken<Bean>() {
        }.getType());
    }

    /**
     * 发送PTZ控制心跳
     */
    public Observable<ResponseData<Bean>> sendPtzHeartBeat(BaseRequestParam requestParam, String userId,
                                                           String deviceId, String channelId) {
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/heartbeat";
        // The caller's user id fills the path.
        url = url.replace("{user_id}", userId).replace("{device_id}", deviceId).replace("{channel_id}", channelId);
        return HttpApig.ops.postWithAuth(url, requestParam.buildHeader(), requestParam.build(),
                new TypeToken<Bean>() {
                }.getType());
    }


    public Observable<ResponseData<Object>> sendUploadDisconnectEvent(BaseRequestParam requestParam) {
        String url = "/v1/{user_id}/devices/p2p_connect_info_sts";
        url = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        // The caller's headers and body go as separate maps.
        return HttpApig.ops.postWithAuth(url, requestParam.buildHeader(), requestParam.build(),
                new TypeToken<ResponseData<Object>>() {
                }.getType());
    }

    /**
     * 更改告警
     */
    public Observable<ResponseData<Object>> setAlarmConfig(MotionDetectionBean motionDetectionBean,
                                                            String devId, String chnId) {
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/smd-set";
        String requestUrl = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", devId).replace("{channel_id}", chnId);
        BaseRequestParam requestParam = new BaseRequestParam();

        LinkedHashMap paramHashMap = new LinkedHashMap();
        paramHashMap.put("enable", motionDetectionBean.getEnable());
        paramHashMap.put("sensibility", motionDetectionBean.getSensibility());
        paramHashMap.put("smd", motionDetectionBean.getSmd());
        // getMotionRrack fills motion_track.
        paramHashMap.put("motion_track", motionDetectionBean.getMotionRrack());
        paramHashMap.put("region", motionDetectionBean.getRegion());

        requestParam.putAll(paramHashMap);
        requestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        return HttpApig.ops.put(requestUrl, requestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 设置告警灯配置
     */
    public Observable<ResponseData<Object>> setAlarmLightConfig(String lightAction, AlarmConfig alarmConfig) {
        LinkedHashMap paramHashMap = new LinkedHashMap();
        // The alarm type is upper-cased with Locale.ROOT; switch, frequency and time come from the
        // shared fields of AlarmConfig.
        paramHashMap.put("alarm_type", lightAction.toUpperCase(Locale.ROOT));
        paramHashMap.put("twinkle_switch", alarmConfig.getAlarmSwitch());
        paramHashMap.put("twinkle_frequency", alarmConfig.getFileNameOrFrequency());
        paramHashMap.put("twinkle_time", alarmConfig.getCountOrTime());
        String lightType = alarmConfig.getLightType();
        // light_type is sent only when set.
        if (!TextUtils.isEmpty(lightType)) {
            paramHashMap.put("light_type", lightType);
        }
        LocalStore localStore = LocalStore.INSTANCE;
        int userType = localStore.getInt("user_type");
        // Only enterprise accounts name the enterprise.
        if (userType == 1) {
            paramHashMap.put("enterprise_id", localStore.getString("current_enterprirse"));
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAll(paramHashMap);
        requestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-twinkles/linkage";
        String requestUrl = url.replace("{user_id}", localStore.getString("user_id")).replace(
                "{device_id}", alarmConfig.getDeviceId()).replace("{channel_id}",
                String.valueOf(alarmConfig.getChannelId()));
        return HttpApig.ops.post(requestUrl, requestParam, new TypeToken<ResponseData<Object>>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> setAlarmSubscription(@Nullable List<ChannelItem> channelItemList,
                                                                  List<String> alarmTypes, List<String> cancelAlarmTypes) {

        BaseRequestParam requestParam = new BaseRequestParam();

        LinkedHashMap paramHashMap = new LinkedHashMap();
        HashMap<String, Object> headers = HeaderUtil.tokenAndTypeHeader();
        LocalStore localStore = LocalStore.INSTANCE;
        int userType = localStore.getInt("user_type");
        if (userType == 1) {
            paramHashMap.put("enterprise_id", localStore.getString("current_enterprirse"));
        }
        // Each list is sent only when it has entries; with all three empty, only enterprise_id is
        // sent, and only for enterprise accounts.
        if (channelItemList != null && !channelItemList.isEmpty()) {
            paramHashMap.put("devices", channelItemList);
        }
        if (alarmTypes != null && !alarmTypes.isEmpty()) {
            paramHashMap.put("alarm_types", alarmTypes);
        }
        if (cancelAlarmTypes != null && !cancelAlarmTypes.isEmpty()) {
            paramHashMap.put("unsubscribe_alarm_types", cancelAlarmTypes);
        }

        requestParam.putAllHeader(headers);
        requestParam.putAll(paramHashMap);

        String url = "/v1/{user_id}/alarms/subscription";
        url = url.replace("{user_id}", localStore.getString("user_id"));

        return HttpApig.ops.post(url, requestParam, new TypeToken<Object>() {
        }.getType());
    }

    // ---- from Api.9 ----

    public Observable<ResponseData<Object>> setAlarmVoiceConfig(String alarmType, AlarmConfig alarmConfig) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // The alarm type is upper-cased with Locale.ROOT.
        params.put("alarm_type", alarmType.toUpperCase(Locale.ROOT));
        params.put("audio_switch", alarmConfig.getAlarmSwitch());
        params.put("audio_count", alarmConfig.getCountOrTime());
        LocalStore localStore = LocalStore.INSTANCE;
        if (localStore.getInt("user_type") == 1) {
            params.put("enterprise_id", localStore.getString("current_enterprirse"));
        }
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/{file_name}/linkage";
        url = url.replace("{user_id}", localStore.getString("user_id"));
        url = url.replace("{device_id}", alarmConfig.getDeviceId());
        // The file name sits in the path, so it has to be set in alarmConfig before this call;
        // requestSetAlarmVoiceConfig may set it from the server's linkage first.
        url = url.replace("{file_name}", alarmConfig.getFileNameOrFrequency());
        url = url.replace("{channel_id}", String.valueOf(alarmConfig.getChannelId()));
        return HttpApig.ops.post(url, baseRequestParam, new TypeToken<ResponseData<Object>>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> setChannelNotification(String deviceIdAndChannelId, AlarmSwitch alarmSwitch) {
        // The id is split on the slash: "D1/3" gives device "D1" and channel "3".
        String[] split = deviceIdAndChannelId.split("/");
        String deviceId = split[0];
        String channelId = split[1];
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("switch", alarmSwitch.getSwitch());
        params.put("week", alarmSwitch.getWeek());
        params.put("time_list", alarmSwitch.getTimeList());
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/notice";
        String userId = LocalStore.INSTANCE.getString("user_id");
        url = url.replace("{user_id}", userId);
        url = url.replace("{device_id}", deviceId);
        url = url.replace("{channel_id}", channelId);
        return HttpApig.ops.post(url, baseRequestParam, new TypeToken<ResponseData<Object>>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> setCloudVoiceFile(String fileId, String fileName) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        HashMap<String, Object> params = new HashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        // Any user_type other than 0 sends enterprise_id.
        if (localStore.getInt("user_type") != 0) {
            params.put("enterprise_id", localStore.getString("current_enterprirse"));
        }
        params.put("file_name", fileName);
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/alarms/alarm-voices/{file_id}";
        url = url.replace("{user_id}", localStore.getString("user_id"));
        url = url.replace("{file_id}", fileId);
        // putWithQuery is used here instead of put.
        return HttpNorth.ops.putWithQuery(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<LocalStorageBean>> setCurrentRecordMode(String deviceIndexCode, String channelId, String recordMode) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        HashMap<String, Object> headerParams = HeaderUtil.tokenAndTypeHeader();
        LinkedHashMap<String, Object> bodyParams = new LinkedHashMap<>();
        bodyParams.put("record_mode", recordMode);
        baseRequestParam.putAll(bodyParams);
        baseRequestParam.putAllHeader(headerParams);
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/device-records/record-mode";
        String userId = LocalStore.INSTANCE.getString("user_id");
        url = url.replace("{user_id}", userId);
        url = url.replace("{device_id}", deviceIndexCode);
        // channelId is already a String; valueOf leaves it unchanged.
        url = url.replace("{channel_id}", String.valueOf(channelId));
        return HttpApig.ops.post(url, baseRequestParam, new TypeToken<LocalStorageBean>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> setFaceGroupBlacklist(String storageId, boolean enable, long[] faceGroups) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // storageId fills device_id.
        params.put("device_id", storageId);
        params.put("enable", enable);
        params.put("blacklist", faceGroups);
        baseRequestParam.putAll(params);
        String token = LocalStore.INSTANCE.getString("token");
        HashMap<String, Object> headerParams = HeaderUtil.createHeader(token);
        baseRequestParam.putAllHeader(headerParams);
        String url = "/v1/uac/face_group/set_blacklist";
        return HttpOld.ops.post(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> setFaceGroupVip(String storageId, boolean enable, long[] faceGroups) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", storageId);
        params.put("enable", enable);
        // Same request as setFaceGroupBlacklist with the vip list instead.
        params.put("vip", faceGroups);
        baseRequestParam.putAll(params);
        String token = LocalStore.INSTANCE.getString("token");
        HashMap<String, Object> headerParams = HeaderUtil.createHeader(token);
        baseRequestParam.putAllHeader(headerParams);
        String url = "/v1/uac/face_group/set_vip";
        return HttpOld.ops.post(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> setFillLightMode(String deviceId, String channelId, String fillLightType) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("fill_light_type", fillLightType);
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/fill-light";
        String userId = LocalStore.INSTANCE.getString("user_id");
        url = url.replace("{user_id}", userId);
        url = url.replace("{device_id}", deviceId);
        url = url.replace("{channel_id}", channelId);
        // The light type goes in the body of a PUT on the channel's fill-light path.
        return HttpApig.ops.put(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * send alarm frequency
     *
     * @param alarmType           alarm type
     * @param deviceIdAndChannelId String    device info
     * @param frequency           相同报警间隔
     */
    public Observable<ResponseData<Object>> setFrequency(String deviceIdAndChannelId, String alarmType, int frequency) {
        // Same slash split as setChannelNotification.
        String[] split = deviceIdAndChannelId.split("/");
        String deviceId = split[0];
        String channelId = split[1];
        // body param
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> bodyParam = new LinkedHashMap<>();
        bodyParam.put("alarm_type", alarmType);
        bodyParam.put("time", frequency);
        baseRequestParam.putAll(bodyParam);
        String token = LocalStore.INSTANCE.getString("token");
        HashMap<String, Object> headerParams = HeaderUtil.createHeader(token);
        baseRequestParam.putAllHeader(headerParams);
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/push/frequency";
        String userId = LocalStore.INSTANCE.getString("user_id");
        url = url.replace("{user_id}", userId);
        url = url.replace("{device_id}", deviceId);
        url = url.replace("{channel_id}", channelId);
        return HttpApig.ops.post(url, baseRequestParam, new TypeToken<ResponseData<Object>>() {
        }.getType());
    }

    public Observable<ResponseData<PutConfigResponse>> setLeaveStationConfig(BaseRequestParam param, String userId) {
        String url = "/v1/udms/{user_id}/alarms/leave-station";
        url = url.replace("{user_id}", userId);
        // The caller's user id fills the path.
        return HttpOld.ops.put(url, param, new TypeToken<PutConfigResponse>() {
        }.getType());
    }

    public Observable<ResponseData<CmdResult<Object>>> setOsd(String deviceId, String channelId, OsdBean osdBean) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> bodyParam = new LinkedHashMap<>();
        bodyParam.put("method", "osd_set_param");
        // OsdBean goes through fastjson's JSON.toJSON, as the channel parameter does in getOsd.
        bodyParam.put("param", JSON.toJSON(osdBean));
        baseRequestParam.putAll(bodyParam);
        String token = LocalStore.INSTANCE.getString("token");
        HashMap<String, Object> headerParams = HeaderUtil.createHeader(token);
        baseRequestParam.putAllHeader(headerParams);
        String url = "/v1/udms/send_cmd/device_id/channel_id";
        url = url.replace("device_id", deviceId);
        url = url.replace("channel_id", String.valueOf(channelId));
        return HttpOld.ops.post(url, baseRequestParam, new TypeToken<CmdResult<Object>>() {
        }.getType());
    }

    public Observable<ResponseData<SetTopResponseBean>> setTop(String setTop, String objectType, String objectId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("set_top", setTop);
        params.put("object_type", objectType);
        params.put("object_id", objectId);
        // Non-personal builds add the current enterprise.
        if (!AppUtils.isPersonal()) {
            params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/top-objects";
        String userId = LocalStore.INSTANCE.getString("user_id");
        url = url.replace("{user_id}", userId);
        return HttpNorth.ops.put(url, baseRequestParam, new TypeToken<SetTopResponseBean>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> setUserNotification(AlarmSwitch alarmSwitch) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("switch", alarmSwitch.getSwitch());
        params.put("week", alarmSwitch.getWeek());
        params.put("time_list", alarmSwitch.getTimeList());
        baseRequestParam.putAll(params);
        String token = LocalStore.INSTANCE.getString("token");
        HashMap<String, Object> headerParams = HeaderUtil.createHeader(token);
        baseRequestParam.putAllHeader(headerParams);
        String url = "/v1/{user_id}/alarms/push-notice";
        String userId = LocalStore.INSTANCE.getString("user_id");
        url = url.replace("{user_id}", userId);
        return HttpApig.ops.post(url, baseRequestParam, new TypeToken<ResponseData>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> startPersonalCallPtz(String deviceIndexCode, String channelId, String controlHead, String controlPriority) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("direction", controlHead);
        params.put("control_lock", controlPriority);
        baseRequestParam.putAll(params);
        HashMap<String, Object> headerParams = new HashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        // Headers are built by hand: a Bearer token and the personal client type.
        headerParams.put("Authorization", "Bearer " + localStore.getString("token"));
        headerParams.put("Client-Type", "APP_PERSONAL");
        baseRequestParam.putAllHeader(headerParams);
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz-spin";
        url = url.replace("{user_id}", localStore.getString("user_id"));
        url = url.replace("{device_id}", deviceIndexCode);
        url = url.replace("{channel_id}", channelId);
        return HttpApig.ops.post(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<PrivacyMaskBean>> switchPrivacyMask(String deviceIndexCode, String channelId, String maskMode) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // Only enterprise users name the enterprise.
        if (AppUtils.isEnterpriseUser()) {
            params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        params.put("mask_mode", maskMode);
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/mask";
        String userId = LocalStore.INSTANCE.getString("user_id");
        url = url.replace("{user_id}", userId);
        url = url.replace("{device_id}", deviceIndexCode);
        url = url.replace("{channel_id}", channelId);
        return HttpApig.ops.put(url, baseRequestParam, new TypeToken<PrivacyMaskBean>() {
        }.getType());
    }

    public Observable<ResponseData<TextToVoiceResult>> textToVoice(String text, String voice) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("text", text);
        // Text and voice type go to the user's voices path.
        params.put("voice_type", voice);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAll(params);
        LocalStore localStore = LocalStore.INSTANCE;
        HashMap<String, Object> headerParams = HeaderUtil.createHeader(localStore.getString("token"));
        baseRequestParam.putAllHeader(headerParams);
        String url = "/v1/udms/{user_id}/voices";
        url = url.replace("{user_id}", localStore.getString("user_id"));
        return HttpOld.ops.post(url, baseRequestParam, new TypeToken<TextToVoiceResult>() {
        }.getType());
    }

    /**
     * 更新单呼状态
     */
    public Observable<ResponseData<Object>> updateOneTouchCallRecord(String msgId, String status, String updateTime, int callDuration) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("msg_id", msgId);
        params.put("conversation_state", status);
        params.put("operate_time", updateTime);
        params.put("call_duration", callDuration);
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.createAuthHeader());
        // 截取设备编号
        String deviceIndexCode = msgId.split("_")[0];
        // Example: msgId "D1_77" gives device "D1" and the local id "D1/0".
        String deviceIdAndChanneId = deviceIndexCode + "/" + 0;
        String[] titleAndState = getTitleAndState(status);
        String url = "/v1/{user_id}/alarms/one-touch-call";
        String userId = LocalStore.INSTANCE.getString("user_id");
        url = url.replace("{user_id}", userId);
        // put without a result type; the answer is checked in flatMap.
        return HttpApig.ops.put(url, baseRequestParam)
                .flatMap(new Func1<ResponseData<Object>, Observable<? extends ResponseData<Object>>>() {
                    @Override
                    public Observable<? extends ResponseData<Object>> call(ResponseData<Object> objectResponseData) {
                        // Only an answer whose error code is exactly "IVM.0" stores a local
                        // one_touch_call message; the answer is passed on either way.
                        if ("IVM.0".equals(objectResponseData.getErrorCode())) {
                            // updateTime "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-ddTHH:mm:ss+08:00"
                            // by replacing the space and appending the offset; the state from
                            // getTitleAndState is parsed to 1 or 0.
                            Message message = new Message.Builder(deviceIdAndChanneId, deviceIndexCode, 0, String.valueOf(callDuration),
                                    titleAndState[0], Integer.parseInt(titleAndState[1]), msgId,
                                    false, 0, "one_touch_call", updateTime.replace(" ", "T") + "+08:00").build();
                            AppDatabase.getInstance().getMessageDao().insert(message);
                        }
                        return Observable.just(objectResponseData);
                    }
                });
    }

    /**
     * 标为已读
     */
    public Observable<ResponseData<Object>> updateReadStatus(String[] idList, boolean read, String msgType) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("msg_id_list", idList);
        params.put("read", read ? 1 : 0);
        baseRequestParam.putAll(params);
        String token = LocalStore.INSTANCE.getString("token");
        HashMap<String, Object> headerParams = HeaderUtil.createHeader(token);
        baseRequestParam.putAllHeader(headerParams);
        // msgType fills the path through String.format.
        return HttpOld.ops.post(String.format("/v1/uac/%s/update_read_status", msgType), baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 上传token
     */
    public Observable<ResponseData<Bean>> updateToken(String uploadToken) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("token", uploadToken);
        // The token type comes from PhoneInfoCheck.getPushType.
        params.put("token_type", PhoneInfoCheck.getPushType());
        // Non-personal builds send type APP and the enterprise; personal builds send an empty
        // type.
        if (!AppUtils.isPersonalVersion()) {
            params.put("type", "APP");
            params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        } else {
            params.put("type", "");
        }
        baseRequestParam.putAll(params);
        String token = LocalStore.INSTANCE.getString("token");
        HashMap<String, Object> headerParams = HeaderUtil.createHeader(token);
        baseRequestParam.putAllHeader(headerParams);
        return HttpOld.ops.post("/v1/mns/upload_token", baseRequestParam, new TypeToken<Bean>() {
        }.getType());
    }

    /**
     * 发现类内容浏览量+1
     *
     * @param id 内容id
     */
    public Observable<ResponseData<Object>> updateViewCount(String id) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // The body map is empty and no headers are added.
        baseRequestParam.putAll(params);
        String url = "/v1/discover/view-count/{id}";
        url = url.replace("{id}", id);
        return HttpApig.ops.post(url, baseRequestParam, new TypeToken<ResponseData<Object>>() {
        }.getType());
    }

    public Observable<ResponseData<Bean>> uploadLog(BaseRequestParam baseRequestParam) {
        // The caller supplies every body entry and header.
        return HttpOld.ops.post("/v1/ums/upload_log", baseRequestParam, new TypeToken<Bean>() {
        }.getType());
    }

    public <T> Observable<ResponseData<T>> uploadTrackData(BaseRequestParam baseRequestParam, Type clazz) {
        // The caller picks the answer type.
        return HttpApig.ops.post("/v1/tracing-points", baseRequestParam, clazz);
    }

    /**
     * 验证码验证
     */
    public Observable<ResponseData<Object>> verifyCode(String account, String appLan) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("account", account);
        params.put("app_lan", appLan);
        params.put("app_name", "DEFAULT");
        params.put("msg_type", 5);
        // user_type defaults to 0 when none is stored; msg_type is fixed to 5.
        params.put("user_type", LocalStore.INSTANCE.getInt("user_type", 0));
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.noTokenHeader());
        return HttpOld.ops.post("/v1/users/verification-code", baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<FaceGroupListBean>> getFaceGroup(String url, BaseRequestParam params) {
        // Both url and params come from the caller.
        return HttpApig.ops.get(url, params, new TypeToken<FaceGroupListBean>() {
        }.getType());
    }

    public Observable<ResponseData<FaceGroupListBean>> getFaceGroupList(String url, BaseRequestParam param) {
        return HttpApig.ops.get(url, param, new TypeToken<FaceGroupListBean>() {
        }.getType());
    }

    public Observable<ResponseData<LoginBean>> logout() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // Only the token-and-type header is sent, with an empty body.
        return HttpOld.ops.post("/v1/users/logout", baseRequestParam, new TypeToken<LoginBean>() {
        }.getType());
    }

    public Observable<ResponseData<LoginBean>> login(BaseRequestParam baseRequestParam) {
        // The caller supplies the whole body.
        return HttpOld.ops.post("/v1/users/login", baseRequestParam, new TypeToken<LoginBean>() {
        }.getType());
    }

    public Observable<ResponseData<Map<String, Object>>> addGuoBiaoDevice(HashMap<String, Object> mapParams) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LocalStore localStore = LocalStore.INSTANCE;
        // enterprise_id is written into the caller's own map as well.
        mapParams.put("enterprise_id", localStore.getString("current_enterprirse"));
        baseRequestParam.putAll(mapParams);
        HashMap<String, Object> headerParams = HeaderUtil.createHeader(localStore.getString("token"));
        baseRequestParam.putAllHeader(headerParams);
        return HttpOld.ops.post("/v2/eudms/devices/add_gb28181_device", baseRequestParam, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    /** The defence (alarm) plan of a channel. */
    public Observable<ResponseData<AlarmPlanListBean>> getAlarmPlanList(String deviceId, String channelId) {
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/defence-plan"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        BaseRequestParam param = new BaseRequestParam();
        // Only headers are sent; the ids are in the path.
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        return HttpApig.ops.get(url, param, new TypeToken<AlarmPlanListBean>() {
        }.getType());
    }

    /** Replaces the defence (alarm) plan of a channel with the given periods. */
    public Observable<ResponseData<Object>> saveAlarmPlanList(List<DefenceTimeBean> periods, String deviceId,
                                                              String channelId) {
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/defence-plan"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The periods go under defence_times in the body of a PUT.
        map.put("defence_times", periods);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        return HttpApig.ops.put(url, param, new TypeToken<Object>() {
        }.getType());
    }

    /** Starts ("START") or stops ("STOP") a third-party algorithm on a channel. */
    public Observable<ResponseData<CommandResults>> switchAlgorithm(String deviceId, String channelId,
                                                                    String algorithmName, String action) {
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/algorithms/action"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("algorithm_name", algorithmName);
        // The algorithm name and action go in the body of a POST.
        map.put("action", action);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        return HttpApig.ops.post(url, param, new TypeToken<CommandResults>() {
        }.getType());
    }

    /** Asks a device to report the third-party algorithms of a channel again. */
    public Observable<ResponseData<RefreshAlgoInfoResp>> refreshAlgoInfo(String deviceId, String channelId) {
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/algorithms/refresh"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        BaseRequestParam param = new BaseRequestParam();
        // Only headers are sent; the ids are in the path.
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        return HttpApig.ops.post(url, param, new TypeToken<RefreshAlgoInfoResp>() {
        }.getType());
    }
    /**
     * Favorite channels of the current enterprise; isFullQuery asks for every favorite with its
     * full channel details.
     */
    public Observable<ResponseData<FavoriteListBean>> getFavoriteList(boolean isFullQuery) {
        // Starts from enterpriseParam, so enterprise_id and the token header are already set.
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
        // Starts from enterpriseParam; the favorites go under channels.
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
        // query is copied into a new LinkedHashMap, keeping its order, before it is added.
        param.putAll(new LinkedHashMap<>(query));
        return HttpOld.ops.post("/v2/eudms/devices/search_devices", param, new TypeToken<DeviceListBean>() {
        }.getType());
    }

    public Observable<ResponseData<DMSDeviceInfo>> getDevicesInfo(List<String> deviceIds) {
        // Starts from enterpriseParam; the ids go under device_ids.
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
        // Starts from enterpriseParam; name and the exclude flag are added.
        BaseRequestParam param = enterpriseParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("query_name", name);
        params.put("exclude_unregistered", excludeUnregistered);
        param.putAll(params);
        return HttpOld.ops.post("/v2/eudms/devices/search_org_tree", param, new TypeToken<List<SearchOrgTree>>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> getDeviceOrgDetail(BaseRequestParam param) {
        // The caller supplies every body entry and header.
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
        // Same endpoint as queryDeviceAndOrg, with the body built here.
        return HttpOld.ops.post("/v2/eudms/devices/query_device_and_org", param, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> moveDevicesToOrg(BaseRequestParam param) {
        // Same endpoint as moveDevicesOrg, with every entry from the caller.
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

    // Base of the enterprise search and favorite requests: enterprise_id from LocalStore and the
    // token header; callers add their own entries.
    private BaseRequestParam enterpriseParam() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        param.putAll(params);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return param;
    }

    /**
     * Users and organizations of the enterprise whose name contains the given text.
     */
    public Observable<ResponseData<com.huawei.holosens.ui.mine.departmanagement.data.QueryUserAndOrg>> queryUserAndOrg(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eums/query_user_org", requestParam, new TypeToken<com.huawei.holosens.ui.mine.departmanagement.data.QueryUserAndOrg>() {
        }.getType());
    }

    /**
     * The organization paths of the given devices.
     */
    public Observable<ResponseData<com.huawei.holosens.data.model.live.DevOrgInfoResp>> queryDevicesOrgInfo(String[] deviceIds) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        // The array is sent as a List.
        map.put("device_ids", java.util.Arrays.asList(deviceIds));
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.ops.post("/v2/eudms/devices/get_devices_org_info", requestParam,
                new TypeToken<com.huawei.holosens.data.model.live.DevOrgInfoResp>() {
                }.getType());
    }

    /**
     * Whether an account exists.
     */
    public Observable<ResponseData<Object>> isUserExist(BaseRequestParam requestParam) {
        // The caller supplies every body entry and header.
        return HttpOld.ops.post("/v2/eums/is_user_exist", requestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * One member of the enterprise.
     */
    public Observable<ResponseData<com.huawei.holosens.ui.mine.departmanagement.data.UserInfo>> queryOrgUser(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eums/get_user", requestParam, new TypeToken<com.huawei.holosens.ui.mine.departmanagement.data.UserInfo>() {
        }.getType());
    }

    /**
     * Gives a member one device.
     */
    public Observable<ResponseData<Object>> addSingleOperator(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eudms/devices/add_single_operator", requestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Adds a member to an organization of the enterprise.
     */
    public Observable<ResponseData<Object>> inputUserInfo(BaseRequestParam requestParam) {
        // The caller supplies every body entry and header.
        return HttpOld.ops.post("/v2/eums/input_user_info", requestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Adds an organization under a parent organization.
     */
    public Observable<ResponseData<Object>> addUserOrg(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eums/add_user_org", requestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Gives a member (the operator) a list of devices.
     */
    public Observable<ResponseData<Object>> addUserDevices(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eudms/devices/add_user_devices", requestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Sets the device organizations a member manages.
     */
    public Observable<ResponseData<Object>> batchModifyUserDeviceOrg(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eudms/devices/batch_modify_user_device_org", requestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Takes a device organization from a member.
     */
    public Observable<ResponseData<Object>> delDeviceOrgPower(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eudms/devices/del_device_org_power", requestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Takes a device from a member.
     */
    public Observable<ResponseData<Object>> delDevicePower(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eudms/devices/del_device_power", requestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Removes members from the enterprise.
     */
    public Observable<ResponseData<Object>> deleteEnterpriseUser(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eums/delete_enterprise_user", requestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Deletes an organization.
     */
    public Observable<ResponseData<Object>> deleteUserOrg(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eums/del_user_org", requestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * The organizations directly under an organization.
     */
    public Observable<ResponseData<List<com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean>>> querySubUserOrgs(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eums/get_sub_user_orgs", requestParam, new TypeToken<List<com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean>>() {
        }.getType());
    }

    /**
     * How many managers the enterprise may have and has.
     */
    public Observable<ResponseData<com.huawei.holosens.ui.mine.departmanagement.data.RoleUsersBean>> getRoleUsers(BaseRequestParam requestParam, String url) {
        // The caller supplies the url as well as the param.
        return HttpOld.ops.get(url, requestParam, new TypeToken<com.huawei.holosens.ui.mine.departmanagement.data.RoleUsersBean>() {
        }.getType());
    }

    /**
     * The root organization of the enterprise.
     */
    public Observable<ResponseData<com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean>> getTopUserOrg(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eums/get_top_user_org", requestParam, new TypeToken<com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean>() {
        }.getType());
    }

    /**
     * The organizations and members directly under an organization.
     */
    public Observable<ResponseData<com.huawei.holosens.ui.mine.departmanagement.data.UserOrgs>> getUserOrgs(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eums/get_user_org", requestParam, new TypeToken<com.huawei.holosens.ui.mine.departmanagement.data.UserOrgs>() {
        }.getType());
    }

    /**
     * Refuses an invitation to an enterprise.
     */
    public Observable<ResponseData<Object>> rejectEnterprise(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eums/reject_enterprise", requestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Changes a member's name and role.
     */
    public Observable<ResponseData<Object>> modifyUserInfo(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eums/modify_user_info", requestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Renames an organization.
     */
    public Observable<ResponseData<Object>> modifyUserOrg(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eums/modify_user_org", requestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Moves members to another organization.
     */
    public Observable<ResponseData<Object>> moveUserOrg(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eums/move_user_org", requestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Whether each of the given phone numbers has an account, and whether it is in the enterprise.
     */
    public Observable<ResponseData<List<com.huawei.holosens.ui.mine.departmanagement.data.AccountStatusBean>>> queryAccountStatus(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eums/query_account_status", requestParam, new TypeToken<List<com.huawei.holosens.ui.mine.departmanagement.data.AccountStatusBean>>() {
        }.getType());
    }

    /**
     * A new image captcha for adding or inviting a member.
     */
    public Observable<ResponseData<com.huawei.holosens.ui.mine.departmanagement.data.CaptchaCodeBean>> getCaptcha(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eums/get_captcha", requestParam, new TypeToken<com.huawei.holosens.ui.mine.departmanagement.data.CaptchaCodeBean>() {
        }.getType());
    }

    /**
     * Invites a member again.
     */
    public Observable<ResponseData<Object>> reinviteUser(BaseRequestParam requestParam) {
        return HttpOld.ops.post("/v2/eums/reinvite_user", requestParam, new TypeToken<Object>() {
        }.getType());
    }

    /** The help center's document classes, each with the page that holds its documents. */
    public Observable<ResponseData<DocumentListBean>> getHelpDocuments() {
        BaseRequestParam param = new BaseRequestParam();
        // Sent with the no-token header.
        param.putAllHeader(HeaderUtil.noTokenHeader());
        return HttpApig.ops.get("/v1/operation/help-documents", param, new TypeToken<DocumentListBean>() {
        }.getType());
    }

    /**
     * The AP certificate, its private key or the key's password, by cert_type (PUBLIC_KEY,
     * PRIVATE_KEY, PRIVATE_KEY_PASSWORD).
     */
    public Observable<ResponseData<com.huawei.holosens.ui.devices.ap.data.model.ApCertBean>> queryApCert(String certType) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> data = new LinkedHashMap<>();
        // cert_type selects which item the server returns.
        data.put("cert_type", certType);
        baseRequestParam.putAll(data);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/ap-certs".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.get(url, baseRequestParam,
                new TypeToken<com.huawei.holosens.ui.devices.ap.data.model.ApCertBean>() {
                }.getType());
    }

    /**
     * Binds a device after its login: the device password goes with the serial and verification
     * code, to the account alone (orgId null) or to an organization of the current enterprise.
     */
    public Observable<ResponseData<AddDeviceBean>> bindHoloDevice(String deviceId, String verifyCode, String orgId,
                                                                  String password) {
        BaseRequestParam param = new BaseRequestParam();
        HashMap<String, Object> map = new HashMap<>();
        map.put("device_id", deviceId);
        map.put("verification_code", verifyCode);
        map.put("device_password", password);
        // A null orgId picks the personal endpoint and leaves out the enterprise entries.
        if (orgId != null) {
            map.put("device_org_id", orgId);
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.ops.post(orgId == null ? "/v1/udms/add_device" : "/v2/eudms/devices/add_holo_device", param,
                new TypeToken<AddDeviceBean>() {}.getType());
    }

    /**
     * Reads one device of the account (the resource that modifyDeviceName changes), within the
     * personal home's group.
     */
    public Observable<ResponseData<Object>> queryDeviceInfo(String groupId, String deviceId) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAll(java.util.Collections.singletonMap("group_id", groupId));
        // Headers come from HeaderUtil.getHeaders rather than the token-and-type header.
        param.putAllHeader(HeaderUtil.getHeaders());
        String url = "/v1/{user_id}/devices/{device_id}".replace("{user_id}", AppUtils.getUserId())
                .replace("{device_id}", deviceId);
        return HttpApig.ops.get(url, param, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Reads one channel of a device (the resource that modifyHoloDeviceName changes), within the
     * personal home's group.
     */
    public Observable<ResponseData<Object>> queryChannelInfo(String deviceId, String groupId, int channelId) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAll(java.util.Collections.singletonMap("group_id", groupId));
        param.putAllHeader(HeaderUtil.getHeaders());
        // channelId is converted to text for the path; the group id goes in the param.
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}".replace("{user_id}", AppUtils.getUserId())
                .replace("{device_id}", deviceId).replace("{channel_id}", String.valueOf(channelId));
        return HttpApig.ops.get(url, param, new TypeToken<Object>() {
        }.getType());
    }
}
