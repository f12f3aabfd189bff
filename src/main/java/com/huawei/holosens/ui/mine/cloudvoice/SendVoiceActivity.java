/*
 * Lets the user pick channels that should receive a voice file, in one of two modes chosen by the
 * "is_share_alarm_voice" extra: distributing a cloud voice file, or sharing an alarm voice to
 * other channels. onCreate builds the views and the selection adapter, reads the intent, wires
 * listeners, subscribes to LiveData and then asks for the channel list, which arrives through the
 * channels() observer. A search box narrows mChannels into mSearchChannels. The finish button
 * takes the adapter's selection and hands it to the view model for that mode, and observers report
 * the outcome and close the screen.
 */
package com.huawei.holosens.ui.mine.cloudvoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceShareService;
import com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceViewModel;
import com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceViewModelFactory;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.ui.home.adapter.SelectVideoSpotAdapter;
import com.huawei.holosens.ui.home.data.model.DistributeVoiceBatch;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SendVoiceActivity extends BaseActivity {
    private IndexBarRecyclerView mRecyclerView;
    private LinearLayout mLlEmptyTip;
    private ClearEditText mEtSearch;
    private CheckBox mBtnSelectAll;
    private TextView mBtnFinish;
    private RelativeLayout mRlBtn;
    private CloudVoiceViewModel mViewModel;
    private AlarmVoiceViewModel mVoiceViewModel;
    private SelectVideoSpotAdapter mAdapter;
    private CloudVoiceFile mCloudVoiceBean;
    private int mUserSelectedTotal;
    /**
     * The index bar is shown only when the full list has at least 10 channels and the search box
     * is empty.
     */
    private final int THRESHOLD_SHOW_INDEX_BAR = 10;
    private String mFileName, mDeviceId;
    private int mChannelId;
    /**
     * Stored by doSendVoice and read later by the alarm-voice observer, which runs after the
     * asynchronous detail request returns.
     */
    private List<Channel> mSelectedChannels;
    private boolean mIsFromAlarmVoice;
    private List<Channel> mChannels;
    private List<Channel> mSearchChannels;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video_spot);
        // Read before initView because the title and the adapter's selection limit
        // (getMaxSelectedCount) depend on the mode.
        mIsFromAlarmVoice = getIntent().getBooleanExtra("is_share_alarm_voice", false);
        getTopBarView().setTopBar(R.mipmap.ic_login_back_normal, -1, mIsFromAlarmVoice ? R.string.share_alarm_voice : R.string.send_voice,
                this);
        mVoiceViewModel = new ViewModelProvider(this, new AlarmVoiceViewModelFactory()).get(AlarmVoiceViewModel.class);
        // Order matters: initView creates mAdapter, which initEvent uses; parseIntent supplies the
        // file name and ids; initMvvm creates mViewModel, which initData calls.
        initView();
        parseIntent();
        initEvent();
        initMvvm();
        initData();
    }

    private void initData() {
        loading(false);
        mViewModel.getCloudVoiceDeviceList(mIsFromAlarmVoice ? mFileName : mCloudVoiceBean.getFileName());
    }

    private void initEvent() {
        mBtnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            @IgnoreClick
            public void onClick(View v) {
                handleSelectAll();
            }
        });
        mBtnFinish.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new SelectVideoSpotAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Channel channel, int position) {
                // In alarm mode the callback values 1 and 2 in the position argument show the
                // at-most-ten toast instead of updating the counter; any other value refreshes the
                // button and the select-all state.
                if (mIsFromAlarmVoice && (position == 1 || position == 2)) {
                    ToastUtils.show(mActivity, R.string.most_ten_devices);
                } else {
                    refreshButtonView();
                }
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text switches the adapter to the filtered list and hides the index
                // bar. Cleared text restores the full list and recomputes the selection count.
                if (mEtSearch.getText().length() > 0) {
                    String words = mEtSearch.getText().toString();
                    searchMember(words);
                    mAdapter.setData2Search(mSearchChannels);
                    mLlEmptyTip.setVisibility(mSearchChannels.size() == 0 ? View.VISIBLE : View.GONE);
                    mRecyclerView.setIndexBarVisibility(false);
                } else {
                    mAdapter.setData2Search(mChannels);
                    mLlEmptyTip.setVisibility(View.GONE);
                    mRecyclerView.setIndexBarVisibility(mChannels != null && mChannels.size() >= THRESHOLD_SHOW_INDEX_BAR);
                    refreshButtonView();
                }
            }
        });
    }

    /**
     * When the click fires, the checkbox has already toggled, so isChecked gives the new state.
     * The count after select-all comes from the adapter rather than the list size, so it matches
     * whatever the adapter actually marked.
     */
    final void handleSelectAll() {
        if (mBtnSelectAll.isChecked()) {
            mAdapter.selectAll();
            mUserSelectedTotal = mAdapter.getTotalSelectedItemCount();
        } else {
            mAdapter.unSelectAll();
            mUserSelectedTotal = 0;
        }
        mBtnFinish.setEnabled(mUserSelectedTotal > 0);
        mBtnFinish.setText(getString(R.string.confirms_num_without_limit, mUserSelectedTotal));
    }

    private void refreshButtonView() {
        mUserSelectedTotal = mAdapter.getTotalSelectedItemCount();
        mBtnFinish.setEnabled(mUserSelectedTotal > 0);
        mBtnFinish.setText(getString(R.string.confirms_num_without_limit, mUserSelectedTotal));
        // The box shows checked when every row is selected or the mode's cap is reached. For
        // example, in alarm mode with 25 channels and 10 selected, 10 equals the cap, so it is
        // checked.
        mBtnSelectAll.setChecked(mAdapter.getTotalSelectedItemCount() == mAdapter.getItemCount() || mUserSelectedTotal == getMaxSelectedCount());
    }

    private void initMvvm() {
        mViewModel = new ViewModelProvider(this, new CloudVoiceViewModelFactory()).get(CloudVoiceViewModel.class);
        mViewModel.channels().observe(this, new Observer<ResponseData<List<Channel>>>() {
            @Override
            public void onChanged(ResponseData<List<Channel>> listResponseData) {
                dismissLoading();
                // Only code 1000 updates the list. If the data is empty, mChannels keeps its
                // earlier value, which is null on first load, so displayChannelList shows the
                // empty tip.
                if (listResponseData.getCode() == 1000) {
                    List<Channel> data = listResponseData.getData();
                    if (data != null && !data.isEmpty()) {
                        // filterChannel edits the returned list in place and gives it back.
                        mChannels = mIsFromAlarmVoice ? filterChannel(data) : data;
                    }
                    displayChannelList();
                }
            }
        });

        mViewModel.distributeResponse().observe(this, new Observer<ResponseData<DistributeVoiceBatch>>() {
            @Override
            public void onChanged(ResponseData<DistributeVoiceBatch> distributeVoiceBatchResponseData) {
                dismissLoading();
                if (distributeVoiceBatchResponseData.getCode() == 1000) {
                    ToastUtils.show(mActivity, R.string.opration_success);
                    finish();
                } else if (distributeVoiceBatchResponseData.getCode() == 3000) {
                    ToastUtils.show(mActivity, distributeVoiceBatchResponseData.getMsg());
                } else if (distributeVoiceBatchResponseData.getErrorCode().equals("IVM.10020054")) {
                    ToastUtils.show(mActivity, getString(R.string.voice_not_exist_tip));
                } else {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(distributeVoiceBatchResponseData.getErrorCode()));
                }
            }
        });

        mVoiceViewModel.getAlarmVoiceBeanResult().observe(this, new Observer<ResponseData<AlarmVoiceBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmVoiceBean> responseData) {
                dismissLoading();
                if (responseData.getCode() == 1000) {
                    // The share service starts only when the response carries non-empty file data
                    // and at least one channel was selected. Otherwise nothing is sent.
                    if (responseData.getData() != null && !TextUtils.isEmpty(responseData.getData().getFileData())
                            && mSelectedChannels != null && mSelectedChannels.size() != 0) {
                        AlarmVoiceBean voiceBean =
                                new AlarmVoiceBean(mSelectedChannels, mSelectedChannels.size(), 0, mFileName, mDeviceId,
                                        String.valueOf(mChannelId));
                        AlarmVoiceShareService.startShareAlarmVoice(mActivity, responseData.getData().getFileData(), voiceBean);
                    }
                } else {
                    if (ErrorUtil.INSTANCE.checkIVMError(responseData.getErrorCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(responseData.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                    }
                }
                // Runs on every outcome, success or error, so the screen always closes once the
                // detail request answers.
                finish();
            }
        });
    }

    private void displayChannelList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mChannels == null || mChannels.size() == 0) {
                    mLlEmptyTip.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mRlBtn.setVisibility(View.GONE);
                } else {
                    mLlEmptyTip.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mRlBtn.setVisibility(View.VISIBLE);
                    mRecyclerView.setIndexBarVisibility(mChannels.size() >= THRESHOLD_SHOW_INDEX_BAR);
                }
                // Called in both branches, so an empty result also replaces any rows the adapter
                // showed before.
                mAdapter.setData(mChannels, null);
            }
        });
    }

    private void searchMember(String name) {
        if (mSearchChannels == null) {
            mSearchChannels = new ArrayList<>();
        } else {
            mSearchChannels.clear();
        }

        // A blank query or an unloaded list leaves mSearchChannels cleared but non-null, so the
        // caller can still read its size and shows the empty tip.
        if (!StringUtils.isNotBlank(name) || mChannels == null) {
            return;
        }

        // Only the query is trimmed, and both sides are lowercased with Locale.ROOT. For example,
        // " gate" becomes "gate" and matches "Front GATE 1". Channels with empty names never
        // match.
        String key = name.trim().toLowerCase(Locale.ROOT);
        for (Channel channel : mChannels) {
            if (!TextUtils.isEmpty(channel.getChannelName()) && channel.getChannelName().toLowerCase(Locale.ROOT).contains(key)) {
                mSearchChannels.add(channel);
            }
        }
    }

    private void initView() {
        mLlEmptyTip = findViewById(R.id.ll_empty_tip);
        mRecyclerView = findViewById(R.id.rv_list);
        mBtnSelectAll = findViewById(R.id.cb_select_all);
        mEtSearch = findViewById(R.id.et_search_words);
        mBtnFinish = findViewById(R.id.event_track_tv_finish);
        mRlBtn = findViewById(R.id.rl_btn);
        mBtnFinish.setText(getString(R.string.confirms_num_without_limit, 0));
        mBtnFinish.setEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The same cap is passed for both limits: 10 in alarm mode and 100 otherwise.
        mAdapter = new SelectVideoSpotAdapter(this, getMaxSelectedCount(), getMaxSelectedCount());
        mRecyclerView.setAdapter(mAdapter);
    }

    // Drops the channel the alarm voice is shared from.
    private List<Channel> filterChannel(List<Channel> channels) {
        // Compared against getDeviceChannelId in the form device/channel. For example, device "D1"
        // with channel 3 gives "D1/3". Iterator.remove is used because removing through the list
        // while looping with for-each would throw ConcurrentModificationException.
        String id = mDeviceId + "/" + mChannelId;
        Iterator<Channel> iterator = channels.iterator();
        while (iterator.hasNext()) {
            Channel next = iterator.next();
            if (next.getDeviceChannelId().equals(id)) {
                iterator.remove();
            }
        }
        return channels;
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (mIsFromAlarmVoice) {
            mFileName = intent.getStringExtra("selected_filename");
            mDeviceId = intent.getStringExtra("device_id");
            // Defaults to -1 when the extra is absent, and that value then goes into the filter id
            // and the detail request.
            mChannelId = intent.getIntExtra("channel_id", -1);
        } else {
            mCloudVoiceBean = (CloudVoiceFile) intent.getSerializableExtra("data");
        }
    }

    private int getMaxSelectedCount() {
        return mIsFromAlarmVoice ? 10 : 100;
    }

    @Override
    @IgnoreClick
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.event_track_tv_finish) {
            doSendVoice();
        }
    }

    private void doSendVoice() {
        // Kept in a field rather than a local variable because the alarm-voice result is handled
        // later in an observer.
        mSelectedChannels = mAdapter.getTotalSelectedItems();
        if (mIsFromAlarmVoice) {
            // Alarm mode returns silently on an empty selection. The cloud branch sends whatever
            // is selected, and the finish button is disabled when the count is zero.
            if (mSelectedChannels.size() == 0) {
                return;
            }
            loading(false);
            // Fetches the voice file data first. The getAlarmVoiceBeanResult observer then starts
            // the share with mSelectedChannels.
            mVoiceViewModel.getAlarmVoiceDetail(mDeviceId, mChannelId, mFileName);
        } else {
            mViewModel.distributeCloudVoice(mCloudVoiceBean, mSelectedChannels);
            loading(false);
        }
    }
}
