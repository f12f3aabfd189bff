/*
 * String constants for principal task names, which are the keys of each AlgoAbility's parsed task
 * map, plus one helper that groups the situation analysis tasks.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template.v2;

import java.util.Arrays;
import java.util.List;

public class PrincipalTask {
    // 人脸识别
    public static final String FACE_DETECTION = "faceDetection";
    public static final String FACE_MASK_ALARM = "faceMaskAlarm";
    /**
     * SdcCapability treats either maskAlarm or faceMaskAlarm as mask support and inserts maskAlarm
     * when both are missing.
     */
    public static final String MASK_ALARM = "maskAlarm";
    public static final String DOOR_CONTROL_FACE_DETECTION = "doorControlFaceDetection";
    public static final String VHD_DETECTION = "vhdDetection";
    public static final String VLPR_DETECTION = "vlprDetection";
    public static final String VHD_FACE_DETECTION = "vhdfaceDetection";
    // 行为识别
    public static final String BEHAVIOR_DETECT = "behaviorDetect";
    public static final String LEAVE_DETECT = "leaveDetect";
    public static final String CROWN_DENSITY = "crownDensity";
    public static final String QUEUE_DETECT = "queueDetect";
    public static final String ELECTRO_MOBILE_INVADE_ELEVATOR = "electroMobileInvadeElevator";
    /**
     * Starts with an upper-case letter, unlike the other values here.
     */
    public static final String INTRUSION_RADAR_TRACK = "IntrusionRadarTrack";
    // 通用智能
    public static final String HUMAN_COUNT = "humanCount";
    public static final String AUTO_TRACK = "autoTrack";
    public static final String ILLEGAL_PARKING_DETECT = "illegalParkingDetect";

    /**
     * These four have no category comment; heatMap and hotRegionAnalysis are among the tasks
     * returned below.
     */
    public static final String HOT_REGION_ANALYSIS = "hotRegionAnalysis";
    public static final String CROWD_ANALYSIS = "crowdAnalysis";
    public static final String HEAT_MAP = "heatMap";
    public static final String TARGET_STATISTIC = "targetStatistic";

    /**
     * 获取态势分析智能能力下的主任务
     */
    public static List<String> getSituationAnalysisPrincipalTasks() {
        // Arrays.asList builds a new fixed-size list on each call, so callers cannot add or remove
        // entries but never share one instance.
        return Arrays.asList(HUMAN_COUNT, QUEUE_DETECT, CROWN_DENSITY,
                LEAVE_DETECT, HEAT_MAP, HOT_REGION_ANALYSIS);
    }
}
