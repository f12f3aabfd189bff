/*
 * There are no getters, so Gson reads these fields by reflection and writes them under the keys
 * classification and alarm_type.
 */
package com.huawei.holosens.ui.message.data;

import com.google.gson.annotations.SerializedName;

/**
 * 告警查询的类别条件：消息类别及其下的告警类型
 */
public class ClassificationBean {

    @SerializedName("classification")
    private final String classification;

    @SerializedName("alarm_type")
    private final String alarmType;

    public ClassificationBean(String classification, String alarmType) {
        this.classification = classification;
        this.alarmType = alarmType;
    }
}
