package com.huawei.holosens.business;

import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

/**
 * Shared base type for view models; it adds nothing to ViewModel.
 */
public class BaseViewModel extends ViewModel {

    private final Map<Integer, Subscription> subscriptions = new HashMap<>();

    private int requestKey;

    /**
     * A key for addSubscription, new on each call.
     */
    protected synchronized int generateRequestKey() {
        return ++requestKey;
    }

    protected synchronized void addSubscription(int key, Subscription subscription) {
        subscriptions.put(key, subscription);
    }

    protected synchronized void removeSubscription(int key) {
        Subscription subscription = subscriptions.remove(key);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    protected synchronized void clearSubscriptions() {
        for (Subscription subscription : subscriptions.values()) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        subscriptions.clear();
    }

    @Override
    protected void onCleared() {
        clearSubscriptions();
    }
}
