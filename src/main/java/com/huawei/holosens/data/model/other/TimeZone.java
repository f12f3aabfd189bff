package com.huawei.holosens.data.model.other;

/**
 * The server's time zone, such as "UTC+08", handed to the player.
 */
public class TimeZone {
    private String time_zone;

    public String getTime_zone() {
        return time_zone;
    }
}
