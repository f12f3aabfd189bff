package com.huawei.holosens.ui.home.data.model;

/**
 * The one shared holder of the live screens' subscriptions; the live view models reach it through
 * INSTANCE.
 */
public enum SubscriptionManager {
    INSTANCE
}
