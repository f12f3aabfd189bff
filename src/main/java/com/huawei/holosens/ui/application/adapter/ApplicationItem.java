package com.huawei.holosens.ui.application.adapter;

import rx.functions.Action0;

/**
 * One entry of the application grid: its icon, its label and what a click on it does.
 */
public class ApplicationItem {
    private final int iconRes;
    private final String name;
    private final Action0 action;

    public ApplicationItem(int iconRes, String name, Action0 action) {
        this.iconRes = iconRes;
        this.name = name;
        this.action = action;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public Action0 getAction() {
        return action;
    }
}
