package com.huawei.holosens.common;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CrowdConfigType {
    /**
     * Values are not in declaration order: passenger flow statistics is 0 and queue length is 1.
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
}
