/*
 * Runs asynchronous requests in batches, with a limit on how many run at once. submit stamps each
 * Request with the current batchTag and queues it; drainQueue starts queued requests while slots
 * are free. Each finished request reports back through onRequestDone, which frees its slot and
 * drains again. When completeBatch has been called and both the queue and the running set are
 * empty, the batch is logged, the tag advances, and notify receives the finished tag. Requests
 * carrying an older tag are neither started nor given their result. There is no synchronization on
 * the shared collections.
 */
package com.huawei.holosens.ui.devices.smarttask;

import androidx.annotation.NonNull;

import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.request.ResponseData;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;

import timber.log.Timber;

/**
 * 批量请求接口调用
 */
public class BatchRequestManager {
    /**
     * 批量请求发起时间戳
     */
    public long batchStartTime;

    /**
     * 提交的任务数量
     */
    public int commitNum;

    /**
     * 批次任务tag，用于标记任务所属的批次，唯一
     */
    public int batchTag = 0;

    /**
     * Zero or negative values fall back to the default of 4 in getMaxConcurrency.
     */
    public int maxConcurrency;

    public final Queue<Request<?>> pendingQueue;

    public final Set<Request<?>> runningRequests;

    /**
     * Set only by completeBatch. A batch can finish only once this is true, so a queue that
     * empties between two submits does not end the batch early.
     */
    public boolean batchCommitted = false;

    /**
     * Receives the finished batch tag; may be null, in which case completion is only logged.
     */
    public final Action1<Integer> notify;

    public BatchRequestManager(Action1<Integer> notify) {
        this.notify = notify;
        pendingQueue = new LinkedList<>();
        runningRequests = new HashSet<>();
    }

    public static BatchRequestManager create(Action1<Integer> notify) {
        return new BatchRequestManager(notify);
    }

    public void setMaxConcurrency(int max) {
        maxConcurrency = max;
    }

    /**
     * 未设置或设置为非正数时默认并发数为4
     */
    public final int getMaxConcurrency() {
        return maxConcurrency <= 0 ? 4 : maxConcurrency;
    }

    public final boolean isNotCurrentTag(int tag) {
        return tag != batchTag;
    }

    public final boolean isConcurrencyFull() {
        return runningRequests.size() >= getMaxConcurrency();
    }

    public final void countCommit() {
        Timber.d("[RequestManager] commit a request");
        commitNum++;
    }

    public void submit(Request<?> request) {
        // Only the first submit of a batch records the start time; resetBatch sets it back to 0.
        if (batchStartTime <= 0) {
            batchStartTime = System.currentTimeMillis();
        }
        countCommit();
        request.bindManager(this);
        request.assignTag(batchTag);
        // Every request reports completion to this manager, so its running slot is released even
        // when its result is ignored.
        request.assignCallback(this::onRequestDone);
        if (pendingQueue.offer(request)) {
            drainQueue(batchTag);
        } else {
            Timber.d("[RequestManager] fail to commit a request .");
        }
    }

    public void onRequestDone(Request<?> request) {
        if (request == null) {
            return;
        }
        // The slot is freed before the tag check, so a request from an older batch still gives
        // back its place.
        runningRequests.remove(request);
        if (isNotCurrentTag(request.currentTag())) {
            return;
        }
        drainQueue(batchTag);
    }

    public final void checkBatchFinished(int tag) {
        // For example, with completeBatch called, an empty queue and the last running request just
        // removed, a check for the current tag logs, resets and notifies. A check with an older
        // tag does nothing.
        boolean isBatchRequestFinished = batchCommitted && pendingQueue.isEmpty() && runningRequests.isEmpty();
        if (isBatchRequestFinished && tag == batchTag) {
            logBatchCost();
            resetBatch();
            notifyBatchFinished(tag);
        }
    }

    public final void logBatchCost() {
        long endTime = System.currentTimeMillis();
        long costTime = endTime - batchStartTime;
        Timber.d("[RequestManager] batch request of tag = %d, commit num = %d, cost time = %s ms", batchTag,
                commitNum, costTime);
    }

    public final void resetBatch() {
        // batchCommitted is cleared even for an empty batch, so the next batch waits for its own
        // completeBatch; with nothing committed, the tag is not advanced.
        batchCommitted = false;
        if (commitNum == 0) {
            return;
        }
        // Advancing the tag makes every request from the ended batch stale in isStale.
        batchTag += 1;
        batchStartTime = 0;
        commitNum = 0;
    }

    public final void notifyBatchFinished(int tag) {
        if (notify == null) {
            return;
        }
        Timber.d("[RequestManager] batch request is finished, tag = %d", tag);
        notify.call(tag);
    }

