package com.huawei.holosens.ui.message.data;

/**
 * 告警已读状态查询的应答体
 */
public class AlarmReadStatusBean {
}
