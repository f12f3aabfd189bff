package com.huawei.holosens.business;

import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

/**
 * Shared base type for view models: keeps the requests a view model starts, to end them with it.
 */
public class BaseViewModel extends ViewModel {

    /**
     * Requests still running, by the id nextRequestId gave them; those left are unsubscribed
     * when the view model is cleared.
     */
    private final Map<Integer, Subscription> requests = new HashMap<>();
    private int lastRequestId;

    public synchronized void resetRequests() {
        for (Subscription subscription : requests.values()) {
            subscription.unsubscribe();
        }
        requests.clear();
    }

    public synchronized int nextRequestId() {
        return ++lastRequestId;
    }

    /**
     * A request that already answered (removeRequest ran first) is not kept.
     */
    public synchronized void addRequest(int requestId, Subscription subscription) {
        if (!subscription.isUnsubscribed() && requestId > 0) {
            requests.put(requestId, subscription);
        }
    }

    public synchronized void removeRequest(int requestId) {
        requests.remove(requestId);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        resetRequests();
    }
}
