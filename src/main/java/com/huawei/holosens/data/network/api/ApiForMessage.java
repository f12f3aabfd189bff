/*
 * Syncs alarm messages from the cloud into the local Room database and issues the message tab's
 * requests. A bulk load (newFetch, newMessageInitialization, newRequestFirstPageMsg) starts one
 * request chain for each classification in mAlarmTypeNew. Each chain pages through the alarm
 * history, saves what it got on a pool thread, and then emits once on its own ReplaySubject.
 * getResponseDataObservable zips the chains into one response: 1000 when every chain succeeded,
 * 4000 otherwise. The database name is captured before the requests and checked again before
 * saving, so results fetched for one database are not written into another, and mFetching stops
 * channel-less fetches from overlapping. The rest are thin builders: parameter maps through
 * userParams and toRequest, retrofit callback lookups, and markRead, which updates local copies
 * and optionally the server.
 */
package com.huawei.holosens.data.network.api;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.common.AlarmListBean;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.common.EmptyActionSubscriber;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Chat;
import com.huawei.holosens.data.local.db.dao.FilterCondition;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;
import com.huawei.holosens.ui.message.data.AlarmReadStatusBean;
import com.huawei.holosens.ui.message.data.CancelAlarmResp;
import com.huawei.holosens.ui.message.data.ClassificationBean;
import com.huawei.holosens.ui.message.data.EkitProjectStates;
import com.huawei.holosens.ui.message.data.MonthSpec;
import com.huawei.holosens.ui.message.data.MsgMonthCalendar;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.ui.home.AIAlarmData;
import com.huawei.holosens.ui.home.AlarmRequest;
import com.huawei.holosens.ui.home.RequestJumpPlaybackParams;
import com.huawei.holosens.ui.home.data.model.AlarmDetail;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.ReplaySubject;

/**
 * 消息
 */
public enum ApiForMessage {
    /**
     * A single shared instance, so mFetching is shared by every caller in the process.
     */
    INSTANCE;

    /**
     * True while a channel-less newFetch is running. It is set in newFetch, and cleared by the zip
     * with isFetchOldData, by newFetch's subscriber, when no start time is available, or when a
     * save finds the database switched.
     */
    private AtomicBoolean mFetching = new AtomicBoolean(false);

    /**
     * 获取全部的告警类型
     */
    private final String[] mAlarmTypeNew = new String[]{"INTELLIGENT", "DEVICE",
            "TARGET", "CROWD", "THIRDPARTY_INTELLIGENT", "SYS_MESSAGE",
            "TARGET_DET", "BLACKLIST", "STRANGER"};

    /**
     * Zip waits until every chain has emitted one item and then builds a fresh response. For
     * example, with nine chains where one returns code 4000, the result is 4000. No item comes out
     * until the last chain has emitted.
     */
    @NotNull
    private Observable<ResponseData> getResponseDataObservable(List<Observable<ResponseData<AlarmListBean>>> observables,
                                                               boolean isFetchOldData) {
        return Observable.zip(observables, os -> {
            // 获取更新数据全部完成才继续其他操作
            if (isFetchOldData) {
                // With isFetchOldData, the flag is cleared only after all chains have reported,
                // which is when the whole bulk fetch is over.
                mFetching.set(false);
            }
            // 赋成功的初始状态
            ResponseData responseData = new ResponseData();
            responseData.setCode(1000);

            // Zip hands the results over as Object[], hence the cast. The first code other than
            // 1000 decides the result and stops the scan.
            for (Object o : os) {
                if (((ResponseData<AlarmListBean>) o).getCode() != 1000) {
                    responseData.setCode(4000);
                    break;
                }
            }

            return responseData;
        });
    }

    /**
     * An empty captured name counts as changed, so nothing is saved. Otherwise, the name captured
     * before the request is compared with the database that is current now.
     */
    private boolean isDbNameChanged(String dbName) {
        if (TextUtils.isEmpty(dbName)) {
            return true;
        }
        return !dbName.equals(AppDatabase.getDbName());
    }

    /**
     * 加载设备第一页消息
     *
     * @param classification            消息类别
     * @param replaySubject             用于发送请求结果
     * @param dbNameBeforeTokenRequired 调用方的数据库名字，为了在保存前判断数据库是否切换了
     * @param startEnd                  请求时间段，startEnd[0]为开始时间，startEnd[1]为结束时间
     */
    @SuppressLint("CheckResult")
    private void newLoadFirstPageMessageList(String classification,
                                             ReplaySubject<ResponseData<AlarmListBean>> replaySubject,
                                             String dbNameBeforeTokenRequired, String[] startEnd) {
        // 第一页请求200条
        newGetAlarmList(startEnd[0], startEnd[1], null, classification, 200, 0).subscribe(responseData -> {
                    // Only a successful page is saved. Every other case emits the response
                    // directly, so the zip waiting on this subject still gets an item.
                    if (responseData.getCode() == 1000) {
                        //未取到数据直接跳过
                        if (responseData.getData() == null || responseData.getData().getAlarms() == null) {
                            // Even an empty success is passed on, so the combined response is not
                            // held up.
                            replaySubject.onNext(responseData);
                            return;
                        }
                        // Offline alarms are removed from the list in place before it is saved.
                        filterDeviceOffline(classification, responseData.getData().getAlarms());
                        // Saving runs on a pool thread. saveAlarms emits the response after the
                        // database writes.
                        ThreadPoolManager.getInstance().submit(() -> {
                            saveAlarms(responseData.getData().getAlarms(), responseData, replaySubject, dbNameBeforeTokenRequired, classification, false);
                        });
                    } else {
                        replaySubject.onNext(responseData);
                    }
                }
        );
    }

