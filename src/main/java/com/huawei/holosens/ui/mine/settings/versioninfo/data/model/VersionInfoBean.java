package com.huawei.holosens.ui.mine.settings.versioninfo.data.model;

/**
 * One release of the version history: title, release date and the notes shown in its detail.
 */
public class VersionInfoBean {
    private String title;

    private String time;

    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
