/*
 * Wraps the JSON taskList and answers questions from its first task only; a null or empty list
 * gives -1, null or true instead.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template.param;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.ArrayUtil;

import java.io.Serializable;
import java.util.List;

public class TaskListBean implements Serializable {
    private static final long serialVersionUID = 6992759107506092954L;
    @SerializedName("taskList")
    private List<TaskInfo> mTaskList;

    public int getAlgMode() {
        return isTaskEmpty() ? -1 : mTaskList.get(0).getAlgMode();
    }

    public TaskInfo getFirstTaskInfo() {
        return isTaskEmpty() ? null : mTaskList.get(0);
    }

    public List<TaskInfo> getTaskList() {
        return mTaskList;
    }

    public boolean isBusinessEmpty() {
        // Reading the first task's map through its getter creates an empty map there if none was
        // parsed.
        return isTaskEmpty() || mTaskList.get(0).getBusinessStatusMap().isEmpty();
    }

    public boolean isTaskEmpty() {
        return ArrayUtil.isEmpty(mTaskList);
    }

    public void setTaskList(List<TaskInfo> taskList) {
        mTaskList = taskList;
    }
}