    /**
     * 请求第一页数据
     *
     * @param classification            消息类别
     * @param dbNameBeforeTokenRequired 调用方的数据库名字，为了在保存前判断数据库是否切换了
     * @param startEnd                  请求时间段，startEnd[0]为开始时间，startEnd[1]为结束时间
     */
    private Observable<ResponseData<AlarmListBean>> newRequestFirstPageMsgList(String classification,
                                                                               String dbNameBeforeTokenRequired, String[] startEnd) {
        // ReplaySubject keeps the item, so a subscriber that attaches after the response arrived
        // still receives it.
        ReplaySubject<ResponseData<AlarmListBean>> replaySubject = ReplaySubject.create();
        // Subscribes to the request right away, before the caller subscribes to the returned
        // observable.
        newLoadFirstPageMessageList(classification, replaySubject, dbNameBeforeTokenRequired, startEnd);
        return replaySubject.asObservable();
    }

    /**
     * 递增加载翻页数据
     *
     * @param offset 请求偏移量
     */
    private void loopLoadnewMessageList(int offset, String classification,
                                        ResponseData<AlarmListBean> result,
                                        ReplaySubject<ResponseData<AlarmListBean>> replaySubject,
                                        String startTime, String endTime, @Nullable String deviceChannelId,
                                        String dbName, boolean needRemindUser) {
        // Asks for up to 1000 alarms from offset. The callback either asks for the next page or
        // finishes the chain by saving and emitting.
        newGetAlarmList(startTime, endTime, deviceChannelId, classification,
                1000, offset).subscribe(new Action1<ResponseData<AlarmListBean>>() {
            @Override
            public void call(ResponseData<AlarmListBean> responseData) {
                // This page's data and the data gathered so far. The second is still null on the
                // first page, because result starts empty.
                AlarmListBean mResponseDataData = responseData.getData();
                AlarmListBean allResponseDataData = result.getData();

                //未取到数据直接跳过
                int pageSize = 0;
                if (responseData.getData() != null && responseData.getData().getAlarms() != null) {
                    pageSize = responseData.getData().getAlarms().size();
                    filterDeviceOffline(classification, responseData.getData().getAlarms());
                }

                if (responseData.getCode() == 1000) {

                    // The first page's bean becomes the accumulator itself, and later pages append
                    // their alarms to its list.
                    if (allResponseDataData == null) {
                        result.setData(mResponseDataData);
                    } else if (mResponseDataData != null && mResponseDataData.getAlarms() != null) {
                        allResponseDataData.getAlarms().addAll(mResponseDataData.getAlarms());
                    }

                    // 本页取满且未超过上限时继续请求下一页
                    if (pageSize == 1000 && offset < 9000) {
                        loopLoadnewMessageList(offset + 1000, classification,
                                result, replaySubject, startTime, endTime, deviceChannelId,
                                dbName, needRemindUser);
                        // Returns so that only the last page of the chain saves and emits.
                        return;
                    }

                    // Paging is over, so the gathered result is marked successful.
                    result.setCode(1000);
                    // Alarms gathered over all pages are saved once, in one pass, and the emit
                    // follows the save. Without alarms, the result is emitted at once.
                    if (result.getData() != null && result.getData().getAlarms() != null)
                    {
                        ThreadPoolManager.getInstance().submit(() -> {
                            saveAlarms(result.getData().getAlarms(), result, replaySubject,
                                    dbName, classification, needRemindUser);
                        });
                    } else {
                        replaySubject.onNext(result);
                    }
                } else {
                    // This one error code is reported as success, code 1000. Any other failure
                    // passes the failing page's code on to the combined result.
                    if (!TextUtils.isEmpty(responseData.getErrorCode()) && responseData.getErrorCode().equals("UAC.10020007")) {
                        result.setCode(1000);
                    } else {
                        result.setCode(responseData.getCode());
                    }

                    // The alarms gathered from earlier pages are still saved. The failing page
                    // adds nothing to them.
                    if (allResponseDataData != null && allResponseDataData.getAlarms() != null) {
                        ThreadPoolManager.getInstance().submit(() -> {
                            saveAlarms(allResponseDataData.getAlarms(), result, replaySubject,
                                    dbName, classification, needRemindUser);
                        });
                    } else {
                        replaySubject.onNext(result);
                    }
                }
            }
        });
    }

    /**
     * Routes SYS_MESSAGE alarms to saveSystemMessages and every other classification to
     * saveMessages.
     */
    private void saveAlarms(List<Message> alarms, ResponseData<AlarmListBean> responseData,
                            ReplaySubject<ResponseData<AlarmListBean>> replaySubject,
                            String dbNameBeforeTokenRequired, String classification, boolean needRemindUser) {
        if (classification.equals("SYS_MESSAGE")) {
            saveSystemMessages(alarms, responseData, replaySubject, dbNameBeforeTokenRequired, classification, needRemindUser);
        } else {
            saveMessages(alarms, responseData, replaySubject, dbNameBeforeTokenRequired, classification, needRemindUser);
        }
    }

