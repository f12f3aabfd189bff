/*
 * Collects UI interaction events into an in-memory queue, saves them to the local database and
 * uploads them, gzip-compressed and Base64-encoded, to a server. initTrack must run first: it
 * creates the page and fragment stacks, reloads stored events and per-user upload counters, fills
 * the set of tracked class names and registers an activity-lifecycle counter. Callers append
 * events through collectTrackData or its aliases, and when the last started activity stops,
 * tryUploadTrackData chooses between uploading, saving to the database or waiting. A successful
 * upload clears the sent events and bumps the user's daily counter, which is written back to
 * LocalStore as JSON.
 */
package com.huawei.holosens.track.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.App;
import com.huawei.holosens.data.local.db.dao.EventTrack;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.data.TrackUserInfo;
import com.huawei.holosens.track.data.UserInfoList;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.zip.GZIPOutputStream;

import rx.Observable;
import rx.functions.Action1;

import timber.log.Timber;

public class AspectUtils {
    /**
     * Limit in bytes on the JSON text before compression: 3 * 1024 * 1024 = 3,145,728.
     */
    private static final long MAXIMUM_UNCOMPRESSED_DATA_SIZE = 3 * 1024 * 1024L;

    /**
     * Limit in bytes on the encoded upload string, 96 * 1024 = 98,304; it is checked before
     * newlines are stripped, so they count toward it.
     */
    private static final long MAXIMUM_COMPRESSED_DATA_SIZE = 96 * 1024L;

    /**
     * 5 * 60 * 1000 = 300,000, compared with DateUtil.getTimeSpan of the last upload time and now.
     */
    private static final long FIVE_MIN = 5 * 60 * 1000L;

    /**
     * Queue size at which a same-day upload is tried, provided the day's count is still at most 2.
     */
    private static final long ARRAY_SIZE_LIMIT = 500;

    /**
     * Upload records, each with a count and a last upload time, restored from and saved to the
     * LocalStore key event_track_upload_data; this and the other static collections stay null
     * until initTrack runs.
     */
    public static List<TrackUserInfo> userList;

    public static Stack<TrackTimeInfo> pageTrackStack;

    public static Stack<TrackTimeInfo> fragmentTrackStack;

    /**
     * Queue of events not yet uploaded; after initTrack it may hold rows reloaded from the
     * database.
     */
    public static List<EventTrack> trackDataList;

    /**
     * Simple class names accepted by isTrackPage, filled by initTrackSet.
     */
    public static Set<String> trackSet;

    /**
     * Started minus stopped activities; it returns to 0 when every started activity has stopped,
     * which is the cue to try an upload.
     */
    private static int trackActiveActivity = 0;

    /**
     * Builds one event record and appends it to trackDataList without saving it to the database.
     * Note that the parameter page is stored as the event and cursorId as the key. Example: with
     * inputText null or empty and buttonId btn_ok the value is btn_ok; with inputText hello it is
     * hello.
     */
    public static void collectTrackData(String pageName, String buttonId, String method, String page, String cursorId, String inputText) {
        EventTrack eventTrack = new EventTrack();
        if (!AppUtils.isLogin()) {
            eventTrack.setType(TrackConstants.VISITOR); //页面未登录
        } else {
            eventTrack.setType(TrackConstants.RAW); //正常采集到的数据
        }
        eventTrack.setPage(pageName);
        eventTrack.setView(buttonId);
        eventTrack.setMethod(method);
        eventTrack.setEvent(page);
        eventTrack.setKey(cursorId);
        eventTrack.setValue(TextUtils.isEmpty(inputText) ? buttonId : inputText); //为空，则为按钮id，否则为输入框文本
        eventTrack.setTime(DateUtil.getCurrentDateAndTimeInDateTime());

        // Throws if initTrack has not run, since trackDataList is still null.
        trackDataList.add(eventTrack);

        Timber.d("=====TRACK==DATA==COLLECTED=====: class: %s", eventTrack);
    }