    public final void dispatchNext() {
        Request<?> next = pendingQueue.poll();
        // A request with an older tag has already been removed by poll and is dropped without
        // being started.
        if (next == null || isNotCurrentTag(next.currentTag())) {
            return;
        }
        runningRequests.add(next);
        next.start();
    }

    public final void drainQueue(int tag) {
        // With a limit of 4 and 6 queued requests, four start here; each later completion starts
        // one more.
        while (tag == batchTag && !pendingQueue.isEmpty() && !isConcurrencyFull()) {
            dispatchNext();
        }
        // Runs even when nothing was started, so a batch whose last request just finished is
        // detected here.
        checkBatchFinished(tag);
    }

    public void completeBatch() {
        Timber.d("[RequestManager] complete batch commit, num = %d.", commitNum);
        batchCommitted = true;
        checkBatchFinished(batchTag);
    }

    public int getBatchTag() {
        return batchTag;
    }

    public void cancelAll() {
        // resetBatch runs first, so the tag has advanced (if anything was committed) before
        // requests are cancelled; late responses are then stale. No notify is sent for a cancelled
        // batch.
        resetBatch();
        cancelPending();
        cancelRunning();
    }

    public final void cancelPending() {
        Iterator<Request<?>> iterator = pendingQueue.iterator();
        while (iterator.hasNext()) {
            Request<?> next = iterator.next();
            // Unbinding makes the dropped request stale, so start returns early if it is ever
            // called.
            next.bindManager(null);
            iterator.remove();
        }
    }

    public final void cancelRunning() {
        Iterator<Request<?>> iterator = runningRequests.iterator();
        while (iterator.hasNext()) {
            Request<?> running = iterator.next();
            // Unsubscribing stops further results; the request is removed from the set here, not
            // through onRequestDone.
            running.cancelRequest();
            iterator.remove();
        }
    }

    /**
     * A deferred call: requestFactory builds the Observable only in start, so queued requests do
     * no work until they are dispatched.
     */
    public abstract static class Request<T> {
        public int tag;

        /**
         * A weak reference, so a request alive inside a subscription does not keep the manager
         * reachable.
         */
        public WeakReference<BatchRequestManager> managerRef;

        public final Func0<Observable<ResponseData<T>>> requestFactory;

        public Action1<Request<?>> callback;

        public Subscription subscription;

        private Request(@NonNull Func0<Observable<ResponseData<T>>> request) {
            requestFactory = request;
        }

        public static <T> Request<T> create(Func0<Observable<ResponseData<T>>> requestFunc,
            Action1<ResponseData<T>> onFinish) {
            // Wraps onFinish as onSuccess, so callers need no subclass of their own.
            return new Request<T>(requestFunc) {
                @Override
                public void onSuccess(ResponseData<T> data) {
                    onFinish.call(data);
                }
            };
        }

        public final void cancelRequest() {
            Timber.d("[RequestManager] cancel request");
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }

        public abstract void onSuccess(ResponseData<T> response);

        /**
         * Any earlier reference is cleared first; passing null leaves the request unbound and
         * therefore stale.
         */
        public final void bindManager(BatchRequestManager manager) {
            if (managerRef != null) {
                managerRef.clear();
            }
            if (manager == null) {
                managerRef = null;
            } else {
                managerRef = new WeakReference<>(manager);
            }
        }

        public final void assignTag(int tag) {
            this.tag = tag;
        }

        public final void assignCallback(Action1<Request<?>> callback) {
            this.callback = callback;
        }

        public final int currentTag() {
            return tag;
        }

        /**
         * 管理器已释放或请求不属于当前批次时视为过期
         */
        public final boolean isStale() {
            // For example, a request tagged 2 while the manager is on tag 3 is stale.
            return managerRef == null || managerRef.get() == null || managerRef.get().isNotCurrentTag(tag);
        }

        /**
         * The result goes to onSuccess only for a current request, but the callback always runs so
         * the manager can free the slot and continue draining.
         */
        public final void onResult(ResponseData<T> result) {
            if (!isStale()) {
                Timber.d("[RequestManager] onRequestFinish");
                onSuccess(result);
            }

            if (callback != null) {
                callback.call(this);
            }
        }

        public final void start() {
            if (isStale()) {
                return;
            }
            Timber.d("[RequestManager] start a new request");
            // The subscription is kept so that cancelRequest can unsubscribe; each emitted
            // response passes through onResult.
            subscription = requestFactory.call().subscribe(new CatchErrorSubscriber<ResponseData<T>>() {
                @Override
                public void onNext(ResponseData<T> data) {
                    onResult(data);
                }
            });
        }
    }
}
