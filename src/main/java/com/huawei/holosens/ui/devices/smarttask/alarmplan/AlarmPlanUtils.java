package com.huawei.holosens.ui.devices.smarttask.alarmplan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Arranges the periods of a defence plan into the groups the plan screens edit: one group per set
 * of weekdays ("EVERYDAY" or names such as "MONDAY,FRIDAY"), each holding its periods in time order.
 */
public final class AlarmPlanUtils {
    private static final String EVERYDAY = "EVERYDAY";
    private static final List<String> WEEK_DAYS = Arrays.asList(
            "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY");

    private AlarmPlanUtils() {
    }

    /**
     * Periods with the same times on different days become one period for all those days. The
     * list is expected sorted; the result keeps the order of first appearance.
     */
    public static List<DefenceTimeBean> mergeEqualTimes(List<DefenceTimeBean> defenceTimes) {
        Map<DefenceTimeBean, Set<String>> days = new LinkedHashMap<>();
        for (DefenceTimeBean bean : defenceTimes) {
            Set<String> beanDays = days.get(bean);
            if (beanDays == null) {
                beanDays = new LinkedHashSet<>();
                days.put(bean, beanDays);
            }
            beanDays.addAll(toDays(bean.getWeek()));
        }
        List<DefenceTimeBean> result = new ArrayList<>();
        for (Map.Entry<DefenceTimeBean, Set<String>> entry : days.entrySet()) {
            DefenceTimeBean bean = entry.getKey();
            bean.setWeek(toWeek(entry.getValue()));
            result.add(bean);
        }
        return result;
    }

    /**
     * Within the same days, a period that starts inside an earlier one is merged into it. The
     * list is expected sorted.
     */
    public static List<DefenceTimeBean> mergeClosedTimes(List<DefenceTimeBean> defenceTimes) {
        List<DefenceTimeBean> result = new ArrayList<>();
        for (DefenceTimeBean bean : defenceTimes) {
            boolean merged = false;
            for (DefenceTimeBean kept : result) {
                if (kept.getWeek().equals(bean.getWeek()) && bean.extendIfOverlapping(kept)) {
                    merged = true;
                    break;
                }
            }
            if (!merged) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * One group per week string, in the order the week strings first appear.
     */
    public static List<List<DefenceTimeBean>> arrangeDefenceTime(List<DefenceTimeBean> defenceTimes) {
        Map<String, List<DefenceTimeBean>> groups = new LinkedHashMap<>();
        for (DefenceTimeBean bean : defenceTimes) {
            List<DefenceTimeBean> group = groups.get(bean.getWeek());
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bean.getWeek(), group);
            }
            group.add(bean);
        }
        return new ArrayList<>(groups.values());
    }

    /**
     * Orders each group's periods by time and the groups by their first day, EVERYDAY first.
     */
    public static void adjustTimeGroups(List<List<DefenceTimeBean>> groups) {
        for (List<DefenceTimeBean> group : groups) {
            Collections.sort(group);
        }
        Collections.sort(groups, (first, second) -> first.get(0).compareTo(second.get(0)));
    }

    /**
     * Drops empty groups and gives every period of a group the group's week string.
     */
    public static void completeTimeGroups(List<List<DefenceTimeBean>> groups) {
        Iterator<List<DefenceTimeBean>> iterator = groups.iterator();
        while (iterator.hasNext()) {
            List<DefenceTimeBean> group = iterator.next();
            if (group.isEmpty()) {
                iterator.remove();
                continue;
            }
            String week = group.get(0).getWeek();
            for (DefenceTimeBean bean : group) {
                bean.setWeek(week);
            }
        }
    }

    /**
     * Sorts the edited periods in place and merges those that overlap.
     */
    public static void arrangePeriods(List<DefenceTimeBean> periods) {
        Collections.sort(periods);
        List<DefenceTimeBean> merged = mergeClosedTimes(new ArrayList<>(periods));
        periods.clear();
        periods.addAll(merged);
    }

    private static Set<String> toDays(String week) {
        Set<String> days = new LinkedHashSet<>();
        if (week == null || EVERYDAY.equalsIgnoreCase(week)) {
            days.addAll(WEEK_DAYS);
            return days;
        }
        for (String day : week.toUpperCase(Locale.ROOT).split(",")) {
            if (WEEK_DAYS.contains(day.trim())) {
                days.add(day.trim());
            }
        }
        return days;
    }

    private static String toWeek(Set<String> days) {
        if (days.containsAll(WEEK_DAYS)) {
            return EVERYDAY;
        }
        StringBuilder week = new StringBuilder();
        for (String day : WEEK_DAYS) {
            if (days.contains(day)) {
                week.append(week.length() == 0 ? "" : ",").append(day);
            }
        }
        return week.toString();
    }
}
