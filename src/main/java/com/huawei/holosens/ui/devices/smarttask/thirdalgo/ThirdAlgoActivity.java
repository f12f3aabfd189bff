/*
 * Shows the third-party algorithms of one channel of a device and lets the user switch each one on
 * or off. On resume it queries the device's channel list through the view model. The channel-list
 * observer picks the channel by channel_id and shows loading, failure or the algorithm list. It
 * keeps re-posting handler message 0, which onHandler answers with another query 5 s later, so the
 * list is polled while the screen is resumed. A switch tap flips the algorithm locally and marks
 * it operating before the command result arrives; the command-result observer then either
 * schedules a poll or reverts the flip.
 */
package com.huawei.holosens.ui.devices.smarttask.thirdalgo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.util.AlarmVoiceUtil;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModelFactory;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.Algorithm;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.CommandResults;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.RefreshAlgoInfoResp;
import com.huawei.holosens.ui.devices.smarttask.thirdalgo.adapter.ThirdAlgoAdapter;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.List;

import timber.log.Timber;

public class ThirdAlgoActivity extends BaseActivity {
    private String deviceId;
    private int channelId;
    private boolean isChannel;
    /**
     * The algorithm of the last switch tap; the command-result observer reverts this object when
     * the command fails, so it is set before switchAlgorithm is called.
     */
    private Algorithm selectedAlgorithm;
    /**
     * Time of the last switch tap in milliseconds; channel-list results arriving within 5000 ms of
     * it are dropped, so the locally flipped switch is not replaced during that window.
     */
    private long lastToggleTime;
    /**
     * Entry for channelId from the last accepted channel list, read later by applyStartErrorCodes.
     */
    private Channel channel;
    private ThirdAlgoAdapter adapter;
    private AlarmConfigViewModel viewModel;
    private RecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout loadFailLayout;
    private TextView retryText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_algo);
        initToolbar();
        // The order matters: setListeners needs retryText from initViews and the adapter from
        // initAdapter, and initRecyclerView attaches that same adapter.
        readIntentExtras();
        initViewModel();
        initViews();
        initAdapter();
        setListeners();
        initRecyclerView();
        observeViewModel();
    }

    private void initToolbar() {
        getTopBar().setTitle(R.string.third_party_algorithms);
    }

    private void readIntentExtras() {
        deviceId = getIntent().getStringExtra("device_id");
        // Defaults to 0 when the extra is missing; it is compared as a string against the channels
        // in the list.
        channelId = getIntent().getIntExtra("channel_id", 0);
        isChannel = getIntent().getBooleanExtra("is_channel", false);
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(this, new AlarmConfigViewModelFactory()).get(AlarmConfigViewModel.class);
    }

    private void initViews() {
        recyclerView = findView(R.id.rv_third_algo);
        loadingLayout = findView(R.id.ll_loading);
        loadFailLayout = findView(R.id.ll_load_fall);
        retryText = findView(R.id.tv_retry);
    }

    private void initAdapter() {
        adapter = new ThirdAlgoAdapter(R.layout.item_third_algo);
        adapter.setDiffCallback(new DiffUtil.ItemCallback<Algorithm>() {
            @Override
            public boolean areItemsTheSame(@NonNull Algorithm oldItem, @NonNull Algorithm newItem) {
                // Item identity rests entirely on Algorithm.equals.
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull Algorithm oldItem, @NonNull Algorithm newItem) {
                // Only status and the operating flag count as content, so a change in any other
                // field, such as the error code, is not seen as a content change when the adapter
                // diffs lists.
                return oldItem.getStatus().equals(newItem.getStatus()) && oldItem.getIsOperating() == newItem.getIsOperating();
            }
        });
    }

    private void setListeners() {
        retryText.setOnClickListener(this);
        // Only these two child views deliver clicks to the listener below.
        adapter.addChildClickViewIds(R.id.iv_error, R.id.sw_third_algo);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            @SingleClick
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                Algorithm algorithm = (Algorithm) adapter.getData().get(position);
                if (view.getId() == R.id.sw_third_algo) {
                    // While an earlier command is still pending for this algorithm, the tap is
                    // ignored, so at most one command per algorithm is in flight.
                    if (algorithm.isOperating()) {
                        Timber.w("%s is Operating, position %d", algorithm.getAlgorithmName(), position);
                        return;
                    }
                    // Status is flipped and the item marked operating right after the command is
                    // sent; if the command fails, the command-result observer undoes both.
                    selectedAlgorithm = algorithm;
                    lastToggleTime = System.currentTimeMillis();
                    viewModel.switchAlgorithm(algorithm);
                    algorithm.toggleStatus();
                    Timber.d("%s setIsOperating", algorithm.getAlgorithmName());
                    algorithm.setIsOperating();
                    ThirdAlgoActivity.this.adapter.notifyItemChanged(position);
                } else if (view.getId() == R.id.iv_error) {
                    // The error icon opens a one-button dialog with the message for the
                    // algorithm's stored error code; its button only dismisses it.
                    TipDialog tipDialog = new TipDialog(activity);
                    tipDialog.setMessage(ErrorUtil.INSTANCE.getErrorMessage(algorithm.getErrorCode()))
                        .setPositiveText(getString(R.string.connect_code_know))
                        .setSingleButton(true)
                        .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                            @Override
                            public void onNegativeClick() {

                            }

                            @Override
                            public void onPositiveClick() {
                                tipDialog.dismiss();
                            }
                        })
                        .show();
                }

            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Shown by the adapter while its list is empty.
        adapter.setEmptyView(R.layout.layout_empty_message);
    }

    private void observeViewModel() {
        viewModel.getCommandResults().observe(this, new Observer<ResponseData<CommandResults>>() {
            @Override
            public void onChanged(ResponseData<CommandResults> responseData) {
                // For a channel only the outer response is checked; otherwise the inner
                // CommandResults must also report success. On success the view is not updated
                // here: a poll is scheduled in 5 s, and removeMessages first keeps a single
                // pending poll.
                if (isChannel) {
                    if (responseData.isSuccess()) {
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, 5000L);
                        return;
                    }
                } else {
                    if (responseData.isSuccess() && responseData.isDataNotNull() && responseData.getData().isSuccess()) {
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, 5000L);
                        return;
                    } else if (responseData.isDataNotNull() && responseData.getData().hasErrorCodeStr()) {
                        // Replaces the response's error code with the code of the first algorithm
                        // in the first result, so the toast reports that code.
                        responseData.setErrorCode(
                            responseData.getData().getResults().get(0).getAlgorithmList().get(0).getResult().getCode());
                    }
                }
                // The command failed: undo the optimistic toggle
                if (selectedAlgorithm.isOperating()) {
                    selectedAlgorithm.setIsOperating(false);
                }
                // Toggling a second time restores the status from before the tap.
                selectedAlgorithm.toggleStatus();
                adapter.notifyItemChanged(adapter.getItemPosition(selectedAlgorithm));
                showErrorToastIfNeed(responseData);
            }
        });
        viewModel.getChannelList().observe(this, new Observer<ResponseData<ChannelListResult>>() {
            @Override
            public void onChanged(ResponseData<ChannelListResult> responseData) {
                // Ignore channel updates arriving within 5 s of a switch toggle
                if (System.currentTimeMillis() - lastToggleTime > 5000L) {
                    // Any code other than 1000 shows an error toast and the failure view, and
                    // schedules no further poll.
                    if (responseData.getCode() == 1000) {
                        List<Channel> channels = responseData.getData().getChannels();
                        channel = AlarmVoiceUtil.findChannel(channels, String.valueOf(channelId));
                        // With no matching channel, the view is left as it is and no poll is
                        // scheduled, so polling stops until the next resume or retry.
                        if (channel == null) {
                            return;
                        }
                        // While the channel is processing or updating, the loading view stays and
                        // another query is scheduled in 5 s.
                        if (channel.algoIsProcessing() || channel.isUpdating()) {
                            handler.removeMessages(0);
                            handler.sendEmptyMessageDelayed(0, 5000L);
                            showLoading();
                        } else {
                            if (channel.isUpdateFailed()) {
                                showLoadFailed();
                            } else {
                                showContent();
                                List<Algorithm> algorithmList = channel.getAlgorithmList();
                                // The list is replaced only when the channel is not operating or
                                // nothing is shown yet, so items keep their local state during an
                                // operation.
                                if (!channel.isOperating() || ArrayUtil.isEmpty(adapter.getData())) {
                                    // Start error codes are written into the new algorithms before
                                    // they are handed to the adapter.
                                    if (channel.isOperateFailed()) {
                                        applyStartErrorCodes(algorithmList);
                                    }
                                    adapter.setList(algorithmList);
                                }
                                // Polling continues while the list is shown, so later changes on
                                // the device keep being picked up.
                                handler.removeMessages(0);
                                handler.sendEmptyMessageDelayed(0, 5000L);
                            }
                        }
                    } else {
                        showErrorToastIfNeed(responseData);
                        showLoadFailed();
                    }
                } else {
                    Timber.w("time is not enough 5 s");
                }

            }
        });
        viewModel.getRefreshAlgoInfo().observe(this, new Observer<ResponseData<RefreshAlgoInfoResp>>() {
            @Override
            public void onChanged(ResponseData<RefreshAlgoInfoResp> responseData) {
                // A successful refresh does not draw anything itself; the follow-up channel-list
                // query decides the view.
                if (isRefreshSuccess(responseData)) {
                    viewModel.queryChannelList(deviceId);
                    return;
                }
                // The error code of the first device result, when present, replaces the response's
                // error code before the toast.
                if (responseData.isDataNotNull() && !ArrayUtil.isEmpty(responseData.getData().getDevices())
                    && responseData.getData().getDevices().get(0).getResult() != null) {
                    responseData.setErrorCode(responseData.getData().getDevices().get(0).getResult().getCode());
                }
                showErrorToastIfNeed(responseData);
                showLoadFailed();
            }
        });
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object object) {
        if (what == 0) {
            viewModel.queryChannelList(deviceId);
        }
    }

    private boolean isRefreshSuccess(ResponseData<RefreshAlgoInfoResp> responseData) {
        // && binds tighter than ||, so the result is (success with data and failNum 0) or an error
        // code equal to the quoted constant; that code alone counts as success.
        return responseData.isSuccess() && responseData.isDataNotNull() && responseData.getData().getFailNum() == 0
            || "IVM.20000058".equals(responseData.getErrorCode());
    }

    // Start error codes are stored as "name||code" entries separated by ';'
    private void applyStartErrorCodes(List<Algorithm> algorithmList) {
        if (channel == null) {
            return;
        }
        if (TextUtils.isEmpty(channel.getAlgorithmStartErrorCode())) {
            return;
        }
        // For "x||1;y||2" the split gives the entries "x||1" and "y||2"; each entry is then cut at
        // the escaped || pattern into its name (part 0) and its code (part 1).
        String[] algorithmErrorCodes = channel.getAlgorithmStartErrorCode().split(";");
        if (ArrayUtil.isArrayEmpty(algorithmErrorCodes)) {
            return;
        }
        for (String algorithmErrorCode : algorithmErrorCodes) {
            String algorithmName = StringUtils.getSplitPart(algorithmErrorCode, "\\|\\|", 0);
            String errorCode = StringUtils.getSplitPart(algorithmErrorCode, "\\|\\|", 1);
            setAlgorithmErrorCode(algorithmList, algorithmName, errorCode);
        }
    }

    /**
     * The name match is exact and case-sensitive, and only the first matching algorithm gets the
     * code; a name with no match is ignored.
     */
    private void setAlgorithmErrorCode(List<Algorithm> algorithmList, String algorithmName, String errorCode) {
        for (Algorithm algorithm : algorithmList) {
            if (algorithm.getAlgorithmName().equals(algorithmName)) {
                algorithm.setErrorCode(errorCode);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows loading and starts a fresh query, which also restarts the 5 s polling.
        showLoading();
        viewModel.queryChannelList(deviceId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the pending poll so no scheduled query fires while the activity is paused.
        handler.removeMessages(0);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_retry) {
            showLoading();
            // Retry refreshes the algorithm info on the device instead of only querying again; the
            // refresh observer then queries the channel list.
            viewModel.refreshAlgoInfo(deviceId, String.valueOf(channelId));
        }
    }

    /**
     * Each of the three show methods makes exactly one of the loading, list and failure views
     * visible.
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        loadFailLayout.setVisibility(View.GONE);
    }

    private void showLoadFailed() {
        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
    }
}
