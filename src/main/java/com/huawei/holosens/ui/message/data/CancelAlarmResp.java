package com.huawei.holosens.ui.message.data;

/**
 * 取消告警（消警）的应答体
 */
public class CancelAlarmResp {
}
