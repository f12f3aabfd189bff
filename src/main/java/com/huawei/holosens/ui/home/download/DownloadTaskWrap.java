/*
 * Keeps the app-wide download queue as an enum singleton, pairing in-memory selection state with
 * the task table in AppDatabase. Tasks the user picks are staged with put and remove, then
 * putAllToDownloadTaskToQueue inserts each one into the database, marking it paused when the
 * global pause flag is set. The worker calls fetchNextTask to take the first stored task with
 * status 0, writes progress, speed and status back through the updateTask methods, and calls
 * completeTask to delete it. A separate map holds the tasks checked for deletion, and only
 * fetchNextTask, isDownloading and reset lock on the instance.
 */
package com.huawei.holosens.ui.home.download;

import androidx.lifecycle.LiveData;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.utils.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

public enum DownloadTaskWrap {
  INSTANCE;

  /**
   * The task handed to the worker, or null when idle. The updateTask methods dereference it
   * directly, so they must only run while a fetched task is set.
   */
  private volatile DownloadTask mDownloadingTask = null;
  /**
   * Staging list of chosen tasks not yet inserted; being a List it accepts duplicates, and remove
   * drops the first equal entry.
   */
  private final List<DownloadTask> mToDownloadList = new ArrayList<>();
  private final HashSet<DownloadTask> mAllDownloadTaskSet = new HashSet<>();
  /**
   * Tasks checked for deletion; setChecked never stores false, so the key set alone is the
   * selection.
   */
  private final HashMap<DownloadTask, Boolean> mDownloadTaskMap = new HashMap<>(10);
  private boolean mIsAllPause;

  DownloadTaskWrap() {
    // Only the first stored row's status is read, so the flag assumes every task shares one pause
    // state; with no rows the flag stays false.
    List<DownloadTask> tasks = AppDatabase.getInstance().getDownloadTaskDao().getAllDownloadTaskSync();
    if (tasks != null && !tasks.isEmpty()) {
      // status 2 means paused
      mIsAllPause = tasks.get(0).getDownloadStatus() == 2;
    }
  }

  private List<DownloadTask> getAllDownloadTaskSync() {
    long timeBefore = System.currentTimeMillis();
    List<DownloadTask> downloadTaskList = AppDatabase.getInstance().getDownloadTaskDao().getAllDownloadTaskSync();
    // Logs the query time in milliseconds.
    Timber.d("get all task sync time consume : %s", System.currentTimeMillis() - timeBefore);
    return downloadTaskList;
  }

  private List<DownloadTask> getAllToDownloadTaskSync() {
    long timeBefore = System.currentTimeMillis();
    // Asks only for status 0, the value resumeAllTask writes, so paused tasks (status 2) are never
    // fetched.
    List<DownloadTask> tasks = AppDatabase.getInstance().getDownloadTaskDao().getAllToDownloadTaskSync(0);
    Timber.d("get all to download task sync time consume : %s", System.currentTimeMillis() - timeBefore);
    return tasks;
  }

  public void add(DownloadTask downloadTask) {
    // A task added during a global pause is stored as status 2, so fetchNextTask skips it until
    // the tasks are resumed.
    if (mIsAllPause) {
      downloadTask.setDownloadStatus(2);
      downloadTask.setDownloadStatusStr(ResUtils.getString(R.string.pause_download));
    }
    mAllDownloadTaskSet.add(downloadTask);
    // The returned row id is only logged.
    long rowId = AppDatabase.getInstance().getDownloadTaskDao().insert(downloadTask);
    Timber.d("add task %s, %s", downloadTask.toString(), rowId);
  }

  public void cacheAllDownloadTasks(List<DownloadTask> tasks) {
    // Adds without clearing; equal tasks collapse into one set entry.
    mAllDownloadTaskSet.addAll(tasks);
  }

