/*
 * Wraps the account and device settings endpoints: data-use consents, the account access token,
 * target-identification authorization, device reset by verification code, and voice volume
 * control. Each method fills a LinkedHashMap with fields and copies it into a BaseRequestParam
 * with headers. It then replaces the {user_id} placeholder, and {device_id} and {channel_id} where
 * the path has them, and passes everything to HttpApig.ops with a Gson TypeToken for the response
 * model. Several calls add the current enterprise id for enterprise accounts, read from LocalStore
 * at call time. The reset and verification-code calls use createAuthHeader, and the others use
 * tokenAndTypeHeader.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.device.VolumeSetting;
import com.huawei.holosens.data.model.device.VolumeSettingBean;
import com.huawei.holosens.data.model.login.HwATBean;
import com.huawei.holosens.data.model.other.SnapshotSwitchStateBean;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.list.data.model.SetTargetsAuthRet;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;

public enum ApiForSetting {
    INSTANCE;

    /**
     * Writes the consent state with a PUT to the same path that getSwitchState reads. It uses the
     * put overload without a TypeToken, so the caller gets ResponseData<Object>.
     */
    public Observable<ResponseData<Object>> enableSwitch(String state) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> paramter = new LinkedHashMap<>();
        // Only enterprise accounts add enterprise_id. For personal accounts the key is left out
        // entirely rather than sent empty.
        if (AppUtils.isEnterpriseUser()) {
            paramter.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        paramter.put("state", state);
        param.putAll(paramter);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String path = "/v1/{user_id}/consents".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.put(path, param);
    }

    /**
     * The Huawei ID access token ("at") the server holds for the signed-in user, which the
     * account center and purchase pages are opened with.
     */
    public Observable<ResponseData<HwATBean>> getHwAt() {
        // The request carries no fields besides the headers. The user id in the path alone selects
        // whose token comes back.
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String path = "/v1/{user_id}/huawei-id/access-token".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.get(path, param, new TypeToken<HwATBean>() {
        }.getType());
    }

    /**
     * Reads the consent state that enableSwitch writes, scoped to the current enterprise for
     * enterprise accounts.
     */
    public Observable<ResponseData<SnapshotSwitchStateBean>> getSwitchState() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> paramter = new LinkedHashMap<>();
        if (AppUtils.isEnterpriseUser()) {
            paramter.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        param.putAll(paramter);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String path = "/v1/{user_id}/consents".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.get(path, param, new TypeToken<SnapshotSwitchStateBean>() {
        }.getType());
    }

    /**
     * Reads the authorization for one channel. deviceId and channelId are put into the path as
     * given by String.replace, which throws NullPointerException if either is null.
     */
    public Observable<ResponseData<GetTargetsAuthVo>> getTargetIdentifyProtocol(String deviceId, String channelId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> paramter = new LinkedHashMap<>();
        if (AppUtils.isEnterpriseUser()) {
            paramter.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        param.putAll(paramter);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String path = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/targets/authorization".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId).replace("{channel_id}", channelId);
        return HttpApig.ops.get(path, param, new TypeToken<GetTargetsAuthVo>() {
        }.getType());
    }

    /**
     * First step of the reset flow. It requests a code for biz_type DEVICE_RESET, and resetDevice
     * later sends that code back as verification_code for the same device and channel.
     */
    public Observable<ResponseData<Bean>> getVerifyCode(String deviceId, String channelId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> paramter = new LinkedHashMap<>();
        paramter.put("biz_type", "DEVICE_RESET");
        param.putAll(paramter);
        // This call uses createAuthHeader instead of tokenAndTypeHeader and sends no
        // enterprise_id, even for enterprise accounts.
        param.putAllHeader(HeaderUtil.createAuthHeader());
        String path = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/verification-code".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId).replace("{channel_id}", channelId);
        return HttpApig.ops.get(path, param, new TypeToken<Bean>() {
        }.getType());
    }

    /**
     * Device-level counterpart of getSwitchState, returning the same SnapshotSwitchStateBean. The
     * empty map adds no fields, so only the path and headers identify the request.
     */
    public Observable<ResponseData<SnapshotSwitchStateBean>> queryDeviceScreenshotState(String deviceId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> paramter = new LinkedHashMap<>();
        param.putAll(paramter);
        param.putAllHeader(HeaderUtil.createAuthHeader());
        String path = "/v1/{user_id}/devices/{device_id}/constent".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId);
        return HttpApig.ops.get(path, param, new TypeToken<SnapshotSwitchStateBean>() {
        }.getType());
    }

    /**
     * Reads the voice_control settings for a channel, using the same path that setControlVolume
     * posts to.
     */
    public Observable<ResponseData<VolumeSettingBean>> queryVolumeSettingInfo(String deviceId, String channelId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> paramter = new LinkedHashMap<>();
        if (AppUtils.isEnterpriseUser()) {
            paramter.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        param.putAll(paramter);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String path = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/voice_control".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId).replace("{channel_id}", channelId);
        return HttpApig.ops.get(path, param, new TypeToken<VolumeSettingBean>() {
        }.getType());
    }

    /**
     * Second step of the reset flow. The code obtained from getVerifyCode is posted as
     * verification_code for the same device and channel.
     */
    public Observable<ResponseData<Bean>> resetDevice(String deviceId, String channelId, String verificationCode) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> paramter = new LinkedHashMap<>();
        paramter.put("verification_code", verificationCode);
        param.putAll(paramter);
        param.putAllHeader(HeaderUtil.createAuthHeader());
        String path = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/reset-device".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId).replace("{channel_id}", channelId);
        return HttpApig.ops.post(path, param, new TypeToken<Bean>() {
        }.getType());
    }

    /**
     * Sends four VolumeSetting entries in this order. ALARM takes the noise-reduction level, and
     * SYSTEM, TALK and REVERSE_CALL all take the output volume. For example, volume 60 and level 2
     * give voice_list [ALARM 2, SYSTEM 60, TALK 60, REVERSE_CALL 60].
     */
    public Observable<ResponseData<Bean>> setControlVolume(String deviceId, String channelId, int controlOutputVolume, int controlNoiseReductionLevel) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> paramter = new LinkedHashMap<>();

        if (AppUtils.isEnterpriseUser()) {
            paramter.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        List<VolumeSetting> voiceList = new ArrayList<>();
        VolumeSetting alarm = new VolumeSetting();
        alarm.setVoiceType("ALARM");
        alarm.setVoiceAdjust(controlNoiseReductionLevel);
        voiceList.add(alarm);
        VolumeSetting system = new VolumeSetting();
        system.setVoiceType("SYSTEM");
        system.setVoiceAdjust(controlOutputVolume);
        voiceList.add(system);
        VolumeSetting talk = new VolumeSetting();
        talk.setVoiceType("TALK");
        talk.setVoiceAdjust(controlOutputVolume);
        voiceList.add(talk);
        VolumeSetting reverseCall = new VolumeSetting();
        reverseCall.setVoiceType("REVERSE_CALL");
        reverseCall.setVoiceAdjust(controlOutputVolume);
        voiceList.add(reverseCall);

        // The list of VolumeSetting objects goes in as one parameter value, so the request layer
        // serializes it together with the other fields.
        paramter.put("voice_list", voiceList);

        param.putAll(paramter);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String path = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/voice_control".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId).replace("{channel_id}", channelId);
        return HttpApig.ops.post(path, param, new TypeToken<Bean>() {
        }.getType());
    }

    /**
     * Sets the authorization for many channels at once. Unlike getTargetIdentifyProtocol, the path
     * names only the source device and the target channels travel in the body as channels, along
     * with state.
     */
    public Observable<ResponseData<SetTargetsAuthRet>> setTargetIdentifyProtocol(String sourceDeviceId, String state, List<String> targetChannels) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> paramter = new LinkedHashMap<>();
        if (AppUtils.isEnterpriseUser()) {
            paramter.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        paramter.put("state", state);
        paramter.put("channels", targetChannels);
        param.putAll(paramter);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String path = "/v1/{user_id}/devices/{device_id}/channels/targets/authorization".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", sourceDeviceId);
        return HttpApig.ops.put(path, param, new TypeToken<SetTargetsAuthRet>() {
        }.getType());
    }
}
