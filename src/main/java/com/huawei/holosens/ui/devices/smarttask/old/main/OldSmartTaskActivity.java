/*
 * Shows a channel's smart task entries (face, perimeter, crowd, electric bicycle and third-party
 * algorithms) with their switches, and opens the matching configuration pages. Each resume clears
 * the load flags and sends the channel ability, task list and capability requests, plus the device
 * ability request when type, model and firmware are all known. Each observer sets its flag and
 * calls refreshUi, and loading finishes only once all five flags are set. The channel command
 * result arrives twice on one LiveData: the ability first, then the switch status requested from
 * it. The third-party entry runs its own chain of algorithm refresh and channel list query,
 * re-polling through the handler every five seconds while the channel is busy.
 */
package com.huawei.holosens.ui.devices.smarttask.old.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.util.AlarmVoiceUtil;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoViewModel;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModelFactory;
import com.huawei.holosens.ui.devices.smarttask.MotionDetectionActivity;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.batterycar.EleBicycleTaskActivity;
import com.huawei.holosens.ui.devices.smarttask.data.ability.CloudAbility;
import com.huawei.holosens.ui.devices.smarttask.data.model.ChannelIntelligent;
import com.huawei.holosens.ui.devices.smarttask.data.model.SmartAbilityResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.SmartStatusResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.param.TaskListBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.v2.AlgoAbility;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.v2.SdcCapability;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.Algorithm;
import com.huawei.holosens.ui.devices.smarttask.CrowdConfigActivity;
import com.huawei.holosens.ui.devices.smarttask.old.face.OldFaceConfigActivity;
import com.huawei.holosens.ui.devices.smarttask.old.perimeter.OldPerimeterActivity;
import com.huawei.holosens.ui.devices.smarttask.thirdalgo.ThirdAlgoActivity;
import com.huawei.holosens.ui.devices.smarttask.view.ThirdAlgoStatusView;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.List;

import timber.log.Timber;

@SuppressLint("NonConstantResourceId") public class OldSmartTaskActivity extends BaseActivity {
    /**
     * An arithmetic shift right by 16 keeps the top 16 bits of the class name hash with its sign,
     * so the value lies between -32768 and 32767.
     */
    private static final int REQUEST_CODE = OldSmartTaskActivity.class.getSimpleName().hashCode() >> 16;
    /**
     * Set to true as soon as the perimeter page is opened and returned to the caller as
     * BEHAVIOR_DATA_CHANGE on back press; nothing here sets it back to false.
     */
    public boolean behaviorDataChanged = false;
    private OptionItemView faceOption;
    private OptionItemView perimeterOption;

    private OptionItemView crowdOption;
    private OptionItemView eleBicycleOption;
    private RelativeLayout thirdAlgoLayout;
    private OptionItemView thirdAlgoOption;
    private ThirdAlgoStatusView thirdAlgoStatusView;
    private String deviceId;
    private int channelId;
    private String behaviorType;
    private String deviceModel;
    private String deviceType;
    private String firmware;
    private String parentDeviceType;
    /**
     * Ability answer turned back into JSON text. Empty means no ability is known yet or the query
     * failed, which hides the entries and keeps the third-party and electric bicycle entries
     * hidden. Cleared on every reload.
     */
    private String abilityJson = "";
    /**
     * Switch status answer as JSON, parsed in updateSwitchStatus and passed to the crowd page;
     * resetState does not clear it.
     */
    private String smartStatusJson = "";
    private ChannelBaseInfoViewModel channelViewModel;
    private SdcCapability sdcCapability;
    private AlarmConfigViewModel alarmConfigViewModel;
    /**
     * resetState does not clear it, so a failed task list request leaves the previous answer in
     * place.
     */
    private TaskListBean taskListBean;

