/*
 * Looks up one device through the device-info API and opens the settings screen that fits its
 * type. `queryDeviceInfo` builds the request and returns it as an Observable.
 * `jumpToDeviceSettings` subscribes to that Observable and routes NVR and DVR devices to
 * `AddNvrDeviceSettingActivity`; all other types go to `DeviceChannelSettingActivity`. Failed
 * responses become a toast when their code is known to `ErrorUtil`. `activity` is used both to
 * launch screens and to show toasts, so it must still be alive when the response arrives.
 */
package com.huawei.holosens.ui.home.add;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.DevBaseInfo;
import com.huawei.holosens.ui.devices.list.data.model.DevInfo;
import com.huawei.holosens.ui.home.add.device.AddNvrDeviceSettingActivity;
import com.huawei.holosens.ui.home.add.device.DeviceChannelSettingActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.AbstractMap;
import java.util.LinkedHashMap;

import rx.Observable;

import timber.log.Timber;

public class JumpAddDeviceUtil {

    public final Activity activity;
    public String deviceId;
    public String sourceTag;

    public JumpAddDeviceUtil(Activity activity, String deviceId, String sourceTag) {
        this.activity = activity;
        this.deviceId = deviceId;
        this.sourceTag = sourceTag;
    }

    /**
     * A `requestCode` of -1 makes the channel-setting branch use a plain launch instead of
     * launchForResult. The NVR/DVR branch passes `requestCode` on unchanged. An empty `deviceId`
     * stops here with a data-error toast and sends no request.
     */
    public void jumpToDeviceSettings(int requestCode) {
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtils.showToast(activity, ResUtils.getString(R.string.data_error));
            return;
        }

        queryDeviceInfo(deviceId).subscribe(new CatchErrorSubscriber<ResponseData<DevInfo>>() {
            @Override
            public void onNext(ResponseData<DevInfo> responseData) {
                if (responseData.isSuccess()) {
                    DevInfo devInfo = responseData.getData();
                    // A successful response with no body ends silently, with neither navigation
                    // nor toast.
                    if (devInfo == null) {
                        return;
                    }

                    if (DeviceType.isNvr(devInfo.getDeviceType()) || DeviceType.isDvr(devInfo.getDeviceType())) {
                        AddNvrDeviceSettingActivity.startForResult(activity, deviceId, true, requestCode);
                    } else {
                        if (requestCode == -1) {
                            DeviceChannelSettingActivity.launch(activity, deviceId, "0", true);
                        } else {
                            DeviceChannelSettingActivity.launchForResult(activity, deviceId, "0", true, requestCode);
                        }
                    }
                } else if (ErrorUtil.INSTANCE.isErrorCodeKnown(responseData.getErrorCode())) {
                    ToastUtils.showToast(activity, ErrorUtil.INSTANCE.getErrorCodeMessage(responseData.getErrorCode()));
                } else if (ErrorUtil.INSTANCE.isCodeKnown(responseData.getCode())) {
                    ToastUtils.showToast(activity, ErrorUtil.INSTANCE.getCodeMessage(responseData.getCode()));
                } else {
                    Timber.e("Unexpected case reached");
                }
            }
        });
    }

    /**
     * The body carries only `device_id`. The auth header comes from the token stored in
     * `LocalStore` at the moment of the call.
     */
    public static Observable<ResponseData<DevInfo>> queryDeviceInfo(String deviceId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        AbstractMap<String, Object> map = new LinkedHashMap<>();

        map.put("device_id", deviceId);
        baseRequestParam.putAllHeader (HeaderUtil.getTokenHeader(LocalStore.INSTANCE.getString("token")));
        baseRequestParam.putAll(map);

        return Api.Imp.getDeviceInfo(baseRequestParam);
    }
}