    /**
     * Builds each message's channel key and picture paths, creates one Chat per message, and then
     * writes both lists in one transaction. The database name is checked before and after the loop
     * because the active database can change meanwhile. When it has changed, the method clears
     * mFetching and returns without emitting.
     */
    private void saveMessages(List<Message> alarmList, ResponseData<AlarmListBean> responseData,
                              ReplaySubject<ResponseData<AlarmListBean>> replaySubject,
                              String dbNameBeforeTokenRequired, String classification, boolean needRemindUser) {
        if (isDbNameChanged(dbNameBeforeTokenRequired)) {
            if (mFetching.get()) {
                mFetching.set(false);
            }
            return;
        }
        final AppDatabase appDatabase = AppDatabase.getInstance();
        // 每条消息对应通道的Chat，存入数据库
        List<Chat> chats = new ArrayList<>();
        // The base directories for plain (.jpg) and encrypted (.jav) thumbnails.
        String thumbnailFilePath = AppConsts.ALARM_IMG_PATH;
        String thumbnailFilePathE = AppConsts.ALARM_IMG_PATH_E;
        // The builders are reused and reset on every iteration.
        StringBuilder intraDeviceChannelName = new StringBuilder();
        StringBuilder jpgPathBuilder = new StringBuilder();
        StringBuilder javPathBuilder = new StringBuilder();

        for (Message message : alarmList) {
            // Builds the channel key "deviceId/channelId", for example "D1/0".
            intraDeviceChannelName.delete(0, intraDeviceChannelName.length());
            intraDeviceChannelName.append(message.getDeviceId());
            intraDeviceChannelName.append("/");
            intraDeviceChannelName.append(message.getChannelId());
            // The paths are reset to the base directories each time. For DEVICE and
            // device_exception alarms they stay as the bare directories, because no picture file
            // name is added.
            jpgPathBuilder.replace(0, jpgPathBuilder.length(), thumbnailFilePath);
            javPathBuilder.replace(0, javPathBuilder.length(), thumbnailFilePathE);
            if (!(classification.equals("DEVICE") ||
                    classification.equals("device_exception"))) {
                try {
                    // The .jav name is added only when both the IV and the key are present.
                    // Otherwise the encrypted path stays the bare directory.
                    if (!TextUtils.isEmpty(message.getEncryptIv()) && !TextUtils.isEmpty(message.getEncryptKey())) {
                        javPathBuilder.append(message.getPicUUID());
                        javPathBuilder.append(".jav");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The .jpg name is always added for these classifications, even when the alarm is
                // encrypted.
                jpgPathBuilder.append(message.getPicUUID());
                jpgPathBuilder.append(".jpg");
            }
            message.initMessage(intraDeviceChannelName.toString(), message.getThumbnailUrl(),
                    jpgPathBuilder.toString(), javPathBuilder.toString(), needRemindUser);

            // One Chat is added for each message, even when several messages share a channel key.
            chats.add(new Chat(intraDeviceChannelName.toString(), 0));
        }

        // This second check catches a database switch that happened while the loop ran.
        if (isDbNameChanged(dbNameBeforeTokenRequired)) {
            if (mFetching.get()) {
                mFetching.set(false);
            }
            return;
        }

        // Both inserts run in one transaction. onNext is called inside the block, so subscribers
        // already attached run before runInTransaction returns.
        AppDatabase.getInstance().runInTransaction(new Runnable() {
            @Override
            public void run() {
                appDatabase.getMessageDao().insertAllIgnore(alarmList);
                appDatabase.getChatDao().insertAllIgnore(chats);
                if (replaySubject != null) {
                    replaySubject.onNext(responseData);
                }
            }
        });
    }

    /**
     * Keeps only device-upgrade and one_touch_call messages. Both lists are built first and then
     * written in one transaction, with the same database-name checks as saveMessages.
     */
    private void saveSystemMessages(List<Message> alarms, ResponseData<AlarmListBean> responseData,
                                    ReplaySubject<ResponseData<AlarmListBean>> replaySubject,
                                    String dbNameBeforeTokenRequired, String classification, boolean needRemindUser) {
        if (isDbNameChanged(dbNameBeforeTokenRequired)) {
            if (mFetching.get()) {
                mFetching.set(false);
            }
            return;
        }
        final AppDatabase appDatabase = AppDatabase.getInstance();
        List<Chat> chats = new ArrayList<>();
        List<Message> messageList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        // 只保存设备升级消息和一键呼叫消息
        for (Message message : alarms) {
            Chat chat = null;
            stringBuilder.delete(0, stringBuilder.length());
            // The message id is split on "_": "D1_0_x" gives the key "D1/0". An id without "_"
            // would throw ArrayIndexOutOfBoundsException. All upgrade messages share one Chat,
            // keyed "upgrade" with type 2.
            if (message.getEventType().contains("upgrade")) {
                String[] deviceIdChannelId = message.getMsgId().split("_");
                stringBuilder.append(deviceIdChannelId[0]);
                stringBuilder.append("/");
                stringBuilder.append(deviceIdChannelId[1]);
                message.initDeviceUpgradeMsg(stringBuilder.toString(), needRemindUser);
                chat = new Chat("upgrade", 2);
            } else if (message.getEventType().equals("one_touch_call")) {
                stringBuilder.append(message.getSender().replace("-", "/"));
                message.initOneTouchCallMsg(stringBuilder.toString(), needRemindUser);
                chat = new Chat(stringBuilder.toString(), 0);
            }
            // Messages of any other event type are left out of both lists, so they are not stored.
            if (chat != null) {
                chats.add(chat);
                messageList.add(message);
            }
        }

        if (isDbNameChanged(dbNameBeforeTokenRequired)) {
            if (mFetching.get()) {
                mFetching.set(false);
            }
            return;
        }

        AppDatabase.getInstance().runInTransaction(new Runnable() {
            @Override
            public void run() {
                appDatabase.getMessageDao().insertAllIgnore(messageList);
                appDatabase.getChatDao().insertAllIgnore(chats);
                if (replaySubject != null) {
                    replaySubject.onNext(responseData);
                }
            }
        });
    }

    /**
     * 过滤NVR和MEdge设备的离线消息
     */
    public void filterDeviceOffline(String classification, List<Message> alarmList) {
        // Applies only to the two device classifications. It removes device_offline alarms from
        // NVR and MEdge devices through the iterator, which changes the caller's list itself. Null
        // entries are kept.
        if ("DEVICE".equals(classification) || "device_exception".equals(classification)) {
            Iterator<Message> it = alarmList.iterator();
            while (it.hasNext()) {
                Message message = it.next();
                if (message != null && "device_offline".equals(message.getEventType()) && ("NVR".equals(message.getDeviceType())
                        || "MEdge".equals(message.getDeviceType()))) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 处理收报的消息更新数据
     *
     * @param message
     */
    @SuppressLint("CheckResult")
    public void handleAlarm(Message message) {
        // Stores one incoming alarm. The inserts run synchronously on the calling thread.
        final AppDatabase appDatabase = AppDatabase.getInstance();
        // The classification that decides the picture paths comes from the type looked up by event
        // type, not from a classification argument.
        AlarmTypeBean alarmType = AlarmTypeSource.INSTANCE.getAlarmType(message.getEventType());

        String thumbnailFilePath = AppConsts.ALARM_IMG_PATH;
        String thumbnailFilePathE = AppConsts.ALARM_IMG_PATH_E;
        StringBuilder jpgPathBuilder = new StringBuilder(thumbnailFilePath);
        StringBuilder javPathBuilder = new StringBuilder(thumbnailFilePathE);
        // Applies the same picture-path rule as saveMessages: no file name for device alarms, and
        // the .jav name only with both an IV and a key.
        if (!(alarmType.getAlarmClassification().equals("DEVICE") ||
                alarmType.getAlarmClassificationPersonal().equals("device_exception"))) {
            try {
                if (!TextUtils.isEmpty(message.getEncryptIv()) && !TextUtils.isEmpty(message.getEncryptKey())) {
                    javPathBuilder.append(message.getPicUUID());
                    javPathBuilder.append(".jav");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            jpgPathBuilder.append(message.getPicUUID());
            jpgPathBuilder.append(".jpg");
        }
        // Remote URLs are cleared and state is set to 0, the opposite of the 1 that markRead
        // writes.
        message.setThumbnailUrl(null);
        message.setPicUrlLarge(null);
        message.setState(0);
        // Third-party intelligent alarms take their title from the message's own type name. All
        // others are mapped from the event type.
        if (message.getEventType().equals("thirdparty_intelligent")
                || message.getEventType().equals("THIRDPARTY_INTELLIGENT")) {
            message.setTitle(message.getAlarmTypeName());
        } else {
            message.setTitle(AlarmTypeSource.INSTANCE.chineseAlarmName(message.getEventType()));
        }
        message.setBody("");
        message.setThumbnailFilePath(jpgPathBuilder.toString());
        message.setThumbnailFilePathE(javPathBuilder.toString());
        message.setTask(false);
        message.setTaskState(0);

        Chat chat;
        // Upgrade messages share the "upgrade" Chat with type 2. The others use their device
        // channel id with type 0.
        if (message.getEventType().contains("upgrade")) {
            chat = new Chat("upgrade", 2);
        } else {
            chat = new Chat(message.getDeviceChannelId(), 0);
        }
        appDatabase.getMessageDao().insert(message);
        appDatabase.getChatDao().insert(chat);
    }

    /**
     * 删除消息
     *
     * @param alarmClassification 告警类型，为空时不传
     * @param alarmUUIDs          要删除的消息ID列表，为空时不传
     * @return
     */
    public Observable<ResponseData<Object>> newDeleteAlarm(String alarmClassification, String[] alarmUUIDs) {
        // enterprise_id is added only for user type 1. The classification and the UUID array are
        // sent only when they are non-empty, and the UUIDs go as an array.
        BaseRequestParam request = new BaseRequestParam();
        HashMap<String, Object> headerParam = HeaderUtil.tokenAndTypeHeader();
        HashMap<String, Object> urlParam = new HashMap<>();
        String userId = LocalStore.INSTANCE.getString("user_id");
        int usertype = LocalStore.INSTANCE.getInt("user_type");
        if (usertype == 1) {
            urlParam.put("enterprise_id", LocalStore.INSTANCE
                    .getString("current_enterprirse"));
        }
        if (!TextUtils.isEmpty(alarmClassification)) {
            urlParam.put("alarm_classification", alarmClassification);
        }
        if (alarmUUIDs != null && alarmUUIDs.length > 0) {
            urlParam.put("alarm_uuids", alarmUUIDs);
        }
        request.putAll(urlParam);
        request.putAllHeader(headerParam);
        // Hands over to the private overload, which sends the DELETE to the history URL.
        return newDeleteAlarm(request, userId);
    }


    /**
     * Returns an observable only for a channel-specific fetch. A channel-less fetch reports
     * through LiveEventBus and returns null, so callers must allow for null.
     */
    @SuppressLint("CheckResult")
    public Observable<ResponseData> newFetch(String startTime, String endTime, @Nullable String deviceChannelId) {
        // 未指定设备通道时，已有闪拉在进行则不再发起
        if (deviceChannelId == null && mFetching.get()) {
            // A second channel-less fetch is dropped while one is already running.
            return null;
        }
        if (deviceChannelId == null) {
            // Only a fetch without a channel sets the flag, and only its completion clears
            // mFetching.
            mFetching.set(true);
        }
        // Without a start time, one comes from DateUtil. If that is empty, the fetch is abandoned
        // and the flag is released.
        if (startTime == null) {
            startTime = DateUtil.getMsgFetchStartTime();
            if (TextUtils.isEmpty(startTime)) {
                mFetching.set(false);
                return null;
            }
        }
        // The end time defaults to the current moment.
        if (endTime == null) {
            endTime = DateUtil.getCurrentDateAndTimeInDateTime();
        }
        List<Observable<ResponseData<AlarmListBean>>> responseDataObservables = new ArrayList<>();
        // Captured before any request, so saves can detect a database switch that happens during
        // the fetch.
        String dbNameBeforeTokenRequired = AppDatabase.getDbName();

        // Starts one paged chain per classification, from offset 0 and without reminding the user.
        for (String classification : mAlarmTypeNew) {
            responseDataObservables.add(requestnewMessageList(classification, startTime, endTime,
                    deviceChannelId, dbNameBeforeTokenRequired, 0, false));
        }
        // 本地设备消息闪拉
        if (deviceChannelId != null) {
            // A channel fetch hands the combined result to the caller and never touches mFetching
            // or the saved fetch time.
            return getResponseDataObservable(responseDataObservables, false);
        }

        // Copies the times into final locals so the callback below can use them.
        String finalEndTime = endTime;
        String finalStartTime = startTime;
        getResponseDataObservable(responseDataObservables, true).
                subscribe(new Action1<ResponseData>() {
                    @Override
                    public void call(ResponseData response) {
                        //更新消息闪拉结束时间节点
                        PreferenceDao preferenceDao = AppDatabase.getInstance().getPreferenceDao();
                        // The saved fetch time moves to the end time on success, when the start
                        // time is more than three days back, or when retryCount is above 1.
                        // Otherwise the count rises. Starting from 0, two failed runs leave the
                        // count at 2, and a third failed run moves the time and resets the count
                        // to 0.
                        int retryCount = preferenceDao.getInt("msg_fetch_retry_count");
                        if (((response.getCode() == 1000) || (retryCount > 1)
                                || (!DateUtil.isWithinThreeDays(finalStartTime, "yyyy-MM-dd HH:mm:ss")))) {
                            retryCount = 0;
                            preferenceDao.insert(new Preference("msg_fetch_time", finalEndTime));
                        } else {
                            retryCount++;
                        }
                        // The retry count is written back on every run, including the reset.
                        preferenceDao.insert(new Preference("msg_fetch_retry_count", retryCount));
                        // The combined result goes out on the "message_fetch_finish" event, and
                        // only then is the flag released.
                        LiveEventBus.get("message_fetch_finish").post(response);
                        mFetching.set(false);
                    }
                });
        // The result of a channel-less fetch is available only through the event bus.
        return null;
    }

    /**
     * 获取请求消息列表数据
     *
     * @param startTime      消息开始时间
     * @param endTime        消息结束时间
     * @param deviceChannel  通道号
     * @param classification 告警消息类别
     * @param limit          消息请求最大数量
     * @param offset         limit和offset组合表示请求第几页数据
     * @return
     */
    public Observable<ResponseData<AlarmListBean>> newGetAlarmList(String startTime, String endTime,
                                                                   String deviceChannel, String classification, int limit, int offset) {
        // Builds the history query: token headers, optional device and channel, the time range,
        // the enterprise for user type 1, and the classification, limit and offset.
        BaseRequestParam request = new BaseRequestParam();
        HashMap<String, Object> headerParam = HeaderUtil.tokenAndTypeHeader();
        request.putAllHeader(headerParam);
        HashMap<String, Object> urlParam = new HashMap<>();
        String userId = LocalStore.INSTANCE.getString("user_id");

        if (!TextUtils.isEmpty(deviceChannel)) {
            // deviceChannel must have the form "device/channel". "D1/0" gives device_id "D1" and
            // channel_id "0", and text without "/" would throw ArrayIndexOutOfBoundsException.
            urlParam.put("device_id", deviceChannel.split("/")[0]);
            urlParam.put("channel_id", deviceChannel.split("/")[1]);
        }
        if (!TextUtils.isEmpty(startTime)) {
            urlParam.put("start_time", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            urlParam.put("end_time", endTime);
        }
        int usertype = LocalStore.INSTANCE.getInt("user_type");
        if (usertype == 1) {
            urlParam.put("enterprise_id", LocalStore.INSTANCE
                    .getString("current_enterprirse"));
        }
        // The classification, limit and offset are always sent, along with the flag that leaves
        // pictures out.
        urlParam.put("classification", classification);
        urlParam.put("limit", limit);
        urlParam.put("offset", offset);
        //不需要图片选项
        urlParam.put("not_need_picture", true);
        request.putAll(urlParam);
        // Picks the private overload by its argument types. That overload POSTs to the history
        // URL.
        return newGetAlarmList(request, userId);
    }

    @SuppressLint("CheckResult")
    public Observable<ResponseData> newMessageInitialization(String[] startEnd) {
        // Does not touch mFetching, and it returns the combined observable for the caller to
        // subscribe to.
        String dbNameBeforeTokenRequired = AppDatabase.getDbName();
        List<Observable<ResponseData<AlarmListBean>>> responseDataObservables = new ArrayList<>();

        for (String classification : mAlarmTypeNew) {
            // Paging starts at offset 200, and saved messages get needRemindUser = true.
            responseDataObservables.add(requestnewMessageList(classification, startEnd[0], startEnd[1], null, dbNameBeforeTokenRequired, 200, true));
        }

        // The zip here does not clear mFetching.
        return getResponseDataObservable(responseDataObservables, false);
    }

    @SuppressLint("CheckResult")
    public Observable<ResponseData> newRequestFirstPageMsg(String[] param) {
        // Requests one 200-alarm first page per classification within param[0] to param[1], and
        // then zips the results.
        List<Observable<ResponseData<AlarmListBean>>> allResponseDataObservable = new ArrayList<>();

        String dbNameBeforeTokenRequired = AppDatabase.getDbName();

        for (String classification : mAlarmTypeNew) {
            allResponseDataObservable.add(newRequestFirstPageMsgList(classification, dbNameBeforeTokenRequired, param));
        }

        return getResponseDataObservable(allResponseDataObservable, false);
    }


    /**
     * 请求所有消息数据的分页实现
     *
     * @param classification            消息类别
     * @param startTime                 消息开始时间
     * @param endTime                   消息结束时间
     * @param dbNameBeforeTokenRequired 调用方的数据库名字，为了在保存前判断数据库是否切换了
     */
    public Observable<ResponseData<AlarmListBean>> requestnewMessageList(String classification, String startTime, String endTime,
                                                                          @Nullable String deviceChannelId, String dbNameBeforeTokenRequired, int firstFetchOffset, boolean needRemindUser) {
        // result collects the pages. The subject emits once, after the last page has been saved or
        // the chain has failed.
        ResponseData<AlarmListBean> result = new ResponseData<>();
        ReplaySubject<ResponseData<AlarmListBean>> replaySubject = ReplaySubject.create();

        // Paging starts now, not when the caller subscribes.
        loopLoadnewMessageList(firstFetchOffset, classification, result, replaySubject, startTime, endTime,
                deviceChannelId, dbNameBeforeTokenRequired, needRemindUser);

        return replaySubject.asObservable();
    }

    /**
     * 删除消息
     *
     * @param request
     * @param userId
     * @return
     */
    private Observable<ResponseData<Object>> newDeleteAlarm(BaseRequestParam request, String userId) {
        // The same history URL as the list request, sent as an HTTP DELETE with the filters in the
        // body.
        String url = "/v1/{user_id}/alarms/history".replace("{user_id}", userId);
        return HttpApig.ops.delete(url, request, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 获取消息列表
     *
     * @param request
     * @param userId
     * @return
     */
    private Observable<ResponseData<AlarmListBean>> newGetAlarmList(BaseRequestParam request, String userId) {

        // The list is fetched with a POST, because the filters travel in the body.
        String url = "/v1/{user_id}/alarms/history".replace("{user_id}", userId);

        return HttpApig.ops.post(url, request, new TypeToken<AlarmListBean>() {
        }.getType());
    }

    // ---- the message tab's alarm list, calendar, read marks, cancel and project transfer ----

    /**
     * User-scoped parameters: enterprise_id for an enterprise user.
     */
    private LinkedHashMap<String, Object> userParams() {
        // A new map is built on each call. enterprise_id is added only for user type 1.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        if (LocalStore.INSTANCE.getInt("user_type") == 1) {
            params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        return params;
    }

    /**
     * Wraps the map as the request body and adds the token-and-type headers.
     */
    private BaseRequestParam toRequest(LinkedHashMap<String, Object> params) {
        BaseRequestParam request = new BaseRequestParam();
        request.putAll(params);
        request.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        return request;
    }

    /**
     * Fills in the user id, so "/v1/{user_id}/alarms/list" with user "u9" becomes
     * "/v1/u9/alarms/list".
     */
    private String userPath(String path) {
        return path.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
    }

    /**
     * Null and empty strings are both skipped, so the key is simply left out.
     */
    private static void putIfNotEmpty(LinkedHashMap<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * One page of the alarm list of a tab (sort: event_alarm, device_alarm, system_alarm) between
     * startTime and endTime. cursor continues after the last alarm id shown, deviceAlarmCursor after
     * the last device alarm's time; empty values are left out.
     */
    public Observable<ResponseData<AlarmListBean>> getAlarmList(String sort, String startTime, String endTime,
                                                                String alarmTypes, String categories, String cursor,
                                                                String deviceAlarmCursor, int limit, int offset) {
        LinkedHashMap<String, Object> params = alarmListParams(sort, startTime, endTime, alarmTypes, cursor,
                deviceAlarmCursor, limit, offset);
        // Here the category string goes under "classification". The overload below sends a list
        // under "categories" instead.
        putIfNotEmpty(params, "classification", categories);
        return HttpApig.ops.post(userPath("/v1/{user_id}/alarms/list"), toRequest(params),
                new TypeToken<AlarmListBean>() {
                }.getType());
    }

    /**
     * The same list, filtered by classification and alarm type pairs.
     */
    public Observable<ResponseData<AlarmListBean>> queryAlarmList(String sort, String startTime, String endTime,
                                                                  String alarmTypes, List<ClassificationBean> categories,
                                                                  String cursor, String deviceAlarmCursor, int limit,
                                                                  int offset) {
        LinkedHashMap<String, Object> params = alarmListParams(sort, startTime, endTime, alarmTypes, cursor,
                deviceAlarmCursor, limit, offset);
        // A null or empty list leaves the key out.
        if (categories != null && !categories.isEmpty()) {
            params.put("categories", categories);
        }
        return HttpApig.ops.post(userPath("/v1/{user_id}/alarms/list"), toRequest(params),
                new TypeToken<AlarmListBean>() {
                }.getType());
    }

    /**
     * A device's (or "device/channel"'s) alarm records of one classification and alarm type,
     * limit records from offset, within the given times when they are set.
     */
    public Observable<ResponseData<AlarmListBean>> queryAlarmList(String startTime, String endTime, String deviceId,
                                                                  String classification, String alarmType, int limit,
                                                                  int offset) {
        // Passing null for sort, alarm types and both cursors means putIfNotEmpty leaves them out.
        // Only the time range, limit and offset remain.
        LinkedHashMap<String, Object> params = alarmListParams(null, startTime, endTime, null, null, null, limit,
                offset);
        putIfNotEmpty(params, "device_id", deviceId);
        // Always exactly one classification and type pair.
        params.put("categories", Collections.singletonList(new ClassificationBean(classification, alarmType)));
        return HttpApig.ops.post(userPath("/v1/{user_id}/alarms/list"), toRequest(params),
                new TypeToken<AlarmListBean>() {
                }.getType());
    }

    private LinkedHashMap<String, Object> alarmListParams(String sort, String startTime, String endTime,
                                                          String alarmTypes, String cursor, String deviceAlarmCursor,
                                                          int limit, int offset) {
        LinkedHashMap<String, Object> params = userParams();
        putIfNotEmpty(params, "sort", sort);
        putIfNotEmpty(params, "start_time", startTime);
        putIfNotEmpty(params, "end_time", endTime);
        putIfNotEmpty(params, "alarm_types", alarmTypes);
        putIfNotEmpty(params, "cursor", cursor);
        putIfNotEmpty(params, "device_alarm_cursor", deviceAlarmCursor);
        // limit is always sent, whatever its value.
        params.put("limit", limit);
        // A negative offset means "continue from the cursor".
        if (offset >= 0) {
            params.put("offset", offset);
        }
        return params;
    }

    /**
     * The days of one month that have alarms of the tab, and whether each day's alarms are all read.
     */
    public Observable<ResponseData<MsgMonthCalendar>> getMonthCalendar(MonthSpec spec, String sort,
                                                                       FilterCondition filterCondition) {
        LinkedHashMap<String, Object> params = userParams();
        params.put("year", spec.getYear());
        // The value sent is the spec's month plus one, so a month of 0 goes out as 1.
        params.put("month", spec.getMonth() + 1);
        putIfNotEmpty(params, "sort", sort);
        // The filters are optional. A null condition adds nothing.
        if (filterCondition != null) {
            putIfNotEmpty(params, "alarm_types", filterCondition.getAlarmTypes());
            putIfNotEmpty(params, "devices", filterCondition.getDevices());
        }
        return HttpApig.ops.post(userPath("/v1/{user_id}/alarms/calendar"), toRequest(params),
                new TypeToken<MsgMonthCalendar>() {
                }.getType());
    }

    /**
     * Marks alarms of a tab read; a null list marks the whole tab read.
     */
    public Observable<ResponseData<Object>> markAlarmsRead(String sort, List<String> alarmIds) {
        LinkedHashMap<String, Object> params = userParams();
        putIfNotEmpty(params, "sort", sort);
        // A null list omits alarm_ids, but an empty list is still sent as empty.
        if (alarmIds != null) {
            params.put("alarm_ids", alarmIds);
        }
        return HttpApig.ops.put(userPath("/v1/{user_id}/alarms/read"), toRequest(params), new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<AlarmReadStatusBean>> getReadStatus() {
        // Sends the user-scoped parameters and headers with a GET.
        return HttpApig.ops.get(userPath("/v1/{user_id}/alarms/read-status"), toRequest(userParams()),
                new TypeToken<AlarmReadStatusBean>() {
                }.getType());
    }

    /**
     * Marks project-transfer notices read; a null list recalls the transfer of eKitProjectId.
     */
    public Observable<ResponseData<Object>> markProjectsRead(String eKitProjectId, List<String> projectIds) {
        LinkedHashMap<String, Object> params = userParams();
        // An empty project id is left out. A null project list omits project_ids.
        putIfNotEmpty(params, "project_id", eKitProjectId);
        if (projectIds != null) {
            params.put("project_ids", projectIds);
        }
        return HttpApig.ops.put(userPath("/v1/{user_id}/ekit/projects/read"), toRequest(params),
                new TypeToken<Object>() {
                }.getType());
    }

    /**
     * Accepts ("TRUE") or rejects ("FALSE") a project transferred to this user, with a remark.
     */
    public Observable<ResponseData<Object>> handleProjectTransfer(String projectId, String remark, String accept) {
        LinkedHashMap<String, Object> params = userParams();
        params.put("project_id", projectId);
        // A null remark is sent as an empty string. accept is sent exactly as given.
        params.put("remark", remark == null ? "" : remark);
        params.put("accept", accept);
        return HttpApig.ops.post(userPath("/v1/{user_id}/ekit/projects/transfer"), toRequest(params),
                new TypeToken<Object>() {
                }.getType());
    }

    /**
     * Only the project id and user scope are sent, with a GET.
     */
    public Observable<ResponseData<EkitProjectStates>> queryEkitProjectStates(String projectId) {
        LinkedHashMap<String, Object> params = userParams();
        params.put("project_id", projectId);
        return HttpApig.ops.get(userPath("/v1/{user_id}/ekit/projects/states"), toRequest(params),
                new TypeToken<EkitProjectStates>() {
                }.getType());
    }

    /**
     * Cancels (clears) an alarm on the device that raised it.
     */
    public Observable<ResponseData<CancelAlarmResp>> cancelAlarm(String deviceId, String channelId, String alarmId) {
        // The device, channel and alarm ids are always put in, even when null.
        LinkedHashMap<String, Object> params = userParams();
        params.put("device_id", deviceId);
        params.put("channel_id", channelId);
        params.put("alarm_id", alarmId);
        return HttpApig.ops.post(userPath("/v1/{user_id}/alarms/cancel"), toRequest(params),
                new TypeToken<CancelAlarmResp>() {
                }.getType());
    }

    /**
     * The alarm look-ups the alarm detail screen makes with retrofit callbacks.
     */
    public interface AlarmCallService {
        @POST("/v1/{user_id}/alarms/playback-detail")
        Call<ResponseData<AlarmDetail>> getAlarmPlaybackDetail(@Path("user_id") String userId,
                                                               @HeaderMap Map<String, Object> headers,
                                                               @Body RequestJumpPlaybackParams params);

        @POST("/v1/{user_id}/alarms/{alarm_classification}/ai-alarms")
        Call<ResponseData<AIAlarmData>> getAlarmInfo(@Path("user_id") String userId,
                                                     @Path("alarm_classification") String classification,
                                                     @HeaderMap Map<String, Object> headers,
                                                     @Body AlarmRequest request);
    }

    /**
     * The recording span of a face alarm (alarm_uuid, alarm_classification_type); the answer goes
     * to callback.
     */
    public void getAlarmPlaybackDetail(RequestJumpPlaybackParams params, Callback<ResponseData<AlarmDetail>> callback) {
        // A new service proxy is created on every call. enqueue runs the request asynchronously
        // and reports to callback.
        AlarmCallService service = Client.INSTANCE.create(AlarmCallService.class);
        service.getAlarmPlaybackDetail(LocalStore.INSTANCE.getString("user_id"), HeaderUtil.createAuthHeader(), params)
                .enqueue(callback);
    }

    /**
     * The AI alarms of one alarm id in a classification; the answer goes to callback.
     */
    public void getAlarmInfo(String classification, AlarmRequest request, Callback<ResponseData<AIAlarmData>> callback) {
        // The classification is placed into the URL path, and the request object forms the body.
        AlarmCallService service = Client.INSTANCE.create(AlarmCallService.class);
        service.getAlarmInfo(LocalStore.INSTANCE.getString("user_id"), classification, HeaderUtil.createAuthHeader(), request)
                .enqueue(callback);
    }

    /**
     * Marks one alarm read on this phone: the bean (read status 1) and its stored copies (state 1),
     * written on a pool thread. With notifyServer the cloud is told too, under the tab tag of the
     * alarm's type.
     */
    public void markRead(Message message, boolean notifyServer) {
        // A null message is ignored.
        if (message == null) {
            return;
        }
        // The bean changes at once on the calling thread. The database rows are updated later on a
        // pool thread.
        message.setReadStatus(1);
        message.setState(1);
        final String messageId = message.getMessageId();
        // Without a message id, only the in-memory bean is marked.
        if (!TextUtils.isEmpty(messageId)) {
            ThreadPoolManager.getInstance().submit(() -> {
                // Every stored row with this message id is updated, not just one.
                for (Message stored : AppDatabase.getInstance().getMessageDao().loadAllByMessageId(messageId)) {
                    stored.setState(1);
                    AppDatabase.getInstance().getMessageDao().update(stored);
                }
            });
        }
        // The tab tag comes from the alarm type looked up by event type. The answer is ignored
        // through EmptyActionSubscriber.
        if (notifyServer && !TextUtils.isEmpty(messageId)) {
            List<String> ids = new ArrayList<>(1);
            ids.add(messageId);
            markAlarmsRead(AlarmTypeSource.INSTANCE.getAlarmType(message.getEventType()).getTag(), ids)
                    .subscribe(new EmptyActionSubscriber<ResponseData<Object>>());
        }
    }
}
