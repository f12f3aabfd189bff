/*
 * Enum singleton that works on task messages in the local database through AppDatabase's message
 * DAO: writing them, querying them by type, and switching their state.
 */
package com.huawei.holosens.ui.home.data;

import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.database.AppDatabase;

import java.util.List;

/**
 * 任务处理代理
 */
public enum TaskHandleRepository {
    INSTANCE(TaskHandleDataSource.newInstance());

    private final TaskHandleDataSource dataSource;

    /**
     * 构造方法
     *
     * @param dataSource 传入一个我们要使用的数据加载源
     */
    TaskHandleRepository(TaskHandleDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Writes the given task messages back through insertAll rather than deleting any rows.
     */
    public void cancelTask(List<Message> taskList) {
        AppDatabase.getInstance().getMessageDao().insertAll(taskList);
    }

    /**
     * 从数据库获取任务列表
     */
    public List<Message> requestDatabaseTask(List<String> taskType, int subTab, String searchInput) {
        List<Message> datas;
        // Sub-tab 1 filters by the task types and the search input; any other value loads every
        // task of the given types and ignores searchInput.
        if (subTab == 1) {
            datas = AppDatabase.getInstance().getMessageDao().getTaskByIdAndTime(taskType, searchInput);
        } else {
            datas = AppDatabase.getInstance().getMessageDao().getTaskById(taskType);
        }
        return datas;
    }

    public void switchTaskState(List<String> id, int taskState) {
        // All given ids receive the new state in one DAO call.
        AppDatabase.getInstance().getMessageDao().switchTaskState(id, taskState);
    }
}
