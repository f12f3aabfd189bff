/*
 * String constants naming request methods, each value identical to its constant name, with no
 * logic. Many come in read and write pairs, but the write prefix varies between POST, PUT and SET,
 * and DEL appears once, so a counterpart name cannot be derived by swapping a fixed prefix.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template.param;

public class TemplateMethod {
    public static final String GET_SDC_ALARM_PAAS_ALARM_PARA = "GET_SDC_ALARM_PAAS_ALARM_PARA";
    public static final String POST_SDC_ALARM_PAAS_ALARM_PARA = "POST_SDC_ALARM_PAAS_ALARM_PARA";
    /**
     * The only DEL-prefixed constant; no GET or POST constant shares its AREAS name.
     */
    public static final String DEL_SDC_PERIMETRE_COMMON_ALARM_AREAS = "DEL_SDC_PERIMETRE_COMMON_ALARM_AREAS";
    public static final String GET_SDC_PERIMETRE_COMMON_ALARM_PARA = "GET_SDC_PERIMETRE_COMMON_ALARM_PARA";
    public static final String POST_SDC_PERIMETRE_COMMON_ALARM_PARA = "POST_SDC_PERIMETRE_COMMON_ALARM_PARA";
    public static final String GET_SDC_WORK_MODE = "GET_SDC_WORK_MODE";
    public static final String SET_SDC_WORK_MODE = "SET_SDC_WORK_MODE";
    public static final String GET_TASK_ABILITY_PRO = "GET_TASK_ABILITY_PRO";
    public static final String GET_SDC_ITGT_ALG_INFO = "GET_SDC_ITGT_ALG_INFO";
    public static final String GET_SDC_BEH_APP_PARAM_OPTION = "GET_SDC_BEH_APP_PARAM_OPTION";
    /**
     * POSTION is spelled as shown in both the name and the value, and the value is the string
     * callers receive, so it must stay as written.
     */
    public static final String GET_SDC_LEAVE_POSTION_PARA = "GET_SDC_LEAVE_POSTION_PARA";
    public static final String PUT_SDC_LEAVE_POSTION_PARA = "PUT_SDC_LEAVE_POSTION_PARA";
    public static final String PUT_SDC_QUEUE_LENGTH_PARA = "PUT_SDC_QUEUE_LENGTH_PARA";
    public static final String GET_SDC_QUEUE_LENGTH_PARA = "GET_SDC_QUEUE_LENGTH_PARA";
    public static final String GET_SDC_ALARM_ACTION = "GET_SDC_ALARM_ACTION";
    public static final String GET_SDC_HUMAN_COUNT_PARA = "GET_SDC_HUMAN_COUNT_PARA";
    public static final String SET_SDC_HUMAN_COUNT_PARA = "SET_SDC_HUMAN_COUNT_PARA";
    public static final String GET_SDC_HUMAN_COUNT_RECORD = "GET_SDC_HUMAN_COUNT_RECORD";
    public static final String GET_SDC_CROWD_DENSITY_PARA = "GET_SDC_CROWD_DENSITY_PARA";
    /**
     * The write name adds HOT, so it is not GET_SDC_CROWD_DENSITY_PARA with the prefix swapped.
     */
    public static final String PUT_SDC_HOT_CROWD_DENSITY_PARA = "PUT_SDC_HOT_CROWD_DENSITY_PARA";
    public static final String PUT_SDC_HEAT_MAP_PARA = "PUT_SDC_HEAT_MAP_PARA";
    public static final String GET_SDC_HEAT_MAP_PARA = "GET_SDC_HEAT_MAP_PARA";
    public static final String GET_SDC_HEAT_MAP_RECORD = "GET_SDC_HEAT_MAP_RECORD";
    /**
     * GET uses PLAN and the SET below uses PLANS.
     */
    public static final String GET_SDC_HEAT_MAP_GUARD_PLAN = "GET_SDC_HEAT_MAP_GUARD_PLAN";
    public static final String SET_SDC_HEAT_MAP_GUARD_PLANS = "SET_SDC_HEAT_MAP_GUARD_PLANS";
    public static final String GET_SDC_FACE_MASK_ALARM_PARA = "GET_SDC_FACE_MASK_ALARM_PARA";
    public static final String PUT_SDC_FACE_MASK_ALARM_PARA = "PUT_SDC_FACE_MASK_ALARM_PARA";
    public static final String GET_SDC_ELEVATOR_ELECTROMOBILE_ALARM_PARA = "GET_SDC_ELEVATOR_ELECTROMOBILE_ALARM_PARA";
    public static final String PUT_SDC_ELEVATOR_ELECTROMOBILE_ALARM_PARA = "PUT_SDC_ELEVATOR_ELECTROMOBILE_ALARM_PARA";
    public static final String GET_GATEWAY_APP_INFO = "GET_GATEWAY_APP_INFO";
    /**
     * Wrapped over two lines but the same name-equals-value pattern as the rest.
     */
    public static final String GET_SDC_TARGET_DETECT_ALARM_PARA =
        "GET_SDC_TARGET_DETECT_ALARM_PARA";
    public static final String SET_SDC_TARGET_DETECT_ALARM_PARA =
        "SET_SDC_TARGET_DETECT_ALARM_PARA";

}
