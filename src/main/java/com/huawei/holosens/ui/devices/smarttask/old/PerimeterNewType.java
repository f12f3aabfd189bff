/*
 * Names three perimeter detection kinds; the constants carry no data or behavior.
 */
package com.huawei.holosens.ui.devices.smarttask.old;

public enum PerimeterNewType {
    /**
     * 物品遗留
     */
    ITEM_LEFT,

    /**
     * 物品移除
     */
    ITEM_REMOVE,

    /**
     * 电动车检测
     */
    ELE_BICYCLE
}
