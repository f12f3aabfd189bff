package com.huawei.holosens.ui.home.data.model;

/**
 * Upgrade state of a vehicle device's near and far view channels; its answer is only requested.
 */
public class UpgradeStatusBean {
}
