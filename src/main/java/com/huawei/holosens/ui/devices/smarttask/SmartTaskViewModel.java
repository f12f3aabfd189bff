/*
 * Loads the data behind the smart-task screen: capabilities, task list, algorithm info, algorithm
 * packages and template parameters. Each request method wraps a repository Observable, together
 * with the LiveData that should receive its result, into a BatchRequestManager request. resetBatch
 * cancels pending work and records the batch tag, and onBatchResult posts that tag to
 * batchResultLiveData only when a finished batch matches it. After a batch, buildErrorMessage
 * reads the latest value of each LiveData and picks one message by fixed priority.
 */
package com.huawei.holosens.ui.devices.smarttask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.data.AlarmConfigRepository;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.param.TaskListBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.v1.IgtAlthmInfo;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.v2.SdcCapability;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Observable;

import timber.log.Timber;

public class SmartTaskViewModel extends AlarmConfigViewModel {

    /** 能力集刷新间隔：10分钟 */
    private static final long REFRESH_TIME_INTERVAL = 10 * 60 * 1000L;

    /**
     * Time of the last capability reply in milliseconds. It starts at 0, so isStale(0) is true and
     * the first requestCapabilitiesIfStale call always fetches.
     */
    public long lastRequestTime;

    /**
     * Created in the field initializer, before the constructor body runs, with onBatchResult as
     * the callback invoked when a batch finishes.
     */
    public final BatchRequestManager batchRequestManager = BatchRequestManager.create(this::onBatchResult);

    /** 批量请求结果通知 LiveData：value 为本批次的 requestId */
    public final MutableLiveData<Integer> batchResultLiveData;

    /** 当前批次 ID，用于过滤旧批次结果；未启动任何批次时为 null */
    public Integer requestId;

    public final MutableLiveData<ResponseData<IgtAlthmInfo>> infoLiveData;

    public SmartTaskViewModel() {
        super(AlarmConfigRepository.INSTANCE);
        // The manager's concurrency limit is set to 4 in the constructor, before any request can
        // be submitted.
        batchRequestManager.setMaxConcurrency(4);
        batchResultLiveData = new MutableLiveData<>();
        infoLiveData = new MutableLiveData<>();
    }

    /**
     * 构建能力集合请求 Observable。
     *
     * @param deviceId 设备 ID
     * @param channel  通道号字符串
     * @return 能力集合 Observable
     */
    private Observable buildCapabilityObservable(String deviceId, String channel) {
        return repository.queryCapability(deviceId, channel);
    }

    /**
     * 更新最后一次能力集请求时间，并通知能力 LiveData。
     *
     * @param data 能力集合请求结果
     */
    private void postCapabilityResult(ResponseData data) {
        // The timestamp is refreshed whenever a capability reply is handled, whatever its outcome,
        // which resets the staleness clock.
        lastRequestTime = System.currentTimeMillis();
        capabilityLiveData.postValue(data);
    }

    /**
     * 构建工作模式请求 Observable。
     *
     * @param deviceId 设备 ID
     * @param channel  通道号字符串
     * @return 工作模式 Observable
     */
    private Observable buildWorkModeObservable(String deviceId, String channel) {
        return repository.queryTaskList(deviceId, channel);
    }

    /**
     * 构建算法信息请求 Observable。
     *
     * @param deviceId 设备 ID
     * @param channel  通道号字符串
     * @return 算法信息 Observable
     */
    private Observable buildAlarmObservable(String deviceId, String channel) {
        return repository.queryAlthmInfo(deviceId, channel);
    }

    /**
     * 构建算法包请求 Observable。
     *
     * @param deviceId     设备 ID
     * @param channel      通道号字符串
     * @param deviceModel  设备型号
     * @param algoPkgNames 算法包名列表
     * @return 算法包 Observable
     */
    private Observable buildAlgoObservable(String deviceId, String channel, String deviceModel, List algoPkgNames) {
        return repository.queryAlgoInfo(deviceId, channel, deviceModel, algoPkgNames);
    }

    /**
     * 构建模板参数请求 Observable。
     *
     * @param deviceId 设备 ID
     * @param channel  通道号字符串
     * @return 模板参数 Observable
     */
    private Observable buildTemplateObservable(String deviceId, String channel) {
        return queryTemplate(deviceId, channel);
    }

    /**
     * 批量请求完成结果处理。
     *
     * @param requestId 请求 ID
     */
    public void onBatchResult(Integer requestId) {
        // A null requestId (resetBatch not yet called) or a tag from an earlier, cancelled batch
        // is dropped, so observers hear only about the current batch.
        if (this.requestId != null && Objects.equals(requestId, this.requestId)) {
            batchResultLiveData.postValue(requestId);
        }
    }

    public void resetBatch() {
        batchRequestManager.cancelAll();
        // The tag read after cancelAll becomes the only one that onBatchResult forwards.
        requestId = batchRequestManager.getBatchTag();
    }

