/*
 * Shows the face snap and face mask switches for one channel of a device, keeping them in step
 * with the device's own enable flags. Each time the screen resumes, it sends an
 * intelligent_status_get command and saves the result as JSON. It then shows each face_attr or
 * face_det section it finds and fetches that feature's full parameters into a cached bean.
 * Switching a feature off sends that cached bean back with enable set to false, while switching on
 * or configuring opens another activity. For channels whose ability string contains "abilityauth",
 * snap configuration first checks the target identify protocol and may ask the user to agree to
 * it.
 */
package com.huawei.holosens.ui.devices.smarttask.face;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModel;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.ChannelIntelligent;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceAttrParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceAttrParamBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceDetParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceDetParamBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.SmartStatusResult;
import com.huawei.holosens.ui.widget.DeviceProtocolDialog;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

public class FaceConfigActivity extends BaseActivity {
    /**
     * Read from the intent and possibly null; it is only tested for the substring "abilityauth",
     * which decides whether snap configuration needs the protocol check.
     */
    private String mChannelAbility;
    private String mDeviceId;
    private int mChannelId;
    /**
     * Starts as the intent extra but is replaced by the re-serialized status result after each
     * successful getSwitch; parseData reads only this field.
     */
    private String mChannelIntelligent;
    private ImageView mFaceMaskImg;
    private ImageView mFaceSnapImg;
    /**
     * Holds the full face_attrs_param_get reply; it stays null until a reply succeeds, and while
     * it is null closeFaceMaskConfig does nothing.
     */
    private FaceAttrParamBean mFaceAttrData;
    /**
     * Holds the full face_detection_param_get reply; it stays null until a reply succeeds, and
     * while it is null closeFaceDetConfig does nothing.
     */
    private FaceDetParamBean mFaceDetData;
    /**
     * userType and enterPriseId are loaded once in onCreate from LocalStore and passed to every
     * sendCmd call.
     */
    private int userType;
    private String enterPriseId;
    /**
     * Built lazily on the first showAgreeDialog call, then reused, so its click listener is
     * attached only once.
     */
    public DeviceProtocolDialog mProtocolDialog;
    /**
     * Set from the latest protocol query and read straight away to choose between jumping and
     * showing the agreement dialog.
     */
    private boolean mIsProtocolOpen;
    private DeviceDetailViewModel mViewModel;

