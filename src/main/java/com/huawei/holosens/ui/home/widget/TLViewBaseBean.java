/*
 * Builds the fixed set of timeline zoom levels. Each row of a static table becomes one immutable
 * bean holding a tick width in pixels, a tick time, and how many ticks separate long ticks.
 * immutableList converts every row in table order and returns it as an unmodifiable list.
 */
package com.huawei.holosens.ui.home.widget;

import com.huawei.holosens.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description 时间轴基本数据
 */
class TLViewBaseBean {
    /**
     * Each row is {tick width in dp plus one, tick-time multiplier, long-tick count}; for example
     * {30, 60, 2} yields a 29 dp tick, tick time 3600 and a long tick every 2 ticks.
     */
    private static final int[][] SCALE_MATRIX = {
            {30, 60, 2},
            {10, 10, 6},
            {20, 10, 3},
            {20, 5, 2},
            {8, 1, 10},
            {16, 1, 5},
            {32, 1, 5},
            {48, 1, 0},
            {64, 1, 0}
    };
    /**
     * 刻度宽度: (px)
     */
    private final double mTickSpace;

    /**
     * 时间间距
     */
    private final int mTickTime;

    /**
     * 长刻度间距：(格)
     */
    private final int mLongTickCount;

    public TLViewBaseBean(double tickSpace, int tickTime, int longTickCount) {
        mTickSpace = tickSpace;
        mTickTime = tickTime;
        mLongTickCount = longTickCount;
    }

    public static List<TLViewBaseBean> immutableList() {
        List<TLViewBaseBean> oList = new ArrayList<>();
        for (int[] scale : SCALE_MATRIX) {
            // One is subtracted before the dp-to-px conversion, and the second column is
            // multiplied by 60; {8, 1, 10} becomes dip2px(7.0f), 60 and 10.
            oList.add(new TLViewBaseBean(ScreenUtils.dip2px(scale[0] - 1.0f), 60 * scale[1], scale[2]));
        }
        // Wrapping the list stops callers from adding or removing zoom levels.
        return Collections.unmodifiableList(oList);
    }

    public int getLongTickCount() {
        return mLongTickCount;
    }

    /**
     * 获取刻度宽度
     *
     * @return 刻度宽度 double
     */
    public double getTickSpace() {
        return mTickSpace;
    }

    public int getTickTime() {
        return mTickTime;
    }
}
