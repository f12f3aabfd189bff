package com.huawei.holosens.track;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a page lifecycle method (on*) whose entry and duration TrackPageAspect records.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PageTrackPoint {
    String title() default "";

    String desc() default "";

    String traceOid() default "";
}
