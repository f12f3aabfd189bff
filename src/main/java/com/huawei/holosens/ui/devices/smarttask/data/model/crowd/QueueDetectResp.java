/*
 * Wraps the queue-detection parameters under the JSON key queueDetectParam and exposes them as the
 * shared base type for generic region handling.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.crowd;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.smarttask.AreaDetectionBaseParamGetter;
import com.huawei.holosens.ui.devices.smarttask.AreaEmptyChecker;
import com.huawei.holosens.ui.devices.smarttask.data.model.AreaDetectionBaseParam;

/**
 * 排队检测分析结果
 */
public class QueueDetectResp implements AreaEmptyChecker, AreaDetectionBaseParamGetter {
    @SerializedName("queueDetectParam")
    private QueueDetectParam mQueueDetectParam;

    @Override
    public AreaDetectionBaseParam getAreaDetectionBaseParam() {
        return getQueueDetectParam();
    }

    public QueueDetectParam getQueueDetectParam() {
        return mQueueDetectParam;
    }

    @Override
    public boolean isAreaEmpty() {
        // Absent parameters count as empty; the null test comes first, so isAreaEmpty is never
        // called on null.
        return mQueueDetectParam == null || mQueueDetectParam.isAreaEmpty();
    }

    public void setQueueDetectParam(QueueDetectParam queueDetectParam) {
        mQueueDetectParam = queueDetectParam;
    }
}
