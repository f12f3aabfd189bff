/*
 * Validates a set of business names, records their shared algorithm mode, and turns them into a
 * parameter list with every entry set to one enable value. The constructor checks each name
 * through AlgoMode and maps it to a param name through BusinessStatus; getBusinessParamMap later
 * builds the list once with TemplateParamsBuilder and caches it.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template;

import com.huawei.holosens.ui.devices.smarttask.TemplateParamsBuilder;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.param.AlgoMode;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.param.BusinessStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdcWorkModeBusinessConfig {
    private final Map<String, String> mConfigTypes = new HashMap<>(1);

    private final boolean mIsEnable;

    private int mAlgoMode;

    private List<Map<String, Object>> mBusinessParamMap;

    public SdcWorkModeBusinessConfig(boolean isEnable, @BusinessType String... types) {
        init(types);
        mIsEnable = isEnable;
    }

    private void checkAlgoType(String type) {
        int newAlgoType = AlgoMode.getAlgoModeByBusiness(type);
        // 0 means no mode yet, so the first valid name sets it; humanCount (7) then queueDetect
        // (7) passes, while humanCount then faceDetection (1) throws, as does any unknown name
        // (MIN_VALUE).
        if (newAlgoType < 0 || (mAlgoMode != 0 && mAlgoMode != newAlgoType)) {
            throw new IllegalArgumentException("algo mode invalid, please ensure that all config types have same algo mode.");
        }
        mAlgoMode = newAlgoType;
    }

    private void init(@BusinessType String... types) {
        if (types == null) {
            throw new IllegalArgumentException("config type cannot be null.");
        }

        // With no types the loop does nothing: the mode stays 0 and the list comes out empty.
        for (String type : types) {
            checkAlgoType(type);
            String name = BusinessStatus.transformParamNameIfNeeded(type);
            mConfigTypes.put(type, name);
        }
    }

    public int getAlgoMode() {
        return mAlgoMode;
    }

    public List<Map<String, Object>> getBusinessParamMap() {
        if (mBusinessParamMap != null) {
            return mBusinessParamMap;
        }
        TemplateParamsBuilder builder = TemplateParamsBuilder.create();
        for (String name : mConfigTypes.values()) {
            builder.addParam(name, getEnableStatus());
        }
        mBusinessParamMap = builder.getParams();
        return mBusinessParamMap;
    }

    public int getEnableStatus() {
        return mIsEnable ? 1 : 0;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

}
