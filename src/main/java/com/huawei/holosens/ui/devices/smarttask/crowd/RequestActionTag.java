/*
 * Declares an empty tag type with no fields or methods.
 */
package com.huawei.holosens.ui.devices.smarttask.crowd;

public class RequestActionTag {}
