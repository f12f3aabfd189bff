/*
 * Maps perimeter alarm types between three forms: the int codes 0 through 9, the task-name strings
 * used in JSON, and localized display labels from string resources. getBehAlarmType and
 * getSubordinateTaskName are inverses over the ten known codes. Unknown input yields -1, null or
 * an empty string, depending on the method.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.perimeter;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;

import org.jetbrains.annotations.NotNull;

public class PerimeterConfigType {

    /**
     * The codes are contiguous from 0 to 9, and isUnknownType relies on that by treating every
     * value between the first and last as known.
     */
    public static final int TRIPWIRE_DETECTION = 0;

    public static final int INTRUSION_DETECTION = 1;

    public static final int WANDER_DETECTION = 2;

    public static final int ABANDON_DETECTION = 3;

    public static final int REMOVE_DETECTION = 4;

    public static final int ENTERING_DETECTION = 5;

    public static final int EXITING_DETECTION = 6;

    public static final int FAST_MOTION_DETECTION = 7;

    public static final int MOTOR_BIKE_DETECTION = 8;

    public static final int BEH_PARKING_DETECTION = 9;

    /**
     * Inclusive bounds taken from the lowest and highest codes. A new type added past
     * BEH_PARKING_DETECTION must also move this upper bound, or isUnknownType will reject it and
     * getSubordinateTaskName will return null for it.
     */
    private static final Pair<Integer, Integer> ALARM_TYPE_RANGE = new Pair<>(TRIPWIRE_DETECTION, BEH_PARKING_DETECTION);

    /**
     * Null or empty names, and names outside the ten cases, give -1, the same value
     * getSubordinateTaskName treats as unknown. Matching is exact and case-sensitive, so
     * "wanderDetection" gives 2 but "WanderDetection" gives -1.
     */
    public static int getBehAlarmType(String subordinateTaskName) {
        if (TextUtils.isEmpty(subordinateTaskName)) {
            return -1;
        }
        switch (subordinateTaskName) {
            case "tripwireDetection":
                return TRIPWIRE_DETECTION;
            case "intrusionDetection":
                return INTRUSION_DETECTION;
            case "wanderDetection":
                return WANDER_DETECTION;
            case "abandonDetection":
                return ABANDON_DETECTION;
            case "removeDetection":
                return REMOVE_DETECTION;
            case "enteringDetection":
                return ENTERING_DETECTION;
            case "exitingDetection":
                return EXITING_DETECTION;
            case "fastMovingDetection":
                return FAST_MOTION_DETECTION;
            case "motorBikeDetection":
                return MOTOR_BIKE_DETECTION;
            case "behParkingDetection":
                return BEH_PARKING_DETECTION;
            default:
                break;
        }
        return -1;
    }

    /**
     * Codes outside the ten known cases give an empty string, never null, in line with the
     * non-null annotations.
     */
    @NonNull
    @NotNull
    public static String getDetectionName(int alarmType) {
        switch (alarmType) {
            case TRIPWIRE_DETECTION:
                return ResUtils.getString(R.string.alarm_setting_perimeter_yuexianjiance);
            case INTRUSION_DETECTION:
                return ResUtils.getString(R.string.alarm_setting_perimeter_quyuruqin);
            case WANDER_DETECTION:
                return ResUtils.getString(R.string.alarm_setting_perimeter_paihuaijiance);
            case ABANDON_DETECTION:
                return ResUtils.getString(R.string.alarm_setting_perimeter_left);
            case REMOVE_DETECTION:
                return ResUtils.getString(R.string.alarm_setting_perimeter_remove);
            case ENTERING_DETECTION:
                return ResUtils.getString(R.string.alarm_setting_perimeter_quyujinru);
            case EXITING_DETECTION:
                return ResUtils.getString(R.string.alarm_setting_perimeter_quyulikai);
            case FAST_MOTION_DETECTION:
                return ResUtils.getString(R.string.alarm_setting_perimeter_kuaisuyidong);
            case MOTOR_BIKE_DETECTION:
                return ResUtils.getString(R.string.alarm_setting_perimeter_ele_bicycle);
            case BEH_PARKING_DETECTION:
                return ResUtils.getString(R.string.alarm_setting_perimeter_parking);
            default:
                break;
        }
        return "";
    }

    /**
     * Inverse of getBehAlarmType: for example, 7 gives "fastMovingDetection", which maps back to
     * 7. The isUnknownType check returns null for values such as -1 or 10 before the switch runs,
     * and the default case also returns null.
     */
    public static String getSubordinateTaskName(int type) {
        if (isUnknownType(type)) {
            return null;
        }
        switch (type) {
            case TRIPWIRE_DETECTION:
                return "tripwireDetection";
            case INTRUSION_DETECTION:
                return "intrusionDetection";
            case WANDER_DETECTION:
                return "wanderDetection";
            case ABANDON_DETECTION:
                return "abandonDetection";
            case REMOVE_DETECTION:
                return "removeDetection";
            case ENTERING_DETECTION:
                return "enteringDetection";
            case EXITING_DETECTION:
                return "exitingDetection";
            case FAST_MOTION_DETECTION:
                return "fastMovingDetection";
            case MOTOR_BIKE_DETECTION:
                return "motorBikeDetection";
            case BEH_PARKING_DETECTION:
                return "behParkingDetection";
            default:
                return null;
        }
    }

    /**
     * Bounds are inclusive: 0 and 9 are known, while -1 and 10 are unknown.
     */
    public static boolean isUnknownType(int type) {
        return type < ALARM_TYPE_RANGE.first || type > ALARM_TYPE_RANGE.second;
    }
}
