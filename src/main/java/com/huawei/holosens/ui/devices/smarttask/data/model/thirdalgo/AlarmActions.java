package com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo;

public class AlarmActions {
}
