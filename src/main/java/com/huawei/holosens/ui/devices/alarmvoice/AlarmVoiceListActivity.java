/*
 * Shows the alarm voices of one device channel in two tabs, system and custom, and lets the user
 * play, share, upload to the cloud or delete a voice, or pick one when opened in select mode.
 * loadData asks the AlarmVoiceViewModel for the list, and observeGetAlarmList splits the result
 * into mSystemList and mCustomList and hands the active tab's list to the adapter. When a voice
 * has no local file or no file data, getAlarmVoiceDetail stores the intent (play, share or upload)
 * in shared fields, and observeGetAlarmDetail reads them to decode the base64 data under
 * ALARM_VOICE_PATH and then play it, forward it or upload it. mPlayIndex ties each result back to
 * an adapter row, and an event-bus observer tracks upload progress through isSharing. onCreate,
 * onDestroy and onClick each build an AspectJ join point and run tracking and double-click advice
 * around their body methods.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.adapter.AlarmVoiceAdapter;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceListBean;
import com.huawei.holosens.ui.mine.cloudvoice.CloudVoiceActivity;
import com.huawei.holosens.ui.mine.cloudvoice.CloudVoiceViewModel;
import com.huawei.holosens.ui.mine.cloudvoice.CloudVoiceViewModelFactory;
import com.huawei.holosens.ui.mine.cloudvoice.SendVoiceActivity;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.MediaPlayerUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.jetbrains.annotations.NotNull;

import rx.functions.Action2;

import timber.log.Timber;

public class AlarmVoiceListActivity extends BaseActivity {
    /**
     * Built once by initJoinPoints in the static initializer and shared by all instances; each
     * onCreate, onDestroy or onClick call wraps one of them in a fresh join point through
     * Factory.makeJP.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;
    private static JoinPoint.StaticPart onDestroyStaticPart = null;
    private static JoinPoint.StaticPart onClickStaticPart = null;

    private TopBarLayout mTopBarView;
    private TextView mTvSystem;
    private TextView mTvCustom;
    /**
     * The visibility of this flag view also records which tab is active: observeGetAlarmList
     * checks whether it is VISIBLE to decide whether the system list or the custom list goes into
     * the adapter.
     */
    private TextView mTvSystemFlag;
    private TextView mTvmTvCustomFlag;

    private RecyclerView mRecyclerView;
    private AlarmVoiceAdapter mAdapter;

    private TextView mTvAdd;
    private TextView mTvAddCloud;

    // play
    private MediaPlayerUtil mMediaPlayerUtil;
    /**
     * Adapter position of the row whose playback or detail request is in progress; -1 until the
     * first play or bubble action. The player callback and the detail observer both write to the
     * item at this position.
     */
    private int mPlayIndex = -1;
    /**
     * Value of mPlayIndex before the latest play tap, used only to stop and unmark a different row
     * that is still playing.
     */
    private int mPlayLastIndex = -1;

    /**
     * Guard that allows one detail request at a time; set in getAlarmVoiceDetail and cleared as
     * soon as any detail result arrives.
     */
    private boolean mIsRequestDetail = false;
    /**
     * Filled from each list result; tab switches and list results hand one of these two lists to
     * the adapter, and their sizes drive the custom count and the add-button limit.
     */
    private List<AlarmVoiceBean> mSystemList;
    private List<AlarmVoiceBean> mCustomList;

    private CloudVoiceViewModel cloudVoiceViewModel;
    private AlarmVoiceViewModel viewModel;
    /**
     * Read from the "select_mode" extra; when true, tapping an unchecked row returns its file name
     * as the result, and the custom tab shows neither the count bar nor the add buttons.
     */
    private boolean isSelectMode;
    /**
     * File name passed in by the caller; on every list load the item with this name is marked
     * checked, so tapping it again does nothing.
     */
    private String selectedFilename;
    private String parentDeviceType;
    private String mDeviceId;
    private int mChannelId;
    /**
     * Created once in onResume and registered on the "alarm_voice_upload_finish" event bus after
     * each list result, so registration waits until the list has been loaded.
     */
    private Observer<AlarmVoiceBean> mObserver;
    /**
     * isShare, isUpload and currentFileName are copied from the latest getAlarmVoiceDetail call,
     * because the detail observer runs later and needs them to choose between share, upload and
     * play (play when both flags are false).
     */
    private boolean isShare = false;
    private boolean isUpload = false;
    private String currentFileName = "";
    /**
     * Overwrite prompt, created on first use and reused for later prompts.
     */
    private TipDialog tipDialog;
    /**
     * True while the upload event reports a nonzero uploading count; it blocks a new share and
     * blocks deleting the voice named in mFileName.
     */
    private boolean isSharing;
    /**
     * File name from the last upload event that still had uploads pending; only read while
     * isSharing is true.
     */
    private String mFileName;
    /**
     * File name of the last voice sent for upload, resent when the user confirms an overwrite.
     */
    private String mUploadFileName = "";
    /**
     * File name of the last voice sent for deletion, whose stored transmit record is cleared on
     * success.
     */
    private String mDeleteFileName = "";

    static {
        // Runs once when the class loads, so the static parts exist before any instance calls
        // onCreate.
        initJoinPoints();
    }

    // Static join point descriptions for the woven onCreate, onDestroy and onClick
    private static void initJoinPoints() {
        // The factory records this file and class in every signature it builds; the three static
        // parts describe onCreate, onDestroy and onClick with their parameter names and types.
        Factory factory = new Factory("AlarmVoiceListActivity.java", AlarmVoiceListActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceListActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 99);
        onDestroyStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy", "com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceListActivity", "", "",
                "", "void"), 469);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceListActivity",
                "android.view.View", "v", "", "void"), 475);
    }

    /**
     * Shows a confirmation dialog whose positive button is tinted red; both buttons dismiss it,
     * and only the positive one goes on to deleteVoice with the captured file name.
     */
    private void delete(final String fileName) {
        String positive = getString(R.string.delete);
        String negative = getString(R.string.think_again);

        TipDialog dialog = new TipDialog(this);
        dialog.setTitle(getString(R.string.alarm_voice_delete_confirm)).setPositive(positive).setNegative(negative)
                .setPositiveResId(getColor(R.color.red_1)).setSingle(false).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        deleteVoice(fileName);
                    }
                }).show();
    }

    private void deleteVoice(String fileName) {
        // Starts the loading state, which observeDeleteAlarm dismisses when the result arrives.
        loading(false);
        // Kept so that the delete observer can clear the stored transmit record under a key built
        // from this name; a second delete before the first result comes back overwrites it.
        mDeleteFileName = fileName;
        viewModel.deleteVoice(mDeviceId, mChannelId, fileName);
    }

    /**
     * Requests the base64 data of one voice. A call made while another request is pending is
     * dropped whole, flags included; for example, tapping play on a second row before the first
     * result arrives does nothing.
     */
    private void getAlarmVoiceDetail(String currentFileName, boolean isShare, boolean isUpload) {
        if (mIsRequestDetail) {
            return;
        }

        // The flags and file name must be stored before the request goes out, since
        // observeGetAlarmDetail reads them when the result arrives.
        loading(false);
        mIsRequestDetail = true;
        this.isShare = isShare;
        this.isUpload = isUpload;
        this.currentFileName = currentFileName;
        viewModel.getAlarmVoiceDetail(mDeviceId, mChannelId, currentFileName);
    }

    /**
     * The player callback mirrors the player's state onto the row at mPlayIndex: the row is marked
     * playing only when the player reports playing and not paused, otherwise the mark is cleared,
     * and the row is redrawn. The size check skips rows beyond a list that has since shrunk.
     */
    private void initMediaPlayer() {
        mMediaPlayerUtil = new MediaPlayerUtil(new MediaPlayerUtil.PlayerCallback() {
            @Override
            public void onPlayStatChange(boolean isPlaying, boolean isPause) {
                if (mPlayIndex < mAdapter.getData().size()) {
                    if (isPlaying && !isPause) {
                        mAdapter.getItem(mPlayIndex).setPlaying(true);
                    } else {
                        mAdapter.getItem(mPlayIndex).setPlaying(false);
                    }
                    mAdapter.notifyItemChanged(mPlayIndex);
                }
            }
        });
    }

    private void initView() {
        mTvSystem = findViewById(R.id.tv_system);
        mTvCustom = findViewById(R.id.tv_custom);
        mTvSystemFlag = findViewById(R.id.tv_system_flag);
        mTvmTvCustomFlag = findViewById(R.id.tv_custom_flag);

        mTvAdd = findViewById(R.id.event_track_btn_add);
        mTvAddCloud = findViewById(R.id.event_track_btn_add_cloud);
        // These clicks go to this activity's onClick, which runs the tracking and double-click
        // advice before onClickBody.
        mTvSystem.setOnClickListener(this);
        mTvCustom.setOnClickListener(this);
        mTvAdd.setOnClickListener(this);
        mTvAddCloud.setOnClickListener(this);

        mSystemList = new ArrayList<>();
        mCustomList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built with mDeviceId and mChannelId, so onCreateBody must read the intent
        // extras before calling initView.
        mAdapter = new AlarmVoiceAdapter(mActivity, mDeviceId, mChannelId);
        mAdapter.setSelectMode(isSelectMode);

        mAdapter.setParentDeviceType(parentDeviceType);
        View emptyView = View.inflate(this, R.layout.layout_empty_alarm_voice, null);
        // The empty tip text is shown only in select mode; in normal mode the empty layout is
        // shown without it.
        if (isSelectMode) {
            emptyView.findViewById(R.id.tv_empty_tip).setVisibility(View.VISIBLE);
        } else {
            emptyView.findViewById(R.id.tv_empty_tip).setVisibility(View.GONE);
        }
        mAdapter.setEmptyView(emptyView);
        // The empty view stays off until the first list result turns it on, so an empty screen
        // does not appear while the list is loading.
        mAdapter.setUseEmpty(false);
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull @NotNull BaseQuickAdapter<?, ?> adapter
                    , @NonNull @NotNull View view, int position) {

                // Row taps matter only in select mode; outside it they are ignored.
                AlarmVoiceBean bean = (AlarmVoiceBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                if (isSelectMode) {
                    // Tapping the checked row does nothing; any other row is marked checked,
                    // returns its file name as "selected_filename" with RESULT_OK, and closes the
                    // screen.
                    if (!bean.isChecked()) {
                        bean.setChecked(!bean.isChecked());
                        Intent intent = new Intent();
                        intent.putExtra("selected_filename", bean.getFileName());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });

        // Only the play icon and the distribute area report child clicks; any other id falls to
        // the default branch and is just logged.
        mAdapter.addChildClickViewIds(R.id.iv_play, R.id.distribute_layout);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                AlarmVoiceBean bean = (AlarmVoiceBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.iv_play:

                        // The previous index is kept before mPlayIndex is overwritten, so a
                        // different row that is still playing can be stopped.
                        mPlayLastIndex = mPlayIndex;
                        mPlayIndex = position;
                        // Tapping the row that is playing stops the player; the player callback
                        // then clears that row's playing mark.
                        if (bean.isPlaying()) {
                            mMediaPlayerUtil.stop();
                        } else {
                            // Example: row 0 is playing and row 2 is tapped, so mPlayLastIndex is
                            // 0 and mPlayIndex is 2; the player stops, row 0 is unmarked and
                            // redrawn, and row 2 then starts.
                            if (mPlayLastIndex != -1 && mPlayLastIndex != mPlayIndex
                                    && mAdapter.getData().size() > mPlayLastIndex
                                    && mAdapter.getItem(mPlayLastIndex).isPlaying()) {
                                mMediaPlayerUtil.stop();
                                mAdapter.getItem(mPlayLastIndex).setPlaying(false);
                                mAdapter.notifyItemChanged(mPlayLastIndex);
                            }
                            // 本地文件存在时，不进行请求数据
                            if (TextUtils.isEmpty(bean.getFilePath()) || !new File(bean.getFilePath()).exists()) {
                                // With no path, or a path to a missing file, the data is fetched
                                // with both flags false, so the detail observer decodes it to a
                                // file and plays it.
                                getAlarmVoiceDetail(bean.getFileName(), false, false);
                            } else {
                                mMediaPlayerUtil.start(bean.getFilePath());
                            }
                        }
                        break;
                    case R.id.distribute_layout:
                        // Opens the per-voice upload list; "is_failed_list" is true when the item
                        // reports no uploads still pending.
                        Intent intent = new Intent(mActivity, AlarmVoiceUploadListActivity.class);
                        intent.putExtra("selected_filename", bean.getFileName());
                        intent.putExtra("file_data", bean.getFileData());
                        intent.putExtra("is_failed_list", bean.getUploadingNum() == 0);
                        intent.putExtra("device_id", mDeviceId);
                        intent.putExtra("channel_id", mChannelId);
                        startActivity(intent);
                        break;
                    default:
                        Timber.d("unknown condition");
                        break;
                }
            }
        });

        // The bubble menu sends an action string and the item. mPlayIndex is set to that item's
        // position first, so a detail result it triggers writes its data to the right row.
        mAdapter.setBubbleCallback(new Action2<String, AlarmVoiceBean>() {
            @Override
            public void call(String action, AlarmVoiceBean bean) {
                mPlayIndex = mAdapter.getItemPosition(bean);
                if ("share".equals(action)) {
                    // A share is refused while any upload is reported as in progress.
                    if (isSharing) {
                        ToastUtils.show(mActivity, R.string.alarm_voice_is_uploading);
                    } else {
                        // Without file data the share waits for a detail request with isShare set;
                        // with data it goes straight to SendVoiceActivity as an alarm-voice share.
                        if (TextUtils.isEmpty(bean.getFileData())) {
                            getAlarmVoiceDetail(bean.getFileName(), true, false);
                        } else {
                            Intent intent = new Intent(mActivity, SendVoiceActivity.class);
                            intent.putExtra("device_id", mDeviceId);
                            intent.putExtra("channel_id", mChannelId);
                            intent.putExtra("selected_filename", bean.getFileName());
                            intent.putExtra("file_data", bean.getFileData());
                            intent.putExtra("is_share_alarm_voice", true);
                            startActivity(intent);
                        }
                    }
                } else if ("upload".equals(action)) {
                    // Without file data the upload waits for a detail request with isUpload set.
                    // With data the item's local file path is sent at once, and the name is saved
                    // so that an overwrite prompt can resend it.
                    if (TextUtils.isEmpty(bean.getFileData())) {
                        getAlarmVoiceDetail(bean.getFileName(), false, true);
                    } else {
                        mUploadFileName = bean.getFileName();
                        cloudVoiceViewModel.addCloudVoice(bean.getFileName(), new File(bean.getFilePath()));
                    }
                } else if ("delete".equals(action)) {
                    // Deletion is refused only for the voice being shared; when isSharing is false
                    // the && stops before mFileName is read, so mFileName being null then causes
                    // no problem.
                    if (isSharing && mFileName.equals(bean.getFileName())) {
                        ToastUtils.show(mActivity, R.string.alarm_voice_is_uploading);
                    } else {
                        delete(bean.getFileName());
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // The count bar and both add buttons start hidden; the custom tab, or a list result while
        // the custom tab is active, shows the count bar, and only the custom tab makes the buttons
        // visible.
        findViewById(R.id.layout_count).setVisibility(View.GONE);

        mTvAdd.setVisibility(View.GONE);
        mTvAddCloud.setVisibility(View.GONE);

    }

    /**
     * Called on every onResume, after every delete result and after the detail error IVM.10027013;
     * the loading state started here is dismissed by the list observer.
     */
    private void loadData() {
        loading(false);
        viewModel.getAlarmVoiceList(mDeviceId, mChannelId);
    }

    /**
     * Receives the results of both addCloudVoice and addCloudVoiceOverwrite. Code 1000 shows the
     * success toast; error code IVM.10020053 shows a prompt whose positive button resends the same
     * voice as an overwrite; any other error shows the IVM message for its code.
     */
    private void observeAddCloudVoice() {
        cloudVoiceViewModel.addResponse().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData responseData) {
                dismissLoading();
                if (responseData.getCode() == 1000) {
                    ToastUtils.show(mActivity, R.string.add_success);
                } else {
                    if ("IVM.10020053".equals(responseData.getErrorCode())) {
                        if (tipDialog == null) {
                            tipDialog = new TipDialog(mActivity);
                        }
                        tipDialog.setMessage(getString(R.string.continue_upload)).setPositive(getString(R.string.continue_edit)).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                            @Override
                            public void onNegativeClick() {
                                tipDialog.dismiss();
                            }

                            @Override
                            public void onPositiveClick() {
                                tipDialog.dismiss();
                                loading(false);
                                // Overwrite resends the file decoded under ALARM_VOICE_PATH for
                                // the file name of the last upload.
                                String path = AppConsts.ALARM_VOICE_PATH + mUploadFileName;
                                cloudVoiceViewModel.addCloudVoiceOverwrite(mUploadFileName, new File(path));
                            }
                        }).show();
                    } else {
                        // Falls back to the IVM message lookup for every error code except the one
                        // that leads to the overwrite prompt.
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(responseData.getErrorCode()));
                    }
                }
            }
        });
    }

    private void observeData() {
        // Both view models are scoped to this activity, and the four observers are registered once
        // here with this activity as lifecycle owner, so loadData in onResume always has a view
        // model to call.
        cloudVoiceViewModel = new ViewModelProvider(this, new CloudVoiceViewModelFactory()).get(CloudVoiceViewModel.class);
        viewModel = new ViewModelProvider(this, new AlarmVoiceViewModelFactory()).get(AlarmVoiceViewModel.class);
        observeAddCloudVoice();
        observeGetAlarmList();
        observeGetAlarmDetail();
        observeDeleteAlarm();
    }

    private void observeDeleteAlarm() {
        viewModel.getDeleteVoiceResult().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData responseData) {
                dismissLoading();
                if (responseData.getCode() == 1000) {
                    // On success the stored transmit record is cleared by writing an empty string
                    // under the key used by the upload observer; for device "d1", channel 2 and
                    // file "a.mp3" the key is "alarm_voice_transmit_data" + "d12a.mp3".
                    LocalStore.INSTANCE.putString("alarm_voice_transmit_data" + mDeviceId + mChannelId + mDeleteFileName, "");
                    ToastUtilsB.show(R.string.delete_success);
                } else {
                    // IVM error codes are checked first; the plain code check applies only when
                    // the error code is not a recognised IVM one.
                    if (ErrorUtil.INSTANCE.checkIVMError(responseData.getErrorCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(responseData.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                    }
                }
                // The list reloads whatever the result, so the rows always match the server after
                // a delete attempt.
                loadData();
            }
        });
    }

    private void observeGetAlarmDetail() {
        viewModel.getAlarmVoiceBeanResult().observe(this, new Observer<ResponseData<AlarmVoiceBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmVoiceBean> responseData) {
                // Cleared before any branch so that a result, error or not, allows the next detail
                // request.
                mIsRequestDetail = false;
                if (responseData.getCode() == 1000) {
                    // A success without file data only dismisses the loading dialog.
                    if (responseData.getData() != null && !TextUtils.isEmpty(responseData.getData().getFileData())) {
                        mAdapter.getItem(mPlayIndex).setFileData(responseData.getData().getFileData());
                        String filePath = AppConsts.ALARM_VOICE_PATH;
                        // The directory may have been removed by a previous onDestroy, so it is
                        // created again before any file is decoded into it.
                        FileUtil.createDirectory(filePath);
                        // The share path passes the base64 data on directly and writes no file.
                        if (isShare) {
                            dismissLoading();
                            Intent intent = new Intent(mActivity, SendVoiceActivity.class);
                            intent.putExtra("device_id", mDeviceId);
                            intent.putExtra("channel_id", mChannelId);
                            intent.putExtra("selected_filename", currentFileName);
                            intent.putExtra("file_data", responseData.getData().getFileData());
                            intent.putExtra("is_share_alarm_voice", true);
                            startActivity(intent);
                        } else if (isUpload) {
                            String newFilePath = filePath + currentFileName;// 要保存的文件
                            // The upload path decodes to ALARM_VOICE_PATH plus the file name and
                            // adds it only when the file exists and is not empty; the loading
                            // state then stays on until observeAddCloudVoice dismisses it.
                            File file = FileUtil.base64ToFile(responseData.getData().getFileData(), newFilePath);
                            if (file.exists() && file.length() > 0) {// 文件存在并且有效，才进行播放或者更新
                                mAdapter.getItem(mPlayIndex).setFilePath(newFilePath);
                                mUploadFileName = currentFileName;
                                cloudVoiceViewModel.addCloudVoice(currentFileName, new File(newFilePath));
                            } else {
                                dismissLoading();
                                Timber.e("media file not found");
                            }
                        } else {
                            dismissLoading();
                            // The play path dismisses loading first, then decodes the data and
                            // plays the file only if it exists and is not empty, storing its path
                            // on the row so the next tap plays from the local file.
                            String newFilePath = filePath + currentFileName;
                            File file = FileUtil.base64ToFile(responseData.getData().getFileData(), newFilePath);// 要保存的文件
                            if (file.exists() && file.length() > 0) {// 文件存在并且有效，才进行播放或者更新
                                mAdapter.getItem(mPlayIndex).setFilePath(newFilePath);
                                mMediaPlayerUtil.start(newFilePath);
                            } else {
                                Timber.e("media file not found");
                            }
                        }
                    } else {
                        dismissLoading();
                    }
                } else {
                    if (ErrorUtil.INSTANCE.checkIVMError(responseData.getErrorCode())) {
                        dismissLoading();
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(responseData.getErrorCode()));
                        // Besides showing its message, this error code also reloads the list.
                        if ("IVM.10027013".equals(responseData.getErrorCode())) {
                            loadData();
                        }
                    } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                        dismissLoading();
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                    }
                }
            }
        });
    }

    private void observeGetAlarmList() {
        viewModel.getAlarmVoiceListResult().observe(this, new Observer<ResponseData<AlarmVoiceListBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmVoiceListBean> deviceAlarmVoiceBeanResponseData) {
                dismissLoading();
                // The upload progress observer is registered each time a list result arrives, tied
                // to this activity's lifecycle.
                LiveEventBus.get("alarm_voice_upload_finish", AlarmVoiceBean.class)
                        .observe(AlarmVoiceListActivity.this, mObserver);
                // From the first result on, an empty list shows the empty view.
                mAdapter.setUseEmpty(true);
                mAdapter.notifyDataSetChanged();
                if (deviceAlarmVoiceBeanResponseData.getCode() == 1000) {
                    mSystemList.clear();
                    mCustomList.clear();
                    // The adapter is emptied before the lists are refilled; an error result leaves
                    // both the lists and the adapter as they were.
                    mAdapter.setNewInstance(new ArrayList<>());
                    if (deviceAlarmVoiceBeanResponseData.getData() != null && deviceAlarmVoiceBeanResponseData.getData().getAlarmVoice() != null) {
                        for (AlarmVoiceBean bean : deviceAlarmVoiceBeanResponseData.getData().getAlarmVoice()) {
                            // Marks only the item whose name matches the caller's
                            // selectedFilename; a null selectedFilename matches only a null file
                            // name.
                            bean.setChecked(TextUtils.equals(bean.getFileName(), selectedFilename));
                            // Items with isFixed true go to the system tab and all others to the
                            // custom tab.
                            if (!bean.isFixed()) {
                                mCustomList.add(bean);
                            } else {
                                mSystemList.add(bean);
                            }
                        }
                        // The custom tab shows its items in the reverse of the server's order.
                        Collections.reverse(mCustomList);
                    }
                    if (mTvSystemFlag.getVisibility() == View.VISIBLE) {
                        mAdapter.setNewInstance(mSystemList);
                    } else {
                        mAdapter.setNewInstance(mCustomList);
                        if (mCustomList.size() > 0) {
                            findViewById(R.id.layout_count).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.layout_count).setVisibility(View.GONE);
                        }
                        ((TextView) findViewById(R.id.tv_count)).setText(String.valueOf(mCustomList.size()));
                        // Both add buttons are enabled only below six custom voices: five enables
                        // them and six disables them.
                        mTvAdd.setEnabled(mCustomList.size() < 6);
                        mTvAddCloud.setEnabled(mCustomList.size() < 6);
                    }
                } else {
                    if (ErrorUtil.INSTANCE.checkIVMError(deviceAlarmVoiceBeanResponseData.getErrorCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(deviceAlarmVoiceBeanResponseData.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.checkError(deviceAlarmVoiceBeanResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(deviceAlarmVoiceBeanResponseData.getCode()));
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mObserver == null) {
            mObserver = new Observer<AlarmVoiceBean>() {
                @Override
                public void onChanged(AlarmVoiceBean alarmVoiceBean) {
                    Timber.d("getUploadingNum %d", alarmVoiceBean.getUploadingNum());
                    if (alarmVoiceBean.getUploadingNum() == 0) { // 上传完成
                        isSharing = false;
                        Timber.d("alarm voice upload finish");
                        if (alarmVoiceBean.getFailedNum() != 0) { // 但有失败数据
                            // A finished upload with failures stores the event item as JSON under
                            // the per-device, per-channel, per-file key; without failures the
                            // record is cleared with an empty string.
                            LocalStore.INSTANCE.putString("alarm_voice_transmit_data" + mDeviceId + mChannelId + alarmVoiceBean.getFileName(), new Gson().toJson(alarmVoiceBean));
                        } else {
                            LocalStore.INSTANCE.putString("alarm_voice_transmit_data" + mDeviceId + mChannelId + alarmVoiceBean.getFileName(), "");
                        }
                    } else {
                        // Uploads still pending mark this voice as being shared, which blocks a
                        // new share and its deletion.
                        mFileName = alarmVoiceBean.getFileName();
                        isSharing = true;
                    }

                    // The row matching the event item is replaced and redrawn; when no row matches
                    // (index -1) only the flags and the stored record change.
                    int index = mAdapter.getItemPosition(alarmVoiceBean);
                    if (index != -1) {
                        mAdapter.getData().set(index, alarmVoiceBean);
                        mAdapter.notifyItemChanged(index);
                    }
                }
            };
        }
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground, including when another screen
        // opens on top of it.
        mMediaPlayerUtil.stop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The join point carries this activity and the bundle; onCreateAdvice runs onCreateBody
        // first and then the page tracking.
        JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        onCreateAdvice(this, savedInstanceState, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private void onCreateBody(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_voice_list);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, R.string.alarm_voice, this);
        // Ensures the directory where voices are decoded exists, since onDestroyBody deletes it.
        FileUtil.createDirectory(AppConsts.ALARM_VOICE_PATH);
        Intent intent = getIntent();
        isSelectMode = intent.getBooleanExtra("select_mode", false);
        selectedFilename = intent.getStringExtra("selected_filename");
        parentDeviceType = intent.getStringExtra("parent_device_type");
        mDeviceId = intent.getStringExtra("device_id");
        // A missing channel extra defaults to 0.
        mChannelId = intent.getIntExtra("channel_id", 0);
        // The player, then the views, then the view models: the player callback and the observers
        // use mAdapter, which initView creates.
        initMediaPlayer();
        initView();
        observeData();
    }

    // Runs onCreate, then records the page entry for tracking
    private static void onCreateAdvice(AlarmVoiceListActivity activity, Bundle bundle, TrackPageAspect aspect,
            ProceedingJoinPoint joinPoint) {
        try {
            // Any failure in onCreateBody is rethrown as an IllegalStateException carrying the
            // stack trace text, and the tracking that follows is skipped.
            activity.onCreateBody(bundle);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(joinPoint.getTarget());
        // Tracking runs only when the method has PageTrackPoint and the class name is listed in
        // trackSet; the entry goes on the activity or fragment stack depending on which word the
        // class name contains.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setClassName(className);
            info.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            if (className.contains("Activity")) {
                AspectUtils.pageTrackStack.push(info);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(info);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackData(className, "None", method.getName(), "Entry", "Entry",
                    DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
                    className);
        }
    }

    @Override
    public void onDestroy() {
        // The tracking aspect receives a closure holding this activity and the join point; running
        // that closure calls onDestroyBody, so the destroy work happens inside the aspect's
        // advice.
        JoinPoint point = Factory.makeJP(onDestroyStaticPart, this, this);
        TrackPageAspect aspect = TrackPageAspect.aspectOf();
        Object[] state = {this, point};
        aspect.onDestroyActivityTriggered(new OnDestroyClosure(state).linkClosureAndJoinPoint(69648));
    }

    public static void onDestroyBody(AlarmVoiceListActivity activity, JoinPoint point) {
        // Deletes the whole decoded-voice directory, so decoded files last only as long as this
        // screen, then finishes the platform destroy.
        FileUtil.deleteDirOrFile(AppConsts.ALARM_VOICE_PATH);
        activity.superOnDestroy();
    }

    /**
     * Gives the static onDestroyBody a way to call super.onDestroy, which it cannot call directly.
     */
    private void superOnDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The click passes through onClickTrackAdvice, then onClickSingleAdvice, and only then
        // onClickBody.
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickTrackAdvice(this, v, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    // Records tracked clicks, then hands over to the double-click filter
    private static void onClickTrackAdvice(AlarmVoiceListActivity activity, View view, TrackClickAspect aspect,
            ProceedingJoinPoint joinPoint) {
        String className = AspectUtils.getClassName(joinPoint.getTarget());
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        Object[] args = joinPoint.getArgs();
        // The view's resource entry name is looked up, or "-1" when it has no id; only names
        // containing "event_track" (the add buttons and the top-bar left button) are sent to click
        // tracking.
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName;
            if (id != View.NO_ID) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            } else {
                resourceEntryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        // The double-click filter runs for every click, tracked or not, and any failure is
        // rethrown as IllegalStateException.
        try {
            onClickSingleAdvice(activity, view, SingleClickAspect.aspectOf(), joinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    // Drops fast repeated clicks unless the method is marked to ignore the filter
    private static void onClickSingleAdvice(AlarmVoiceListActivity activity, View view, SingleClickAspect aspect,
            ProceedingJoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        View clickedView = null;
        // Uses the first View argument; with none the click is dropped without reaching
        // onClickBody.
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        // The interval is the SingleClick value, or 1000 ms without it; for example, a second tap
        // on the same view within 1000 ms is logged and dropped unless the method has IgnoreClick.
        if (XClickUtil.isFastDoubleClick(clickedView,
                method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L)
                && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                activity.onClickBody(view);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    private void onClickBody(View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            // Both tab cases stop playback, enlarge and darken the chosen tab's label, swap which
            // flag is visible (which also records the active tab), and give the adapter that tab's
            // list.
            case R.id.tv_system:
                mMediaPlayerUtil.stop();
                mTvSystem.setTextColor(getResources().getColor(R.color.black_1));
                mTvSystem.setTextSize(18);

                mTvCustom.setTextColor(getResources().getColor(R.color.gray_66));
                mTvCustom.setTextSize(16);

                mTvSystemFlag.setVisibility(View.VISIBLE);
                mTvmTvCustomFlag.setVisibility(View.GONE);

                findViewById(R.id.layout_count).setVisibility(View.GONE);

                mTvAdd.setVisibility(View.GONE);
                mTvAddCloud.setVisibility(View.GONE);

                mAdapter.setNewInstance(mSystemList);
                break;
            case R.id.tv_custom:
                mMediaPlayerUtil.stop();
                mTvSystem.setTextColor(getResources().getColor(R.color.gray_66));
                mTvSystem.setTextSize(16);

                mTvCustom.setTextColor(getResources().getColor(R.color.black_1));
                mTvCustom.setTextSize(18);

                mTvSystemFlag.setVisibility(View.GONE);
                mTvmTvCustomFlag.setVisibility(View.VISIBLE);
                // In select mode the custom tab shows only the list, with no count bar and no add
                // buttons.
                if (!isSelectMode) {
                    if (mCustomList.size() > 0) {
                        findViewById(R.id.layout_count).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.layout_count).setVisibility(View.GONE);
                    }
                    mTvAdd.setVisibility(View.VISIBLE);
                    mTvAddCloud.setVisibility(View.VISIBLE);

                    ((TextView) findViewById(R.id.tv_count)).setText(String.valueOf(mCustomList.size()));
                    // Enabled only below six custom voices, matching the limit applied after each
                    // list load.
                    mTvAdd.setEnabled(mCustomList.size() < 6);
                    mTvAddCloud.setEnabled(mCustomList.size() < 6);
                }
                mAdapter.setNewInstance(mCustomList);
                break;
            case R.id.event_track_btn_add:
                Intent intent = new Intent(this, AlarmVoiceAddActivity.class);
                // Device and channel are read again from the launching intent, which also supplied
                // mDeviceId and mChannelId.
                intent.putExtra("device_id", getIntent().getStringExtra("device_id"));
                intent.putExtra("channel_id", getIntent().getIntExtra("channel_id", 0));
                startActivity(intent);
                break;
            case R.id.event_track_btn_add_cloud:
                Intent cloudVoiceIntent = new Intent(this, CloudVoiceActivity.class);
                cloudVoiceIntent.putExtra("device_id", getIntent().getStringExtra("device_id"));
                cloudVoiceIntent.putExtra("channel_id", getIntent().getIntExtra("channel_id", 0));
                cloudVoiceIntent.putExtra("is_share_alarm_voice", true);
                // Remaining custom slots, for example four custom voices leave 6 - 4 = 2.
                cloudVoiceIntent.putExtra("alarm_voice_can_add_num", 6 - mCustomList.size());
                // The cloud screen gets every voice, system ones first and custom ones after.
                ArrayList<AlarmVoiceBean> all = new ArrayList<>();
                all.addAll(mSystemList);
                all.addAll(mCustomList);
                cloudVoiceIntent.putParcelableArrayListExtra("data", all);
                startActivity(cloudVoiceIntent);
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }
}
