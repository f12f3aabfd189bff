package com.huawei.holosens.ui.mine.intelligent;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The intelligent applications and what each one selects: heat map and customer flow (line
 * statistics) pick up to four channels, target groups pick one device that is not an IVS, face
 * attendance picks one device. Heat map charts are per-channel detail, customer flow charts are
 * a summary of the selected channels.
 */
public class Application {
    public static final int HEAT_MAP = 1;
    public static final int CUSTOMER_FLOW = 2;
    public static final int TARGET_GROUP = 3;
    public static final int PEOPLE_ATTENDANCE = 4;

    @IntDef({HEAT_MAP, CUSTOMER_FLOW, TARGET_GROUP, PEOPLE_ATTENDANCE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    private Application() {
    }

    public static boolean isHeatMap(int type) {
        return type == HEAT_MAP;
    }

    public static boolean isCustomerFlow(int type) {
        return type == CUSTOMER_FLOW;
    }

    public static boolean isLineStatistics(int type) {
        return type == CUSTOMER_FLOW;
    }

    public static boolean isCrowdLine(int type) {
        return type == CUSTOMER_FLOW;
    }

    public static boolean isPeopleAttendance(int type) {
        return type == PEOPLE_ATTENDANCE;
    }

    /** One device, IVS devices left out. */
    public static boolean isIvsExcludedDeviceType(int type) {
        return type == TARGET_GROUP;
    }

    /** One device. */
    public static boolean isDeviceType(int type) {
        return type == PEOPLE_ATTENDANCE;
    }

    /** Devices, shown as a list. */
    public static boolean isDeviceListType(int type) {
        return type == TARGET_GROUP || type == PEOPLE_ATTENDANCE;
    }

    /** Channels, several at once. */
    public static boolean isChannelType(int type) {
        return type == HEAT_MAP || type == CUSTOMER_FLOW;
    }

    /** Channels, shown as a list. */
    public static boolean isChannelListType(int type) {
        return type == HEAT_MAP || type == CUSTOMER_FLOW;
    }

    public static boolean isMultiChannelType(int type) {
        return type == HEAT_MAP;
    }

    /** Channels charted together as one group. */
    public static boolean isGroupChannelType(int type) {
        return type == CUSTOMER_FLOW;
    }

    public static boolean isDetailType(int type) {
        return type == HEAT_MAP;
    }

    public static boolean isSummaryType(int type) {
        return type == CUSTOMER_FLOW;
    }

    /** Summary legends line their names up in one column. */
    public static boolean needsAlignedLegend(int type) {
        return isSummaryType(type);
    }
}
