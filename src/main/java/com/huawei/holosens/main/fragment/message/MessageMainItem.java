/*
 * Plain mutable holder filled through setters. unreadNumber starts at 0, which MessageMainAdapter
 * shows as no badge.
 */
package com.huawei.holosens.main.fragment.message;

/**
 * One message category cell: icon, title and unread count.
 */
public class MessageMainItem {
    private int resId;
    private String title;
    private int unreadNumber;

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

    public int getUnreadNumber() {
        return unreadNumber;
    }

    public void setUnreadNumber(int unreadNumber) {
        this.unreadNumber = unreadNumber;
    }
}
