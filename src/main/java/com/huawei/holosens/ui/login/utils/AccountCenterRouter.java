/*
 * Runs the logout flow for a BaseActivity. It shows loading, fetches an HwATBean from
 * ApiForSetting.getHwAt, and after the loading dialog closes passes that bean's getAt() value and
 * a device string to HuaweiIdOAuthService.g with a SignOutResult callback. Local teardown
 * (stopping downloads, clearing download tasks, resetting Api.Imp) and AccountManager.logout run
 * only when the callback's Status matches one of two accepted shapes. An unsuccessful getHwAt
 * response shows an error toast. A null result or null status ends the flow with no message, and
 * the user stays logged in.
 */
package com.huawei.holosens.ui.login.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.login.HwATBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForSetting;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.download.DownloadService;
import com.huawei.holosens.ui.home.download.DownloadTaskWrap;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.utils.AccountManager;
import com.huawei.hwidauth.api.DeviceUtil;
import com.huawei.hwidauth.api.HuaweiIdOAuthService;
import com.huawei.hwidauth.api.ResultCallBack;
import com.huawei.hwidauth.api.SignOutResult;
import com.huawei.hwidauth.api.Status;

import timber.log.Timber;

public class AccountCenterRouter {
    /**
     * The activity is used for the loading dialog, toasts and the callback, and is passed to
     * AccountManager.
     */
    private final BaseActivity activity;

    public AccountCenterRouter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Called only from the sign-out callback, just before AccountManager.logout.
     */
    private void performLogout() {
        activity.showLoading(false);
        DownloadService.stopAction(App.getContext());
        DownloadTaskWrap.INSTANCE.clear();
        Api.Imp.reset();
    }

    /**
     * Equivalent to calling the constructor.
     */
    public static AccountCenterRouter create(BaseActivity activity) {
        return new AccountCenterRouter(activity);
    }

    public void logout() {
        activity.showLoading(false);
        ApiForSetting.INSTANCE.getHwAt().subscribe(new CatchErrorSubscriber<ResponseData<HwATBean>>() {
            @Override
            public void onNext(ResponseData<HwATBean> response) {
                // All later steps run in the dismiss listener, so the toast or sign-out call
                // happens only after the loading dialog has closed.
                activity.dismissLoading(new LoadingDialog.DialogListener() {
                    @Override
                    public void onDismiss() {
                        if (!response.isSuccess()) {
                            activity.showErrorToastIfNeed(response);
                            return;
                        }
                        String did = LocalStore.INSTANCE.getString("event_track_device_id");
                        // Falls back to "unknown" when the stored id is null or empty.
                        String deviceId = TextUtils.isEmpty(did) ? "unknown" : did;
                        String at = response.getData().getAt();
                        String deviceInfo = DeviceUtil.a(deviceId, null, null, null);
                        Timber.d("params : %s",
                                String.format("did: %s, deviceId : %s, deviceInfo : %s", did, deviceId,
                                        deviceInfo));
                        HuaweiIdOAuthService.g(activity, "your_app_id", at, deviceInfo,
                                "7", new ResultCallBack<SignOutResult>() {
                                    @Override
                                    public void onResult(SignOutResult signOutResult) {
                                        // Either null returns quietly; the loading dialog is
                                        // already gone, so the user sees no feedback.
                                        if (signOutResult == null) {
                                            return;
                                        }
                                        if (signOutResult.a() == null) {
                                            return;
                                        }

                                        Timber.d(new Gson().toJson(signOutResult));
                                        // Two accepted outcomes: a Status whose c() is "logout
                                        // succ", or one passing every check in isLogoutCode501Ok.
                                        if (isLogoutSuccess(signOutResult.a()) || isLogoutCode501Ok(
                                                signOutResult.a())) {
                                            performLogout();
                                            new AccountManager(activity).logout();
                                        }
                                    }

                                    // All four checks must hold. For example, b() = 501, d() true,
                                    // a() = 0 and c() = "ok" passes, while the same values with
                                    // a() = 1 are rejected.
                                    private boolean isLogoutCode501Ok(Status status) {
                                        if (status.b() != 501) {
                                            return false;
                                        }
                                        if (!status.d()) {
                                            return false;
                                        }
                                        if (status.a() != 0) {
                                            return false;
                                        }
                                        return "ok".equals(status.c());
                                    }

                                    private boolean isLogoutSuccess(Status status) {
                                        // An exact, case-sensitive match on c(), with no check on
                                        // b().
                                        return "logout succ".equals(status.c());
                                    }
                                });
                    }
                });
            }
        });
    }
}