    public final void addNonNull(List<ResponseData<?>> list, ResponseData<?> data) {
        if (list != null && data != null) {
            list.add(data);
        }
    }

    public void requestAlarmInfo(String deviceId, String channel) {
        // Each request method only queues work: the Observable is built when the manager calls the
        // supplier, and the reply is posted to the matching LiveData.
        BatchRequestManager.Request req = BatchRequestManager.Request.create(() -> buildAlarmObservable(deviceId, channel), infoLiveData::postValue);
        batchRequestManager.submit(req);
    }

    public void requestAlgoInfo(String deviceId, String channel, String deviceModel, List<String> algoPkgNames) {
        BatchRequestManager.Request req = BatchRequestManager.Request.create(() -> buildAlgoObservable(deviceId, channel, deviceModel, algoPkgNames), algoLiveData::postValue);
        batchRequestManager.submit(req);
    }

    public void requestTemplateInfo(String deviceId, String channel) {
        BatchRequestManager.Request req = BatchRequestManager.Request.create(() -> buildTemplateObservable(deviceId, channel), templateLiveData::postValue);
        batchRequestManager.submit(req);
    }

    /**
     * 提交能力集请求
     *
     * @param deviceId 设备id
     * @param channel 通道id
     */
    public void requestCapabilities(String deviceId, String channel) {
        // The reply goes through postCapabilityResult so that lastRequestTime is refreshed along
        // with the LiveData.
        BatchRequestManager.Request req = BatchRequestManager.Request.create(() -> buildCapabilityObservable(deviceId, channel), data -> postCapabilityResult(data));
        batchRequestManager.submit(req);
    }

    /**
     * 能力集缺失或超过刷新间隔时重新请求
     *
     * @param deviceId 设备id
     * @param channel 通道id
     */
    public void requestCapabilitiesIfStale(String deviceId, String channel) {
        // Refetches when the stored capability is unusable or at least 10 minutes (600000 ms) old,
        // so a valid reply from 5 minutes ago skips the request.
        if (isCapabilityMissing() || isStale(lastRequestTime)) {
            Timber.d("commitSdcCapabilitiesRequest");
            requestCapabilities(deviceId, channel);
        }
    }

    public void requestWorkMode(String deviceId, String channel) {
        BatchRequestManager.Request req = BatchRequestManager.Request.create(() -> buildWorkModeObservable(deviceId, channel), taskListLiveData::postValue);
        batchRequestManager.submit(req);
    }

    public void cancelRequests() {
        // Delegates to completeBatch on the manager, not to cancelAll as resetBatch does.
        batchRequestManager.completeBatch();
    }

    public LiveData<Integer> getRequestIdLiveData() {
        return batchResultLiveData;
    }

    public final String buildErrorMessage() {
        // These are the latest stored values. A LiveData that never received a reply yields null
        // and is left out of the list.
        ResponseData<?> modeData = getDataValue(taskListLiveData);
        ResponseData<?> capabilityData = getDataValue(capabilityLiveData);
        ResponseData<?> algoData = getDataValue(algoLiveData);
        ResponseData<?> alarmData = getDataValue(infoLiveData);
        ResponseData<?> templateData = getDataValue(templateLiveData);

        List<ResponseData<?>> responses = new ArrayList<>();
        addNonNull(responses, modeData);
        addNonNull(responses, capabilityData);
        addNonNull(responses, algoData);
        addNonNull(responses, alarmData);

        // Template parameters count only when the capability reply supports "heatMap". Otherwise a
        // template failure cannot affect the message.
        if (capabilityData != null && !capabilityData.isDataNull()
                && SmartTaskUtils.supportAbility((SdcCapability) capabilityData.getData(), "heatMap")) {
            addNonNull(responses, templateData);
        }

        // The checks run in priority order and the first match wins: missing algorithm package, no
        // network, code 4000, device error, null task list, capability not supported, then the
        // first mapped error.
        if (hasNoAlgoPkgError(responses)) {
            return ResUtils.getString(R.string.error_IVM_10022022);
        }

        if (hasNetworkUnavailable(responses)) {
            return ResUtils.getString(R.string.error_no_net);
        }

        if (hasCode4000Error(responses)) {
            return ResUtils.getString(R.string.error_4000);
        }

        if (hasDeviceErrorCode(responses)) {
            return ResUtils.getString(R.string.error_IVM_20000037);
        }

        // 任务列表为空时提示没有算法包
        if (modeData != null && modeData.isSuccess() && !modeData.isDataNull()
                && ((TaskListBean) modeData.getData()).getTaskList() == null) {
            return ResUtils.getString(R.string.no_any_algo_pkg_please_check);
        }

        // 能力集返回设备不支持时，IVS. 开头的错误码单独提示
        if (capabilityData != null && DevErrorUtil.INSTANCE.isNotSupportCode(capabilityData.getDeviceErrorCode())) {
            if (capabilityData.getDeviceErrorCode() != null && capabilityData.getDeviceErrorCode().startsWith("IVS.")) {
                return ResUtils.getString(R.string.device_not_support_or_error);
            }
            // Any other not-supported code, including one without the "IVS." prefix, gets the
            // generic device-or-firmware text.
            return ResUtils.getString(R.string.device_or_firmware_not_support_this);
        }

        // When nothing above matches, the first failed response with a known error supplies the
        // message, or "" if there is none.
        return firstErrorMessage(responses);
    }

