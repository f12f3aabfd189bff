/*
 * Integer codes for algorithm types, kept as public static final int constants in a class with no
 * methods, so callers compare or switch on the raw numbers. Each name has its own value: 1 through
 * 31 in order, then 33, 34 and 35.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template;

public class AlthmType {
    // 人脸+人体检测算法类型
    public static final int FACE_BODY_DETECT = 1;
    // 人脸识别算法类型
    public static final int FACE_RECOGNITION = 2;
    // 目标分类
    public static final int OBJ_CLASSIFICATION = 3;
    // 违停检测
    public static final int ILLEG_PARK_DETECT = 4;
    // 车辆识别
    public static final int VLPR_VEH_RECOGNITION = 5;
    // 场景自适应雾天
    public static final int SCENE_ADAPT_FOG = 6;
    // 场景自适应速度
    public static final int SCENE_ADAPT_SPEED = 7;
    // 场景自适应背光
    public static final int SCENE_ADAPT_BACK_LIGHT = 8;
    // 人脸属性
    public static final int FACE_ATTRIBUTE = 9;
    // 人体属性
    public static final int BODY_ATTRIBUTE = 10;
    // 排队检测
    public static final int QUEUE_DETECT = 11;
    // 人群密度检测
    public static final int CROWD_DENSITY_DETECTION = 12;
    /**
     * Uncommented constants such as this one still follow the one-step numbering of the commented
     * ones around them.
     */
    public static final int CHINA_INDO_VEH_RECOGNITION = 13;
    public static final int STRATEGY_MMC = 14;
    public static final int STRATEGY_YTN = 15;
    // 在线学习
    public static final int STRATEGY_ONLINELEARNING = 16;
    // 人像值-基础版
    public static final int STRATEGY_PORTTRAIT_VALUE_BASIC = 17;
    // 人像值-增强版
    public static final int STRATEGY_PORTTRAIT_VALUE_ENHANCED = 18;
    // 车辆值-基础版
    public static final int STRATEGY_VEHICLE_VALUE_BASE = 19;
    // 车辆值-增强版
    public static final int STRATEGY_VEHICLE_VALUE_ENHANCED = 20;
    // 行为分析算法包
    public static final int STRATEGY_BEHAVIOR_ANALYSIS = 21;
    public static final int GB35114SW = 22;
    public static final int EBI_TYPE = 23;
    // 人脸+人体检测算法类型
    public static final int YTN_FACE_BODY_DETECT = 24;
    // 人脸识别算法类型
    public static final int YTN_FACE_RECOGNITION = 25;
    // 目标分类
    public static final int YTN_OBJ_CLASSIFICATION = 26;
    public static final int OMNI = 27;
    public static final int YTN_VHD_FACE = 28;
    // 行为检测
    public static final int BEH = 29;
    // 人体属性分析
    public static final int HBA = 30;
    // 多场景
    public static final int MULTI_SCENE = 31;
    /**
     * No constant holds 32: MULTI_SCENE is 31 and THERMAL is 33, so code that walks the range or
     * indexes by value must allow for the gap.
     */
    public static final int THERMAL = 33;
    public static final int EMIE = 34;
    /**
     * 35 is the highest value defined here.
     */
    public static final int FULLY_STRUCTURED = 35;
}
