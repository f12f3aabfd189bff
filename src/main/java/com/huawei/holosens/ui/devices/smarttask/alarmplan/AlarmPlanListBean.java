package com.huawei.holosens.ui.devices.smarttask.alarmplan;

public class AlarmPlanListBean {
}
