// Stand-in for HMS's task class (com.huawei.hmf.tasks.Task, not served): a task that is already
// complete, with a result or an exception. Listeners run at once on the caller's thread.
// Minified members as the callers call them: g() the exception, h() the result, k() success.
package com.huawei.hmf.tasks;

public class Task<T> {

    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }

    /** The exception of a failed task, else null. */
    public Exception g() {
        return exception;
    }

    /** The result of a successful task, else null. */
    public T h() {
        return result;
    }

    /** Whether the task succeeded. */
    public boolean k() {
        return exception == null;
    }
}
