/*
 * Contract for a typed publisher whose type string keys SubjectCenter registration and delivery.
 */
package com.huawei.holosens.core.patterns;

public interface Subject<T> {
    void pushSubject();

    T getLastInformation();

    void register();

    void notifyCenter();

    String getSubjectType();
}
