/*
 * Runs a background service that downloads queued recordings one at a time through PlayUtil. The
 * queue and the current task live in the shared DownloadTaskWrap singleton, and the native
 * download handle lives in mPlayerId. startDownloadNextRecord takes the next task, asks
 * DownloadRepository for connection data (a video URL for Gb tasks, serialized P2P info otherwise)
 * and passes it to PlayUtil.startDownload. onPlayEventReceive then turns native events into speed,
 * progress, completion or failure. Each failure or completion sets mPlayerId to -1 and resets the
 * wrap, and most of these paths chain to the next task, so the queue drains until nothing more is
 * fetched.
 */
package com.huawei.holosens.ui.home.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.model.download.DownloadRequestItem;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.play.IHandlerNotify;
import com.huawei.holosens.play.OnSdkPlayEventListener;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.devices.list.data.model.Result;
import com.huawei.holosens.ui.home.data.model.CloudJvmpBean;
import com.huawei.holosens.ui.home.data.model.JniEventBean;
import com.huawei.holosens.ui.home.data.model.JniProgress;
import com.huawei.holosens.utils.ResUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dratelor.jvplay.PlayUtil;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 下载后台服务
 *
 */
public class DownloadService extends Service implements OnSdkPlayEventListener, IHandlerNotify {
    /**
     * Handle returned by PlayUtil.startDownload for the active download, with -1 meaning none.
     * Results of 0 or less count as a failed start, which is why pause and resume test for a value
     * above 0.
     */
    private int mPlayerId = -1;
    /**
     * Shared singleton holding the tasks and the one being downloaded; the binder, lifecycle
     * callbacks and event handler all read, update and reset it.
     */
    private final DownloadTaskWrap mDownloadTaskWrap = DownloadTaskWrap.INSTANCE;

    /**
     * bind service
     *
     * @param context  上下文
     * @param serviceConnection context.bindService 参数3
     */
    public static void bindAction(Context context, ServiceConnection serviceConnection) {
        Intent intent = new Intent(context, DownloadService.class);
        // BIND_AUTO_CREATE creates the service if needed, but only startService reaches
        // onStartCommand, so binding alone never starts the queue.
        context.bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
    }

