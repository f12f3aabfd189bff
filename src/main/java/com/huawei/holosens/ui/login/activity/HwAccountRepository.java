/*
 * Builds request parameters and headers for an account-info lookup and three kinds of login, then
 * hands each one to the network API layer and returns that Observable unchanged. Each login method
 * fills a fresh BaseRequestParam with a LinkedHashMap body and a separate header map. User-ID and
 * auth-code logins go through ApiForLogin.getAuthToken, and ticket login goes through
 * checkHoloAccount. The enum keeps no fields, so calls need no particular order.
 */
package com.huawei.holosens.ui.login.activity;

import android.text.TextUtils;

import com.huawei.holosens.data.model.login.AuthLoginBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForLogin;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.runtime.DeviceInfo;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.login.utils.EquipmentUtil;
import com.huawei.holosens.utils.AppUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;

/**
 * A single-constant enum gives one shared instance; HwAccountViewModel holds it as
 * accountRepository.
 */
public enum HwAccountRepository {
    INSTANCE;

    /**
     * 获取账号信息
     *
     * @param param     参数
     * @param domainUrl domainUrl
     * @return 账号信息
     */
    public Observable<ResponseData<AccountInfoBean>> getAccountInfo(BaseRequestParam param, String domainUrl) {
        // Passes param and domainUrl to Api.Imp unchanged and adds no headers, so the caller must
        // supply them, as fetchAccountInfo does with the common headers.
        return Api.Imp.getAccountInfo(param, domainUrl);
    }

    /**
     * 免登
     *
     * @param userId 用户ID
     * @return 返回token
     */
    public Observable<ResponseData<AuthLoginBean>> loginWithUserId(String userId) {
        BaseRequestParam param = new BaseRequestParam();
        // LinkedHashMap keeps insertion order, so the body keys are added as user_id and then
        // app_type.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("user_id", userId);
        // app_type in the body and Client-Type in the header are both taken from
        // AppUtils.isPersonalApp(), giving APP_PERSONAL or APP_ENTERPRISE.
        map.put("app_type",
                AppUtils.isPersonalApp() ? "APP_PERSONAL" : "APP_ENTERPRISE");
        param.putAll(map);

        Map<String, Object> headerMap = new HashMap<>();
        headerMap.put("Client-Type",
                AppUtils.isPersonalApp() ? "APP_PERSONAL" : "APP_ENTERPRISE");
        // Only the user-ID and auth-code logins send user_app_type; loginWithTicket omits it.
        headerMap.put("user_app_type", "ANDROID");
        param.putAllHeader(headerMap);
        // Same endpoint as loginWithAuthCode; the two differ only in their body keys.
        return ApiForLogin.INSTANCE.getAuthToken(param);
    }

    /**
     * 授权码登录
     *
     * @param authCode authCode
     * @param state    state
     * @return 返回token
     */
    public Observable<ResponseData<AuthLoginBean>> loginWithAuthCode(String authCode, String state) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("code", authCode);
        map.put("state", state);
        map.put("app_type",
                AppUtils.isPersonalApp() ? "APP_PERSONAL" : "APP_ENTERPRISE");
        param.putAll(map);

        Map<String, Object> headerMap = new HashMap<>();
        headerMap.put("Client-Type",
                AppUtils.isPersonalApp() ? "APP_PERSONAL" : "APP_ENTERPRISE");
        headerMap.put("user_app_type", "ANDROID");
        param.putAllHeader(headerMap);
        return ApiForLogin.INSTANCE.getAuthToken(param);
    }

    /**
     * ticket登录
     *
     * @param ticket         ticket
     * @param firstLoginCode firstLoginCode
     * @return token
     */
    public Observable<ResponseData<AuthLoginBean>> loginWithTicket(String ticket, String firstLoginCode) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("ticket", ticket);
        // TextUtils.isEmpty is true for both null and "", so in either case the first_login_code
        // key is left out of the body.
        if (!TextUtils.isEmpty(firstLoginCode)) {
            map.put("first_login_code", firstLoginCode);
        }
        // The ticket body also identifies the device, using the id from DeviceInfo.getUDID() and
        // the name from EquipmentUtil.
        map.put("client_id", DeviceInfo.getUDID());
        map.put("client_name", EquipmentUtil.getDeviceName());
        param.putAll(map);
        Map<String, Object> headerMap = new HashMap<>();
        // Only Client-Type goes in the header here.
        headerMap.put("Client-Type",
                AppUtils.isPersonalApp()
                        ? "APP_PERSONAL"
                        : "APP_ENTERPRISE");
        param.putAllHeader(headerMap);
        // Unlike the other two logins, this calls checkHoloAccount rather than getAuthToken, but
        // it still returns an AuthLoginBean response.
        return ApiForLogin.INSTANCE.checkHoloAccount(param);
    }
}
