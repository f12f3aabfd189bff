/*
 * Shows how one alarm voice file was shared to a device's channels and lets the user play that
 * file. The channels are split into two lists by upload status and shown in two sections. The
 * channel data comes from one of two places, chosen by an intent flag: a JSON snapshot in
 * LocalStore, or events posted on LiveEventBus. Playback fetches the file through the view model
 * as base64, writes it under AppConsts.ALARM_VOICE_PATH and plays it, and onDestroy deletes that
 * directory.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.adapter.AlarmVoiceUploadAdapter;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceChannel;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.MediaPlayerUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class AlarmVoiceUploadListActivity extends BaseActivity {
    /**
     * Full channel list from the latest source; refresh splits it into the two lists below.
     */
    private List<AlarmVoiceChannel> mList = new ArrayList<>();
    /**
     * Rebuilt as a new list on every refresh, holding channels with upload status 2.
     */
    private List<AlarmVoiceChannel> mUploadingList = new ArrayList<>();
    /**
     * Rebuilt as a new list on every refresh, holding channels with upload status 0.
     */
    private List<AlarmVoiceChannel> mUploadedList = new ArrayList<>();

    private AlarmVoiceViewModel viewModel;

    private TextView mUploadingTv;
    private TextView mUploadedTv;

    private RecyclerView mUploadingRv;
    private RecyclerView mUploadedRv;

    /**
     * Shared by both adapters. Items match by channel id and count as unchanged when the upload
     * status is equal, so a change in any other field does not rebind a row.
     */
    private DiffUtil.ItemCallback<AlarmVoiceChannel> itemCallback;
    private AlarmVoiceUploadAdapter mUploadingAdapter;
    private AlarmVoiceUploadAdapter mUploadedAdapter;

    private String mDeviceId;
    private int mChannelId;

    private AlarmVoiceBean mAlarmVoiceBean;
    /**
     * Keeps the ".wav" extension; it is used for the local path, the LocalStore key and the detail
     * request.
     */
    String mFileName;
    /**
     * Chooses the data source in onResume: the stored snapshot when true, the event bus when
     * false.
     */
    private boolean isFailedList;

    /**
     * Created once and reused on each resume.
     */
    private Observer<AlarmVoiceBean> mObserver;

    // media play
    MediaPlayerUtil mMediaPlayerUtil;
    /**
     * Set only after a successful download, and reused by later play taps.
     */
    String mFilePath;
    File file;
    private String mFileData;

    private TextView alarm_voice_name;
    ImageView ivPlay;

    /**
     * Removes every ".wav" for display, so "door.wav" becomes "door".
     */
    private String getFileName() {
        return mFileName.replace(".wav", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_voice_upload_list);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.transfer_list, this);
        mFileName = getIntent().getStringExtra("selected_filename");
        isFailedList = getIntent().getBooleanExtra("is_failed_list", false);
        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        // Makes sure the directory exists before a downloaded file is written into it.
        FileUtil.createDirectory(AppConsts.ALARM_VOICE_PATH);

        mMediaPlayerUtil = new MediaPlayerUtil(new MediaPlayerUtil.PlayerCallback() {

            @Override
            public void onPlayStatChange(boolean isPlay, boolean isStopChandedByError) {
                // The stop icon shows only while playing without an error; every other state shows
                // the play icon.
                if (isPlay && !isStopChandedByError) {
                    ivPlay.setImageResource(R.mipmap.ic_cloud_voice_stop);
                } else {
                    ivPlay.setImageResource(R.mipmap.ic_cloud_voice_play);
                }
            }
        });

        // Must be built before initView, which passes it to both adapters.
        itemCallback = new DiffUtil.ItemCallback<AlarmVoiceChannel>() {
            @Override
            public boolean areItemsTheSame(@NonNull @NotNull AlarmVoiceChannel oldItem, @NonNull @NotNull AlarmVoiceChannel newItem) {
                return oldItem.getChannelId().equals(newItem.getChannelId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull @NotNull AlarmVoiceChannel oldItem, @NonNull @NotNull AlarmVoiceChannel newItem) {
                return oldItem.getUploadStatus() == newItem.getUploadStatus();
            }
        };
        initView();


        viewModel = new ViewModelProvider(this, new AlarmVoiceViewModelFactory()).get(AlarmVoiceViewModel.class);
        viewModel.getAlarmVoiceBeanResult().observe(this, new Observer<ResponseData<AlarmVoiceBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmVoiceBean> responseData) {
                dismissLoading();
                // Only code 1000 writes and plays the file; any other code goes to the error
                // branch.
                if (responseData.getCode() == 1000) {
                    mFilePath = AppConsts.ALARM_VOICE_PATH + mFileName;
                    file = FileUtil.base64ToFile(responseData.getData().getFileData(), mFilePath);
                    // Plays only a decoded file that exists and is not empty; otherwise it just
                    // logs.
                    if (file.exists() && file.length() > 0) {
                        mMediaPlayerUtil.start(mFilePath);
                    } else {
                        Timber.e("media file not found");
                    }
                } else {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    // The IVM error code is checked before the general code, and no toast appears
                    // if neither is recognised.
                    if (errorUtil.checkIVMError(responseData.getErrorCode())) {
                        ToastUtils.show(mActivity, errorUtil.getIVMErrorMsg(responseData.getErrorCode()));
                    } else if (errorUtil.checkError(responseData.getCode())) {
                        ToastUtils.show(mActivity, errorUtil.getErrorMsg(responseData.getCode()));
                    }
                }
            }
        });
    }

    private void initView() {
        mUploadingTv = (TextView) $(R.id.uploading);
        mUploadedTv = (TextView) $(R.id.uploaded);
        ivPlay = (ImageView) $(R.id.iv_play);
        ivPlay.setOnClickListener(this);
        alarm_voice_name = (TextView) $(R.id.alarm_voice_name);
        alarm_voice_name.setText(getFileName());

        mUploadingRv = (RecyclerView) $(R.id.uploading_list);
        mUploadedRv = (RecyclerView) $(R.id.uploaded_list);

        mUploadingAdapter = new AlarmVoiceUploadAdapter();
        mUploadingAdapter.setDiffCallback(itemCallback);
        mUploadingRv.setAdapter(mUploadingAdapter);
        mUploadingRv.setLayoutManager(new LinearLayoutManager(this));

        mUploadedAdapter = new AlarmVoiceUploadAdapter();
        mUploadedAdapter.setDiffCallback(itemCallback);
        mUploadedRv.setAdapter(mUploadedAdapter);
        mUploadedRv.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        switch (view.getId()) {
            // Back button in the top bar.
            case R.id.event_track_fl_left:
                finish();
                break;
            case R.id.iv_play:
                // A tap during playback acts as stop.
                if (mMediaPlayerUtil.isPlaying()) {
                    mMediaPlayerUtil.stop();
                    return;
                }
                // A file already downloaded is played again without another request. Otherwise a
                // loading indicator shows and the result arrives in the observer set up in
                // onCreate.
                if (file != null && file.exists() && file.length() > 0) {
                    mMediaPlayerUtil.start(mFilePath);
                    return;
                } else {
                    loading(false);
                    viewModel.getAlarmVoiceDetail(mDeviceId, mChannelId, mFileName);
                }
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    /**
     * Replaces both lists instead of clearing them.
     */
    private void refresh() {
        mUploadingList = new ArrayList<>();
        mUploadedList = new ArrayList<>();


        for (AlarmVoiceChannel alarmVoiceChannel: mList) {
            // Status 2 goes to the first section and status 0 to the second; channels with any
            // other status appear in neither.
            if (alarmVoiceChannel.getUploadStatus() == 2) {
                mUploadingList.add(alarmVoiceChannel);
            } else if (alarmVoiceChannel.getUploadStatus() == 0) {
                mUploadedList.add(alarmVoiceChannel);
            }
        }

        // A section's header and list are hidden together when that section is empty.
        if (mUploadingList.size() == 0) {
            mUploadingRv.setVisibility(View.GONE);
            mUploadingTv.setVisibility(View.GONE);
        } else {
            mUploadingRv.setVisibility(View.VISIBLE);
            mUploadingTv.setVisibility(View.VISIBLE);
        }

        if (mUploadedList.size() == 0) {
            mUploadedRv.setVisibility(View.GONE);
            mUploadedTv.setVisibility(View.GONE);
        } else {
            mUploadedRv.setVisibility(View.VISIBLE);
            mUploadedTv.setVisibility(View.VISIBLE);
        }

        // Each adapter diffs the new list against its old one using itemCallback.
        mUploadingAdapter.setDiffNewData(mUploadingList);
        mUploadedAdapter.setDiffNewData(mUploadedList);

        // Headers show the counts; for example, three channels with status 2 give a count of 3 in
        // the first header.
        mUploadingTv.setText("正在分享（" + mUploadingList.size() + ")");
        mUploadedTv.setText("分享失败（" + mUploadedList.size() + ")");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFailedList) {
            // Key is the prefix followed by device id, channel id and file name with no
            // separators; device "d1", channel 2 and "a.wav" give the prefix plus "d12a.wav". Gson
            // returns null for a missing or empty string, which the next check handles.
            String json = LocalStore.INSTANCE.getString("alarm_voice_transmit_data" + mDeviceId + mChannelId + mFileName);
            mAlarmVoiceBean = new Gson().fromJson(json, AlarmVoiceBean.class);
            if (mAlarmVoiceBean == null) {
                return;
            }
            mList = mAlarmVoiceBean.getShareChannels();
            // Replaces the intent's file name, so the label and later play requests use the stored
            // one.
            mFileName = mAlarmVoiceBean.getFileName();
            alarm_voice_name.setText(getFileName());
            refresh();
        } else {
            if (mObserver == null) {
                mObserver = new Observer<AlarmVoiceBean>() {
                    @Override
                    public void onChanged(AlarmVoiceBean cloudBean) {
                        Timber.d("handleEventBus %d", System.currentTimeMillis());
                        mList = cloudBean.getShareChannels();
                        refresh();
                    }
                };
            }
            // Observing with this activity as owner ties delivery to the activity's lifecycle.
            LiveEventBus.get("alarm_voice_upload_finish", AlarmVoiceBean.class).observe(this, mObserver);
        }
    }

    @Override
    public void onPause() {
        // stop media playing
        super.onPause();
        // Stops playback whenever the activity leaves the foreground; the player callback resets
        // the icon.
        mMediaPlayerUtil.stop();
    }

    @Override
    protected void onDestroy() {
        // remove temp wave file
        FileUtil.deleteDirOrFile(AppConsts.ALARM_VOICE_PATH);
        super.onDestroy();
    }
}
