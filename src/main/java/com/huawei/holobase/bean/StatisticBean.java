/*
 * Holds two lists of integer counts named in and out; getIn returns its list as a List while
 * getOut returns the ArrayList type itself.
 */
package com.huawei.holobase.bean;

import java.util.ArrayList;
import java.util.List;

public class StatisticBean {

    private ArrayList<Integer> in;
    private ArrayList<Integer> out;

    public List<Integer> getIn() {
        return in;
    }

    public void setIn(ArrayList<Integer> in) {
        this.in = in;
    }

    public ArrayList<Integer> getOut() {
        return out;
    }

    public void setOut(ArrayList<Integer> out) {
        this.out = out;
    }
}
