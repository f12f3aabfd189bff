/*
 * Declares an empty marker annotation that is kept only in source, not in class files.
 */
package com.huawei.holosens.ui.widget.calendar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DateDimension {
}
