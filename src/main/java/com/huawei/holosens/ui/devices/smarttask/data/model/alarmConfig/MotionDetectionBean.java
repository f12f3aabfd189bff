package com.huawei.holosens.ui.devices.smarttask.data.model.alarmConfig;

public class MotionDetectionBean {
}
