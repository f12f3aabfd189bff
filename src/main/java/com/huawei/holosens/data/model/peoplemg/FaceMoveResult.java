/*
 * Counters filled through setters and compared with the task count to decide whether every add,
 * every delete or both succeeded.
 */
package com.huawei.holosens.data.model.peoplemg;

/**
 * 移动人员各状态计数结果统计(包括任务数量，插入成功数量及删除成功数量
 */
public class FaceMoveResult {
    private int mTaskNum;
    private int mAddSuccessNum;
    /**
     * Boxed so that a delete count never set stays null, which isAllDeleteSuccess treats as not
     * all deleted; the add count instead starts at 0.
     */
    private Integer mDeleteSuccessNum;

    public int getTaskNum() {
        return mTaskNum;
    }

    public void setTaskNum(int num) {
        mTaskNum = num;
    }

    public int getAddSuccessNum() {
        return mAddSuccessNum;
    }

    public void setAddSuccessNum(int num) {
        mAddSuccessNum = num;
    }

    public Integer getDeleteSuccessNum() {
        return mDeleteSuccessNum;
    }

    public void setDeleteSuccessNum(int num) {
        mDeleteSuccessNum = num;
    }

    /**
     * 插入成功数量与总数量相同.
     */
    public boolean isAllAddSuccess() {
        // With no tasks and no adds, 0 equals 0, so this returns true.
        return mAddSuccessNum == mTaskNum;
    }

    /**
     * 删除成功数量与总数量相同.
     */
    public boolean isAllDeleteSuccess() {
        // The null check must come first, because unboxing a null Integer in the comparison would
        // throw NullPointerException.
        return mDeleteSuccessNum != null && mDeleteSuccessNum == mTaskNum;
    }

    public boolean isAllSuccess() {
        return isAllAddSuccess() && isAllDeleteSuccess();
    }

    @Override
    public String toString() {
        return "FaceMoveResult{"
                + "mTaskNum=" + mTaskNum
                + ", mAddSuccessNum=" + mAddSuccessNum
                + ", mDeleteSuccessNum=" + mDeleteSuccessNum
                + '}';
    }
}
