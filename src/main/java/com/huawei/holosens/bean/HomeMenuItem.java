package com.huawei.holosens.bean;

/**
 * An entry of a function grid: its label, icon, optional background and the screen it stands for.
 */
public class HomeMenuItem {
    private String name;
    private int iconRes;
    private int bgRes;
    private Class<?> targetClass;

    public HomeMenuItem(String name, int iconRes, Class<?> targetClass) {
        this(name, iconRes, 0, targetClass);
    }

    public HomeMenuItem(String name, int iconRes, int bgRes, Class<?> targetClass) {
        this.name = name;
        this.iconRes = iconRes;
        this.bgRes = bgRes;
        this.targetClass = targetClass;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getBgRes() {
        return bgRes;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }
}
