/*
 * Lists the fixed alarm voices of one device channel and plays them on tap. On each resume it
 * recreates the cache directory and asks the view model for the list, and the list observer keeps
 * only entries marked fixed. A play tap does one of three things: it stops the current clip, plays
 * a file already cached, or requests the voice detail. The detail's Base64 data is then written
 * into the cache directory and played. mPlayIndex ties a tap to the later detail response and
 * player callbacks, and on pause playback stops and the cache directory is deleted, so clips are
 * fetched again after returning.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.adapter.AlarmVoiceAdapter;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceListBean;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.MediaPlayerUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlarmVoiceEListActivity extends BaseActivity {
    /**
     * Holds only the fixed entries; the adapter is handed this same list instance, so clearing it
     * here also empties the adapter's data.
     */
    private List<AlarmVoiceBean> mSystemList;
    private AlarmVoiceViewModel viewModel;
    AlarmVoiceAdapter mAdapter;

    private String mDeviceId;
    private int mChannelId;

    private MediaPlayerUtil mMediaPlayerUtil;
    private String mFileName;

    private RecyclerView mRecyclerView;

    /**
     * Set by getAlarmVoiceDetail and cleared when the detail observer fires; while true, play taps
     * are ignored so mPlayIndex and mFileName keep matching the pending request.
     */
    private boolean mIsRequestDetail = false;
    /**
     * Position of the last tapped item, read by the player callback and the detail response; a
     * list reload does not reset it.
     */
    int mPlayIndex;

    @Override
    @PageTrackPoint()
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_voice_e_list);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.alarm_voice, this);

        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        // The callback updates whatever item mPlayIndex points at, so the index must be set before
        // start or stop is called.
        mMediaPlayerUtil = new MediaPlayerUtil(new MediaPlayerUtil.PlayerCallback() {
            @Override
            public void onPlayStatChange(boolean isPlaying, boolean isStop) {
                // Reflect the player state on the item that was last started
                if (mPlayIndex < mAdapter.getItemCount()) {
                    // Only playing-and-not-stopped marks the item as playing; every other
                    // combination clears the flag.
                    if (isPlaying && !isStop) {
                        mAdapter.getItem(mPlayIndex).setPlaying(true);
                    } else {
                        mAdapter.getItem(mPlayIndex).setPlaying(false);
                    }
                    mAdapter.notifyItemChanged(mPlayIndex);
                }
            }
        });
        // observeData creates the view model that loadData needs in onResume; the observers touch
        // mSystemList and mAdapter only when they fire, after initView has created both.
        observeData();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needed on every resume because onPause deletes this directory.
        FileUtil.createDirectory(AppConsts.ALARM_VOICE_PATH);
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMediaPlayerUtil.stop();
        // Cached voice files are dropped whenever the page is left
        FileUtil.deleteDirOrFile(AppConsts.ALARM_VOICE_PATH);
    }

    private void loadData() {
        viewModel.getAlarmVoiceList(mDeviceId, mChannelId);
    }

    private void observeData() {
        viewModel = new ViewModelProvider(this, new AlarmVoiceViewModelFactory()).get(AlarmVoiceViewModel.class);
        viewModel.getAlarmVoiceListResult().observe(this, (ResponseData<AlarmVoiceListBean> responseData) -> {
            if (responseData == null) {
                return;
            }
            // Code 1000 is treated as success; the list is rebuilt from scratch each time.
            if (responseData.getCode() == 1000) {
                mSystemList.clear();
                mAdapter.setNewInstance(new ArrayList<>());
                if (responseData.getData() != null && responseData.getData().getAlarmVoice() != null) {
                    // Example: a response with three entries of which two are fixed shows just
                    // those two, in response order.
                    for (AlarmVoiceBean bean : responseData.getData().getAlarmVoice()) {
                        if (bean.isFixed()) {
                            mSystemList.add(bean);
                        }
                    }
                }
                mAdapter.setNewInstance(mSystemList);
            } else {
                // The IVM error code is checked first, then the general code; if neither is
                // recognised no message is shown.
                if (ErrorUtil.INSTANCE.checkIVMError(responseData.getErrorCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(responseData.getErrorCode()));
                } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                }
            }
        });
        viewModel.getAlarmVoiceBeanResult().observe(this, (ResponseData<AlarmVoiceBean> responseData) -> {
            // Cleared whatever the result, so the next tap can start a new request.
            mIsRequestDetail = false;
            if (responseData.getCode() == 1000) {
                // Empty or missing file data leaves the item unchanged and plays nothing, without
                // any message.
                if (responseData.getData() != null && !TextUtils.isEmpty(responseData.getData().getFileData())) {
                    mAdapter.getItem(mPlayIndex).setFileData(responseData.getData().getFileData());
                    base64ToFile(responseData.getData().getFileData(), mFileName);
                }
            } else {
                if (ErrorUtil.INSTANCE.checkIVMError(responseData.getErrorCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(responseData.getErrorCode()));
                } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                }
            }
        });
    }

    private void initView() {
        mSystemList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AlarmVoiceAdapter(mActivity, mDeviceId, mChannelId);
        mAdapter.notifyDataSetChanged();
        mAdapter.addChildClickViewIds(R.id.iv_play);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                AlarmVoiceBean bean = (AlarmVoiceBean) adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                if (view.getId() == R.id.iv_play) {
                    if (mIsRequestDetail) {
                        return;
                    }
                    mPlayIndex = position;
                    if (bean.isPlaying()) {
                        mMediaPlayerUtil.stop();
                    } else {
                        // A cached file is reused only while its path is set and the file still
                        // exists; after onPause removes the directory the detail is requested
                        // again.
                        if (!TextUtils.isEmpty(bean.getFilePath()) && new File(bean.getFilePath()).exists()) {
                            mMediaPlayerUtil.start(bean.getFilePath());
                        } else {
                            getAlarmVoiceDetail(bean.getFileName());
                        }
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getAlarmVoiceDetail(String fileName) {
        if (mIsRequestDetail) {
            return;
        }
        mIsRequestDetail = true;
        // Kept so base64ToFile can name the file when the response arrives.
        mFileName = fileName;
        viewModel.getAlarmVoiceDetail(mDeviceId, mChannelId, fileName);
    }

    /**
     * Writes the decoded voice data to the cache directory and starts playing it.
     */
    private File base64ToFile(String base64String, String fileName) {
        String filePath = AppConsts.ALARM_VOICE_PATH + File.separator + fileName;
        // Names that resolve outside the cache directory are rejected; for example "../x"
        // canonicalises to the parent and fails the prefix check.
        if (TextUtils.isEmpty(fileName) || !isInVoiceDirectory(filePath)) {
            return null;
        }
        // Any earlier file with this name is removed so the decoded data fully replaces it.
        FileUtil.deleteFile(filePath);
        File file = new File(filePath);
        try {
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure to create the file the path is not recorded and nothing is played.
            return file;
        }
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            file.createNewFile();
            byte[] b = Base64.decode(base64String, Base64.DEFAULT);
            outputStream.write(b, 0, b.length);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written file is removed, and neither the path is recorded nor playback
            // started.
            FileUtil.deleteFile(filePath);
            return file;
        }
        // Recording the path lets the next tap on this item play from disk without another
        // request.
        mAdapter.getItem(mPlayIndex).setFilePath(filePath);
        mMediaPlayerUtil.start(filePath);
        return file;
    }

    private boolean isInVoiceDirectory(String filePath) {
        try {
            // Both paths are canonicalised so ".." segments and symbolic links are resolved before
            // comparing.
            String base = new File(AppConsts.ALARM_VOICE_PATH + File.separator).getCanonicalPath();
            // The trailing separator stops a sibling sharing the prefix from matching, e.g. base
            // "/a/voice/" does not match "/a/voice2/x".
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            String target = new File(filePath).getCanonicalPath();
            // The length check excludes the directory itself from counting as a file inside it.
            return target.startsWith(base) && target.length() > base.length();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the top bar's left button is handled, which acts as back.
        if (v.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        }
    }
}
