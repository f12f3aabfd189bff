/*
 * Walks a selected device or channel through the checks an intelligent application needs before
 * the host activity may open it. A selection first resets firmware and the authorized-channel
 * list, and fetches firmware for channels. Heat-map channels are then probed for support. Next the
 * target-authorization state is read, with a detour through a channel-list load observed via the
 * view model. A state other than OPENED shows a protocol dialog whose acceptance opens
 * authorization. Crowd-line channels are probed before the online check, and an online entity
 * finally reaches the success handler. The steps run in network callbacks that share currentEntity
 * and firmware, so init must run before any selection.
 */
package com.huawei.holosens.ui.mine.intelligent;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.common.ResponseErrorToast;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.heatmap.data.DevChannelBean;
import com.huawei.holosens.ui.devices.heatmap.data.model.CMDHeatMapParam;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.list.data.model.SetTargetsAuthRet;
import com.huawei.holosens.ui.devices.smarttask.CrowdConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.HeatMapParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.HumanCountParam;
import com.huawei.holosens.ui.mine.linestatistics.data.StatisticBean;
import com.huawei.holosens.ui.widget.DeviceProtocolDialog;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DeviceUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * Serves both as the selection callback and as the error-toast sink, routing toasts through the
 * host activity.
 */
public class ApplicationCheckHostActivityDelegate implements ResponseErrorToast, ApplicationCheckDelegate {
    public final BaseActivity activity;
    public final ApplicationCheckSuccessHandler successHandler;
    /**
     * Both view models stay null until init runs; create calls it, the public constructor does
     * not.
     */
    public ApplicationCheckViewModel viewModel;
    public CrowdConfigViewModel crowdConfigViewModel;
    /**
     * Cleared on each new selection by setCurrentEntity and replaced by the list built in
     * submitAuthOpen.
     */
    public List<String> authChannelIds = new ArrayList<>();
    /**
     * Reset to null on each selection and set only by a successful fetchFirmware, so for a
     * selected device it stays null.
     */
    public String firmware;
    /**
     * The entity under check; matchChannelFromList may swap it for the matching instance from the
     * loaded channel list, and later steps read this field rather than their arguments.
     */
    public IndexableEntity currentEntity;
    @Application.Type
    public final int applicationType;
    /**
     * Kept so a second dialog is not opened while one is showing, and so click handlers and
     * submitAuthOpen can dismiss it.
     */
    public DeviceProtocolDialog protocolDialog;

    public ApplicationCheckHostActivityDelegate(@NonNull BaseActivity activity,
                                         ApplicationCheckSuccessHandler successHandler,
                                         @Application.Type int type) {
        this.activity = activity;
        this.successHandler = successHandler;
        this.applicationType = type;
    }

    /**
     * Preferred way to build the delegate, since it registers the view models and the channel-data
     * observer before returning.
     */
    public static ApplicationCheckHostActivityDelegate create(@NonNull BaseActivity activity,
                                          ApplicationCheckSuccessHandler successHandler,
                                          @Application.Type int type) {
        ApplicationCheckHostActivityDelegate delegate = new ApplicationCheckHostActivityDelegate(activity,
                successHandler, type);
        delegate.init();
        return delegate;
    }

    public final void init() {
        initViewModels();
    }

    /**
     * Channel data arrives here after requestChannelAuth; on success currentEntity is replaced by
     * the list's matching channel, then the device-level ability decides the next step.
     */
    public final void initViewModels() {
        viewModel = SimpleViewModelProvider.get(activity,
                ApplicationCheckViewModel.class);
        crowdConfigViewModel = SimpleViewModelProvider.get(activity,
                CrowdConfigViewModel.class);
        viewModel.getChannelData().observe(activity, new Observer<ResponseData<DevChannelBean>>() {
            @Override
            public void onChanged(ResponseData<DevChannelBean> data) {
                if (data.isSuccess()) {
                    matchChannelFromList(data.getData());
                    checkDeviceAbility(data.getData().getDevInfo());
                } else if (data.getCode() != 10001) {
                    activity.dismissLoading();
                    activity.showErrorToastIfNeed(data);
                }
            }
        });
    }

