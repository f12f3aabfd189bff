/*
 * Told after each toggle whether states changed and whether all are subscribed.
 */
package com.huawei.holosens.ui.home.subscription.adapter;

public interface SubscriptionCallback {
    void AlarmSelected(boolean modified, boolean selectedAll);
}