  /**
   * The callback runs synchronously on the calling thread.
   */
  public void checkIfHasDownloadTask(Action1<Boolean> action) {
    List<DownloadTask> tasks = getAllDownloadTaskSync();
    if (tasks == null || tasks.size() == 0) {
      action.call(false);
    } else {
      action.call(true);
    }
  }

  /**
   * Clears in-memory state only; the database, the current task and the pause flag are untouched.
   */
  public void clear() {
    mToDownloadList.clear();
    mAllDownloadTaskSet.clear();
    mDownloadTaskMap.clear();
  }

  public void clearToDeleteTasks() {
    mDownloadTaskMap.clear();
  }

  public void clearToDownloadList() {
    mToDownloadList.clear();
  }

  public boolean completeTask() {
    if (mDownloadingTask == null) {
      return false;
    }

    // Removes the task from cache, selection and database, but mDownloadingTask stays set until
    // the next fetchNextTask or reset.
    DownloadTaskWrap.INSTANCE.delete(mDownloadingTask);

    return true;
  }

  public void delete(DownloadTask task) {
    mAllDownloadTaskSet.remove(task);
    mDownloadTaskMap.remove(task);
    // The row is matched by device id, channel id and start time, not by object identity.
    int result = AppDatabase.getInstance().getDownloadTaskDao().delete(task.getDeviceId(), task.getChannelId(),
        task.getStartTime());
    Timber.d("delete task %s, result : %s", task.toString(), result);
  }

  public synchronized DownloadTask fetchNextTask() {
    Timber.d("fetchNextTask holds Lock");
    // Cleared first so an empty queue leaves the wrapper idle rather than pointing at the finished
    // task.
    mDownloadingTask = null;
    List<DownloadTask> tasks = getAllToDownloadTaskSync();
    if (tasks == null || tasks.size() == 0) {
      Timber.d("to download task is empty");
      return null;
    }

    mDownloadingTask = tasks.get(0);
    return mDownloadingTask;
  }

  public LiveData<List<DownloadTask>> getAllDownloadTaskAsync() {
    return AppDatabase.getInstance().getDownloadTaskDao().getAllDownloadTaskAsync();
  }

  public DownloadTask[] getAllSelectedTask() {
    // Returns a snapshot; later setChecked calls do not change the array.
    return mDownloadTaskMap.keySet().toArray(new DownloadTask[0]);
  }

  public int getAllTaskCount() {
    // Counts the in-memory cache, which can differ from the database count behind getTaskCount.
    return mAllDownloadTaskSet.size();
  }

  public DownloadTask getDownloadingTask() {
    return mDownloadingTask;
  }

  public LiveData<Integer> getFailTaskCount() {
    return AppDatabase.getInstance().getDownloadTaskDao().getFailDownloadTaskCount();
  }

  public LiveData<Integer> getTaskCount() {
    return AppDatabase.getInstance().getDownloadTaskDao().getDownloadTaskCount();
  }

  public int getToDeleteTaskCount() {
    return mDownloadTaskMap.size();
  }

  public boolean hasDownloadedRecord() {
    // The checker is reset before the scan; the result is true at the first staged task with a
    // complete file and false for an empty list.
    RecordFileChecker.INSTANCE.reset();
    boolean hasDownloadedRecord = false;
    for (DownloadTask downloadTask : mToDownloadList) {
      hasDownloadedRecord = DownloadUtils.isFileDownloaded(downloadTask.getDate(), downloadTask.getDeviceId(),
          downloadTask.getChannelName(), downloadTask.getStartTime());
      if (hasDownloadedRecord) {
        break;
      }
    }
    return hasDownloadedRecord;
  }

  public boolean isAllPause() {
    return mIsAllPause;
  }

  public boolean isChecked(DownloadTask downloadTask) {
    Boolean checkedResult = mDownloadTaskMap.get(downloadTask);
    if (checkedResult != null) {
      return checkedResult;
    } else {
      return false;
    }
  }

