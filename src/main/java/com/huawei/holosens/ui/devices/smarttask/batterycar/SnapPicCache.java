/*
 * Keeps one snapshot image path in a static field shared across the process; the last value set
 * wins.
 */
package com.huawei.holosens.ui.devices.smarttask.batterycar;

/**
 * 抓图路径缓存
 */
public class SnapPicCache {


    public static String picPath; // 图片路径

    public static String getPicPath() {
        return picPath;
    }

    public static void setPicPath(String picPath) {
        SnapPicCache.picPath = picPath;
    }
}