    /**
     * unbind service
     *
     * @param context  上下文
     * @param serviceConnection context.unbindService 参数1
     */
    public static void unbindAction(Context context, ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    /**
     * start service
     *
     * @param context  上下文
     */
    public static void startAction(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        // Leads to onStartCommand, which starts the queue; a repeated start returns early in
        // startDownloadNextRecord while the wrap reports a download in progress.
        context.startService(intent);
    }

    /**
     * stop service
     *
     * @param context  上下文
     */
    public static void stopAction(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        // Triggers onDestroy, which stops the native download and resets the wrap.
        context.stopService(intent);
    }

    /**
     * 下载呢任务绑定器
     */
    public class DownloadBinder extends Binder {
        /**
         * 暂停下载
         *
         * @return true 调用服务暂停下载
         */
        public boolean pauseDownload() {
            Timber.d("pauseDownload");
            // An empty wrap returns false and skips any native call.
            if (mDownloadTaskWrap.isEmpty()) {
                return false;
            }
            mDownloadTaskWrap.pauseAllTask();
            // The handle is kept after a native pause so resumeDownload can continue the same
            // download instead of reconnecting.
            if (mPlayerId > 0) {
                PlayUtil.pauseDownload(mPlayerId);
            }
            return true;
        }

        /**
         * 恢复下载
         */
        public void resumeDownload() {
            Timber.d("resumeDownload");
            mDownloadTaskWrap.resumeAllTask();
            // A surviving handle means a paused native download, so it is resumed in place and
            // shown as connecting. Without a handle, the next task is started on a pool thread,
            // because startDownloadNextRecord is marked @WorkerThread.
            if (mPlayerId > 0) {
                mDownloadTaskWrap.updateTaskStatusStr(DownloadStatus.DOWNLOADING,
                        ResUtils.getString(R.string.download_connecting));
                PlayUtil.resumeDownload(mPlayerId);
            } else {
                ThreadPoolManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        startDownloadNextRecord();
                    }
                });
            }
        }

        /**
         * 删除任务
         *
         * @param downloadTask  downloadTask
         */
        public void deleteTask(DownloadTask downloadTask, boolean isLast) {
            // The task is removed first. The native download is cancelled only if that task was
            // the active one; deleting any other task leaves the running download alone.
            mDownloadTaskWrap.delete(downloadTask);
            if (downloadTask.equals(mDownloadTaskWrap.getDownloadingTask())) {
                PlayUtil.cancelDownload(mPlayerId);
                mPlayerId = -1;
                mDownloadTaskWrap.reset();
                // When isLast is true, nothing new is started after cancelling.
                if (isLast) {
                    return;
                }
                ThreadPoolManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        startDownloadNextRecord();

                    }
                });
            }

        }

        /**
         * 删除任务
         *
         * @param downloadTasks  downloadTasks
         * @param isLast 是否最后
         */
        public void deleteMultiTask(DownloadTask[] downloadTasks, boolean isLast) {
            // A null or empty array returns without scheduling a next download.
            if (downloadTasks == null || downloadTasks.length == 0) {
                return;
            }
            for (DownloadTask downloadTask : downloadTasks) {
                 mDownloadTaskWrap.delete(downloadTask);
                // Only the task matching the active one cancels the native download; the handle is
                // cleared so later events for it are ignored.
                if (downloadTask.equals(mDownloadTaskWrap.getDownloadingTask())) {
                    PlayUtil.cancelDownload(mPlayerId);
                    mPlayerId = -1;
                    mDownloadTaskWrap.reset();
                }
            }
            // Unlike deleteTask, the next start is scheduled even when no active task was deleted;
            // startDownloadNextRecord's isDownloading check then decides whether anything begins.
            if (isLast) {
                return;
            }
            ThreadPoolManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    startDownloadNextRecord();
                }
            });
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but all binders act on this service's single mPlayerId and
        // the shared wrap.
        return new DownloadBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("onCreate");
        mDownloadTaskWrap.resumeAllTaskWithoutPause();
        // Registers under the key "DownloadService", the same string passed to
        // PlayUtil.startDownload; onDestroy removes that key.
        App.getInstance().addOnSdkPlayEventListener("DownloadService", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the handle and the wrap so a later onCreate starts with no active download, then
        // unregisters so no further events reach this instance.
        PlayUtil.stopDownload(mPlayerId);
        mPlayerId = -1;
        mDownloadTaskWrap.reset();
        Timber.d("destroy");
        App.getInstance().deleteSdkPlayEventListener("DownloadService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("onStartCommand");
        // Each start command only schedules a queue step on the pool; the work runs off the thread
        // that called onStartCommand.
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                startDownloadNextRecord();

            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @WorkerThread
    private void startDownloadNextRecord() {
        // Keeps the rule of one download at a time: an active task blocks any new start.
        if (mDownloadTaskWrap.isDownloading()) {
            return;
        }
        DownloadTask task = mDownloadTaskWrap.fetchNextTask();
        Timber.d("to downloading task : %s", task);
        // With no fetchable task, the service stops only when the wrap is empty. If tasks remain,
        // it keeps running until a resume, delete or start call runs this method again.
        if (task == null) {
            if (mDownloadTaskWrap.isEmpty()) {
                Timber.d("stop self");
                stopSelf();
            }
            return;
        }
        // The task is marked ready with the connecting text and saved through update before the
        // asynchronous request, so its state changes before any response arrives.
        task.setDownloadStatus(DownloadStatus.READY_TO_DOWNLOAD);
        task.setDownloadStatusStr(ResUtils.getString(R.string.download_connecting));
        mDownloadTaskWrap.update(task);
        if (task.isGb()) {
            downloadLocalGbRecord(task);
        } else {
            downloadLocalHoloRecord(task);
        }
    }

    /**
     * Requests a video URL for the device, Gb channel and time range. Code 1000 with a non-empty
     * URL starts the native download. Any other outcome marks the task failed with a text chosen
     * by code: 3000 gives network_error, 22092 or 22130 give device_offline, and the rest give
     * connect_failed. Each failure clears the handle, resets the wrap and calls
     * startDownloadNextRecord again, so one bad task never stalls the queue.
     */
    private void downloadLocalGbRecord(DownloadTask task) {
        DownloadRepository.INSTANCE.getLocalVideoUrl(task.getDeviceId(), task.getGbChannelId(), task.getStartTime(), task.getEndTime())
                .subscribe(new Action1<ResponseData<CloudJvmpBean>>() {
                    @Override
                    public void call(ResponseData<CloudJvmpBean> data) {
                        if (data.getCode() == 1000) {
                            String videoUrl = data.getData().getUrl();
                            if (TextUtils.isEmpty(videoUrl)) {
                                Timber.d("p2p_info is empty");
                                task.setDownloadStatus(DownloadStatus.FAIL_DOWNLOAD);
                                task.setDownloadStatusStr(ResUtils.getString(R.string.connect_failed));
                                mDownloadTaskWrap.update(task);
                                mPlayerId = -1;
                                mDownloadTaskWrap.reset();
                                startDownloadNextRecord();
                                return;
                            }
                            // The request item uses getChannelId, while the URL request above used
                            // getGbChannelId.
                            DownloadRequestItem item = DownloadRequestItem.from(task.getDeviceId(), task.getChannelId(),
                                    task.getStreamType(), task.getStartTime(), task.getEndTime());
                            // The file is saved under a path built from the task's date, device id
                            // and channel name; the trailing "DownloadService" string matches the
                            // listener key from onCreate.
                            mPlayerId = PlayUtil.startDownload(videoUrl, item.toJson(), 0,
                                    DownloadUtils.getSavePath(task.getDate(), task.getDeviceId(), task.getChannelName()), "", 2, "DownloadService");
                            // A handle of 0 or below is a failed native start, handled like any
                            // other connection failure.
                            if (mPlayerId <= 0) {
                                Timber.d("playerId : %s", mPlayerId);
                                task.setDownloadStatus(DownloadStatus.FAIL_DOWNLOAD);
                                task.setDownloadStatusStr(ResUtils.getString(R.string.connect_failed));
                                mDownloadTaskWrap.update(task);
                                mPlayerId = -1;
                                mDownloadTaskWrap.reset();
                                startDownloadNextRecord();
                            } else {
                                // On success, only DOWNLOADING is recorded here; speed, progress,
                                // completion and later failures arrive through onPlayEventReceive.
                                task.setDownloadStatus(DownloadStatus.DOWNLOADING);
                                mDownloadTaskWrap.update(task);
                            }
                        } else if (data.getCode() == 3000) {
                            Timber.d("当前网络不可用");
                            task.setDownloadStatus(DownloadStatus.FAIL_DOWNLOAD);
                            task.setDownloadStatusStr(ResUtils.getString(R.string.network_error));
                            mDownloadTaskWrap.update(task);
                            mPlayerId = -1;
                            mDownloadTaskWrap.reset();
                            startDownloadNextRecord();
                        } else if (data.getCode() == 22092 || data.getCode() == 22130) {
                            Timber.d("设备已离线");
                            task.setDownloadStatus(DownloadStatus.FAIL_DOWNLOAD);
                            task.setDownloadStatusStr(ResUtils.getString(R.string.device_offline));
                            mDownloadTaskWrap.update(task);
                            mPlayerId = -1;
                            mDownloadTaskWrap.reset();
                            startDownloadNextRecord();
                        } else {
                            Timber.d("连接失败");
                            task.setDownloadStatus(DownloadStatus.FAIL_DOWNLOAD);
                            task.setDownloadStatusStr(ResUtils.getString(R.string.connect_failed));
                            mDownloadTaskWrap.update(task);
                            mPlayerId = -1;
                            mDownloadTaskWrap.reset();
                            startDownloadNextRecord();
                        }
                    }
                });
    }

    private void downloadLocalHoloRecord(DownloadTask task) {
        // Stream type 1 asks for SECONDARY_STREAM_1, and every other value asks for
        // PRIMARY_STREAM; for example, types 0 and 2 both map to PRIMARY_STREAM.
        String connection = task.getStreamType() == 1 ? "SECONDARY_STREAM_1" :
                "PRIMARY_STREAM";
        DownloadRepository.INSTANCE.getP2pConnectPlayback(task.getDeviceId(), String.valueOf(task.getChannelId()), connection)
                .subscribe(new Action1<ResponseData<P2PResp>>() {
                    @Override
                    public void call(ResponseData<P2PResp> data) {
                        if (data.getCode() == 1000) {
                            // Only the first entry of p2p_connections is checked. When its state
                            // is ONLINE, the whole response data is serialized with Gson and
                            // passed to PlayUtil as connection info.
                            if (data.getData().getP2p_connections().get(0).getDevice_state()
                                    .equals("ONLINE")) {
                                String p2pInfo = new Gson().toJson(data.getData());
                                if (TextUtils.isEmpty(p2pInfo)) {
                                    Timber.d("p2p_info is empty");
                                    task.setDownloadStatus(DownloadStatus.FAIL_DOWNLOAD);
                                    task.setDownloadStatusStr(ResUtils.getString(R.string.connect_failed));
                                    mDownloadTaskWrap.update(task);
                                    mPlayerId = -1;
                                    mDownloadTaskWrap.reset();
                                    startDownloadNextRecord();
                                    return;
                                }
                                DownloadRequestItem item = DownloadRequestItem.from(task.getDeviceId(), task.getChannelId(),
                                        task.getStreamType(), task.getStartTime(), task.getEndTime());
                                mPlayerId = PlayUtil.startDownload(p2pInfo, item.toJson(), 0,
                                        DownloadUtils.getSavePath(task.getDate(),
                                                task.getDeviceId(), task.getChannelName()), "", 2, "DownloadService");
                                if (mPlayerId <= 0) {
                                    Timber.d("playerId : %s", mPlayerId);
                                    task.setDownloadStatus(DownloadStatus.FAIL_DOWNLOAD);
                                    task.setDownloadStatusStr(ResUtils.getString(R.string.connect_failed));
                                    mDownloadTaskWrap.update(task);
                                    mPlayerId = -1;
                                    mDownloadTaskWrap.reset();
                                    startDownloadNextRecord();
                                } else {
                                    task.setDownloadStatus(DownloadStatus.DOWNLOADING);
                                    mDownloadTaskWrap.update(task);
                                }
                            } else {
                                // The result code of that first connection picks the failure text:
                                // "IVM.20000036" gives device_offline, and anything else gives
                                // download_failed.
                                Result result = data.getData().getP2p_connections().get(0).getResult();
                                Timber.e("设备异常 %s, %s", result.getCode(), result.getMsg());
                                if ("IVM.20000036".equals(result.getCode())) {
                                    task.setDownloadStatusStr(ResUtils.getString(R.string.device_offline));
                                } else {
                                    task.setDownloadStatusStr(ResUtils.getString(R.string.download_failed));
                                }
                                task.setDownloadStatus(DownloadStatus.FAIL_DOWNLOAD);
                                mDownloadTaskWrap.update(task);
                                mPlayerId = -1;
                                mDownloadTaskWrap.reset();
                                startDownloadNextRecord();
                            }
                        } else if (data.getCode() == 3000) {
                            Timber.d("当前网络不可用");
                            task.setDownloadStatus(DownloadStatus.FAIL_DOWNLOAD);
                            task.setDownloadStatusStr(ResUtils.getString(R.string.network_error));
                            mDownloadTaskWrap.update(task);
                            mPlayerId = -1;
                            mDownloadTaskWrap.reset();
                            startDownloadNextRecord();
                        } else {
                            Timber.d("连接失败");
                            task.setDownloadStatus(DownloadStatus.FAIL_DOWNLOAD);
                            task.setDownloadStatusStr(ResUtils.getString(R.string.connect_failed));
                            mDownloadTaskWrap.update(task);
                            mPlayerId = -1;
                            mDownloadTaskWrap.reset();
                            startDownloadNextRecord();
                        }
                    }
                });
    }

    @Override
    public void onPlayEventReceive(int eventType, int playbackPlayerId, int eventState, String event) {
        // Events for any other handle, including late ones from a download already reset to -1,
        // are logged and dropped.
        if (playbackPlayerId != this.mPlayerId) {
            Timber.d("playerId %s, mPlayerId %s eventType %s eventState %s", playbackPlayerId, mPlayerId, eventType, eventState);
            return;
        }
        // player events
        if (eventType == 0) {
            // States 11 and 12 set the task speed to 1 and 2. States 2, 3, 4, 6 and 9 fail the
            // task, with state 3 using the connection_limit text, and then move to the next task.
            // State 8 finishes the task.
            switch (eventState) {
                case 11:
                    Timber.d("updateTaskSpeed 1");
                    mDownloadTaskWrap.updateTaskSpeed(1);
                    break;
                case 2:
                case 3:
                case 4:
                case 6:
                case 9:
                    if (eventState == 3) {
                        mDownloadTaskWrap.updateTaskStatusStr(DownloadStatus.FAIL_DOWNLOAD, ResUtils.getString(R.string.connection_limit));
                    } else {
                        mDownloadTaskWrap.updateTaskStatusStr(DownloadStatus.FAIL_DOWNLOAD, ResUtils.getString(R.string.connect_failed));
                    }
                    mPlayerId = -1;
                    mDownloadTaskWrap.reset();
                    startDownloadNextRecord();
                    break;
                case 8:
                    // Moves on only when completeTask returns true; otherwise the handle is kept.
                    // On success, a play_back_download_complete event is posted with a 1000 ms
                    // delay.
                    if (mDownloadTaskWrap.completeTask()) {
                        LiveEventBus.get("play_back_download_complete", String.class).postDelay("", 1000L);
                        mPlayerId = -1;
                        mDownloadTaskWrap.reset();
                        startDownloadNextRecord();
                    }
                    break;
                case 12:
                    Timber.d("updateTaskSpeed 2");
                    mDownloadTaskWrap.updateTaskSpeed(2);
                    break;
                default:
                    Timber.d("unknown condition");
                    break;
            }
        }
        // record file events
        if (eventType == 5) {
            // Record-file failures reset the state but, unlike player failures, do not call
            // startDownloadNextRecord, so the queue waits for another resume, delete or start.
            switch (eventState) {
                case 3:
                    mDownloadTaskWrap.updateTaskStatusStr(DownloadStatus.FAIL_DOWNLOAD, ResUtils.getString(R.string.fail_to_create_record_file));
                    mPlayerId = -1;
                    mDownloadTaskWrap.reset();
                    break;
                case 5:
                    mDownloadTaskWrap.updateTaskStatusStr(DownloadStatus.FAIL_DOWNLOAD, ResUtils.getString(R.string.fail_to_close_record_file));
                    mPlayerId = -1;
                    mDownloadTaskWrap.reset();
                    break;
                case 6:
                    mDownloadTaskWrap.updateTaskStatusStr(DownloadStatus.FAIL_DOWNLOAD, ResUtils.getString(R.string.fail_to_write));
                    mPlayerId = -1;
                    mDownloadTaskWrap.reset();
                    break;
                case 7:
                    mDownloadTaskWrap.updateTaskStatusStr(DownloadStatus.FAIL_DOWNLOAD, ResUtils.getString(R.string.storage_not_enough));
                    mPlayerId = -1;
                    mDownloadTaskWrap.reset();
                    break;
                default:
                    break;
            }
        }
        // download progress events
        if (eventType == 8 && eventState == 0) {
            // Parses the event JSON with fastjson. A null result or an error flag is only logged;
            // otherwise the progress string is passed to the wrap unchanged.
            JniEventBean<JniProgress> data = JSON.parseObject(event, new TypeReference<JniEventBean<JniProgress>>() {});
            if (data != null) {
                if (data.hasError()) {
                    Timber.d("progress error");
                } else if (data.getResult() != null) {
                    String progress = data.getResult().getProgress();
                    mDownloadTaskWrap.updateTaskProgress(progress);
                }
            } else {
                Timber.d("progress error");
            }
        }
    }

    /**
     * Left empty; download state changes arrive only through onPlayEventReceive.
     */
    @Override
    public void onHandler(int playbackPlayerId, int eventType, int eventState, Object event) {
    }
}
