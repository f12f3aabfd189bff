package com.huawei.holosens.ui.message.data.model;

/**
 * 频道组创建、改名、增删成员、换图的应答体
 */
public class GroupOperateResponse {
}
