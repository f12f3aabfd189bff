/*
 * Integer ids 0 to 4, one for each of the five fragments of the main screen.
 */
package com.huawei.holosens.common;

/**
 * 首页Fragment对应的id值
 *
 */
public class MainFragmentConsts {

    public static final int HOME = 0X00;

    public static final int DEVICE = 0X01;

    public static final int DISCOVERY = 0X02;

    public static final int STORE = 0X03;

    public static final int MINE = 0X04;
}
