/*
 * Callback that receives the subject for a type it subscribed to.
 */
package com.huawei.holosens.core.patterns;

public interface Observer {
    void update(Subject<?> subject);
}
