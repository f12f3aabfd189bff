package com.huawei.holosens.ui.devices.smarttask.data.model;

public class LineStatisticsBean {
}