    public final String firstErrorMessage(List<ResponseData<?>> responses) {
        if (ArrayUtil.isEmpty(responses)) {
            // A null or empty list yields "".
            return "";
        }

        for (ResponseData<?> response : responses) {
            // Successful responses are skipped. For a failure, the errorCode mapping is tried
            // before the numeric code, and a failure that matches neither is passed over.
            if (response.isSuccess()) {
                continue;
            }

            ErrorUtil errorUtil = ErrorUtil.INSTANCE;
            if (errorUtil.containsErrorCode(response.getErrorCode())) {
                return errorUtil.getErrorMessage(response.getErrorCode());
            }

            if (errorUtil.containsCode(response.getCode())) {
                return errorUtil.getCodeMessage(response.getCode());
            }
        }
        return "";
    }

    public LiveData<ResponseData<IgtAlthmInfo>> getInfoLiveData() {
        return infoLiveData;
    }

    /**
     * 获取LiveData中的数据并转为ResponseData
     *
     * @param liveData LiveData
     * @return ResponseData
     */
    public final ResponseData<?> getDataValue(LiveData<?> liveData) {
        if (liveData == null) {
            return null;
        }
        Object value = liveData.getValue();
        // Any value that is not a ResponseData, including null, becomes null, so callers need only
        // one null check.
        if (value instanceof ResponseData) {
            return (ResponseData<?>) value;
        }
        return null;
    }

    public boolean hasCode4000Error(List<ResponseData<?>> responses) {
        if (ArrayUtil.isEmpty(responses)) {
            return false;
        }
        for (ResponseData<?> response : responses) {
            if (response == null) {
                continue;
            }
            // Any response with numeric code 4000 makes this true, and null entries are skipped.
            if (response.getCode() == 4000) {
                return true;
            }
        }
        return false;
    }

    /**
     * hasDeviceErrorCode
     * @param responses 响应列表
     * @return boolean
     */
    public final boolean hasDeviceErrorCode(List<ResponseData<?>> responses) {
        if (ArrayUtil.isEmpty(responses)) {
            return false;
        }
        for (ResponseData<?> response : responses) {
            if (response == null) {
                continue;
            }

            // DevErrorUtil decides from each response's device error code and message whether it
            // counts as a device error.
            if (DevErrorUtil.INSTANCE.isDeviceError(response.getDeviceErrorCode(), response.getDeviceErrorMsg())) {
                return true;
            }
        }
        return false;
    }

    public final boolean isNoAlgoPkgError(ResponseData<?> response) {
        // The literal comes first in the comparison, so a null error code simply fails the match.
        return (response != null) && "IVM.10022022".equals(response.getErrorCode());
    }

    /**
     * hasNoAlgoPkgError
     *
     * @param responses 响应
     * @return 结果
     */
    public final boolean hasNoAlgoPkgError(List<ResponseData<?>> responses) {
        if (ArrayUtil.isEmpty(responses)) {
            return false;
        }
        for (ResponseData<?> response : responses) {
            if (isNoAlgoPkgError(response)) {
                return true;
            }
        }
        return false;
    }

    /**
     * hasNetworkUnavailable
     *
     * @param responses 响应列表
     * @return boolean
     */
    public boolean hasNetworkUnavailable(List<ResponseData<?>> responses) {
        if (ArrayUtil.isEmpty(responses)) {
            return false;
        }
        for (ResponseData<?> response : responses) {
            if (response == null) {
                continue;
            }
            if (response.isNetworkUnavailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * isStale
     *
     * @param timestamp 时间戳
     * @return boolean
     */
    public final boolean isStale(long timestamp) {
        // A timestamp is stale once at least REFRESH_TIME_INTERVAL has passed. With 600000 ms, a
        // timestamp 599999 ms old is fresh and one 600000 ms old is stale.
        return System.currentTimeMillis() - timestamp >= REFRESH_TIME_INTERVAL;
    }

    /**
     * isCapabilityMissing
     *
     * @return boolean
     */
    public final boolean isCapabilityMissing() {
        ResponseData<SdcCapability> response = capabilityLiveData.getValue();
        // The conditions are ordered so getData is reached only when data is present and
        // error-free. A reply flagged as having no algorithm package also counts as missing, so it
        // is fetched again on every call.
        return response == null || response.isDataNull() || response.hasError() || response.getData().isNoAlgoPkg();
    }
}
