/*
 * String constants for subordinate task names, which are looked up in each principal task's
 * subordinate list. The Chinese comments group them into boundary crossing, fast moving, left
 * object, lost object, vehicle traffic and electric bike rider categories.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template.v2;

public class SubordinateTask {
    // 越界检测
    public static final String INTRUSION_DETECTION = "intrusionDetection";
    public static final String WANDER_DETECTION = "wanderDetection";
    public static final String TRIPWIRE_DETECTION = "tripwireDetection";
    // 快速移动
    public static final String FAST_MOVING_DETECTION = "fastMovingDetection";
    // 遗留物
    public static final String ABANDON_DETECTION = "abandonDetection";
    // 丢失物
    public static final String REMOVE_DETECTION = "removeDetection";
    // 车辆交通
    public static final String MOTOR_VEHICLE_LANE = "motorVehicleLane";
    public static final String NON_MOTOR_VEHICLE_LANE = "nonMotorVehicleLane";
    public static final String MARKED_LANE = "markedLane";
    public static final String TRAFFIC_FLOW = "trafficFlow";
    public static final String TRAFFIC_STATISTICS = "trafficStatistics";
    public static final String PARKING_VIOLATION = "parkingViolation";
    public static final String WRONG_DIRECTION_DRIVING = "wrongDirectionDriving";

    // 电动车司机检测
    public static final String MOTOR_BIKE_DETECTION = "motorBikeDetection";
    public static final String ENTERING_DETECTION = "enteringDetection";
    public static final String EXITING_DETECTION = "exitingDetection";
    // 行为分析
    public static final String BEH_PARKING_DETECTION = "behParkingDetection";

    /**
     * Same string as PrincipalTask.MASK_ALARM, which addFaceMaskAbilityIfAbsent inserts as a
     * principal key.
     */
    public static final String MASK_ALARM = "maskAlarm";
}
