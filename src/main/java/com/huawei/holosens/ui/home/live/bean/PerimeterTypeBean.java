package com.huawei.holosens.ui.home.live.bean;

/**
 * One perimeter type label (a PerimeterConst type code) and whether it is selected.
 */
public class PerimeterTypeBean {
    private String type;
    private boolean selected;

    public static PerimeterTypeBean from(String type, boolean selected) {
        PerimeterTypeBean bean = new PerimeterTypeBean();
        bean.type = type;
        bean.selected = selected;
        return bean;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
