package com.huawei.holosens.data.model.home;

/**
 * One entry of a shortcut menu: its icon and title.
 */
public class ShortcutMenu {
    private int resId;
    private String title;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
