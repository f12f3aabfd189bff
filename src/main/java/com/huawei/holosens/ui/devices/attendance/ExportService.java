/*
 * A background job that turns a stored export task into an attendance spreadsheet. enqueue passes
 * the task id in the intent, and onHandleWork loads the task and calls startExport. startExport
 * requests a summary to get a session id, then fetchRecords pages through sign-in records 100 at a
 * time and merges them into one result before building per-person data and writing the xlsx file.
 * Each stage writes the task's state to the database: 2 at start, 3 after a successful write, and
 * 4 after a failed request or write.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.gson.Gson;
import com.huawei.holosens.common.FilePath;
import com.huawei.holosens.data.local.db.dao.ExportTask;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.peoplemg.CMDFaceAttendanceRes;
import com.huawei.holosens.data.model.peoplemg.CMDSignInRecordRes;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;

import java.io.File;

import timber.log.Timber;

/**
 * 导出表单后台服务.
 */
public class ExportService extends JobIntentService {
  /**
   * Every task uses job id 1, so all of them go through this service's single work queue.
   */
  public static void enqueue(Context context, String taskId) {
    Intent data = new Intent();
    data.putExtra("data", taskId);
    enqueueWork(context, ExportService.class, 1, data);
  }

  public final void startExport(ExportTask task) {
    updateTaskStatus(task, 2);

    ResponseData summaryResp = AttendanceRepository.INSTANCE.requestAttendanceSummary(
        task.getChannelId(),
        task.getStartDate(),
        task.getEndDate(),
        task.getAttendanceRule());

    Timber.e("summaryResp: %s", summaryResp);

    // parseResponse yields null for a failed request, missing data or a non-zero error code, and
    // the task is then given state 4.
    CMDFaceAttendanceRes summary = parseResponse(summaryResp, CMDFaceAttendanceRes.class);
    if (summary == null) {
      updateTaskStatus(task, 4);
      return;
    }
    // Paging starts at page 1 with no accumulated records.
    fetchRecords(summary.getSessionId(), 1, task, null);
  }

  /**
   * Recursive pager. Example: with recordCount 250, page 1 returns 100, and 100 < 250 recurses to
   * page 2, which brings the total to 200 and recurses again. Page 3 returns 50, fewer than 100,
   * so that call builds and writes the file.
   */
  public final void fetchRecords(String session, int start, ExportTask task, CMDSignInRecordRes summary) {
    ResponseData recordsResp = AttendanceRepository.INSTANCE.requestSignInRecords(
        session,
        task.getDeviceId(),
        Integer.parseInt(task.getChannelId()),
        start,
        100,
        task.getSignType());
    CMDSignInRecordRes detail = parseResponse(recordsResp, CMDSignInRecordRes.class);
    if (detail == null) {
      updateTaskStatus(task, 4);
      return;
    }

    //把本批次存入总数据
    if (summary == null) {
      //当没有历史时，把本批次认为是总数据
      summary = detail;
    } else {
      //当有历史时，把本批次的summary 合入 总数据summary
      summary.merge(detail);
    }

    //如果当前获取到的数据达到每批次的上限，且累积数据小于总条数，则进行递归，获取下一页
    if (ArrayUtil.getSize(detail.getRecords()) >= 100 &&
        ArrayUtil.getSize(summary.getRecords()) < summary.getRecordCount()) {
      //递归获取下一批记录
      fetchRecords(session, start + 1, task, summary);
      // This return means only the deepest call, which holds all merged pages, builds the
      // per-person data and exports.
      return;
    }

    //进行记录的整理，比如计算考勤结果等
    summary.buildPersonSummaryData(task.getAttendanceRule().getAlarmWeekDays());
    //为人员填充分组名
    summary.fillFaceGroupName2Person(task.getAttendanceRuleMap());

    //导出文件的存放地址
    File exportFile = FilePath.TOOL.buildFilesPath("attendance_form", AppUtils.getSubDirName());
    boolean success = FormExportHelper.exportAttendanceXlsx(summary.getRecords(), exportFile, task);
    if (success) {
      updateTaskStatus(task, 3);
    } else {
      updateTaskStatus(task, 4);
    }
  }

  /**
   * Returns null unless the request succeeded, data is present, an error object exists and its
   * code is 0.
   */
  public final <T> T parseResponse(ResponseData<CmdResult<Object>> resp, Class<T> dataClass) {
    if (resp.isFailed()) {
      return null;
    }
    if (resp.isDataNull() || resp.getData().getError() == null || resp.getData().getError().getErrorCode() != 0) {
      return null;
    }
    // The untyped result is serialized back to JSON and parsed as dataClass, so Gson maps it onto
    // the typed model.
    return new Gson().fromJson(new Gson().toJson(resp.getData().getResult()), dataClass);
  }

  public final void updateTaskStatus(ExportTask task, int status) {
    task.setState(status);
    // Each state change is written through the DAO immediately, so the stored task reflects the
    // current stage.
    AppDatabase.getInstance().exportTaskDao().update(task);
  }

  @Override
  public void onHandleWork(@NonNull Intent intent) {
    // This reads the same "data" extra that enqueue sets; an empty or absent id ends the job
    // without any work.
    String id = intent.getStringExtra("data");
    if (TextUtils.isEmpty(id)) {
      return;
    }
    // The task id is looked up as a form file name; if no row matches, nothing is exported and no
    // state changes.
    ExportTask task = AppDatabase.getInstance().exportTaskDao().getByFormFileName(id);
    if (task == null) {
      return;
    }
    Timber.e("receive a task: %s", task);
    startExport(task);
  }
}
