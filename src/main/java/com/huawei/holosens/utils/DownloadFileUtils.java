/*
 * Helpers for downloaded files: checking a returned checksum, deriving a file name from a URL,
 * launching the package installer for a saved APK, and deleting a file from the download
 * directory.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.model.download.DownloadEvent;
import com.huawei.holosens.utils.secure.DigestUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import timber.log.Timber;

public class DownloadFileUtils {
    /**
     * 对返回的md5值做摘要后与文件的md5值比较
     * 返回true代表一致，证明校验成功
     * @param resultMd5 返回的md5
     * @param apkMD5 文件的md5
     * @return 返回true代表一致，
     */
    public static boolean isMd5Match(String resultMd5, String apkMD5) {
        // resultMd5 is digested first and the result is compared to apkMD5 as given;
        // TextUtils.equals compares by content and accepts nulls.
        return TextUtils.equals(DigestUtils.digest(resultMd5), apkMD5);
    }

    /**
     * 切割url获取url文件名，不包含参数字段
     * @param url url目标地址
     * @return url文件名，不包含参数字段
     */
    public static String getFileNameFromUrl(String url) {
        String result;
        try {
            // 可能会存在中文乱码问题，先进行utf-8 decode
            String decodeUrl = URLDecoder.decode(url, "UTF-8");
            // Keeps the text after the last slash; with no slash, lastIndexOf gives -1, so the
            // start index is 0 and the whole string is kept. For example, files/app%20v2.apk?t=1
            // decodes to files/app v2.apk?t=1 and becomes app v2.apk after the query is cut below.
            decodeUrl = StringUtils.substringFrom(decodeUrl, decodeUrl.lastIndexOf("/") + 1, "");

            result = StringUtils.substring(decodeUrl, 0,
                    !decodeUrl.contains("?") ? decodeUrl.length() : decodeUrl.indexOf("?"), "");
        } catch (UnsupportedEncodingException e) {
            result = null;
            Timber.e(e);
        }

        return result;
    }

    /**
     * 安装apk文件，APK路径为空时做错误处理，不安装
     * @param c 上下文
     * @param fileSavePath 文件存储路径
     */
    public static void openApkFile(Context c, String fileSavePath) {
        // An empty path reports a download error and launches nothing.
        if (TextUtils.isEmpty(fileSavePath)) {
            FileUtil.showDownloadError(0);
            return;
        }

        // The event is posted before the installer intent is sent.
        LiveEventBus.get("download_event", DownloadEvent.class).post(new DownloadEvent(4));

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because c may be a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(fileSavePath);
            Uri apkUri = FileProvider.getUriForFile(c, ProviderUtil.getAuthority(), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(fileSavePath)), "application/vnd.android.package-archive");
        }
        c.startActivity(intent);
    }

    /**
     * 删除本地已下载的文件
     * @param fileName 文件名
     */
    public static void deleteDownloadedFile(String fileName) {
        String filePath = new File(AppConsts.DOWNLOAD).getPath() + File.separator + fileName;
        File file = new File(filePath);
        // Only regular files are deleted; a failed delete is logged, not reported to the caller.
        if (file.isFile() && file.exists()) {
            boolean result = file.delete();
            Timber.d("delete file %s", result ? "success" : "fail");
        }
    }
}