    @Override
    public void onEntitySelected(@NonNull IndexableEntity entity) {
        setCurrentEntity(entity);
        firmware = null;
        if (entity instanceof Channel) {
            fetchFirmware((Channel) entity);
        } else {
            routeEntity(entity);
        }
    }

    /**
     * Example: a heat-map channel with new firmware goes queryHeatMapParam then checkAuthAbility,
     * with older firmware requestHeatMapTime then checkAuthAbility. Crowd-line channels, devices
     * and other cases go straight to checkAuthAbility; crowd-line probing happens later in
     * checkOnlineAndProceed.
     */
    public final void routeEntity(@NonNull IndexableEntity entity) {
        if (entity instanceof Channel) {
            if (Application.isHeatMap(applicationType)) {
                if (isNewFirmware()) {
                    queryHeatMapParam((Channel) entity, () -> recheckEntityAfterHeatMap(entity));
                } else {
                    requestHeatMapTime((Channel) entity, () -> recheckEntityAfterCheck(entity));
                }
                return;
            } else if (Application.isCrowdLine(applicationType)) {
                checkAuthAbility(entity);
                return;
            }
        }
        checkAuthAbility(entity);
    }

    /**
     * Routing continues only on a successful, non-empty response; on either failure the chain
     * stops after a toast and firmware stays null.
     */
    public final void fetchFirmware(@NonNull Channel channel) {
        Api.Imp.getHoloChannelInfo(channel.getParentDeviceId(), channel.getChannelId())
                .subscribe(new CatchErrorSubscriber<ResponseData<HoloChannelInfo>>() {
                    @Override
                    public void onNext(ResponseData<HoloChannelInfo> data) {
                        if (data.hasError()) {
                            activity.showErrorToast(data,
                                    ResUtils.getString(R.string.request_fail));
                        } else if (data.isDataNull()) {
                            ToastUtils.showText(activity, ResUtils.getString(R.string.request_fail));
                        } else {
                            firmware = data.getData().getFirmware();
                            routeEntity(channel);
                        }
                    }
                });
    }

    /**
     * Depends on the firmware fetched for the current channel, so for a device it is evaluated on
     * null.
     */
    public final boolean isNewFirmware() {
        return DeviceUtil.isSdcVersionSupported(this.firmware);
    }

