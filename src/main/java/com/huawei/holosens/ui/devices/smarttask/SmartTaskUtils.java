package com.huawei.holosens.ui.devices.smarttask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.SnapshotData;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.Area;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.GuardAreaList;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.param.TaskInfo;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.param.TaskListBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.v2.SdcCapability;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

    /**
     * Whether a successful work-mode change makes the device restart: its data carries
     * need_reboot true (or 1).
     */
    public static boolean isNeedReboot(ResponseData<?> response) {
        if (response == null || !(response.getData() instanceof Map)) {
            return false;
        }
        Object needReboot = ((Map<?, ?>) response.getData()).get("need_reboot");
        return Boolean.TRUE.equals(needReboot) || "true".equals(String.valueOf(needReboot))
                || (needReboot instanceof Number && ((Number) needReboot).intValue() == 1);
    }

    /** True when the request went through but the device command answered with an error. */
    public static boolean hasCmdError(ResponseData<? extends CmdResult<?>> response) {
        return response != null && response.isSuccess() && response.getData() != null
                && response.getData().getError() != null && response.getData().getError().getErrorCode() != 0;
    }

    /** Whether the capability set supports a business (task) such as "heatMap". */
    public static boolean supportAbility(SdcCapability capability, String business) {
        return capability != null && capability.isBusinessStatusSupported(business);
    }

    public static boolean isBusinessSupported(SdcCapability capability, String business) {
        return supportAbility(capability, business);
    }

    /** Whether any task of the work mode has the business switched on. */
    public static boolean isBusinessEnabled(TaskListBean taskList, String business) {
        if (taskList == null || taskList.getTaskList() == null) {
            return false;
        }
        for (TaskInfo taskInfo : taskList.getTaskList()) {
            if (taskInfo.isBusinessOpen(business)) {
                return true;
            }
        }
        return false;
    }

    /** Whether any task of the work mode supports the business. */
    public static boolean containsTaskType(TaskListBean taskList, String business) {
        if (taskList == null || taskList.getTaskList() == null) {
            return false;
        }
        for (TaskInfo taskInfo : taskList.getTaskList()) {
            if (taskInfo.isBusinessSupported(business)) {
                return true;
            }
        }
        return false;
    }

    /** The config pairs followed by the guard areas, as one "guardAreaList" pair in JSON. */
    public static List<Map<String, Object>> mergeGuardAreaConfig(List<Map<String, Object>> configs,
                                                                 GuardAreaList guardAreaList) {
        List<Map<String, Object>> merged = new ArrayList<>(configs);
        merged.addAll(TemplateParamsBuilder.create()
                .addParam("guardAreaList", new Gson().toJson(guardAreaList == null ? new GuardAreaList() : guardAreaList))
                .getParams());
        return merged;
    }

    /** One parameter list per area: the shared pairs, then the area's index, name and points. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>>[] buildAreaTemplateParams(List<Area> areas,
                                                                      List<Map<String, Object>> shareParams) {
        List<Map<String, Object>>[] result = new List[areas == null ? 0 : areas.size()];
        for (int i = 0; i < result.length; i++) {
            Area area = areas.get(i);
            List<Map<String, Object>> params = new ArrayList<>(shareParams);
            params.addAll(TemplateParamsBuilder.create()
                    .addParam("index", area.getIndex())
                    .addParam("areaName", area.getAreaName() == null ? "" : area.getAreaName())
                    .addParam("pointNum", area.getPoints() == null ? 0 : area.getPoints().size())
                    .addParam("point", new Gson().toJson(area.getPoints()))
                    .getParams());
            result[i] = params;
        }
        return result;
    }

    /** The picture a snapshot command returned, or null when it holds none. */
    public static BitmapDrawable getDrawableFromCmdResult(CmdResult<Object> cmdResult) {
        if (cmdResult == null || cmdResult.getResult() == null) {
            return null;
        }
        Bitmap bitmap = SnapshotData.decodeBitmapFromJson(new Gson().toJson(cmdResult.getResult()));
        return bitmap == null ? null : new BitmapDrawable(App.getInstance().getResources(), bitmap);
    }

    /** The picture of a cached snapshot file, or null when it can't be read. */
    public static BitmapDrawable getDrawableFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new BitmapDrawable(App.getInstance().getResources(), bitmap);
    }

    /** The parameters that delete the given areas (a JSON list of {"index": n}) of an alarm type. */
    public static List<Map<String, Object>> buildDelAreaParams(String indexesJson, int alarmType) {
        return TemplateParamsBuilder.create()
                .addParam("alarm_type", alarmType)
                .addParam("index", indexesJson == null ? "" : indexesJson)
                .getParams();
    }
}