  /**
   * Sums staged durations and stops once the total passes 600 seconds: durations 300, 250 and 100
   * give 300, 550, then 650, so it returns true; a total of exactly 600 gives false.
   */
  public boolean isDownloadTaskDurationTooLong() {
    int totalSeconds = 0;
    for (DownloadTask downloadTask : mToDownloadList) {
      totalSeconds += downloadTask.getDurationInSeconds();
      Timber.d("totalSeconds %s", totalSeconds);
      if (totalSeconds > 10 * 60) {
        return true;
      }
    }
    return false;
  }

  public boolean isDownloading() {
    // Shares the lock with fetchNextTask so it never reads the task mid-fetch.
    synchronized (this) {
      Timber.d("isDownloading holds lock");
      return mDownloadingTask != null;
    }
  }

  public boolean isEmpty() {
    List<DownloadTask> tasks = getAllDownloadTaskSync();
    if (tasks == null) {
      return true;
    }

    int size = tasks.size();
    Timber.d("download task size : %s", size);
    return size == 0;
  }

  public boolean isInToDownloadTaskSet(DownloadTask task) {
    // Checks the cache of known tasks, not the staged list.
    return mAllDownloadTaskSet.contains(task);
  }

  public void pauseAllTask() {
    // Writes status 2 to every stored row but leaves mIsAllPause alone, so the flag is set
    // separately through setAllPause.
    AppDatabase.getInstance().getDownloadTaskDao().updateAllTaskStatus(2,
        ResUtils.getString(R.string.pause_download));
  }

  public void put(DownloadTask downloadTask) {
    mToDownloadList.add(downloadTask);
    Timber.d("put task : %s, current size : %s", downloadTask.toString(), mToDownloadList.size());
  }

  public void putAllToDownloadTaskToQueue() {
    for (DownloadTask task : mToDownloadList) {
      // Goes through add so the pause flag applies to each task before the staged list is emptied.
      add(task);
    }
    clearToDownloadList();
  }

  public void remove(DownloadTask downloadTask) {
    mToDownloadList.remove(downloadTask);
    Timber.d("remove task : %s, current size : %s", downloadTask.toString(), mToDownloadList.size());
  }

  public void reset() {
    synchronized (this) {
      Timber.d("reset holds Lock");
      this.mDownloadingTask = null;
    }
  }

  public void resumeAllTask() {
    AppDatabase.getInstance().getDownloadTaskDao().updateAllTaskStatus(0,
        ResUtils.getString(R.string.ready_to_download));
  }

  public void resumeAllTaskWithoutPause() {
    AppDatabase.getInstance().getDownloadTaskDao().resumeAllTaskWithoutPause(0,
        ResUtils.getString(R.string.ready_to_download));
  }

  public void setAllPause(boolean allPause) {
    mIsAllPause = allPause;
  }

  public void setChecked(DownloadTask downloadTask, boolean checked) {
    if (checked) {
      mDownloadTaskMap.put(downloadTask, true);
    } else {
      // Unchecking removes the entry, keeping getToDeleteTaskCount equal to the number of checked
      // tasks.
      mDownloadTaskMap.remove(downloadTask);
    }
  }

  public void update(DownloadTask task) {
    Timber.d("update task %s", task.toString());
    AppDatabase.getInstance().getDownloadTaskDao().update(task);
  }

  public void updateTaskProgress(String progress) {
    // Integer.parseInt throws NumberFormatException for non-numeric text; each of these setters
    // persists the task straight away through update.
    mDownloadingTask.setProgress(Integer.parseInt(progress));
    DownloadTaskWrap.INSTANCE.update(mDownloadingTask);
  }

  public void updateTaskSpeed(int speed) {
    mDownloadingTask.setSpeed(speed);
    DownloadTaskWrap.INSTANCE.update(mDownloadingTask);
  }

  public void updateTaskStatusStr(int dowStatus, String dowStatusStr) {
    mDownloadingTask.setDownloadStatus(dowStatus);
    mDownloadingTask.setDownloadStatusStr(dowStatusStr);
    DownloadTaskWrap.INSTANCE.update(mDownloadingTask);
  }
}