    /**
     * Produces no value itself; the channel list for the parent device reaches the observer
     * registered in initViewModels.
     */
    public final void requestChannelAuth(Channel channel) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", channel.getParentDeviceId());
        viewModel.loadDevChannel(channel.getParentDeviceId(), channel.isGB28181(), params);
    }

    /**
     * Resetting the authorized-channel list here keeps ids from a previous selection out of the
     * next authorization request.
     */
    public final void setCurrentEntity(IndexableEntity entity) {
        this.currentEntity = entity;
        authChannelIds.clear();
    }

    private void recheckEntityAfterHeatMap(IndexableEntity entity) {
        checkAuthAbility(entity);
    }

    private void recheckEntityAfterCheck(IndexableEntity entity) {
        checkAuthAbility(entity);
    }

    /**
     * Loading is shown first and closed later by whichever step ends the chain. Entities carrying
     * the abilityauth marker query authorization state: a device with channel id -1, a channel
     * with its own id. A channel without the marker detours through the channel list so the
     * device-level ability can be checked; a null channel ability counts as empty.
     */
    public final void checkAuthAbility(IndexableEntity entity) {
        activity.showLoading(60000, null);
        // Null and unknown entity types end the check with a data-error toast once loading is
        // dismissed.
        if (entity == null) {
            dismissLoading(this::showDataError);
            return;
        }
        if (entity instanceof Device) {
            Device device = (Device) entity;
            if (device.getDeviceAbility().contains("abilityauth")) {
                loadAuthState(device.getDeviceId(), "-1");
            } else {
                checkOnlineAndProceed();
            }
        } else if (entity instanceof Channel) {
            Channel channel = (Channel) entity;
            String channelAbility = channel.getChannelAbility() != null ? channel.getChannelAbility() : "";
            if (channelAbility.contains("abilityauth")) {
                loadAuthState(channel.getParentDeviceId(), channel.getChannelId());
            } else {
                requestChannelAuth(channel);
            }
        } else {
            dismissLoading(this::showDataErrorFallback);
        }
    }

    /**
     * For crowd-line applications a channel is probed for crowd support with new firmware, or for
     * today's statistics with older firmware, before its online state is checked; other
     * applications go straight to the online check with loading dismissed.
     */
    public final void checkOnlineAndProceed() {
        if (Application.isCrowdLine(applicationType)) {
            if (currentEntity instanceof Channel) {
                Channel channel = (Channel) currentEntity;
                if (isNewFirmware()) {
                    queryCrowdConfig(channel, () -> retryCrowdChannelFallback(channel));
                } else {
                    queryStatistics(channel, () -> retryChannelFallback(channel));
                }
            }
        } else {
            dismissLoading(this::checkEntityOnline);
        }
    }

    /**
     * Offline entities get a toast and stop here; online ones are handed to the success handler.
     */
    private void checkEntityOnline() {
        if (currentEntity instanceof Device) {
            Device device = (Device) currentEntity;
            if (!device.isOnline()) {
                ToastUtils.showText(activity, ResUtils.getString(R.string.device_offline));
            } else {
                notifySuccess(device);
            }
        } else if (currentEntity instanceof Channel) {
            checkChannelOnline((Channel) currentEntity);
        }
    }

    /**
     * Loading is hidden here because the crowd-line path reaches this from a network callback
     * without dismissing first.
     */
    public final void checkChannelOnline(Channel channel) {
        hideLoading();
        if (channel == null) {
            return;
        }
        if (!channel.isOnline()) {
            ToastUtils.showText(activity, ResUtils.getString(R.string.device_offline));
        } else {
            notifySuccess(channel);
        }
    }

    private void showDataError() {
        ToastUtils.show(activity, R.string.data_error);
    }

    private void showDataErrorFallback() {
        ToastUtils.show(activity, R.string.data_error);
    }

    private void retryChannelFallback(Channel channel) {
        checkChannelOnline(channel);
    }

    private void retryCrowdChannelFallback(Channel channel) {
        checkChannelOnline(channel);
    }

    /**
     * Used as a capability probe: the statistics are discarded and only a successful, non-empty
     * response runs the callback; errors and empty data end the check with a toast after loading
     * closes.
     */
    public final void queryStatistics(@NonNull Channel channel, Action0 callback) {
        activity.showLoading(30000, null);
        // Calendar.MONTH is zero-based, hence the +1 below; padTwoDigits then turns month index 2
        // into "03" and day 9 into "09".
        final Calendar calendar = Calendar.getInstance();
        // Date in yyyyMMdd form
        final String currentDateStr = calendar.get(Calendar.YEAR) + padTwoDigits(calendar.get(Calendar.MONTH) + 1)
                + padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
        // The channel id must be numeric text here, since Integer.parseInt throws
        // NumberFormatException otherwise.
        SendCmdInterfaceUtils.getInstance().getDayData(currentDateStr, channel.getParentDeviceId(),
                Integer.parseInt(channel.getChannelId()))
                .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<StatisticBean>>>() {
                    @Override
                    public void onNext(ResponseData<CmdResult<StatisticBean>> responseData) {
                        // Command-level errors inside a transport-level success, as judged by
                        // SmartTaskUtils.hasCmdError, are handled like transport errors.
                        if (responseData.hasError() || SmartTaskUtils.hasCmdError(responseData)) {
                            dismissLoading(() -> showErrorResult(responseData));
                        } else if (responseData.isDataNull()) {
                            dismissLoading(this::showRequestFailed);
                        } else {
                            if (callback != null) {
                                callback.call();
                            }
                        }
                    }

                    private void showErrorResult(ResponseData<CmdResult<StatisticBean>> responseData) {
                        ApplicationCheckHostActivityDelegate.this.showErrorToast(responseData,
                                ResUtils.getString(R.string.request_fail));
                    }

                    private void showRequestFailed() {
                        ToastUtils.show(activity, R.string.request_fail);
                    }
                });
    }

    /**
     * New-firmware heat-map probe; the response and the continuing callback go to
     * ItgApplicationUtil.handleResponse together with a not-supported message.
     */
    public final void queryHeatMapParam(@NonNull Channel channel, Action0 callback) {
        activity.showLoading(60000, null);
        crowdConfigViewModel.getHeatMapParam(channel.getParentDeviceId(),
                channel.getChannelId())
                .subscribe(new CatchErrorSubscriber<ResponseData<HeatMapParam>>() {
                    @Override
                    public void onNext(ResponseData<HeatMapParam> data) {
                        ItgApplicationUtil.handleResponse(activity, data,
                                callback,
                                ResUtils.getString(R.string.device_not_support_heat_map));
                    }
                });
    }

    /**
     * New-firmware crowd-line probe, judged the same way as the heat-map probe but with the
     * crowd-line not-supported message.
     */
    public final void queryCrowdConfig(@NonNull Channel channel, Action0 callback) {
        activity.showLoading(60000, null);
        crowdConfigViewModel.getHumanCountParam(channel.getParentDeviceId(),
                channel.getChannelId())
                .subscribe(new CatchErrorSubscriber<ResponseData<HumanCountParam>>() {
                    @Override
                    public void onNext(ResponseData<HumanCountParam> data) {
                        ItgApplicationUtil.handleResponse(activity, data,
                                callback,
                                ResUtils.getString(R.string.device_not_support_crowd_line));
                    }
                });
    }

    /**
     * Older-firmware heat-map probe sent as a raw device command; an empty device or channel id
     * stops early with a data-error toast and no request.
     */
    public final void requestHeatMapTime(@NonNull Channel channel, Action0 callback) {
        if (TextUtils.isEmpty(channel.getParentDeviceId())
                || TextUtils.isEmpty(channel.getChannelId())) {
            hideLoading();
            ToastUtils.show(activity, R.string.data_error);
            return;
        }
        activity.showLoading(60000, null);
        Format format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+08:00", Locale.ROOT);
        CMDHeatMapParam heatMapParam = new CMDHeatMapParam();
        // A non-numeric channel id is sent as 0, the fallback passed to StringUtils.toInt.
        heatMapParam.setChannelId(StringUtils.toInt(channel.getChannelId(), 0));
        heatMapParam.setType("day");
        // Start time is today's date from CalendarDay, formatted with the pattern above.
        heatMapParam.setStartTime(format.format(CalendarDay.today().getDate().getTime()));
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("method", "heatmap_time");
        map.put("param", new Gson().toJsonTree(heatMapParam));
        param.putAll(map);
        // The stored token is turned into the request headers for this command.
        param.putAllHeader(HeaderUtil.buildHeaders(LocalStore.INSTANCE.getString("token")));
        // Unlike the other requests this subscribes with an explicit error handler, so a stream
        // error closes loading and shows request_fail.
        SendCmdInterfaceUtils.getInstance().sendCmd(param, channel.getParentDeviceId(), channel.getChannelId())
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> data) {
                        if (data.hasError() || SmartTaskUtils.hasCmdError(data)) {
                            dismissLoading(() -> showErrorResult(data));
                        } else if (data.isDataNull()) {
                            dismissLoading(this::showNotSupportHeatMap);
                        } else {
                            if (callback != null) {
                                callback.call();
                            }
                        }
                    }

                    private void showErrorResult(ResponseData<CmdResult<Object>> resp) {
                        ApplicationCheckHostActivityDelegate.this.showErrorToast(resp,
                                ResUtils.getString(R.string.request_fail));
                    }

                    private void showNotSupportHeatMap() {
                        ToastUtils.show(activity, R.string.device_not_support_heat_map);
                    }
                }, throwable -> dismissLoading(() -> ToastUtils.show(activity, R.string.request_fail)));
    }

    /**
     * Device-level ability from the loaded channel list decides whether authorization state is
     * queried for the whole device with channel id -1 or skipped; a null ability counts as
     * missing.
     */
    public final void checkDeviceAbility(DevInfoBean data) {
        if (data.getAbility() != null && data.getAbility().contains("abilityauth")) {
            loadAuthState(data.getDeviceId(), "-1");
        } else {
            checkOnlineAndProceed();
        }
    }

    /**
     * Error and empty responses hide loading and toast a data error. Any state other than OPENED,
     * including a null one, closes loading and then opens a dialog: the simple one for shared
     * devices, the full one with an accept action otherwise.
     */
    public final void loadAuthState(String deviceId, String channelId) {
        viewModel
                .queryTargetsAuth(deviceId, channelId)
                .subscribe(new CatchErrorSubscriber<ResponseData<GetTargetsAuthVo>>() {
                    @Override
                    public void onNext(ResponseData<GetTargetsAuthVo> responseData) {
                        if (responseData.hasError() || responseData.isDataNull()) {
                            hideLoading();
                            if (responseData.hasError()) {
                                ApplicationCheckHostActivityDelegate.this.showErrorToast(responseData,
                                        ResUtils.getString(R.string.data_error));
                            } else {
                                ToastUtils.showText(activity,
                                        ResUtils.getString(R.string.data_error));
                            }
                        } else {
                            // OPENED continues to the crowd probes or online check with loading
                            // still shown.
                            if ("OPENED".equals(responseData.getData().getDeviceState())) {
                                checkOnlineAndProceed();
                            }else {
                                dismissLoading(() -> handleDeviceShared(deviceId));
                            }
                        }
                    }

                    private void handleDeviceShared(String deviceId) {
                        if (isSharedDeviceById(deviceId)){
                            showSimpleProtocolDialogNow();
                        }else {
                            showProtocolDialogNow();
                        }
                    }
                });
    }

    /**
     * Full protocol dialog: title opens the protocol page, positive submits authorization,
     * negative dismisses, and a null click is ignored.
     */
    public final void showProtocolDialogNow() {
        if (protocolDialog != null && protocolDialog.isShowing()) {
            return;
        }
        protocolDialog = new DeviceProtocolDialog(activity, 0);
        protocolDialog.setOnClickBottomListener(new Action1<String>() {
            @Override
            public void call(String clickPosition) {
                if (clickPosition == null) {
                    return;
                }
                switch (clickPosition) {
                    case "title":
                        WebViewActivity.start(activity,
                                "https://download.vendor.example/app/facial_recognition_protocol.html",
                                ResUtils.getString(R.string.target_identify_use_protocol));
                        break;
                    case "positive":
                        submitAuthOpen();
                        break;
                    case "negative":
                        protocolDialog.dismiss();
                        break;
                    default:
                        Timber.d("Unexpected position clicked on device protocol dialog.");
                        break;
                }
            }
        });
        protocolDialog.show();
    }

    /**
     * Shared-device variant without an accept branch: only title and negative are handled, so
     * authorization cannot be opened from this dialog.
     */
    public final void showSimpleProtocolDialogNow() {
        if (protocolDialog != null && protocolDialog.isShowing()) {
            return;
        }
        protocolDialog = new DeviceProtocolDialog(activity, 3);
        protocolDialog.setOnClickBottomListener(new Action1<String>() {
            @Override
            public void call(String clickPosition) {
                if (clickPosition.equals("title")) {
                    WebViewActivity.start(activity,
                            "https://download.vendor.example/app/facial_recognition_protocol.html",
                            ResUtils.getString(R.string.target_identify_use_protocol));
                } else if (clickPosition.equals("negative")) {
                    protocolDialog.dismiss();
                } else {
                    Timber.d("Unexpected position clicked on protocol dialog.");
                }
            }
        });
        protocolDialog.show();
    }

    /**
     * Opens authorization for the device and its locally stored channels that carry the marker. On
     * success the dialog closes and the check resumes with loading still shown; on failure loading
     * closes before the error toast.
     */
    public final void submitAuthOpen() {
        activity.showLoading(60000, null);
        authChannelIds = getAuthChannelIds(currentEntity);
        viewModel.setTargetsAuth(getDeviceIdOf(currentEntity),
                        "OPENED", authChannelIds)
                .subscribe(new CatchErrorSubscriber<ResponseData<SetTargetsAuthRet>>() {
                    @Override
                    public void onNext(ResponseData<SetTargetsAuthRet> responseData) {
                        if (responseData.isSuccess()) {
                            protocolDialog.dismiss();
                            checkOnlineAndProceed();
                        } else {
                            dismissLoading(() -> showSetAuthError(responseData));
                        }
                    }

                    private void showSetAuthError(ResponseData<SetTargetsAuthRet> responseData) {
                        ApplicationCheckHostActivityDelegate.this.showErrorToastIfNeed(responseData);
                    }
                });
    }

    /**
     * Starts with -1 for the device itself, then adds the ids of locally stored channels carrying
     * abilityauth. Example: stored channels 1 with the marker and 2 without give [-1, 1]; no
     * stored channels give [-1].
     */
    public final List<String> getAuthChannelIds(IndexableEntity entity) {
        List<String> authChannelIds = new ArrayList<>();
        authChannelIds.add("-1");
        String parentDeviceId = getDeviceIdOf(entity);
        List<Channel> channels = AppDatabase.getInstance().channelDao().loadByDeviceId(parentDeviceId);
        if (ArrayUtil.isEmpty(channels)) {
            return authChannelIds;
        }

        for (Channel c : channels) {
            if (c.getChannelAbility() != null && c.getChannelAbility().contains("abilityauth")) {
                authChannelIds.add(c.getChannelId());
            }
        }
        return authChannelIds;
    }

    /**
     * Pads by checking the tens digit: 7 gives 7/10 == 0, so "07"; 12 gives "12".
     */
    public final String padTwoDigits(int number) {
        return (number / 10 == 0 ? "0" : "") + number;
    }

    /**
     * Returns an empty string for entity types other than Device and Channel.
     */
    public final String getDeviceIdOf(IndexableEntity entity) {
        String parentDeviceId = "";
        if (entity instanceof Device) {
            parentDeviceId = ((Device) entity).getDeviceId();
        } else if (entity instanceof Channel) {
            parentDeviceId = ((Channel) entity).getParentDeviceId();
        }
        return parentDeviceId;
    }

    /**
     * For enterprise managers this is always false. A device missing from the local database
     * counts as shared, so only the simple dialog is offered for it.
     */
    public final boolean isSharedDeviceById(String id) {
        if (AppUtils.isEnterpriseManager()) {
            return false;
        }
        Device device = AppDatabase.getInstance().deviceDao().load(id);
        if (device == null) {
            return true;
        }
        return device.isSharedDevice();
    }

    /**
     * Guards UI work arriving from network callbacks after the activity has started closing.
     */
    public final boolean isActivityGone() {
        return activity.isFinishing() || activity.isDestroyed();
    }

    public final void hideLoading() {
        dismissLoading(null);
    }

    /**
     * Follow-up UI steps are passed as the dismissal listener instead of running directly, and are
     * skipped along with dismissal once the activity is gone.
     */
    public final void dismissLoading(LoadingDialog.DialogListener listener) {
        if (isActivityGone()) return;
        activity.dismissLoading(listener);
    }

    /**
     * For non-NVR parents a blank channel device id is filled with the parent's device id; NVR
     * channels are left untouched.
     */
    public final void fillChannelDeviceId(Channel channel) {
        if (!DeviceType.isNvr(channel.getParentDeviceType())) {
            if (TextUtils.isEmpty(channel.getChannelDeviceId())) {
                channel.setChannelDeviceId(channel.getParentDeviceId());
            }
        }
    }

    /**
     * Makes the list channel whose device-channel id equals the current one the new currentEntity,
     * so later steps use the loaded copy. The current channel is normalised first, so it keeps a
     * filled id when no list entry matches and currentEntity stays as it was.
     */
    public final void matchChannelFromList(DevChannelBean bean) {
        if (currentEntity instanceof Channel
                && bean != null
                && bean.getChannelList() != null) {
            Channel current = (Channel) currentEntity;
            fillChannelDeviceId(current);
            ChannelListResult channelListResult = bean.getChannelList();
            if (ArrayUtil.isEmpty(channelListResult.getChannels())) {
                return;
            } else {
                for (Channel c : channelListResult.getChannels()) {
                    if (TextUtils.equals(c.getDeviceChannelId(), current.getDeviceChannelId())) {
                        fillChannelDeviceId(c);
                        currentEntity = c;
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void showErrorToast(ResponseData<?> data, String defaultMsg) {
        if (isActivityGone()) return;
        activity.showErrorToast(data, defaultMsg);
    }

    @Override
    public void showErrorToastIfNeed(ResponseData data) {
        // The host activity decides, as for the other toasts of this delegate.
        activity.showErrorToastIfNeed(data);
    }

    /**
     * Last step of a passing check; nothing is reported after the activity is gone or when no
     * handler was given.
     */
    public void notifySuccess(@NonNull IndexableEntity entity) {
        if (isActivityGone()) return;
        if (this.successHandler != null) {
            successHandler.onCheckSuccess(entity);
        }
    }
}
