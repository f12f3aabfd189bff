package com.huawei.holosens.ui.home;

/**
 * One alarm of the AI platform. Its timestamp reads "yyyyMMddHHmmss", maybe with a fraction after
 * a dot; the detail screen splits it into a date and a time.
 */
public class AIAlarmBean {
    private String timestamp;
    private String date;
    private String time;

    public String getTimestamp() {
        return timestamp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
