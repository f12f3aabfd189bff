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
    private int lastRequestId;

    /** Starts with no pending request. */
    public void init() {
        release();
    }

    /** A new key for one pending request, unique within this view model. */
    public synchronized int nextRequestId() {
        return ++lastRequestId;
    }

    /** Keeps a request's subscription until removeSubscription or release ends it. */
    public synchronized void addSubscription(int requestId, Subscription subscription) {
        subscriptions.put(requestId, subscription);
    }

    public synchronized void removeSubscription(int requestId) {
        Subscription subscription = subscriptions.remove(requestId);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /** Unsubscribes every pending request. */
    public synchronized void release() {
        for (Subscription subscription : subscriptions.values()) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        subscriptions.clear();
    }

    @Override
    protected void onCleared() {
        release();
    }
}
