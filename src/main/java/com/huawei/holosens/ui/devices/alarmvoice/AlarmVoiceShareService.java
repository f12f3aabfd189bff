/*
 * Runs three background jobs for alarm voices on the IntentService worker thread. The jobs are
 * sharing one voice file to several device channels, applying an alarm voice or light config to
 * the checked alarm types, and copying voices from cloud storage onto one channel. Callers use the
 * static start methods, which check their input and pack extras under an action string;
 * onHandleIntent unpacks them by action and hands them to a handler. Results go out as toasts and
 * as LiveEventBus posts on alarm_voice_upload_finish, alarm_apply_to_other_finish and
 * alarm_voice_add_from_cloud_finish. The static counters failedNum and uploadingNum are shared
 * across share calls, and startShareAlarmVoice reads uploadingNum to refuse a new share while one
 * is still counting down.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.data.AlarmVoiceRepository;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeItem;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceChannel;
import com.huawei.holosens.ui.devices.alarmvoice.util.AlarmVoiceErrorUtil;
import com.huawei.holosens.ui.mine.cloudvoice.data.CloudVoiceRepository;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceFileBean;
import com.huawei.holosens.utils.EncryptUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.Locale;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */

public class AlarmVoiceShareService extends IntentService {
    /**
     * Each action string pairs a static start method with its branch in onHandleIntent, so a
     * change to one must be made in both places.
     */
    private static final String ACTION_ALARM_VOICE_SHARE = "com.huawei.holosens.ui.devices.alarmvoice.action.share";
    private static final String ACTION_ALARM_VOICE_APPLY_TO_OTHER =
            "com.huawei.holosens.ui.devices.alarmvoice.action.apply_to_other";
    private static final String ACTION_ALARM_VOICE_ADD_FROM_CLOUD =
            "com.huawei.holosens.ui.devices.alarmvoice.action.add_from_cloud";
    /**
     * Only the share action uses these extra keys; the other two actions use plain string keys.
     */
    private static final String SHARE_PARAM = "com.huawei.holosens.ui.devices.alarmvoice.extra.share_param";
    private static final String FILE_DATA = "com.huawei.holosens.ui.devices.alarmvoice.extra.file_data";
    /**
     * These counters are static so they last beyond a single intent. handleActionShare resets both
     * to 0, addVoice sets uploadingNum to the channel count, each response decrements it, and each
     * failed response increments failedNum.
     */
    private static int failedNum = 0;
    private static int uploadingNum = 0;

    /**
     * The name passed to IntentService labels its worker thread.
     */
    public AlarmVoiceShareService() {
        super("AlarmVoiceShareService");
    }

    /**
     * Precondition: items must be non-empty; a null or empty list is logged and no service is
     * started. The full list is sent, and handleActionApply filters it down to the checked items
     * later.
     */
    public static void applyToOther(Context context, ArrayList<AlarmTypeItem> items, boolean isAlarmVoiceSet,
                                    AlarmConfig config) {
        if (items == null || items.size() == 0) {
            Timber.e("allAlarmTypes is empty");
            return;
        }

        Intent intent = new Intent(context, AlarmVoiceShareService.class);
        intent.setAction(ACTION_ALARM_VOICE_APPLY_TO_OTHER);
        intent.putExtra("alarm_config", config);
        intent.putExtra("is_alarm_voice_set", isAlarmVoiceSet);
        intent.putParcelableArrayListExtra("alarm_type", items);
        context.startService(intent);
    }

    /**
     * A null or empty selection is logged and dropped. This also keeps addAlarmVoiceFromCloud from
     * reading index 0 of an empty list.
     */
    public static void startAddAlarmVoice(Context context, String deviceId, int channelId,
                                          ArrayList<String> selectedList) {
        if (selectedList == null || selectedList.size() == 0) {
            Timber.e("selectedList is empty");
            return;
        }

        Intent intent = new Intent(context, AlarmVoiceShareService.class);
        intent.setAction(ACTION_ALARM_VOICE_ADD_FROM_CLOUD);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putStringArrayListExtra("selected_filename", selectedList);
        context.startService(intent);
    }

