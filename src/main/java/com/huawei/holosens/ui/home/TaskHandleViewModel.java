/*
 * Splits task messages by TaskStatus into per-status lists of ToggleMessage, each a message plus a
 * selection flag, and exposes the list for the current status and task totals through LiveData.
 * requestTasks must run first, since it builds mTaskMap, which every other method reads. Moves and
 * cancellations update the in-memory lists and the Message objects, then pass the change to the
 * repository. All updates use setValue, so calls belong on the main thread.
 */
package com.huawei.holosens.ui.home;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.ui.home.adapter.TaskStatus;
import com.huawei.holosens.ui.home.data.TaskHandleRepository;
import com.huawei.holosens.ui.home.data.model.TaskCount;
import com.huawei.holosens.ui.home.data.model.ToggleMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskHandleViewModel extends BaseViewModel {
    private TaskHandleRepository mTaskHandleRepository;
    private MutableLiveData<List<Message>> mTasks = new MutableLiveData<>();
    private MutableLiveData<Map<TaskStatus, List<ToggleMessage>>> mTaskMap = new MutableLiveData<>();
    private MutableLiveData<List<ToggleMessage>> mCurList = new MutableLiveData<>();
    private MutableLiveData<TaskCount> mTaskCount = new MutableLiveData<>();
    /**
     * The status whose list is shown in mCurList.
     */
    private TaskStatus mCurStatus = TaskStatus.UNHANDLED;

    public TaskHandleViewModel(TaskHandleRepository taskHandleRepository) {
        mTaskHandleRepository = taskHandleRepository;
    }

    /**
     * Puts a fresh empty list under every status, so later get(status) calls never return null.
     */
    private void map_init() {
        Map<TaskStatus, List<ToggleMessage>> map = new HashMap<>();
        for (TaskStatus status : TaskStatus.values()) {
            map.put(status, new ArrayList<>());
        }
        mTaskMap.setValue(map);
    }

    /**
     * Republishes the same list instance, so observers are notified after in-place changes.
     */
    private void reloadData() {
        List<ToggleMessage> taskList = mTaskMap.getValue().get(mCurStatus);
        mCurList.setValue(taskList);
    }

    private void switchToStatus(TaskStatus status) {
        List<ToggleMessage> taskList = mTaskMap.getValue().get(status);
        mCurList.setValue(taskList);
    }

    /**
     * Resets each selected message to state 0 and clears its task flag, saves them, then removes
     * them from the current status list only.
     */
    public void cancelTask(List<ToggleMessage> selectedMessage) {
        Map<TaskStatus, List<ToggleMessage>> map = mTaskMap.getValue();
        List<Message> list = new ArrayList<>();
        for (ToggleMessage m : selectedMessage) {
            m.getKey().setTaskState(0);
            m.getKey().setTask(false);
            list.add(m.getKey());
        }
        mTaskHandleRepository.cancelTask(list);

        map.get(mCurStatus).removeAll(selectedMessage);

        reloadData();
        // Passing false leaves the status in the published count null.
        taskCount(false);
    }

    public void clearMap(Map<TaskStatus, List<ToggleMessage>> map) {
        for (List<ToggleMessage> temp : map.values()) {
            for (ToggleMessage m : temp) {
                m.setValue(false);
            }
        }
    }


    public MutableLiveData<List<ToggleMessage>> getCurList() {
        return mCurList;
    }

    public MutableLiveData<TaskCount> getTaskCount() {
        return mTaskCount;
    }

    /**
     * Joins list sizes in enum order; sizes 2, 0 and 5 give "2,0,5".
     */
    public String getTaskSummary() {
        StringBuilder summary = new StringBuilder();
        Map<TaskStatus, List<ToggleMessage>> map = mTaskMap.getValue();
        for (TaskStatus status : TaskStatus.values()) {
            int current = map.get(status).size();
            summary.append(current + ",");
        }
        if (summary.length() > 0) {
            summary.deleteCharAt(summary.length() - 1);
        }
        return summary.toString();
    }

    /**
     * Moves the messages from one status list to the front of another, stores the new ordinal as
     * their state, then clears the selection flag of every item in all lists.
     */
    public void handleTask(List<ToggleMessage> toggleMessage, TaskStatus from, TaskStatus to) {
        Map<TaskStatus, List<ToggleMessage>> map = mTaskMap.getValue();
        map.get(from).removeAll(toggleMessage);
        List<String> ids = new ArrayList<>();
        for (ToggleMessage m : toggleMessage) {
            m.getKey().setTaskState(to.ordinal());
            ids.add(m.getKey().getMessageId());
        }
        mTaskHandleRepository.switchTaskState(ids, to.ordinal());

        map.get(to).addAll(0, toggleMessage);
        clearMap(map);
        mTaskMap.setValue(map);
        reloadData();
    }

    public void requestTasks(List<String> channels, int type, String keyword) {
        mTasks.setValue(mTaskHandleRepository.requestDatabaseTask(channels, type, keyword));
        map_init();
        for (Message message : mTasks.getValue()) {
            // The stored task state is used as an index into TaskStatus.values(), so it must be a
            // valid ordinal; state 1 files the message under the second constant.
            mTaskMap.getValue().get(TaskStatus.values()[message.getTaskState()]).add(new ToggleMessage(message, false));
        }
        taskCount(true);
    }

    /**
     * Sets the selection flag of every item in the current list and republishes it so the view
     * redraws.
     */
    public void setAll(boolean is) {
        List<ToggleMessage> list = mCurList.getValue();
        for (ToggleMessage m : list) {
            m.setValue(is);
        }
        mCurList.setValue(list);
    }

    public void setCurStatus(TaskStatus curStatus) {
        mCurStatus = curStatus;
        switchToStatus(curStatus);
    }

    /**
     * Sums sizes across all statuses; with expected true it also reports the first status in enum
     * order with a non-empty list. Sizes 0, 2 and 1 give total 3 and the second status; with
     * expected false the status is null.
     */
    public void taskCount(boolean expected) {
        int results = 0;
        TaskStatus result = null;
        for (TaskStatus s : TaskStatus.values()) {
            List<ToggleMessage> temp = mTaskMap.getValue().get(s);
            if (result == null && !temp.isEmpty() && expected) {
                result = s;
            }
            results += temp.size();
        }
        mTaskCount.setValue(new TaskCount(results, result));
    }
}
