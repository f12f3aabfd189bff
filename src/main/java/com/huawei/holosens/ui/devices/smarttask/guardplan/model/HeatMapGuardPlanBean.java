/*
 * Carries one weekday's heat map guard times as Gson fields, and builds the preset weekly plans
 * for workday and full-time modes as seven beans.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The heat map guard times of one weekday: 0 Sunday, 1 Monday ... 6 Saturday.
 */
public class HeatMapGuardPlanBean {
    private static final int DAY_SECONDS = 86400;

    @SerializedName("weekDay")
    private int mWeekDay;
    @SerializedName("guardTime")
    private List<GuardTime> mGuardTimes;

    public HeatMapGuardPlanBean(int weekDay, List<GuardTime> guardTimes) {
        this.mWeekDay = weekDay;
        this.mGuardTimes = guardTimes;
    }

    /** Monday to Friday the whole day, Saturday and Sunday none; Monday first. */
    public static List<HeatMapGuardPlanBean> getHeatMapGuardPlanBeans2SetWorkdayMode() {
        List<HeatMapGuardPlanBean> beans = new ArrayList<>();
        // day runs 1 to 7, and day % 7 turns Monday to Saturday into 1 to 6 and the seventh pass,
        // Sunday, into 0, matching the weekDay numbering.
        for (int day = 1; day <= 7; day++) {
            List<GuardTime> guardTimes = new ArrayList<>();
            // Days 1 to 5 are Monday to Friday; weekend days still get a bean, but with an empty
            // list.
            if (day <= 5) {
                // The period mask is left at 0; the bean's weekDay carries the day instead.
                guardTimes.add(new GuardTime(0, DAY_SECONDS, 0));
            }
            beans.add(new HeatMapGuardPlanBean(day % 7, guardTimes));
        }
        return beans;
    }

    /** Every day the whole day; Monday first. */
    public static List<HeatMapGuardPlanBean> getHeatMapGuardPlanBeans2SetFullTimeMode() {
        List<HeatMapGuardPlanBean> beans = new ArrayList<>();
        for (int day = 1; day <= 7; day++) {
            List<GuardTime> guardTimes = new ArrayList<>();
            guardTimes.add(new GuardTime(0, DAY_SECONDS, 0));
            beans.add(new HeatMapGuardPlanBean(day % 7, guardTimes));
        }
        return beans;
    }

    public int getWeekDay() {
        return mWeekDay;
    }

    public List<GuardTime> getGuardTimes() {
        return mGuardTimes;
    }
}