    /**
     * bean must not be null, because getShareChannels is called on it first. While uploadingNum is
     * non-zero, an earlier share still has channel responses outstanding, so a toast is shown and
     * no service is started.
     */
    public static void startShareAlarmVoice(Context context, String param, AlarmVoiceBean bean) {
        ArrayList<AlarmVoiceChannel> channels = bean.getShareChannels();
        if (channels == null || channels.size() == 0) {
            Timber.e("channels is empty");
            return;
        }
        if (uploadingNum != 0) {
            Timber.e("alarm voice is uploading");
            ToastUtils.show(context, R.string.alarm_voice_is_uploading);
            return;
        }

        Intent intent = new Intent(context, AlarmVoiceShareService.class);
        intent.setAction(ACTION_ALARM_VOICE_SHARE);
        // The cast selects the Parcelable overload of putExtra, which lets onHandleIntent read the
        // bean back with getParcelableExtra.
        intent.putExtra(SHARE_PARAM, (Parcelable) bean);
        intent.putExtra(FILE_DATA, param);
        context.startService(intent);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // A null intent or an unknown action is ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_ALARM_VOICE_SHARE.equals(action)) {
                String data = intent.getStringExtra(FILE_DATA);
                AlarmVoiceBean bean = intent.getParcelableExtra(SHARE_PARAM);
                handleActionShare(bean, data);
            } else if (ACTION_ALARM_VOICE_APPLY_TO_OTHER.equals(action)) {
                boolean isAlarmVoiceSet = intent.getBooleanExtra("is_alarm_voice_set", false);
                AlarmConfig config = intent.getParcelableExtra("alarm_config");
                ArrayList<AlarmTypeItem> params = intent.getParcelableArrayListExtra("alarm_type");
                handleActionApply(params, isAlarmVoiceSet, config);
            } else if (ACTION_ALARM_VOICE_ADD_FROM_CLOUD.equals(action)) {
                String deviceId = intent.getStringExtra("device_id");
                int channelId = intent.getIntExtra("channel_id", 0);
                ArrayList<String> selectedList = intent.getStringArrayListExtra("selected_filename");
                handleActionAddFromCloud(deviceId, channelId, selectedList);
            }
        }
    }

    /**
     * Creates the cloud voice directory before the first download, then starts the chain at index
     * 0. addAlarmVoiceFromCloud deletes the directory again when the chain ends, whether it
     * succeeds or fails.
     */
    private void handleActionAddFromCloud(String deviceId, int channelId, ArrayList<String> selectList) {
        FileUtil.createDirectory(AppConsts.CLOUD_VOICE_PATH);
        addAlarmVoiceFromCloud(deviceId, channelId, selectList, 0);
    }

    /**
     * Handles selectedList one file at a time: the subscribe callback starts the next index only
     * after the current file has uploaded with code 1000. With three names, index 0 succeeds and
     * calls index 1, which calls index 2. At index 2, size 3 is not greater than 3, so the chain
     * ends with the success toast. The first failure stops the chain, and later files are not
     * tried.
     */
    private void addAlarmVoiceFromCloud(final String deviceId, final int channelId,
                                        final ArrayList<String> selectedList, final int index) {
        String filename = selectedList.get(index);
        CloudVoiceRepository.INSTANCE.getCloudVoiceFile(filename)
                .flatMap(new Func1<ResponseData<CloudVoiceFileBean>, Observable<ResponseData<Object>>>() {
                    @Override
                    public Observable<ResponseData<Object>> call(ResponseData<CloudVoiceFileBean> response) {
                        // When the download returns code 1000, its file content is uploaded
                        // together with its SHA-256 hex checksum. For any other code, a new
                        // ResponseData copying the code and error code is emitted, so the one
                        // subscriber handles download and upload failures alike.
                        if (response.getCode() == 1000) {
                            String file = response.getData().getFile();
                            String checksum = EncryptUtil.getSHA256StrHex(file);
                            return AlarmVoiceRepository.INSTANCE
                                    .addVoice(deviceId, String.valueOf(channelId),
                                            response.getData().getFileName(), file, checksum);
                        } else {
                            ResponseData<Object> responseData = new ResponseData<>();
                            responseData.setCode(response.getCode());
                            responseData.setErrorCode(response.getErrorCode());

                            return Observable.just(responseData);
                        }
                    }
                })
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> dataResponseData) {
                        if (dataResponseData.getCode() == 1000) {
                            if (selectedList.size() > index + 1) {
                                Timber.d("add alarm voice from cloud success %d", index);
                                addAlarmVoiceFromCloud(deviceId, channelId, selectedList, index + 1);
                            } else {
                                // After the last file, the temporary directory is removed, success
                                // is shown and the finish event is posted.
                                FileUtil.deleteDirOrFile(AppConsts.CLOUD_VOICE_PATH);
                                ToastUtilsB.show(R.string.load_cloud_voice_success);
                                LiveEventBus.get("alarm_voice_add_from_cloud_finish").post("");
                            }
                        } else {
                            // A failure also clears the directory, and after the toast it posts
                            // the same empty finish event as success, so listeners cannot tell the
                            // outcome from the event payload.
                            FileUtil.deleteDirOrFile(AppConsts.CLOUD_VOICE_PATH);

                            // Message order: this error code shows voice_not_exist, then a known
                            // IVM error code, then a known numeric code, and last a generic
                            // message that names the failed file.
                            if (dataResponseData.getErrorCode().equals("IVM.10020052")) {
                                ToastUtilsB.show(getString(R.string.voice_not_exist));
                            } else {
                                if (ErrorUtil.INSTANCE.checkIVMError(dataResponseData.getErrorCode())) {
                                    ToastUtilsB.show(ErrorUtil.INSTANCE.getIVMErrorMsg(dataResponseData.getErrorCode()));
                                } else if (ErrorUtil.INSTANCE.checkError(dataResponseData.getCode())) {
                                    ToastUtilsB.show(ErrorUtil.INSTANCE.getErrorMsg(dataResponseData.getCode()));
                                } else {
                                    ToastUtilsB.show(String.format(Locale.ROOT,
                                            getString(R.string.load_cloud_voice_failed), filename));
                                }
                            }
                            LiveEventBus.get("alarm_voice_add_from_cloud_finish").post("");
                        }
                    }
                });
    }

    /**
     * Writes an empty string under a key built from device id, channel id and file name. It then
     * zeroes the counters before any upload starts, so results from an earlier share are not
     * counted.
     */
    private void handleActionShare(AlarmVoiceBean bean, String fileData) {
        if (fileData == null) {
            Timber.e("fileData is null");
            return;
        }

        LocalStore.INSTANCE.putString("alarm_voice_transmit_data" + bean.getDeviceId() + bean.getChannelId()
                + bean.getFileName(), "");
        initUploadNum();
        addVoice(bean, fileData);
    }

    private void initUploadNum() {
        failedNum = 0;
        uploadingNum = 0;
    }

    private void handleActionApply(ArrayList<AlarmTypeItem> allAlarmTypes, boolean isAlarmVoiceSet,
                                   AlarmConfig config) {
        // Only null stops here; a list with no checked items still produces a batch request with
        // an empty type list.
        if (allAlarmTypes == null) {
            Timber.e("allAlarmTypes is null");
            return;
        }
        setAlarmVoiceConfig(config, getAlarmTypeCheckedItems(allAlarmTypes), isAlarmVoiceSet);
    }

    /**
     * Keeps only the items whose isChecked is true, in their original order; the result can be
     * empty.
     */
    private ArrayList<AlarmTypeItem> getAlarmTypeCheckedItems(ArrayList<AlarmTypeItem> allAlarmTypes) {
        ArrayList<AlarmTypeItem> items = new ArrayList<>();
        for (int i = 0; i < allAlarmTypes.size(); i++) {
            AlarmTypeItem item = allAlarmTypes.get(i);
            if (item.isChecked()) {
                items.add(item);
            }
        }
        return items;
    }

    private void setAlarmVoiceConfig(AlarmConfig config, ArrayList<AlarmTypeItem> alarmTypes,
                                     boolean isAlarmVoiceSet) {
        // One batch request covers all checked types. The event posts true only for response code
        // 1000 and false on every other path, after a message chosen from the IVM error code, then
        // the numeric code, then set_failed.
        AlarmVoiceRepository.INSTANCE.batchSetAlarmVoiceConfig(config, alarmTypes, isAlarmVoiceSet)
                .subscribe(new Action1<ResponseData>() {
                    @Override
                    public void call(ResponseData responseData) {
                        if (responseData.getCode() == 1000) {
                            ToastUtilsB.show(R.string.set_success);
                            LiveEventBus.get("alarm_apply_to_other_finish").post(true);
                        } else {
                            if (ErrorUtil.INSTANCE.checkIVMError(responseData.getErrorCode())) {
                                ToastUtilsB.show(ErrorUtil.INSTANCE.getIVMErrorMsg(responseData.getErrorCode()));
                                LiveEventBus.get("alarm_apply_to_other_finish").post(false);
                            } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                                ToastUtilsB.show(ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                                LiveEventBus.get("alarm_apply_to_other_finish").post(false);
                            } else {
                                ToastUtilsB.show(R.string.set_failed);
                                LiveEventBus.get("alarm_apply_to_other_finish").post(false);
                            }
                        }
                    }
                });
    }

    /**
     * Sends one addVoice request per share channel. All of them are started before any response is
     * handled, so they may finish in any order. Example with 3 channels where one fails:
     * uploadingNum goes 2, 1, 0, failedNum ends at 1, and the bean is posted three times. Because
     * failedNum is not 0, no success toast appears.
     */
    private void addVoice(final AlarmVoiceBean bean, String fileData) {
        ArrayList<AlarmVoiceChannel> channels = bean.getShareChannels();
        uploadingNum = channels.size();
        for (int i = 0; i < channels.size(); i++) {
            final AlarmVoiceChannel channelBean = channels.get(i);
            AlarmVoiceRepository.INSTANCE
                    .addVoice(channelBean.getDeviceId(), channelBean.getChannelId(),
                            bean.getFileName(), fileData, EncryptUtil.getSHA256StrHex(fileData))
                    .subscribe(new Action1<ResponseData<Object>>() {
                        @Override
                        public void call(ResponseData<Object> responseData) {
                            if (responseData.getCode() == 1000) {
                                // Upload status 1 marks success and 0 marks failure with a reason.
                                // failedNum is copied onto the bean because onUploadFinish reads
                                // the counts from the bean, not from the static fields.
                                channelBean.setUploadStatus(1);
                            } else {
                                failedNum++;
                                bean.setFailedNum(failedNum);
                                channelBean.setUploadStatus(0);
                                channelBean.setFailedReason(getFailedReason(responseData));
                            }

                            uploadingNum--;
                            // The decrement and copy must come before onUploadFinish, which checks
                            // the bean's uploading count.
                            bean.setUploadingNum(uploadingNum);
                            onUploadFinish(bean);
                        }
                    });
        }
    }

    /**
     * Uses the alarm-voice message for the error code first; if that is null or empty, it falls
     * back to the general message for the numeric code.
     */
    private String getFailedReason(ResponseData<Object> responseData) {
        String errorMsg = AlarmVoiceErrorUtil.INSTANCE.getErrorMsg(responseData.getErrorCode());
        if (!TextUtils.isEmpty(errorMsg)) {
            return errorMsg;
        } else {
            return ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode());
        }
    }

    /**
     * Called after every channel response, not just the last. The bean is posted each time so
     * listeners can show progress per channel. The success toast appears only when both the
     * uploading and failed counts on the bean are 0.
     */
    private void onUploadFinish(AlarmVoiceBean bean) {
        Timber.d("post  EventBus %d", System.currentTimeMillis());
        if (bean.getUploadingNum() == 0 && bean.getFailedNum() == 0) {
            ToastUtilsB.show(R.string.voice_sharing_succeeded);
        }

        LiveEventBus.get("alarm_voice_upload_finish").post(bean);
    }
}
