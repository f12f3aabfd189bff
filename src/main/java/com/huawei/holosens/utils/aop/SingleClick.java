package com.huawei.holosens.utils.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a click handler whose repeated clicks within value() milliseconds are dropped (see SingleClickAspect).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SingleClick {
    /**
     * Clicks on the same view within this many milliseconds are dropped.
     */
    long value() default 1000;

    /**
     * Lets the click pass on to an annotated method of another class within the interval.
     */
    boolean isForwardAllowed() default false;
}
