/*
 * Empty class with no fields or methods; it only declares the type.
 */
package com.huawei.holosens.ui.devices.smarttask.data;

public class DetectMode {
}
