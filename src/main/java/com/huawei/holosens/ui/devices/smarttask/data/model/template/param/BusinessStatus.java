/*
 * String keys naming business functions, plus one helper that turns a key into a parameter name.
 * AlgoMode switches on some of these keys, and the values are matched by exact, case-sensitive
 * text.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template.param;

import android.text.TextUtils;

import com.huawei.holosens.utils.StringUtils;

public class BusinessStatus {

    /**
     * Keys without a case in AlgoMode, such as this one, get Integer.MIN_VALUE there, so
     * SdcWorkModeBusinessConfig rejects them.
     */
    public static final String FACE_RECOGNITION = "faceRecognition";

    /**
     * faceDetection and targetStatistic are the only keys AlgoMode maps to mode 1.
     */
    public static final String FACE_DETECTION = "faceDetection";

    public static final String MASK_ALARM = "maskAlarm";

    public static final String FACE_MASK_ALARM = "faceMaskAlarm";

    public static final String VHD_FACE_DETECTION = "vhdfaceDetection";

    public static final String VHD_DETECTION = "vhdDetection";

    public static final String FACE_ATTRIBUTE = "faceAttribute";

    public static final String NMV_ATTRIBUTE = "nmvAttribute";

    public static final String HUMAN_ATTRIBUTE = "humanAttribute";

    public static final String VEH_ATTRIBUTE = "vehAttribute";

    public static final String INTRUSION_DETECTION = "intrusionDetection";

    public static final String FAST_MOVING_DETECTION = "fastMovingDetection";

    public static final String ILLEGAL_PARKING_DETECT = "illegalParkingDetect";

    public static final String TRIPWIRE_DETECTION = "tripwireDetection";

    public static final String DOOR_CONTROL_FACE_DETECTION = "doorControlFaceDetection";

    public static final String ENTERING_DETECTION = "enteringDetection";

    public static final String EXITING_DETECTION = "exitingDetection";

    public static final String QUEUE_DETECT = "queueDetect";

    /**
     * One of the six keys AlgoMode maps to mode 7, with behaviorDetect, queueDetect, crownDensity,
     * electroMobileInvadeElevator and leaveDetect.
     */
    public static final String HUMAN_COUNT = "humanCount";

    public static final String TARGET_STATISTIC = "targetStatistic";

    public static final String CROWN_DENSITY = "crownDensity";

    public static final String TRAFFIC_FLOW = "trafficFlow";

    public static final String TRAFFIC_STATISTICS = "trafficStatistics";
    // 非机动车道
    public static final String NON_MOTOR_VEHICLE_LANE = "nonMotorVehicleLane";
    // 机动车道
    public static final String MOTOR_VEHICLE_LANE = "motorVehicleLane";
    // 逆行
    public static final String WRONG_DIRECTION_DRIVING = "wrongDirectionDriving";

    public static final String MARKED_LANE = "markedLane";

    public static final String MOTOR_BIKE_DETECTION = "motorBikeDetection";

    public static final String VLPR_DETECTION = "vlprDetection";

    public static final String REMOVE_DETECTION = "removeDetection";
    // 违章停车
    public static final String PARKING_VIOLATION = "parkingViolation";

    /**
     * behaviorDetect maps to mode 7, while complexBeh below has no case in AlgoMode.
     */
    public static final String BEHAVIOR_DETECT = "behaviorDetect";

    public static final String COMPLEX_BEH = "complexBeh";

    public static final String ABANDON_DETECTION = "abandonDetection";

    public static final String LEAVE_DETECT = "leaveDetect";

    public static final String WANDER_DETECTION = "wanderDetection";

    public static final String AUTO_TRACK = "autoTrack";

    /**
     * These two values start with a capital letter, unlike the rest, and must keep that casing
     * wherever they are matched.
     */
    public static final String INTRUSION_RADAR_TRACK = "IntrusionRadarTrack";

    public static final String RADAR_LINK_TRACK = "RadarLinkTrack";

    public static final String ELECTRO_MOBILE_INVADE_ELEVATOR = "electroMobileInvadeElevator";

    public static final String BEH_PARKING_DETECTION = "behParkingDetection";

    /**
     * Null or empty input returns an empty string without calling StringUtils.toParamName; other
     * input is handed to it as is. SdcWorkModeBusinessConfig stores the result as the param name
     * for each key.
     */
    public static String transformParamNameIfNeeded(String business) {
        if (TextUtils.isEmpty(business)) {
            return "";
        }
        return StringUtils.toParamName(business);
    }

}
