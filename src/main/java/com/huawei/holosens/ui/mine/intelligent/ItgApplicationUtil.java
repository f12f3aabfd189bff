/*
 * Sorts a device response into three outcomes: a not-supported device error shows its own toast,
 * any other error shows the activity's error toast, and success runs the given action. Nothing
 * happens at all once the activity is null or finishing.
 */
package com.huawei.holosens.ui.mine.intelligent;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import rx.functions.Action0;

public class ItgApplicationUtil {
    public static void handleResponse(BaseActivity activity, @NonNull ResponseData<?> response, Action0 action0, String exceptionCode) {
        // A finishing or null activity gets neither a toast nor the callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Checked before hasError, so a not-supported code gets its own message even when the
        // response also reports an error.
        if (DevErrorUtil.INSTANCE.isNotSupportError(response.getDeviceErrorCode())) {
            // Toasts are posted through runOnUi, while action0 runs on the calling thread.
            activity.runOnUi(() -> showNotSupportToast(activity));
        } else if (response.hasError()) {
            activity.runOnUi(() -> showErrorToast(activity, response, exceptionCode));
        } else {
            // A null action makes success a no-op.
            if (action0 != null) {
                action0.call();
            }
        }
    }

    public static void showNotSupportToast(BaseActivity activity) {
        ToastUtils.show(activity, R.string.not_support_or_no_algo_pkg);
    }

    public static void showErrorToast(BaseActivity activity, ResponseData<?> response, String exceptionCode) {
        activity.showErrorToast(response, exceptionCode);
    }
}