    // Flags set once the corresponding request has answered; the page is refreshed when all are set
    private boolean abilityLoaded;
    private boolean capabilityLoaded;
    private boolean taskListLoaded;
    private boolean cloudAbilityLoaded;
    private boolean statusLoaded;
    /**
     * Filled from the channel list only when the channel is neither update-failed nor busy; the
     * third-party page opens only when it is non-empty.
     */
    private List<Algorithm> algorithmList;
    /**
     * Channel found in the last channel list answer; while it cannot be operated, taps on the
     * third-party entry only show a wait toast.
     */
    private Channel channel;
    /**
     * First entry of the device ability list; a failed or skipped request leaves any value from an
     * earlier load.
     */
    private CloudAbility cloudAbility;

    /**
     * Opens the page without a result. Only this entry point passes is_channel, which is forwarded
     * to the third-party page, and it passes no BEHAVIOR_TYPE, so behaviorType stays null.
     */
    public static void start(Context context, String deviceId, String channelId, String deviceModel, String deviceType,
        String firmware, boolean isFromChannel, String parentDeviceType) {
        Intent intent = new Intent(context, OldSmartTaskActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("device_model", deviceModel);
        intent.putExtra("device_type", deviceType);
        intent.putExtra("firmware", firmware);
        intent.putExtra("is_channel", isFromChannel);
        intent.putExtra("parent_device_type", parentDeviceType);
        context.startActivity(intent);
    }

    /**
     * Opens the page for a result. BEHAVIOR_TYPE is echoed back unchanged on back press, while
     * is_channel is not passed and so reads as false later.
     */
    public static void startForResult(Activity activity, int requestCode, String deviceId, String channelId,
        String deviceModel, String deviceType, String firmwareVersion, String behaviorType, String parentDeviceType) {
        Intent intent = new Intent(activity, OldSmartTaskActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("device_model", deviceModel);
        intent.putExtra("device_type", deviceType);
        intent.putExtra("parent_device_type", parentDeviceType);
        intent.putExtra("firmware", firmwareVersion);
        intent.putExtra("BEHAVIOR_TYPE", behaviorType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_task);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.smart_task_config, this);
        faceOption = findViewById(R.id.event_track_face_layout);
        perimeterOption = findViewById(R.id.event_track_perimeter_layout);
        crowdOption = findViewById(R.id.event_track_crowd_layout);
        eleBicycleOption = findViewById(R.id.event_track_ele_bicycle_layout);
        faceOption.setOnClickListener(this);
        perimeterOption.setOnClickListener(this);
        crowdOption.setOnClickListener(this);
        eleBicycleOption.setOnClickListener(this);
        thirdAlgoLayout = findViewById(R.id.event_track_third_party_algorithms_layout);
        thirdAlgoLayout.setOnClickListener(this);
        thirdAlgoOption = findViewById(R.id.oiv_third_party_algorithms);
        thirdAlgoStatusView = findViewById(R.id.tv_third_party_algorithms_switch);
        // Retry re-runs the algorithm refresh, whose answer is handled in observeViewModels.
        thirdAlgoStatusView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmConfigViewModel.refreshAlgoInfo(deviceId, String.valueOf(channelId));
            }
        });
        deviceId = getIntent().getStringExtra("device_id");
        // channel_id arrives as a string. A missing or non-numeric value shows a toast and
        // finishes (Integer.parseInt throws NumberFormatException for null too), but onCreate
        // still runs to its end with channelId left at 0.
        try {
            channelId = Integer.parseInt(getIntent().getStringExtra("channel_id"));
        } catch (NumberFormatException exception) {
            ToastUtils.showText(this, getString(R.string.not_support_national_standard));
            finish();
        }
        behaviorType = getIntent().getStringExtra("BEHAVIOR_TYPE");
        deviceModel = getIntent().getStringExtra("device_model");
        deviceType = getIntent().getStringExtra("device_type");
        parentDeviceType = getIntent().getStringExtra("parent_device_type");
        Timber.d("PARENT_DEVICE_TYPE %s", parentDeviceType);
        firmware = getIntent().getStringExtra("firmware");
        // Observers are registered here, before onResume sends the first requests.
        channelViewModel =
            new ViewModelProvider(this, new ChannelBaseInfoViewModelFactory()).get(ChannelBaseInfoViewModel.class);
        alarmConfigViewModel =
            new ViewModelProvider(this, new AlarmConfigViewModelFactory()).get(AlarmConfigViewModel.class);
        observeViewModels();
    }

    @Override public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a configuration page reloads all data and
        // switch states.
        if (shouldSkipRefresh()) {
            return;
        }
        loadChannelData();
    }

    @Override public void onPause() {
        super.onPause();
        // Drops a pending delayed channel list query so polling stops in the background; it
        // restarts only when a later channel list answer reports the channel as busy.
        handler.removeMessages(0);
    }

    @Override public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Message 0 is queued five seconds after a busy channel answer and re-queries the channel
        // list.
        if (what == 0) {
            alarmConfigViewModel.queryChannelList(deviceId);
        }
    }

    @Override public void onBackPressed() {
        Intent intent = new Intent();
        // Reports the perimeter switch as shown at the moment of leaving.
        intent.putExtra("IS_PERIMETER_OPEN", isSwitchOn(perimeterOption));
        intent.putExtra("BEHAVIOR_TYPE", behaviorType);
        intent.putExtra("BEHAVIOR_DATA_CHANGE", behaviorDataChanged);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.event_track_face_layout:
                openFaceConfig();
                break;
            case R.id.event_track_perimeter_layout:
                openPerimeterConfig();
                break;
            case R.id.event_track_crowd_layout:
                openCrowdConfig();
                break;
            case R.id.event_track_motion_layout:
                openMotionDetection();
                break;
            case R.id.event_track_third_party_algorithms_layout:
                // A busy channel blocks the entry with a toast even if an earlier algorithm list
                // is still shown.
                if (channel != null && channel.canNotOperate()) {
                    ToastUtils.show(context, R.string.algorithm_info_is_updating_please_wait);
                    break;
                }
                // Opens only when the status view is ready and the channel has algorithms;
                // otherwise the tap does nothing.
                if (thirdAlgoStatusView.isReady() && !ArrayUtil.isEmpty(algorithmList)) {
                    Intent intent = new Intent(this, ThirdAlgoActivity.class);
                    intent.putExtra("device_id", deviceId);
                    intent.putExtra("channel_id", channelId);
                    intent.putExtra("is_channel", getIntent().getBooleanExtra("is_channel", false));
                    startActivity(intent);
                }
                break;
            case R.id.event_track_ele_bicycle_layout:
                openEleBicycleConfig();
                break;
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void observeViewModels() {
        observeCmdResult();
        observeTaskList();
        observeSdcCapability();
        alarmConfigViewModel.getRefreshAlgoInfo().observe(this, response -> {
            // Success with no failed device moves on to the channel list query, which reads the
            // algorithm state.
            if (response.isSuccess() && response.isDataNotNull() && response.getData().getFailNum() == 0) {
                alarmConfigViewModel.queryChannelList(deviceId);
            } else {
                // Copies the first device's result code into the response error code, so
                // showErrorToastIfNeed works from the device-level code.
                if (response.isDataNotNull() && !ArrayUtil.isEmpty(response.getData().getDevices()) && response.getData().
                    getDevices().get(0).getResult() != null) {
                    response.setErrorCode(response.getData().getDevices().get(0).getResult().getCode());
                }
                showErrorToastIfNeed(response);
                setThirdAlgoTitleColor(R.color.black_73);
                thirdAlgoStatusView.showFailed();
            }
        });
        alarmConfigViewModel.getChannelList().observe(this, response -> {
            // Only code 1000 is read as a usable channel list; any other code shows the failed
            // state.
            if (response.getCode() == 1000) {
                channel = AlarmVoiceUtil.findChannel(response.getData().getChannels(),
                    String.valueOf(channelId));
                // When the channel is not in the list, the status view keeps its last state.
                if (channel == null) {
                    return;
                }
                // Checked in order: update failed, then busy, then the algorithm list. A busy
                // channel shows updating and schedules another query.
                if (channel.isUpdateFailed()) {
                    setThirdAlgoTitleColor(R.color.black_73);
                    thirdAlgoStatusView.showFailed();
                } else if (channel.canNotOperate()) {
                    setThirdAlgoTitleColor(R.color.black_73);
                    thirdAlgoStatusView.showUpdating();
                    // Query the channel list again later, see onHandler
                    handler.sendEmptyMessageDelayed(0, 5000L);
                } else {
                    // Title uses the active colour only when algorithms exist. Status shows
                    // running if at least one algorithm runs: two algorithms with one running
                    // gives running, none running gives stopped.
                    algorithmList = channel.getAlgorithmList();
                    if (ArrayUtil.isEmpty(algorithmList)) {
                        setThirdAlgoTitleColor(R.color.black_73);
                    } else {
                        setThirdAlgoTitleColor(R.color.device_modify_name);
                    }
                    if (hasRunningAlgorithmList(algorithmList)) {
                        thirdAlgoStatusView.showRunning();
                    } else {
                        thirdAlgoStatusView.showStopped();
                    }
                }
            } else {
                setThirdAlgoTitleColor(R.color.black_73);
                thirdAlgoStatusView.showFailed();
            }
        });
    }

    private void observeTaskList() {
        alarmConfigViewModel.getTaskListResult().observe(this, response -> {
            // Set on failure too, so loading can still finish; a failed answer keeps the older
            // taskListBean.
            taskListLoaded = true;
            if (response.isSuccess()) {
                taskListBean = response.getData();
            }
            refreshUi();
        });
        alarmConfigViewModel.getDeviceAbilityResult().observe(this, response -> {
            // Counts as loaded even on failure; a failed or empty ability list hides the electric
            // bicycle entry.
            cloudAbilityLoaded = true;
            if (response.isSuccess() && !response.isDataNull()
                && !ArrayUtil.isEmpty(response.getData().getAbilityList())) {
                cloudAbility = CloudAbility.fromBeanList(response.getData().getAbilityList()).get(0);
            } else {
                eleBicycleOption.setVisibility(View.GONE);
            }
            // Called here and from updateOptionVisibility because the entry needs both
            // cloudAbility and abilityJson; on a first load, whichever answer arrives second shows
            // it.
            showThirdAlgoEntry();
            refreshUi();
        });
    }

    private void observeSdcCapability() {
        alarmConfigViewModel.getSdcCapabilityData().observe(this, response -> {
            // Marked loaded on failure as well; sdcCapability is replaced only by a successful
            // answer.
            capabilityLoaded = true;
            if (response.isSuccess()) {
                this.sdcCapability = response.getData();
            }
            refreshUi();
        });
    }

    private void observeCmdResult() {
        // Both the ability and the switch status answers come through this one LiveData and are
        // told apart in onAbilityResult.
        channelViewModel.getCmdResultData().observe(this, response -> onAbilityResult(response));
    }

    private void openFaceConfig() {
        // Blocked with a toast while another smart task is on; see isItemDisabled.
        if (isItemDisabled(faceOption)) {
            ToastUtils.show(this, R.string.smart_item_tip);
        } else {
            OldFaceConfigActivity.start(this, deviceId, channelId, this.sdcCapability, abilityJson);
        }
    }

    private void openPerimeterConfig() {
        if (isItemDisabled(perimeterOption)) {
            ToastUtils.show(this, R.string.smart_item_tip);
        } else {
            // Marked as changed before the page opens, whatever happens there.
            behaviorDataChanged = true;
            OldPerimeterActivity.launch(this, deviceId, channelId, parentDeviceType, deviceType, deviceModel, firmware,
                abilityJson);
        }
    }

    private void openCrowdConfig() {
        if (isItemDisabled(crowdOption)) {
            ToastUtils.show(this, R.string.smart_item_tip);
        } else {
            Intent intent = new Intent(this, CrowdConfigActivity.class);
            intent.putExtra("device_id", deviceId);
            intent.putExtra("channel_id", channelId);
            // The crowd page receives the raw ability and status JSON strings.
            intent.putExtra("channel_ability", abilityJson);
            intent.putExtra("channel_intelligent", smartStatusJson);
            startActivity(intent);
        }
    }

    private void openEleBicycleConfig() {
        if (isItemDisabled(eleBicycleOption)) {
            ToastUtils.show(this, R.string.smart_item_tip);
        } else {
            EleBicycleTaskActivity.start(this, deviceId, channelId);
        }
    }

    private void openMotionDetection() {
        // Opens with no switch check, unlike the other entries.
        Intent intent = new Intent(this, MotionDetectionActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        startActivity(intent);
    }

    private void loadChannelData() {
        // Flags are cleared before the requests go out, so refreshUi waits for this round's
        // answers.
        resetState();
        // Loading view with a 40 000 ms timeout (40 * 1000).
        showLoading(false, false, 40 * 1000L);
        channelViewModel.queryChannelAbility(deviceId, channelId);
        alarmConfigViewModel.requestTaskList(deviceId, String.valueOf(channelId));
        alarmConfigViewModel.requestSdcCapability(deviceId, String.valueOf(channelId));
        // Device ability needs type, model and firmware. If any is null, the request is skipped
        // and counted as loaded, and cloudAbility keeps any earlier value.
        if (deviceType != null && deviceModel != null && firmware != null) {
            alarmConfigViewModel.requestDeviceAbility(deviceType, deviceModel, firmware, null);
        } else {
            cloudAbilityLoaded = true;
        }
    }

    private void refreshUi() {
        // Each step checks its own flags. The electric bicycle switch needs ability, device
        // ability and task list; the switches need status, capability and task list; finishing the
        // load needs all five.
        tryShowCloudSwitch();
        updateSwitchStatus();
        tryRefreshUi();
    }

    // The first answer carries the supported abilities, the second one the switch status
    private void onAbilityResult(ResponseData<CmdResult<Object>> cmdResult) {
        // Any failure marks both ability and status loaded through handleCmdFailure, so loading
        // can still finish.
        if (!cmdResult.isSuccess()) {
            handleCmdFailure();
            showErrorToastIfNeed(cmdResult);
            return;
        }
        if (cmdResult.isDataNull()) {
            handleCmdFailure();
            return;
        }
        if (cmdResult.getData().isResultNull()) {
            handleCmdFailure();
            return;
        }
        // The result object becomes JSON text again; the entry checks later match substrings in
        // this text.
        String statusJson = new Gson().toJson(cmdResult.getData().getResult());
        // abilityLoaded tells the two answers apart: once it is set, this answer is the switch
        // status.
        if (abilityLoaded) {
            smartStatusJson = statusJson;
            statusLoaded = true;
            refreshUi();
            return;
        }
        // The ability JSON is stored and the entries shown before the flag is set; the status
        // request is then built from that same JSON.
        updateOptionVisibility(statusJson);
        abilityLoaded = true;
        channelViewModel.requestSmartStatus(deviceId, channelId, JsonUtil.fromJson(abilityJson, SmartAbilityResult.class));
    }

    private void handleCmdFailure() {
        // Shows an error toast from the latest command result; the return value is not used here.
        handleCmdError();
        // If the ability step had not finished, all entries are hidden and the step counts as
        // done, since no status request will follow.
        if (!abilityLoaded) {
            updateOptionVisibility("");
            abilityLoaded = true;
        }
        statusLoaded = true;
        refreshUi();
    }

    /**
     * Returns false only when the command carries an error whose code DevErrorUtil does not know.
     * A null result or null data shows request_fail, a known code shows its message, and no error
     * returns true without a toast.
     */
    private boolean handleCmdError() {
        ResponseData<CmdResult<Object>> result = channelViewModel.getCmdResultData().getValue();
        if (result != null && !result.isDataNull()) {
            if (SmartTaskUtils.hasCmdError(result)) {
                int errorCode = result.getData().getError().getErrorCode();
                if (DevErrorUtil.INSTANCE.isKnownError(errorCode)) {
                    ToastUtils.showText(context, DevErrorUtil.INSTANCE.getErrorMessage(errorCode));
                    return true;
                }
                return false;
            }
        } else {
            ToastUtils.show(context, R.string.request_fail);
            return true;
        }
        return true;
    }

    /**
     * Matches by substring on the JSON text: a text containing "face_det" but not "perimeter" or
     * "crowd" shows face and hides the other two.
     */
    private void updateOptionVisibility(String supportAlgorithmTypes) {
        abilityJson = supportAlgorithmTypes;
        // Empty text hides every entry, third-party and electric bicycle included; otherwise the
        // electric bicycle entry is left to updateEleBicycleOption.
        if (TextUtils.isEmpty(supportAlgorithmTypes)) {
            perimeterOption.setVisibility(View.GONE);
            faceOption.setVisibility(View.GONE);
            crowdOption.setVisibility(View.GONE);
            thirdAlgoLayout.setVisibility(View.GONE);
            eleBicycleOption.setVisibility(View.GONE);
        } else {
            // Called after abilityJson is set, so the emptiness check in showThirdAlgoEntry
            // passes.
            showThirdAlgoEntry();
            if (supportAlgorithmTypes.contains("perimeter")) {
                perimeterOption.setVisibility(View.VISIBLE);
            } else {
                perimeterOption.setVisibility(View.GONE);
            }
            if (supportAlgorithmTypes.contains("face_det")) {
                faceOption.setVisibility(View.VISIBLE);
            } else {
                faceOption.setVisibility(View.GONE);
            }
            if (supportAlgorithmTypes.contains("crowd")) {
                crowdOption.setVisibility(View.VISIBLE);
            } else {
                crowdOption.setVisibility(View.GONE);
            }
        }
    }

    private void resetState() {
        // smartStatusJson, taskListBean, sdcCapability and cloudAbility are not cleared here; only
        // successful answers replace them.
        abilityLoaded = false;
        statusLoaded = false;
        capabilityLoaded = false;
        taskListLoaded = false;
        cloudAbilityLoaded = false;
        abilityJson = "";
        // Stays hidden until showThirdAlgoEntry sees both the new ability JSON and a cloud ability
        // that allows algorithm management.
        thirdAlgoLayout.setVisibility(View.GONE);
    }

    private void tryRefreshUi() {
        // dismissLoading is reached only here, once every flag is set.
        if (!isAllStatusReady()) {
            return;
        }
        checkSupportedTask();
        dismissLoading();
    }

    private void tryShowCloudSwitch() {
        if (abilityLoaded && cloudAbilityLoaded && taskListLoaded) {
            updateEleBicycleOption();
        }
    }

    private void checkSupportedTask() {
        // A task list or capability answer with error code IVM.10022022 shows its own toast and
        // skips the checks below.
        if (hasIvmError(alarmConfigViewModel.getTaskListResult().getValue())
            || hasIvmError(alarmConfigViewModel.getSdcCapabilityData().getValue())) {
            ToastUtils.show(this, R.string.error_IVM_10022022);
            return;
        }
        ResponseData<CmdResult<Object>> cmdResult = channelViewModel.getCmdResultData().getValue();
        // After a failed command, the not-supported toast is not added on top of the error already
        // shown.
        if (cmdResult == null || cmdResult.hasError() || SmartTaskUtils.hasCmdError(cmdResult)) {
            return;
        }
        // No smart task entry is shown at all
        if (!isViewVisible(faceOption) && !isViewVisible(perimeterOption) && !isViewVisible(crowdOption)
            && !isViewVisible(eleBicycleOption) && !isViewVisible(thirdAlgoLayout)) {
            ToastUtils.show(context, R.string.dev_not_support_smart);
        }
    }

    private void updateEleBicycleOption() {
        // Needs the cloud ability flag and non-empty ability JSON; after a failed ability query,
        // abilityJson is empty and the entry is hidden even if the cloud allows it.
        if (cloudAbility != null && cloudAbility.isElectroMobileInvadeElevator() && !TextUtils.isEmpty(abilityJson)) {
            eleBicycleOption.setVisibility(View.VISIBLE);
            // On only when the first task has the electroMobileInvadeElevator business open; a
            // missing or empty task list means off.
            if (taskListBean != null && !taskListBean.isTaskEmpty()
                && taskListBean.getFirstTaskInfo().isBusinessOpen("electroMobileInvadeElevator")) {
                eleBicycleOption.setMiddleSwitch(true);
            } else {
                eleBicycleOption.setMiddleSwitch(false);
            }
        } else {
            eleBicycleOption.setVisibility(View.GONE);
        }
    }

    private void updateSwitchStatus() {
        // Ability is implied, since statusLoaded is only set together with or after abilityLoaded.
        if (!statusLoaded || !capabilityLoaded || !taskListLoaded) {
            return;
        }
        SmartStatusResult smartStatusResult = JsonUtil.fromJson(smartStatusJson, SmartStatusResult.class);
        // First sets the three switches from the status names; the loop below then recomputes the
        // crowd switch, and may turn face on, from the same status.
        updateSwitchesFromStatus(smartStatusResult);
        if (smartStatusResult != null && smartStatusResult.getStatus() != null) {
            boolean hasCrowdLine = false;
            boolean hasCrowdIntelligent = false;
            for (ChannelIntelligent intelligent : smartStatusResult.getStatus()) {
                String name = intelligent.getName();
                if (name != null && intelligent.isEnable() && name.contains("crowd")) {
                    // crowd_line is kept apart from the other enabled crowd entries, which alone
                    // count in part statistic mode.
                    if (TextUtils.equals("crowd_line", intelligent.getName())) {
                        hasCrowdLine = true;
                    } else {
                        hasCrowdIntelligent = true;
                    }
                }
            }
            // Part statistic mode is algMode 1. Example: with only crowd_line enabled, algMode 1
            // and a targetStatistic ability, crowd is off; with algMode 0 the same status gives
            // crowd on.
            boolean isPartStatistic = taskListBean != null && 1 == taskListBean.getAlgMode();
            if (isPartStatistic && (hasTargetStatisticAbility(sdcCapability) || isTargetStatisticEnabled())) {
                crowdOption.setMiddleSwitch(hasCrowdIntelligent);
                // Face is only turned on here, never off, and only from the targetStatistic
                // business of the first task.
                if (!faceOption.isMiddleSwitchOn()) {
                    faceOption.setMiddleSwitch(isTargetStatisticEnabled());
                }
            } else {
                crowdOption.setMiddleSwitch(hasCrowdLine || hasCrowdIntelligent);
            }
        }
    }

    private boolean isTargetStatisticEnabled() {
        return taskListBean != null && !taskListBean.isTaskEmpty()
            && taskListBean.getFirstTaskInfo().isBusinessOpen("targetStatistic");
    }

    private boolean hasTargetStatisticAbility(SdcCapability sdcCapability) {
        // True only if an ability classified as faceIntelligent lists targetStatistic among its
        // parsed supported tasks.
        if (sdcCapability == null || sdcCapability.getAlgoAbilities() == null) {
            return false;
        }
        for (AlgoAbility algoAbility : sdcCapability.getAlgoAbilities()) {
            if (!"faceIntelligent".equals(algoAbility.getClassifyName())) {
                continue;
            }
            for (String task : algoAbility.getParsedSupportTaskList().keySet()) {
                if ("targetStatistic".equals(task)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void updateSwitchesFromStatus(SmartStatusResult smartStatusResult) {
        // All three start off, so a status with no entry for them shows them off; the electric
        // bicycle switch is set in updateEleBicycleOption.
        perimeterOption.setMiddleSwitch(false);
        faceOption.setMiddleSwitch(false);
        crowdOption.setMiddleSwitch(false);
        if (smartStatusResult != null && smartStatusResult.getStatus() != null) {
            for (ChannelIntelligent intelligent : smartStatusResult.getStatus()) {
                if (intelligent.getName() != null && intelligent.isEnable()) {
                    // Names are matched in the order perimeter, face_det, crowd, so one name turns
                    // on at most one switch.
                    if (intelligent.getName().contains("perimeter")) {
                        perimeterOption.setMiddleSwitch(true);
                    } else if (intelligent.getName().contains("face_det")) {
                        faceOption.setMiddleSwitch(true);
                    } else if (intelligent.getName().contains("crowd")) {
                        crowdOption.setMiddleSwitch(true);
                    }
                }
            }
        }
    }

    private boolean isAllStatusReady() {
        return abilityLoaded && statusLoaded && capabilityLoaded && taskListLoaded && cloudAbilityLoaded;
    }

    private boolean hasIvmError(ResponseData<?> responseData) {
        // A null response gives false; otherwise the error code must equal this fixed string.
        return responseData != null && "IVM.10022022".equals(responseData.getErrorCode());
    }

    // Only one smart task may be on at a time
    private boolean isItemDisabled(@NonNull OptionItemView optionItemView) {
        // An item that is on is never disabled. Example: with perimeter on, a tap on face is
        // disabled, while a tap on perimeter is allowed.
        if (isSwitchOn(optionItemView)) {
            return false;
        }
        return isSwitchOn(faceOption) || isSwitchOn(perimeterOption) || isSwitchOn(crowdOption)
            || isSwitchOn(eleBicycleOption);
    }

    private boolean isViewVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private boolean isSwitchOn(OptionItemView optionItemView) {
        return optionItemView.isMiddleSwitchOn();
    }

    private void showThirdAlgoEntry() {
        // Returns early when DeviceType.isNvr matches, when AppUtils.isThirdAlgoSupported is
        // false, or until a cloud ability allowing algorithm management and non-empty ability JSON
        // are both present.
        if (DeviceType.isNvr(deviceType)) {
            return;
        }
        if (!AppUtils.isThirdAlgoSupported()) {
            return;
        }
        if (cloudAbility == null || !cloudAbility.isAlgorithmManagement() || TextUtils.isEmpty(abilityJson)) {
            return;
        }
        // Showing the entry starts the refresh chain: refresh answer, channel list query, then a
        // running, stopped, failed or polled updating state.
        thirdAlgoLayout.setVisibility(View.VISIBLE);
        thirdAlgoStatusView.showUpdating();
        setThirdAlgoTitleColor(R.color.black_73);
        alarmConfigViewModel.refreshAlgoInfo(deviceId, String.valueOf(channelId));
    }

    private void setThirdAlgoTitleColor(@ColorRes int color) {
        // Resolves the colour resource against the activity theme.
        thirdAlgoOption.setTitleColor(getResources().getColor(color, getTheme()));
    }

    private boolean hasRunningAlgorithmList(List<Algorithm> algorithms) {
        // A null or empty list counts as not running.
        if (ArrayUtil.isEmpty(algorithms)) {
            return false;
        }
        for (Algorithm algorithm : algorithms) {
            if (algorithm.isRunning()) {
                return true;
            }
        }
        return false;
    }

    /** Nothing to load without a device: the screen was opened without one. */
    private boolean shouldSkipRefresh() {
        return TextUtils.isEmpty(deviceId);
    }
}