    /**
     * Sets up every shared field; it must be called before any other method here that reads them.
     */
    public static void initTrack() {
        pageTrackStack = new Stack<>();
        fragmentTrackStack = new Stack<>();
        // Events saved to the database earlier resume as the queue; an empty result is replaced by
        // a new list with capacity 100.
        trackDataList = AppDatabase.getInstance().getEventTrackDao().loadAll();
        if (trackDataList.isEmpty()) {
            trackDataList = new ArrayList<>(100);
        }

        trackSet = new HashSet<>();

        Gson mGson = new Gson();
        // With nothing stored Gson returns null, and both that and a null inner list fall back to
        // an empty list below.
        UserInfoList data = mGson.fromJson(LocalStore.INSTANCE.getString("event_track_upload_data"), UserInfoList.class);
        userList = (data == null ? null : data.getUserInfoList());
        if (userList == null) {
            userList = new ArrayList<>();
        }

        initTrackSet();
        trackActivities();
    }

    /**
     * A page is tracked only if its simple class name, as getClassName returns it, is added here;
     * constants left out, such as SEARCH_ACTIVITY, never match.
     */
    private static void initTrackSet() {
        //首页页面下的元素
        trackSet.add(TrackConstants.HOME_FRAGMENT);

        //会话页面下的元素
        trackSet.add(TrackConstants.CHAT_ACTIVITY);

        trackSet.add(TrackConstants.ALARM_DETAIL_ACTIVITY);

        //通讯录页面下的元素
        trackSet.add(TrackConstants.CONTACT_ACTIVITY);
        trackSet.add(TrackConstants.ADD_CONTACT_ACTIVITY);

        trackSet.add(TrackConstants.TASK_HANDLE_ACTIVITY);

        trackSet.add(TrackConstants.VIDEO_SPOT_MSG_SETTING_ACTIVITY);

        trackSet.add(TrackConstants.DISCOVERY_FRAGMENT);
        trackSet.add(TrackConstants.HOLO_PRODUCE_ACTIVITY);
        trackSet.add(TrackConstants.HOLO_SEE_WORLD_ACTIVITY);
        trackSet.add(TrackConstants.WEB_VIEW_ACTIVITY);
        trackSet.add(TrackConstants.MEDIA_VIDEO_ACTIVITY);
        trackSet.add(TrackConstants.QUESTIONNAIRE_DESCRIPTION_ACTIVITY);
        trackSet.add(TrackConstants.DEVICE_DETAIL_ACTIVITY);

        //发声界面事件
        trackSet.add(TrackConstants.SEND_VOICE_ACTIVITY);

        //设备基本信息页面事件
        trackSet.add(TrackConstants.DEVICE_BASIC_INFO_ACTIVITY);

        trackSet.add(TrackConstants.ALARM_VOICE_SET_ACTIVITY);
        trackSet.add(TrackConstants.SMART_TASK_ACTIVITY);
        trackSet.add(TrackConstants.ALARM_VOICE_LIST_ACTIVITY);
        trackSet.add(TrackConstants.ALARM_VOICE_ADD_ACTIVITY);
        trackSet.add(TrackConstants.LIVE_BROAD_ACTIVITY);
        trackSet.add(TrackConstants.ALARM_VOICE_LIGHT_ACTIVITY);
        trackSet.add(TrackConstants.ALARM_VOICE_E_CONFIG_ACTIVITY);
        trackSet.add(TrackConstants.ALARM_LIGHT_E_CONFIG_ACTIVITY);

        trackSet.add(TrackConstants.EVENT_FILTER_DIALOG);
    }

