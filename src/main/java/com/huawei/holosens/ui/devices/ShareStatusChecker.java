/*
 * Single-method contract that reports whether something is currently shared.
 */
package com.huawei.holosens.ui.devices;

/**
 * 用于检查分享状态的接口
 */
public interface ShareStatusChecker {
    boolean isShared();
}
