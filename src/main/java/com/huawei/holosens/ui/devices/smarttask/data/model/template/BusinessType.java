/*
 * Annotation with no members, placed on String parameters that expect business names.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template;

public @interface BusinessType {
}
