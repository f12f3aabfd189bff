package com.huawei.holosens.ui.home.data;

/**
 * 任务处理的数据源. The task repository reads and writes the local message table itself, so this
 * source carries no requests of its own.
 */
public class TaskHandleDataSource {
    /**
     * TaskHandleDataSource.:实例获取方法。
     *
     * @return TaskHandleDataSource
     */
    public static TaskHandleDataSource newInstance() {
        return new TaskHandleDataSource();
    }
}
