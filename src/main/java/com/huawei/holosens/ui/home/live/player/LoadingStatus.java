/*
 * Carries the state of one request for the loading view: a fixed status code (begin, success or
 * fail) plus an optional message, an optional retry task and a delay for that task. Which of these
 * are filled depends on the constructor used, and the three query methods just compare the status
 * code with the constants.
 */
package com.huawei.holosens.ui.home.live.player;

public class LoadingStatus {
    /**
     * 开始
     */
    public static final int BEGIN_REQUEST = 0;

    /**
     * 成功
     */
    public static final int REQUEST_SUCCESS = 1;
    /**
     * 失败
     */
    public static final int REQUEST_FAIL = 2;

    private final int status;
    private String msg;
    private Runnable retryTask;

    // 该任务延时运行时间
    private long delayMillis = 20000;

    public LoadingStatus(int status, Runnable retryTask) {
        this.status = status;
        this.retryTask = retryTask;
    }

    public LoadingStatus(int status, long delayMillis, Runnable retryTask) {
        this(status, retryTask);
        this.delayMillis = delayMillis;
    }


    /**
     * Leaves the retry task null, as the one-argument constructor also does, so getRetryTask
     * returns null for such objects.
     */
    public LoadingStatus(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public LoadingStatus(int status) {
        this.status = status;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public String getMsg() {
        return msg;
    }

    public Runnable getRetryTask() {
        return retryTask;
    }

    public int getStatus() {
        return status;
    }

    public boolean isBeginRequest() {
        return status == BEGIN_REQUEST;
    }

    public boolean isFail() {
        return status == REQUEST_FAIL;
    }

    public boolean isRequestSuccess() {
        return status == REQUEST_SUCCESS;
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public LoadingStatus setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public void setRetryTask(Runnable retryTask) {
        this.retryTask = retryTask;
    }

    @Override
    public String toString() {
        return "LoadingStatus{"
                + "status=" + status
                + ", msg='" + msg + '\''
                + ", retryTask=" + retryTask
                + ", delayMillis=" + delayMillis
                + '}';
    }
}
