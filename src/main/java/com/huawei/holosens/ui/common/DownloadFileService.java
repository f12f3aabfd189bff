/*
 * Runs one DownloadHelper for each start command that carries a URL and counts downloads in flight
 * in mRunning. Each finish or failure lowers the count and stops the service once it reaches zero.
 * A command without a URL starts nothing and only triggers that idle check. The URL and checksum
 * arrive as intent extras set by startDownload.
 */
package com.huawei.holosens.ui.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.holosens.utils.DownloadHelper;

/**
 * Downloads an app update while no screen waits for it: DownloadHelper's download, checksum
 * check and installer, run from a service that stops when the download ends.
 */
public class DownloadFileService extends Service {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_CHECKSUM = "checksum";

    private int mRunning;

    public static void startDownload(Context context, String url, String checksum) {
        Intent intent = new Intent(context, DownloadFileService.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_CHECKSUM, checksum);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no URL there is nothing to download. The service then stops, unless an earlier
        // download is still counted in mRunning.
        if (intent == null || intent.getStringExtra(EXTRA_URL) == null) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        // The count is raised before the download starts, so a callback that comes early cannot
        // drop it below zero and stop the service.
        mRunning++;
        new DownloadHelper(this, intent.getStringExtra(EXTRA_CHECKSUM), intent.getStringExtra(EXTRA_URL),
                new DownloadHelper.DownloadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(long current, long total) {
                    }

                    @Override
                    public void onFinish(String filePath, long total) {
                        mRunning--;
                        stopIfIdle();
                    }

                    @Override
                    public void onFailed() {
                        mRunning--;
                        stopIfIdle();
                    }
                }).startDownload();
        // START_NOT_STICKY means the system does not restart the service after its process is
        // killed, so an interrupted download is not resumed.
        return START_NOT_STICKY;
    }

    private void stopIfIdle() {
        if (mRunning <= 0) {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
