package com.huawei.holosens.ui.devices.smarttask.data.model.config;

/**
 * The perimeter configs handled by the perimeter config screens: items left, items removed and
 * electric bicycle detection.
 */
public enum PerimeterType {
    ITEM_LEFT, ITEM_REMOVE, ELE_BICYCLE
}
