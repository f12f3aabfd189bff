package com.huawei.holosens.ui.mine.linestatistics.data;

import java.util.List;

/**
 * Result of a line-statistics query: the in and out counts, one per time slot of the table.
 */
public class StatisticBean {
    private List<Integer> in;
    private List<Integer> out;

    public List<Integer> getIn() {
        return in;
    }

    public void setIn(List<Integer> in) {
        this.in = in;
    }

    public List<Integer> getOut() {
        return out;
    }

    public void setOut(List<Integer> out) {
        this.out = out;
    }
}
