/*
 * Maps names to algorithm mode codes; any empty or unknown name yields Integer.MIN_VALUE, a
 * negative value that SdcWorkModeBusinessConfig rejects.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template.param;

import android.text.TextUtils;

import com.huawei.holosens.ui.devices.smarttask.data.model.template.BusinessType;

public class AlgoMode {
    /**
     * ALGO_EMPTY matches the 0 that SdcWorkModeBusinessConfig uses for a mode not yet set.
     */
    public static final int ALGO_EMPTY = 0;
    public static final int ALGO_1 = 1;
    public static final int ALGO_4 = 4;
    public static final int ALGO_6 = 6;
    public static final int ALGO_7 = 7;
    public static final int ALGO_16 = 16;

    /**
     * Takes BusinessStatus names: six map to ALGO_7 and two (faceDetection, targetStatistic) to
     * ALGO_1, so mixing the two groups in one work-mode config fails its check.
     */
    public static int getAlgoModeByBusiness(@BusinessType String type) {
        if (TextUtils.isEmpty(type)) {
            return Integer.MIN_VALUE;
        }
        switch (type) {
            case BusinessStatus.HUMAN_COUNT:
            case BusinessStatus.BEHAVIOR_DETECT:
            case BusinessStatus.QUEUE_DETECT:
            case BusinessStatus.CROWN_DENSITY:
            case BusinessStatus.ELECTRO_MOBILE_INVADE_ELEVATOR:
            case BusinessStatus.LEAVE_DETECT:
                return AlgoMode.ALGO_7;
            case BusinessStatus.FACE_DETECTION:
            case BusinessStatus.TARGET_STATISTIC:
                return AlgoMode.ALGO_1;
            default:
                return Integer.MIN_VALUE;
        }
    }

    /**
     * Takes ability group names rather than business names, for example faceIntelligent gives
     * ALGO_1 and situationAnalysis or behaviorAnalysis give ALGO_7.
     */
    public static int getEnabledAlgoMode(String type) {
        if (TextUtils.isEmpty(type)) {
            return Integer.MIN_VALUE;
        }
        switch (type) {
            case "situationAnalysis":
            case "behaviorAnalysis":
                return AlgoMode.ALGO_7;
            case "faceIntelligent":
                return AlgoMode.ALGO_1;
            default:
                return Integer.MIN_VALUE;
        }
    }
}