    /**
     * Registers application-wide lifecycle callbacks; only the started and stopped hooks do work,
     * keeping trackActiveActivity in step.
     */
    private static void trackActivities() {
        App.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                trackActiveActivity++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                trackActiveActivity--;
                // At 0 no activity is started any more, so the app has left the foreground and an
                // upload attempt is made.
                if (trackActiveActivity == 0) {
                    tryUploadTrackData();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Chooses one of three actions. If the last upload was not today (a new record starts with
     * time 0), the count is reset to 0, saved, and an upload starts. If it was today, an upload
     * starts only while count is at most 2 and at least 500 events are queued; otherwise, after
     * more than FIVE_MIN since that upload, the queue is written to the database; else nothing
     * happens. Example: count 1 with 520 queued uploads, while count 3 with 520 queued only saves.
     */
    public static void tryUploadTrackData() {
        // Nothing is done while the queue is empty or the user is logged out, so visitor events
        // wait in the queue.
        if (trackDataList.isEmpty() || !AppUtils.isLogin()) { //空数据，或者没登陆，
            return;
        }
        Timber.d("=====TRACK==BACKGROUND=====");

        long nowTime = System.currentTimeMillis();
        TrackUserInfo userInfo = getUserInfo();
        int count = userInfo.getCount();
        long lastUploadTime = userInfo.getLastUploadTime();
        long timeSpan = DateUtil.getTimeSpan(lastUploadTime, nowTime);
        if (!DateUtil.isToday(lastUploadTime)) {
            // 非今日，上传
            userInfo.setCount(0);
            updateUserInfo();
            uploadData(userInfo);
        } else {
            if (count <= 2 && trackDataList.size() >= ARRAY_SIZE_LIMIT) {
                uploadData(userInfo);
            } else if (timeSpan > FIVE_MIN) {
                // Rows are inserted but stay in the queue; a later successful upload deletes all
                // stored rows.
                AppDatabase.getInstance().getEventTrackDao().insertAll(trackDataList);
            } else {
                Timber.d("Not satisfy the condition of uploading data.");
            }
        }
    }

    /**
     * Encodes the whole queue and sends it asynchronously; it returns quietly, leaving the queue
     * untouched, when there is nothing to send or either size limit is exceeded.
     */
    private static void uploadData(TrackUserInfo userInfo) {
        StringBuilder trackData = new StringBuilder();
        String info = convertToJson(trackData);
        if (info.equals("")) { //为空
            return;
        }

        if (info.getBytes().length > MAXIMUM_COMPRESSED_DATA_SIZE) { //超过限制
            Timber.d("Upload data oversize");
            return;
        }

        // Base64.DEFAULT breaks its output into lines, so the newlines are removed to send a
        // single line.
        info = info.replaceAll("\n", ""); //去掉回车，变成一行

        // Snapshot of what is sent: events collected while the request is in flight are not in it,
        // so removeAll on success keeps them queued.
        final List<EventTrack> uploadedTracks = new ArrayList<>(trackDataList);
        uploadTrackData(info).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> responseData) {
                // 1000 is the only code handled as success; every other code is just logged.
                if (responseData.getCode() == 1000) {
                    Timber.d("=====TRACK==UPLOADED=====");
                    trackDataList.removeAll(uploadedTracks);
                    AppDatabase.getInstance().getEventTrackDao().deleteAll();
                    // userInfo is the very object held in userList, because getUserInfo returns
                    // the list element or appends it, so the index is found and the incremented
                    // count is saved.
                    int index = getUserInfoIndex(userInfo);
                    if (index != -1) {
                        int count = userInfo.getCount();
                        userInfo.setCount(count + 1);
                        userInfo.setLastUploadTime(System.currentTimeMillis());
                        userList.set(index, userInfo);
                        updateUserInfo();
                    }
                } else if (ErrorUtil.INSTANCE.checkIVMError(responseData.getErrorCode())) {
                    Timber.d(ErrorUtil.INSTANCE.getIVMErrorMsg(responseData.getErrorCode()));
                } else {
                    Timber.d(TrackConstants.UNKNOWN_ERROR);
                }
            }
        });
        // The sent rows are dropped from the queue and the stored rows are deleted only on success.
    }

    /**
     * Builds a JSON array of the collected tracks and returns it gzip-compressed and Base64-encoded.
     *
     * @param trackData buffer the JSON array is built in
     * @return encoded data, or an empty string if there is nothing to send or it is oversize
     */
    private static String convertToJson(StringBuilder trackData) {
        String info;
        if (trackDataList.size() == 0) {
            return "";
        }
        trackData.append("[");
        // Each EventTrack is appended through its toString, which must therefore yield one JSON
        // object; the trailing comma is removed after the loop. Example: tracks A and B give
        // [A,B].
        for (EventTrack track : trackDataList) {
            trackData.append(track);
            trackData.append(",");
        }
        trackData.deleteCharAt(trackData.length() - 1);
        trackData.append("]");

        if (trackData.toString().getBytes().length > MAXIMUM_UNCOMPRESSED_DATA_SIZE) {
            Timber.d("Upload data oversize");
            info = "";
        } else {
            info = encryptGZIP(trackData.toString());
        }
        return info;
    }

    /**
     * Builds the request: device id, app version, OS version and manufacturer fall back to unknown
     * when empty, the encoded events go in infos, and the stored token becomes the header; the
     * response is parsed as CmdResult<Object>.
     */
    private static Observable<ResponseData<Object>> uploadTrackData(String infos) {
        BaseRequestParam param = new BaseRequestParam();

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("user_id", LocalStore.INSTANCE.getString("user_id"));
        params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        params.put("device_id", TextUtils.isEmpty(LocalStore.INSTANCE.getString("event_track_device_id")) ? "unknown" :
                LocalStore.INSTANCE.getString("event_track_device_id"));
        params.put("app_ver", TextUtils.isEmpty(AppUtils.getVersionName()) ? "unknown" : AppUtils.getVersionName());
        String osVersion = Build.VERSION.RELEASE;
        params.put("os_ver", TextUtils.isEmpty(osVersion) ? "unknown" : osVersion);
        String brand = Build.MANUFACTURER;
        params.put("brand", TextUtils.isEmpty(brand) ? "unknown" : brand);
        params.put("infos", infos);
        param.putAll(params);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));

        Type type = new TypeToken<CmdResult<Object>>() {
        }.getType();
        return Api.Imp.uploadTrackData(param, type);
    }

    /**
     * Returns the simple class name cut at the first $. Example: com.a.MainActivity$1 gives
     * MainActivity$1 after the split and MainActivity after the cut; a null object gives an empty
     * string.
     */
    public static String getClassName(Object object) {
        String classFullName = "";
        if (object != null) {
            String[] cutStr = object.getClass().getName().split("\\.");
            classFullName = cutStr[cutStr.length - 1];
        }
        int productionIndex = classFullName.indexOf("$");
        if (productionIndex != -1) {
            classFullName = classFullName.substring(0, productionIndex);
        }
        return classFullName;
    }

    /**
     * Finds the stored record equal to a probe built from the current user id and enterprise id;
     * if none matches, a new record with count 0 and time 0 is appended to userList but only saved
     * when updateUserInfo next runs.
     */
    private static TrackUserInfo getUserInfo() {
        TrackUserInfo info = new TrackUserInfo();
        info.setUserId(LocalStore.INSTANCE.getInt("user_id") + "");
        info.setEnterpriseId(LocalStore.INSTANCE.getString("current_enterprirse"));
        for (TrackUserInfo userInfo : userList) {
            if (userInfo.equals(info)) {
                return userInfo;
            }
        }
        info.setLastUploadTime(0L);
        info.setCount(0);
        userList.add(info);
        return info;
    }

    /**
     * Rewrites the whole userList as JSON under event_track_upload_data, the key initTrack reads.
     */
    private static void updateUserInfo() {
        Gson mGson = new Gson();
        UserInfoList userInfoList = new UserInfoList();
        userInfoList.setUserInfoList(userList);
        String data = mGson.toJson(userInfoList);
        LocalStore.INSTANCE.putString("event_track_upload_data", data);
    }

    /**
     * Linear search by equals; -1 when absent.
     */
    private static int getUserInfoIndex(TrackUserInfo userInfo) {
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).equals(userInfo)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null for null or empty input. The inner try closes the GZIPOutputStream before
     * toByteArray so the gzip trailer is in the bytes; if compression throws, whatever bytes were
     * written are still encoded, possibly giving an empty string.
     */
    public static String encryptGZIP(String primStr) {
        if (primStr == null || primStr.length() == 0) {
            return null;
        }
        byte[] compressData = new byte[0];
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            try (GZIPOutputStream gzip = new GZIPOutputStream(byteArrayOutputStream)) {
                gzip.write(primStr.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
            }
            compressData = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(compressData, Base64.DEFAULT);
    }

    /**
     * The view's parent must not be null and its grandparent must be a RelativeLayout, or the call
     * throws; the search covers only that grandparent's subtree.
     */
    public static String getChannelTextByViewId(View view, int viewId) {
        RelativeLayout channelView = (RelativeLayout) view.getParent().getParent();
        return getTextByViewIdDirect(channelView, viewId);
    }

    /**
     * Searches the whole window's view tree, so the first view with that id anywhere in it is
     * read.
     */
    public static String getTextByViewId(View view, int viewId) {
        return getTextByViewIdDirect(view.getRootView(), viewId);
    }

    /**
     * Returns an empty string when root is null or no view with that id exists under it.
     */
    public static String getTextByViewIdDirect(View root, int viewId) {
        if (root == null) {
            return "";
        }
        TextView textView = root.findViewById(viewId);
        if (textView == null) {
            return "";
        }
        return textView.getText().toString();
    }

    /**
     * The woven page code's names for: is the page in trackSet.
     */
    public static boolean isTrackPage(String className) {
        return trackSet.contains(className);
    }

    /**
     * Each of these aliases delegates unchanged, so changing isTrackPage changes them all.
     */
    public static boolean isTrackable(String className) {
        return isTrackPage(className);
    }

    public static boolean isTrackEnabled(String className) {
        return isTrackPage(className);
    }

    public static boolean isPageTracked(String className) {
        return isTrackPage(className);
    }

    public static boolean needTrack(String className) {
        return isTrackPage(className);
    }

    public static boolean shouldTrack(String className) {
        return isTrackPage(className);
    }

    /**
     * Entry of an activity page, whose duration is recorded when it ends.
     */
    public static void addActivityTimeInfo(TrackTimeInfo info) {
        // Throws if initTrack has not created the stack; nothing in this class pops it.
        pageTrackStack.push(info);
    }

    public static void saveActivityTime(TrackTimeInfo info) {
        addActivityTimeInfo(info);
    }

    public static void addActivityTrackTime(TrackTimeInfo info) {
        addActivityTimeInfo(info);
    }

    /**
     * Entry of a fragment page, whose duration is recorded when it ends.
     */
    public static void addFragmentTimeInfo(TrackTimeInfo info) {
        // Same rule as the activity stack: it must exist first, and entries are only pushed here.
        fragmentTrackStack.push(info);
    }

    public static void saveFragmentTime(TrackTimeInfo info) {
        addFragmentTimeInfo(info);
    }

    public static void addFragmentTrackTime(TrackTimeInfo info) {
        addFragmentTimeInfo(info);
    }

    /**
     * The woven code's names for collectTrackData.
     */
    public static void saveTrackEvent(String pageName, String buttonId, String method, String page, String cursorId, String inputText) {
        collectTrackData(pageName, buttonId, method, page, cursorId, inputText);
    }

    public static void saveTrackData(String pageName, String buttonId, String method, String page, String cursorId, String inputText) {
        collectTrackData(pageName, buttonId, method, page, cursorId, inputText);
    }

    public static void trackEvent(String pageName, String buttonId, String method, String page, String cursorId, String inputText) {
        collectTrackData(pageName, buttonId, method, page, cursorId, inputText);
    }

    public static void recordTrackEvent(String pageName, String buttonId, String method, String page, String cursorId, String inputText) {
        collectTrackData(pageName, buttonId, method, page, cursorId, inputText);
    }

    public static void recordEvent(String pageName, String buttonId, String method, String page, String cursorId, String inputText) {
        collectTrackData(pageName, buttonId, method, page, cursorId, inputText);
    }

    public static void recordPageEvent(String pageName, String buttonId, String method, String page, String cursorId, String inputText) {
        collectTrackData(pageName, buttonId, method, page, cursorId, inputText);
    }

    /**
     * Alias of getClassName with the same $ trimming.
     */
    public static String getTargetClassName(Object object) {
        return getClassName(object);
    }
}
