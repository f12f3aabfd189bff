/*
 * Builds the per-user, per-enterprise folder that holds downloaded recordings for one device
 * channel on one date, and finds a finished file in it for a given start time. findDownloadFiles
 * matches file names containing the start time, and getDownloadFilePath and isFileDownloaded both
 * accept only the first match that RecordFileChecker reports as complete.
 */
package com.huawei.holosens.ui.home.download;

import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.FileUtil;

import java.io.File;

import timber.log.Timber;

public class DownloadUtils {
  private static File[] findDownloadFiles(String date, String deviceId, String channelNo, String startTime) {
    // path : DIR_RECORD_DOWNLOAD${UserId}/${EnterpriseId}/${DeviceId}/$date/${channel}
    String userId = AppUtils.getUserId();
    String enterpriseId = AppUtils.getEnterpriseId();
    // Spaces and colons become dashes inside underscores: "12 08:30:00" becomes "_12-08-30-00_".
    String timeStr = String.format("_%s_", startTime.replace(" ", "-").replace(":", "-"));
    String filePathStr = AppConsts.DIR_RECORD_DOWNLOAD
        + userId
        + File.separator
        + enterpriseId
        + File.separator
        + deviceId
        + File.separator
        + date
        + File.separator
        + channelNo;

    File file = new File(filePathStr);

    // listFiles returns null when the folder is missing or not a directory.
    return file.listFiles((dir, name) -> name.contains(timeStr));
  }

  public static String getDownloadFilePath(String date, String deviceId, String channelNo, String startTime) {
    File[] downloadFiles = findDownloadFiles(date, deviceId, channelNo, startTime);

    // Only the first match is checked, and listFiles gives no fixed order; an empty string means
    // no complete file.
    if (downloadFiles == null || downloadFiles.length == 0
        || !RecordFileChecker.INSTANCE.isRecordComplete(downloadFiles[0])) {
      Timber.e("download file not found or not download complete!");
      return "";
    }

    return FileUtil.getCanonicalPathOf(downloadFiles[0]);
  }

  public static String getSavePath(String date, String deviceId, String channelNo) {
    String userId = AppUtils.getUserId();
    String enterpriseId = AppUtils.getEnterpriseId();
    // The same folder findDownloadFiles searches; userId is appended to DIR_RECORD_DOWNLOAD with
    // no separator added.
    String savePath = AppConsts.DIR_RECORD_DOWNLOAD
        + userId
        + File.separator
        + enterpriseId
        + File.separator
        + deviceId
        + File.separator
        + date
        + File.separator
        + channelNo;

    Timber.d("save path : %s", savePath);

    return savePath;
  }

  public static boolean isFileDownloaded(String date, String deviceId, String channelNo, String startTime) {
    File[] downloadFiles = findDownloadFiles(date, deviceId, channelNo, startTime);

    // Same checks as getDownloadFilePath, returning a boolean without logging.
    return downloadFiles != null && downloadFiles.length != 0 && RecordFileChecker.INSTANCE.isRecordComplete(
        downloadFiles[0]);
  }
}
