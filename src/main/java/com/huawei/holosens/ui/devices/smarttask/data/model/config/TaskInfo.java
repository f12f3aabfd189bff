/*
 * Gson-bound task record that pairs a task id and uuid with a nested BussinessStatus. taskId and
 * uuid have no SerializedName, so Gson maps them by their field names, and the nested object stays
 * null when its key is absent.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.config;

import com.google.gson.annotations.SerializedName;

public class TaskInfo {
    @SerializedName("bussinessStatus")
    private BussinessStatus mBussinessStatus;

    private int taskId;

    private String uuid;

    public BussinessStatus getBussinessStatus() {
        return mBussinessStatus;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setBussinessStatus(BussinessStatus bussinessStatus) {
        mBussinessStatus = bussinessStatus;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
