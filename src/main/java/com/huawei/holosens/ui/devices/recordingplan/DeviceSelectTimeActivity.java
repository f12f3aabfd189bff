/*
 * A screen where the user enters a number of storage days for one device channel's plan recording
 * and submits it. start passes the device and channel ids as extras. onCreate builds the top bar,
 * reads those ids, wires the input field and observes the view model. The finish button is enabled
 * only while the input is non-empty. Tapping it checks for a value from 1 to 365 and sends one
 * channel time policy with the token header. On a success response with no failed channels, the
 * screen returns the days as the keep_time extra with RESULT_OK and finishes.
 */
package com.huawei.holosens.ui.devices.recordingplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.recordingplan.data.model.ChannelTimePolicy;
import com.huawei.holosens.ui.devices.recordingplan.data.model.TimePolicy;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoPlayResultBean;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class DeviceSelectTimeActivity extends BaseActivity implements HoloEditTextLayout.TextAfterWatcher {
    // 传递设备ID
    private static final String DEVICE_ID = "device_id";

    // 传递通道ID
    private static final String CHANNEL_ID = "channel_id";

    public DeviceVideoSetViewModel viewModel;

    // 输入内容
    public HoloEditTextLayout daysInput;

    public TopBarLayout topBar;

    // 设备ID
    public String deviceId;

    // 通道ID
    public String channelId;

    // 当前输入的数字
    public String inputDays;

    /**
     * Started for a result, so the caller receives keep_time in onActivityResult under
     * requestCode.
     */
    public static void start(@NonNull Activity activity, String deviceId, String channelId, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, DeviceSelectTimeActivity.class);
        intent.putExtra(DEVICE_ID, deviceId);
        intent.putExtra(CHANNEL_ID, channelId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time);

        // initTopBar runs first, so topBar is set before any text change reaches afterTextChanged.
        initTopBar();
        readIntentExtras();
        initInputView();
        initViewModel();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Once the entry animation ends, the field takes focus and asks for the soft keyboard;
        // SHOW_IMPLICIT is only a request the system may decline.
        daysInput.getEditText().requestFocus();
        InputMethodManager methodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        methodManager.showSoftInput(daysInput.getEditText(), InputMethodManager.SHOW_IMPLICIT);
    }

    public final void submitStoragePolicy() {
        // The loading indicator stays up until handleSetResult receives the view model's result.
        showLoading(false);
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> paramMap = new LinkedHashMap<>();

        TimePolicy timePolicy = new TimePolicy();
        // inputDays must already have passed the onClick checks, or parseInt throws here; an input
        // of 30 sends 30 storage days under PLAN_RECORD.
        timePolicy.setStorageDays(Integer.parseInt(inputDays));
        timePolicy.setStorageType("PLAN_RECORD");

        ChannelTimePolicy channelTimePolicy = new ChannelTimePolicy();
        channelTimePolicy.setDeviceId(deviceId);
        channelTimePolicy.setChannelId(channelId);
        List<TimePolicy> timePolicies = new ArrayList<>();
        timePolicies.add(timePolicy);
        channelTimePolicy.setTimePolicyList(timePolicies);

        List<ChannelTimePolicy> channelTimePolicies = new ArrayList<>();
        channelTimePolicies.add(channelTimePolicy);
        // The body carries one entry for this device and channel, holding one policy.
        paramMap.put("channel_time_policies", channelTimePolicies);

        param.putAll(paramMap);
        param.putAllHeader(HeaderUtil.getTokenHeader(LocalStore.INSTANCE.getString("token")));
        viewModel.updateTimePolicy(param);
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        deviceId = intent.getStringExtra(DEVICE_ID);
        channelId = intent.getStringExtra(CHANNEL_ID);
    }

    /**
     * Normalises the result value: "030" becomes "30", and 0 or an unreadable value becomes an
     * empty string.
     */
    public final String getInputDaysText() {
        int days = StringUtils.toInt(inputDays, 0);
        if (days == 0) {
            return "";
        }
        return String.valueOf(days);
    }

    public final void initViewModel() {
        viewModel = new ViewModelProvider(this, new DeviceVideoSetViewModelFactory()).get(DeviceVideoSetViewModel.class);
        // LiveData delivers each result to handleSetResult only while this activity is at least
        // started.
        viewModel.getTimePolicyResult().observe(this, this::handleSetResult);
    }

    private void handleSetResult(ResponseData responseData) {
        dismissLoading();
        // Code 1000 is the success path. Any other code is shown through ErrorUtil when it has a
        // message, and otherwise only logged.
        if (responseData.getCode() == 1000) {
            VideoPlayResultBean data = (VideoPlayResultBean) responseData.getData();
            if (data != null) {
                // Only zero failed channels counts as success; otherwise the first channel result
                // is shown, and it is the only channel that was sent.
                if (data.getFailedNum() <= 0) {
                    ToastUtils.showText(mActivity, getString(R.string.devset_success));
                    Intent intent = new Intent();
                    intent.putExtra("keep_time", getInputDaysText());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    String code = data.getChannels().get(0).getResult().getCode();
                    ToastUtils.showText(mActivity, ErrorUtil.INSTANCE.getErrorMessage(code));
                }
            } else {
                ToastUtils.showTextRes(mActivity, R.string.set_failed);
            }
        } else {
            if (ErrorUtil.INSTANCE.hasErrorMessage(responseData.getErrorCode())) {
                ToastUtils.showText(mActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getErrorCode()));
            } else {
                // token过期或账号被踢
                Timber.e("may be token overdue, or account kicked out. code: %s, error_code: %s", responseData.getCode(), responseData.getErrorCode());
            }
        }
    }

    public final void initTopBar() {
        topBar = getTopBarLayout();
        topBar.initLayout(R.drawable.selector_back_icon, -1, R.string.device_video_play_set, this);
        topBar.setRightText(R.string.finish, getColor(R.color.gray_8C8C8C));
        // The finish button starts disabled until afterTextChanged sees text.
        findViewById(R.id.event_track_fl_right).setEnabled(false);
    }

    public final void initInputView() {
        daysInput = findView(R.id.dev_group_name);
        daysInput.setTextAfterWatcher(this);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Whitespace-only text still enables the button; onClick rejects it after trimming.
        if (TextUtils.isEmpty(editable)) {
            topBar.setRightTextColor(R.color.gray_8C8C8C);
            findViewById(R.id.event_track_fl_right).setEnabled(false);
        } else {
            topBar.setRightTextColor(R.color.customer_blue_1);
            findViewById(R.id.event_track_fl_right).setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Every click other than the back button is handled as the finish action.
        if (view.getId() == R.id.event_track_fl_left) {
            finish();
        } else {
            inputDays = daysInput.getText().toString().trim();
            if (TextUtils.isEmpty(inputDays)) {
                ToastUtils.showTextRes(this, R.string.input_space_tip);
                return;
            }
            // Removes inner spaces before RegularUtil.isDigits checks the text, so "3 0" becomes
            // "30".
            inputDays = inputDays.replaceAll(" +", "");
            if (!RegularUtil.isDigits(inputDays)) {
                ToastUtils.showTextRes(this, R.string.dev_time_tips);
                return;
            }
            // The accepted range is 1 to 365 inclusive: 0 is rejected here, and 366 is rejected by
            // the next check.
            if (Integer.parseInt(inputDays) < 1) {
                ToastUtils.showTextRes(this, R.string.dev_time_tips2);
                return;
            }
            if (Integer.parseInt(inputDays) > 365) {
                ToastUtils.showTextRes(this, R.string.dev_time_tips3);
                return;
            }
            submitStoragePolicy();
        }
    }
}
