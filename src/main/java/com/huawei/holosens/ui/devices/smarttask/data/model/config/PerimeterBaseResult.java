package com.huawei.holosens.ui.devices.smarttask.data.model.config;

public class PerimeterBaseResult {
}