    /**
     * A switch's selected state means the feature is on. Tapping an unselected switch opens the
     * configuration flow rather than enabling it directly, and tapping a selected one sends a
     * disable command. The config rows always open their flow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.face_snap_config:
                openFaceSnapConfig();
                break;
            case R.id.face_snap_switch:
                if (!mFaceSnapImg.isSelected()) {
                    openFaceSnapConfig();
                } else {
                    closeFaceDetConfig();
                }
                break;
            case R.id.event_track_fl_left:
                finish();
                break;
            case R.id.mask_config:
                jumpFaceMaskConfig();
                break;
            case R.id.mask_switch:
                if (!mFaceMaskImg.isSelected()) {
                    jumpFaceMaskConfig();
                } else {
                    closeFaceMaskConfig();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mChannelAbility = getIntent().getStringExtra("channel_ability");
        mChannelIntelligent = getIntent().getStringExtra("channel_intelligent");
        mDeviceId = getIntent().getStringExtra("device_id");
        // If the extra is missing, the channel id defaults to 0, which then goes into every
        // command.
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        LocalStore localStore = LocalStore.INSTANCE;
        userType = localStore.getInt("user_type", 0);
        enterPriseId = localStore.getString("current_enterprirse");
        // The layout must be set before initView, because $ and findViewById look up views in it.
        setContentView(R.layout.activity_face_config);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.alarm_setting_face, this);
        initView();
        // The view model is created here, before any click can call getTargetIdentifyProtocol or
        // handleTargetIdentifyProtocol.
        initData();
    }

    private void initData() {
        // Scoped to this activity, so the same view model instance survives configuration changes.
        mViewModel = new ViewModelProvider(this, new DeviceDetailViewModelFactory())
                .get(DeviceDetailViewModel.class);
    }

    private void initView() {
        mFaceMaskImg = (ImageView) $(R.id.mask_switch);
        mFaceSnapImg = (ImageView) $(R.id.face_snap_switch);
        mFaceMaskImg.setOnClickListener(this);
        mFaceSnapImg.setOnClickListener(this);
        findViewById(R.id.mask_config).setOnClickListener(this);
        findViewById(R.id.face_snap_config).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads in onResume so that returning from FacedetectionConfigActivity or
        // FaceMaskConfigActivity shows the device's current enable flags.
        getSwitch();
    }

    /**
     * get intelligent status
     */
    private void getSwitch() {
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", mChannelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // LinkedHashMap keeps method ahead of param in iteration order when the command is
        // serialized.
        LinkedHashMap<String, Object> cmdSet = new LinkedHashMap<>();
        cmdSet.put("method", "intelligent_status_get");
        cmdSet.put("param", param);

        SendCmdInterfaceUtils.getInstanse()
                .sendCmd(cmdSet, userType, enterPriseId, mDeviceId, String.valueOf(mChannelId))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> data) {
                        // getSwitch shows no loading of its own; this call clears any loading
                        // indicator still visible from elsewhere.
                        dismissLoading();
                        if (data.getCode() == 1000) {
                            if (data.getData() != null && data.getData().getResult() != null) {
                                // The untyped result is turned back into JSON so parseData can
                                // parse it as a SmartStatusResult. A reply with a null data or
                                // null result leaves the earlier JSON and the views unchanged.
                                mChannelIntelligent = new Gson().toJson(data.getData().getResult());
                                parseData();
                            }
                        } else {
                            // On a failure code only the loading indicator is cleared, and no
                            // toast is shown here.
                            if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                                dismissLoading();
                            }
                        }
                    }
                });
    }

    private void parseData() {
        // With empty JSON nothing changes, so both sections keep the visibility set in the layout.
        if (!TextUtils.isEmpty(mChannelIntelligent)) {
            SmartStatusResult statusResult = new Gson().fromJson(mChannelIntelligent, SmartStatusResult.class);
            if (statusResult != null && statusResult.getStatus() != null) {
                for (ChannelIntelligent modelProperty :
                        statusResult.getStatus()) {
                    if (modelProperty.getName() != null) {
                        // The name is matched with contains, and the face_attr and face_det checks
                        // run independently. Every matching status entry triggers another
                        // parameter fetch, so two face_attr entries would send two
                        // face_attrs_param_get requests.
                        if (modelProperty.getName().contains("face_attr")) {
                            findViewById(R.id.mask_layout).setVisibility(View.VISIBLE);
                            getFaceMaskConfig();
                            // The switch's selected state copies the device's enable flag, and the
                            // config row is shown only while the feature is on.
                            if (modelProperty.isEnable()) {
                                findViewById(R.id.mask_switch).setSelected(true);
                                findViewById(R.id.mask_config).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.mask_switch).setSelected(false);
                                findViewById(R.id.mask_config).setVisibility(View.GONE);
                            }
                        }
                        if (modelProperty.getName().contains("face_det")) {
                            findViewById(R.id.snap_layout).setVisibility(View.VISIBLE);
                            getFaceDetConfig();
                            if (modelProperty.isEnable()) {
                                findViewById(R.id.face_snap_switch).setSelected(true);
                                findViewById(R.id.face_snap_config).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.face_snap_switch).setSelected(false);
                                findViewById(R.id.face_snap_config).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * get face snap detail config
     */
    private void getFaceDetConfig() {
        // Both parameter fetches can run at the same time; each one dismisses the loading
        // indicator when its own reply arrives.
        loading(false);
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", mChannelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, Object> cmdSet = new LinkedHashMap<>();
        cmdSet.put("method", "face_detection_param_get");
        cmdSet.put("param", param);
        SendCmdInterfaceUtils.getInstanse()
                .sendCmd(cmdSet, userType, enterPriseId, mDeviceId, String.valueOf(mChannelId))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> data) {
                        dismissLoading();
                        // Success needs both an outer code of 1000 and an inner error code of 0. A
                        // 1000 reply whose inner code is non-zero or missing shows the generic
                        // failure toast.
                        if (data.getCode() == 1000) {
                            if (data.getData() != null && data.getData().getError() != null
                                    && data.getData().getError().getErrorCode() == 0) {
                                Gson gson = new Gson();
                                // The whole CmdResult is sent through Gson twice to produce a
                                // typed bean, and JSON fields that FaceDetParamBean does not
                                // declare are dropped.
                                mFaceDetData = gson.fromJson(gson.toJson(data.getData()), FaceDetParamBean.class);
                            } else {
                                ToastUtilsB.show(R.string.opration_fail);
                            }
                        } else {
                            if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                            }
                        }

                    }
                });
    }

    /**
     * get face mask config
     */
    private void getFaceMaskConfig() {
        loading(false);
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", mChannelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, Object> cmdSet = new LinkedHashMap<>();
        cmdSet.put("method", "face_attrs_param_get");
        cmdSet.put("param", param);
        SendCmdInterfaceUtils.getInstanse()
                .sendCmd(cmdSet, userType, enterPriseId, mDeviceId, String.valueOf(mChannelId))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> data) {
                        dismissLoading();
                        if (data.getCode() == 1000) {
                            if (data.getData() != null && data.getData().getError() != null
                                    && data.getData().getError().getErrorCode() == 0) {
                                Gson gson = new Gson();
                                // Stored this way so closeFaceMaskConfig can send the device's
                                // current mask settings back with only the enable flags changed.
                                mFaceAttrData = gson.fromJson(gson.toJson(data.getData()), FaceAttrParamBean.class);
                            } else {
                                ToastUtilsB.show(R.string.opration_fail);
                            }
                        } else {
                            if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                            }
                        }

                    }
                });
    }

    /**
     * jump face snap area set activity
     */
    private void jumpFaceAreaConfig() {
        // FacedetectionConfigActivity receives the device id, the channel id and the snap title as
        // extras.
        Intent intent = new Intent(this, FacedetectionConfigActivity.class);
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra("channel_id", mChannelId);
        intent.putExtra("title", getString(R.string.face_snap));
        startActivity(intent);
    }

    /**
     * Channels with "abilityauth" need the target identify protocol agreed first.
     */
    private void openFaceSnapConfig() {
        // A null ability string skips the protocol check and goes straight to the area
        // configuration screen.
        if (mChannelAbility != null && mChannelAbility.contains("abilityauth")) {
            getTargetIdentifyProtocol();
        } else {
            jumpFaceAreaConfig();
        }
    }

    /**
     * query whether the target identify protocol is opened, then jump or ask for agreement
     */
    private void getTargetIdentifyProtocol() {
        // No loading indicator is shown before this query, but dismissLoading runs after every
        // reply.
        mViewModel.getTargetIdentifyProtocol(mDeviceId, String.valueOf(mChannelId))
                .subscribe(data -> {
                    if (data.getCode() == 1000) {
                        if (data.getData() != null) {
                            // Only the exact string "OPENED" counts as agreed, so any other state,
                            // including null, opens the dialog. A 1000 reply with null data does
                            // nothing.
                            mIsProtocolOpen = "OPENED".equals(data.getData().getDeviceState());
                            if (mIsProtocolOpen) {
                                jumpFaceAreaConfig();
                            } else {
                                showAgreeDialog();
                            }
                        }
                    } else {
                        // The IVM-specific error code is checked first; otherwise the message is
                        // looked up from the outer response code.
                        if (ErrorUtil.INSTANCE.checkIVMError(data.getErrorCode())) { // 友好错误提示处理
                            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
                        } else { // 其他错误
                            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                        }
                    }
                    dismissLoading();
                });
    }


    private void showAgreeDialog() {
        if (mProtocolDialog == null) {
            mProtocolDialog = new DeviceProtocolDialog(this, 0);
            mProtocolDialog.setOnClickBottomListener(new Action1<String>() {
                @Override
                public void call(final String type) {
                    // "title" opens the protocol web page and leaves the dialog open, "negative"
                    // closes it, and "positive" submits the agreement. Any other type string is
                    // ignored.
                    if (type.equals("title")) {
                        WebViewActivity.startAction(FaceConfigActivity.this,
                                Url.DEVICE_PROTOCOL_SH,
                                getString(R.string.target_identify_use_protocol));
                    } else if (type.equals("negative")) {
                        mProtocolDialog.dismiss();
                    } else if (type.equals("positive")) {
                        handleTargetIdentifyProtocol();
                    }
                }
            });
        }
        // Stops the dialog from being shown twice when the switch is tapped repeatedly.
        if (mProtocolDialog.isShowing()) {
            return;
        }
        mProtocolDialog.show();
    }


    private void handleTargetIdentifyProtocol() {
        loading(false);
        // The channel list is built synchronously from the local database before the request is
        // sent.
        List<String> channelIds = getChannelIds();
        mViewModel.setTargetIdentifyProtocol(mDeviceId, "OPENED", channelIds)
                .subscribe(data -> {
                    if (data.getCode() == 1000) {
                        // The dialog closes only on success, so after a failure the user can press
                        // positive again to retry.
                        mProtocolDialog.dismiss();
                        jumpFaceAreaConfig();
                    } else {
                        if (ErrorUtil.INSTANCE.checkIVMError(data.getErrorCode())) { // 友好错误提示处理
                            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
                        } else { // 其他错误
                            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                        }
                    }
                    dismissLoading();
                });

    }

    private List<String> getChannelIds() {
        List<String> channelIds = new ArrayList<>();
        // "-1" is always first, followed by every channel of this device whose ability contains
        // "abilityauth". For example, channels "0" (abilityauth) and "1" (without it) give ["-1",
        // "0"].
        channelIds.add("-1");
        List<Channel> channels = AppDatabase.getInstance().getChannelDao().loadByDeviceId(mDeviceId);
        // A device with no stored channels still sends ["-1"].
        if (channels == null || channels.size() == 0) {
            return channelIds;
        }
        for (Channel channel : channels) {
            if (channel.getChannelAbility() != null && channel.getChannelAbility().contains("abilityauth")) {
                channelIds.add(channel.getChannelId());
            }
        }
        return channelIds;
    }

    /**
     * jump face mask config activity
     */
    private void jumpFaceMaskConfig() {
        Intent intent = new Intent(this, FaceMaskConfigActivity.class);
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra("channel_id", mChannelId);
        startActivity(intent);
    }

    private void closeFaceDetConfig() {
        // Returns with no feedback when there is no device id or no cached detection data, so the
        // switch stays selected.
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        if (mFaceDetData == null) {
            return;
        }
        loading(false);
        // Changes the cached bean's result in place, so after this call mFaceDetData holds enable
        // false and this channel id even if the request then fails.
        FaceDetParam faceDetParam = mFaceDetData.getResult();
        faceDetParam.setChannel_id(mChannelId);

        // Only the enable flag changes; every other detection parameter is sent back as it was
        // fetched.
        faceDetParam.setEnable(false);

        LinkedHashMap<String, Object> cmdSet = new LinkedHashMap<>();
        cmdSet.put("method", "face_detection_param_set");
        cmdSet.put("param", faceDetParam);

        SendCmdInterfaceUtils.getInstanse()
                .sendCmd(cmdSet, userType, enterPriseId, mDeviceId, String.valueOf(mChannelId))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> data) {
                        dismissLoading();
                        // On success the views are updated locally without fetching the status
                        // again. On failure the switch stays selected, and a toast appears only
                        // when checkError accepts the code.
                        if (data.getCode() == 1000) {
                            findViewById(R.id.face_snap_switch).setSelected(false);
                            findViewById(R.id.face_snap_config).setVisibility(View.GONE);
                        } else {
                            if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                            }
                        }
                    }
                });
    }

    private void closeFaceMaskConfig() {
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        // Returns silently when the mask parameters were never fetched, leaving the switch
        // selected.
        if (mFaceAttrData == null) {
            return;
        }
        loading(false);
        // Changes the cached FaceAttrParam in place, so these changes stay in mFaceAttrData
        // whatever the reply is.
        FaceAttrParam faceAttrParam = mFaceAttrData.getResult();
        faceAttrParam.setChannel_id(mChannelId);

        faceAttrParam.setEnable(false);
        // Turning mask detection off also clears the mask alarm flag, so both are false in the
        // request.
        faceAttrParam.setMask_alarm_enable(false);

        LinkedHashMap<String, Object> cmdSet = new LinkedHashMap<>();
        cmdSet.put("method", "face_attrs_param_set");
        cmdSet.put("param", faceAttrParam);

        SendCmdInterfaceUtils.getInstanse()
                .sendCmd(cmdSet, userType, enterPriseId, mDeviceId, String.valueOf(mChannelId))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> data) {
                        dismissLoading();
                        // On success the mask switch is cleared and its config row hidden locally;
                        // the next onResume checks them against the device again.
                        if (data.getCode() == 1000) {
                            findViewById(R.id.mask_switch).setSelected(false);
                            findViewById(R.id.mask_config).setVisibility(View.GONE);
                        } else {
                            if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                            }
                        }
                    }
                });
    }
}
