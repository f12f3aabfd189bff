package com.huawei.holosens.ui.message.view;

/**
 * FilterView 的点击回调
 */
public interface OnFilterViewClickedListener {
    /**
     * 点击日期
     */
    void onDateClicked();

    /**
     * 点击恢复上次的筛选
     */
    void onPrevClicked();

    /**
     * 点击筛选
     */
    void onFilterClicked();

    /**
     * 告警类型选择变化，多个类型以逗号分隔
     *
     * @param alarmTypes 选中的类型
     */
    void onAlarmTypeSelected(String alarmTypes);
}
