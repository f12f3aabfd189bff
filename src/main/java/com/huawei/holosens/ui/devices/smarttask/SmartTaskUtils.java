package com.huawei.holosens.ui.devices.smarttask;

import android.app.Activity;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;

public class SmartTaskUtils {

    /** 处理配置接口返回的结果
     * @param activity activity
     * @param result 返回结果
     */
    public static void handleResponse(Activity activity, ResponseData<CmdResult<Object>> result) {
        // A code other than 1000 shows a toast only if checkError recognises it.
        if (result.getCode() != 1000) {
            ErrorUtil errorUtil = ErrorUtil.INSTANCE;
            if (errorUtil.checkError(result.getCode())) {
                ToastUtils.show(activity, errorUtil.getErrorMsg(result.getCode()));
            }
        } else {
            // With a 1000 code, the command's own error code decides the outcome. A missing result
            // counts as a failure.
            if (result.getData() == null || result.getData().getError() == null) {
                ToastUtilsB.show(R.string.opration_fail);
            } else {
                ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                if (errorUtil.checkError(result.getData().getError().getErrorCode())) {
                    ToastUtils.show(activity, errorUtil.getErrorMsg(result.getData().getError().getErrorCode()));
                } else {
                    // Only command error code 0 returns RESULT_OK and closes the screen. An
                    // unrecognised non-zero code leaves it open with no message.
                    if (result.getData().getError().getErrorCode() == 0) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }
            }
        }
    }
}
