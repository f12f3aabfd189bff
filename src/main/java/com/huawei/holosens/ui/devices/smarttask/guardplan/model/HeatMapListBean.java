package com.huawei.holosens.ui.devices.smarttask.guardplan.model;

public class HeatMapListBean {
}
