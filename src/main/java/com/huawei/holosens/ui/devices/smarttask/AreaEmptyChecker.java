/*
 * Lets a component report whether its drawn area is empty.
 */
package com.huawei.holosens.ui.devices.smarttask;

/**
 * 区域是否为空
 */
public interface AreaEmptyChecker {
    boolean isAreaEmpty();
}
