/*
 * Maps a crowd-analysis config type, an int from 0 to 4, to the data tied to it: the template that
 * reads its settings, the one that saves them, an older get command, a response class and a
 * display title. Each lookup first calls isUnknownType. For a known type it then indexes one of
 * five parallel arrays with the type value itself, so each array position must equal that
 * constant's value. Unknown types yield null, or an empty string for the title.
 */
package com.huawei.holosens.common;

import androidx.annotation.IntDef;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.CrowdDensityResp;
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.HeatMapResp;
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.HumanCountParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.LeaveDetectResp;
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.QueueDetectResp;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.param.TemplateMethod;
import com.huawei.holosens.utils.ResUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CrowdConfigType {
    /**
     * The value is 1 while PASSENGER_FLOW_STATISTICS is 0. The arrays below are ordered by these
     * values, not by the order in which the constants are declared.
     */
    public static final int LENGTH_OF_QUEUE = 0x01;

    public static final int PASSENGER_FLOW_STATISTICS = 0x00;

    public static final int REGIONAL_POPULATION_STATISTICS = 0x02;

    public static final int HEAT_MAP = 0x03;

    public static final int STAFF_LEAVE = 0x04;

    /**
     * One of the crowd configuration types above.
     */
    @IntDef({LENGTH_OF_QUEUE, PASSENGER_FLOW_STATISTICS, REGIONAL_POPULATION_STATISTICS, HEAT_MAP, STAFF_LEAVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Index equals type value: 0 human count, 1 queue length, 2 crowd density, 3 heat map, 4 leave
     * position. Adding a type means extending all five arrays at the same position and raising the
     * bound in isUnknownType.
     */
    private static final String[] GET_TEMPLATES = {TemplateMethod.GET_SDC_HUMAN_COUNT_PARA,
        TemplateMethod.GET_SDC_QUEUE_LENGTH_PARA, TemplateMethod.GET_SDC_CROWD_DENSITY_PARA,
        TemplateMethod.GET_SDC_HEAT_MAP_PARA, TemplateMethod.GET_SDC_LEAVE_POSTION_PARA};

    private static final String[] SET_TEMPLATES = {TemplateMethod.SET_SDC_HUMAN_COUNT_PARA,
        TemplateMethod.PUT_SDC_QUEUE_LENGTH_PARA, TemplateMethod.PUT_SDC_HOT_CROWD_DENSITY_PARA,
        TemplateMethod.PUT_SDC_HEAT_MAP_PARA, TemplateMethod.PUT_SDC_LEAVE_POSTION_PARA};

    /** Command names of the older device interface, named after the channel abilities. */
    private static final String[] OLD_GET_METHODS = {"crowd_line_get", "crowd_queue_get", "crowd_region_get",
        "crowd_heatmap_get", "crowd_leave_get"};

    private static final Class<?>[] RESP_CLASSES = {HumanCountParam.class, QueueDetectResp.class,
        CrowdDensityResp.class, HeatMapResp.class, LeaveDetectResp.class};

    private static final int[] TITLES = {R.string.line_statistics, R.string.queue_length,
        R.string.people_count_region, R.string.heat_map, R.string.leave_station_detect};

    public static boolean isUnknownType(int type) {
        // Known types are exactly 0 through 4, matching the five array slots; for example 5 or -1
        // is unknown. This guard keeps every lookup from throwing ArrayIndexOutOfBoundsException.
        return type < PASSENGER_FLOW_STATISTICS || type > STAFF_LEAVE;
    }

    /** The template that reads the config of a type; null for an unknown type. */
    public static String getGetMap(int type) {
        return isUnknownType(type) ? null : GET_TEMPLATES[type];
    }

    /** The template that saves the config of a type; null for an unknown type. */
    public static String getSetMap(int type) {
        return isUnknownType(type) ? null : SET_TEMPLATES[type];
    }

    /**
     * For LENGTH_OF_QUEUE (1) this returns "crowd_queue_get"; unknown types give null.
     */
    public static String getOldGetMap(int type) {
        return isUnknownType(type) ? null : OLD_GET_METHODS[type];
    }

    /** The class the read config parses into; null for an unknown type. */
    public static Class<?> getRespClassMap(int type) {
        return isUnknownType(type) ? null : RESP_CLASSES[type];
    }

    public static String getTitle(int type) {
        // For example, getTitle(HEAT_MAP) indexes TITLES[3] and passes R.string.heat_map to
        // ResUtils.getString; an unknown type returns "" without touching resources.
        return isUnknownType(type) ? "" : ResUtils.getString(TITLES[type]);
    }
}
