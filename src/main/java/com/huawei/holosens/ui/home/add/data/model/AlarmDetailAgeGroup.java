package com.huawei.holosens.ui.home.add.data.model;

/**
 * Age group of a face in an alarm, from the value the alarm carries to the text the detail page
 * shows. An unknown or missing value shows as UNKNOWN.
 */
public enum AlarmDetailAgeGroup {
    CHILD("child", "Child"),
    TEENAGER("teenager", "Teenager"),
    YOUTH("youth", "Youth"),
    MIDDLE_AGED("middle_aged", "Middle-aged"),
    ELDERLY("elderly", "Elderly"),
    UNKNOWN("", "--");

    private final String value;
    private final String label;

    AlarmDetailAgeGroup(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public static AlarmDetailAgeGroup fromValue(String value) {
        if (value != null) {
            for (AlarmDetailAgeGroup group : values()) {
                if (group != UNKNOWN && group.value.equalsIgnoreCase(value.trim())) {
                    return group;
                }
            }
        }
        return UNKNOWN;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
