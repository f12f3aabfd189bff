/*
 * String constants for v1 task names, grouped by the Chinese comments into radar-linked, behaviour
 * recognition, general, face recognition, passage event and vehicle traffic categories. Several
 * values are the same strings as constants in the v2 PrincipalTask and SubordinateTask classes, so
 * changing one here leaves those unchanged.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template.v1;

public class SupportTask {
    /**
     * Declared ahead of the category comments; PrincipalTask lists the same value under behaviour
     * recognition.
     */
    public static final String ELECTRO_MOBILE_INVADE_ELEVATOR = "electroMobileInvadeElevator";
    // 联动雷达智能
    public static final String INTRUSION_RADAR_TRACK = "IntrusionRadarTrack";
    public static final String RADAR_LINK_TRACK = "RadarLinkTrack";
    // 行为识别
    public static final String BEHAVIOR_DETECT = "behaviorDetect";
    public static final String LEAVE_DETECT = "leaveDetect";
    public static final String CROWN_DENSITY = "crownDensity";
    public static final String QUEUE_DETECT = "queueDetect";
    public static final String FALL_DOWN_DETECT = "fallDownDetect";
    public static final String CLIMB_DETECT = "climbDetect";
    public static final String RUNNING_DETECT = "runningDetect";
    public static final String FIGHT_DETECT = "fightDetect";
    // 通用智能
    public static final String HUMAN_COUNT = "humanCount";
    public static final String AUTO_TRACK = "autoTrack";
    public static final String ILLEGAL_PARKING_DETECT = "illegalParkingDetect";
    // 人脸识别
    public static final String FACE_DETECTION = "faceDetection";
    // 通行事件
    public static final String VHD_DETECTION = "vhdDetection";
    public static final String VLPR_DETECTION = "vlprDetection";
    public static final String VHD_FACE_DETECTION = "vhdfaceDetection";
    // 车辆交通
    public static final String MOTOR_VEHICLE_LANE = "motorVehicleLane";
    public static final String NON_MOTOR_VEHICLE_LANE = "nonMotorVehicleLane";
    public static final String MARKED_LANE = "markedLane";
    public static final String TRAFFIC_FLOW = "trafficFlow";
    public static final String TRAFFIC_STATISTICS = "trafficStatistics";
    public static final String PARKING_VIOLATION = "parkingViolation";
    public static final String WRONG_DIRECTION_DRIVING = "wrongDirectionDriving";
}
