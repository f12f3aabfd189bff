package com.huawei.holosens.main.fragment.home.statistic;

/**
 * One row of the people-count table: the period and how many entered and left.
 */
public class StatisticItem {
    private final String date;
    private final int enterCount;
    private final int leaveCount;

    public StatisticItem(String date, int enterCount, int leaveCount) {
        this.date = date;
        this.enterCount = enterCount;
        this.leaveCount = leaveCount;
    }

    public String getDate() {
        return date;
    }

    public int getEnterCount() {
        return enterCount;
    }

    public int getLeaveCount() {
        return leaveCount;
    }
}
