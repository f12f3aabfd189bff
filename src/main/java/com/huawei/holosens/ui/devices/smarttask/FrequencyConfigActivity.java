/*
 * Loads, edits and saves a device's people-frequency settings: which face groups and channels take
 * part, an interval, and a similarity value. onCreate builds the views, dialog and view model,
 * then getConfig sends "people_frequency_param_get" to the device. handleResponse parses the reply
 * into mConfig, fills the fields and marks the channels. If groups are set, it asks the view model
 * for the group list, whose observer in observeData resolves group names. Picker screens report
 * back through onActivityResult, and the finish button validates the interval before setConfig
 * sends "people_frequency_param_set" with mConfig. The flags mCanSave and mOffline, recomputed
 * after each step, gate the pickers and saving.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.CMDFrequencyConfig;
import com.huawei.holosens.ui.home.search.data.model.ChannelBean;
import com.huawei.holosens.ui.home.search.data.model.DevBean;
import com.huawei.holosens.ui.widget.FrequencySsimDialog;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * The similarity dialog calls back into onSsimChange, which only updates the label; the label text
 * is what setConfig later parses.
 */
public class FrequencyConfigActivity extends BaseActivity implements FrequencySsimDialog.OnSsimChangedListener {
    private DevBean mDevBean;
    private CMDFrequencyConfig mConfig;
    private TextView mGroupName;
    private TextView mDeviceName;
    private EditText mInterval;
    private TextView mSsim;
    private FrequencySsimDialog mSsimDialog;
    /**
     * Starts empty, so passing it to the group picker and comparing its length in
     * handleGetFaceGroupResponse works before any config has loaded.
     */
    private long[] mFaceIds = new long[]{};
    private int mUserType;
    private String mEnterPriseId;
    private FaceGroupVipConfigViewModel mConfigViewModel;
    /**
     * Recomputed only by setRightBtnEnable from the two label texts; false means taps on finish
     * are ignored.
     */
    private boolean mCanSave = false;
    /**
     * Set only in handleResponse, when the device error code equals OFFLINE_CODE; once true it
     * blocks both pickers and saving.
     */
    private boolean mOffline = false;

    private final int REQUEST_FACE_GROUP_LIST = 100;    // 跳转人员分组列表界面
    private final int REQUEST_CHANNEL_LIST = 200;       // 跳转摄像机选择界面
    /**
     * Inclusive bounds checked on save: 0 and 86401 are rejected, 1 and 86400 are accepted.
     */
    private final int MIN_INTERVAL = 1;
    private final int MAX_INTERVAL = 86400;
    private final int OFFLINE_CODE = 3208;    // 摄像机离线
    /**
     * Passed as the channel argument of both the get and the set command.
     */
    private final String NVR_CHANNEL_ID = "-1";

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_frequency_config);
        // The top bar reports back and finish taps to onClick, where they arrive as
        // event_track_fl_left and event_track_fl_right.
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.face_frequency_config, this);
        getTopBarView().setRightTextResAndColor(R.string.finish, this.getResources().getColor(R.color.heatmap_dev_color));

        Intent intent = getIntent();

        // Used without null checks everywhere below, so the caller must supply "dev_bean".
        mDevBean = (DevBean) intent.getSerializableExtra("dev_bean");
        mUserType = LocalStore.INSTANCE.getInt("user_type", 0);
        mEnterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");

        // Views must exist before getConfig, because handleResponse writes into them.
        initView();

        // Created before getConfig because handleResponse calls setSsim on it.
        mSsimDialog = new FrequencySsimDialog(this, this);

        // Must exist before getConfig, since handleResponse may call getFaceGroupList on it.
        mConfigViewModel = new ViewModelProvider(this, new FaceGroupVipConfigViewModelFactory()).get(FaceGroupVipConfigViewModel.class);

        getConfig();

        observeData();
    }

    private void initView() {
        mGroupName = findViewById(R.id.tv_group_name);
        mDeviceName = findViewById(R.id.tv_dev_name);
        mInterval = findViewById(R.id.tv_interval);
        mSsim = findViewById(R.id.tv_ssim);

        findViewById(R.id.group_layout).setOnClickListener(this);
        findViewById(R.id.dev_layout).setOnClickListener(this);
        findViewById(R.id.interval_layout).setOnClickListener(this);
        findViewById(R.id.ssim_layout).setOnClickListener(this);

        // Initial button state comes from whatever text the layout gives the group and device
        // labels.
        setRightBtnEnable();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_layout: {
                if (mOffline) {
                    ToastUtilsB.show(R.string.device_offlone);
                    return;
                }

                Intent intent = new Intent(this, NvrFaceGroupActivity.class);
                intent.putExtra("title", mDevBean.getDevice_name());
                intent.putExtra("device_id", mDevBean.getDevice_id());
                // The current selection goes to the picker so it can show which groups are already
                // chosen.
                intent.putExtra("face_id_list", mFaceIds);
                startActivityForResult(intent, REQUEST_FACE_GROUP_LIST);
                break;
            }

            case R.id.dev_layout: {
                if (mOffline) {
                    ToastUtilsB.show(R.string.device_offlone);
                    return;
                }

                Intent intent = new Intent(this, NvrDeviceActivity.class);
                // The picker gets the device's channel list, check flags included, and returns it
                // under "channel_bean".
                intent.putExtra("channel_bean", (Serializable) mDevBean.getChannel_list());
                startActivityForResult(intent, REQUEST_CHANNEL_LIST);
                break;
            }

            case R.id.ssim_layout: {
                try {
                    // Presets the dialog to the shown value; a non-numeric or empty label only
                    // prints the exception, and the dialog keeps its previous value.
                    mSsimDialog.setSsim(Integer.parseInt(mSsim.getText().toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                mSsimDialog.show();
                break;
            }

            case R.id.event_track_fl_right: {
                // No toast here; the greyed button colour set by setRightBtnEnable is the only
                // hint.
                if (mOffline || !mCanSave) {
                    return;
                }

                if (TextUtils.isEmpty(mInterval.getText())) {
                    ToastUtilsB.show(R.string.face_frequency_interval_input);
                    return;
                }

                int interval = Integer.parseInt(mInterval.getText().toString());
                // Example: "0" or "90000" shows the input hint and stops, while "30" goes on to
                // setConfig.
                if (interval < MIN_INTERVAL || interval > MAX_INTERVAL) {
                    ToastUtilsB.show(R.string.face_frequency_interval_input);
                    return;
                }

                setConfig(interval);
                break;
            }

            case R.id.event_track_fl_left: {
                onBackPressed();
                break;
            }

            default:
                break;
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_FACE_GROUP_LIST: {
                // A cancelled picker keeps the old selection and, by returning, also skips
                // setRightBtnEnable below.
                if (resultCode != RESULT_OK) {
                    return;
                }

                Bundle bundle = data.getExtras();
                // Assumes data is non-null whenever the result is RESULT_OK.
                List<FaceGroup> list = (List<FaceGroup>) bundle.getSerializable("face_group_bean");

                List<Long> faceList = new ArrayList<>();
                StringBuilder name = new StringBuilder();
                int count = 0;

                for (FaceGroup group : list) {
                    if (group.isChecked()) {
                        count++;
                        faceList.add(group.getId());
                        // Each name gets a "、" separator; the trailing one is cut off below, so
                        // groups A and B show as "A、B".
                        name.append(group.getName()).append("\u3001");
                    }
                }

                // Rebuilt from the checked groups only, so unchecked groups drop out of the saved
                // config.
                mFaceIds = new long[faceList.size()];

                for (int i = 0; i < faceList.size(); i++) {
                    mFaceIds[i] = faceList.get(i);
                }

                // Every group checked shows the "all" label, some checked shows their names in a
                // distinct colour, and none shows the "none" label, which disables saving.
                if (count == list.size() && count > 0) {
                    mGroupName.setText(R.string.face_frequency_group_all);
                } else if (name.length() > 0) {
                    mGroupName.setText(name.substring(0, name.length() - 1));
                    mGroupName.setTextColor(getResources().getColor(R.color.finger_check_content_color_1));
                } else {
                    mGroupName.setText(R.string.face_frequency_null);
                }

                break;
            }

            case REQUEST_CHANNEL_LIST: {
                if (resultCode != RESULT_OK) {
                    return;
                }

                Bundle bundle = data.getExtras();
                List<ChannelBean> list = (List<ChannelBean>) bundle.getSerializable("channel_bean");

                // Keeps the returned check flags, so reopening the picker shows the same
                // selection.
                mDevBean.setChannel_list(list);

                StringBuilder name = new StringBuilder();
                List<Integer> channelIds = new ArrayList<>();
                int count = 0;

                for (ChannelBean bean : mDevBean.getChannel_list()) {
                    if (bean.isChecked()) {
                        count++;
                        channelIds.add(bean.getChannel_id());
                        name.append(bean.getChannel_name()).append("\u3001");
                    }
                }

                int[] channels = new int[channelIds.size()];

                for (int j = 0; j < channelIds.size(); j++) {
                    channels[j] = channelIds.get(j);
                }

                // mConfig is null if the initial read failed; the labels still update, but the
                // channels are kept nowhere.
                if (mConfig != null) {
                    mConfig.setChannels(channels);
                }

                // Example: with 4 channels and 4 checked the label reads "all"; with 2 checked it
                // lists their two names.
                if (list.size() == count && count > 0) {
                    mDeviceName.setText(R.string.face_frequency_device_all);
                } else {
                    if (name.length() > 0) {
                        mDeviceName.setText(name.substring(0, name.length() - 1));
                    } else {
                        mDeviceName.setText(R.string.face_frequency_null);
                    }
                }
                break;
            }

            default:
                break;
        }

        // Re-evaluated after any label change, so choosing "none" on either picker greys out
        // finish.
        setRightBtnEnable();
    }

    @Override
    public void onSsimChange(int ssim) {
        mSsim.setText(String.valueOf(ssim));
    }

    private void setRightBtnEnable() {
        // Saving is enabled only when neither label shows the localized "none" text, so label text
        // alone drives this flag.
        mCanSave = !TextUtils.equals(mGroupName.getText(), getString(R.string.face_frequency_null)) && !TextUtils.equals(mDeviceName.getText(), getString(R.string.face_frequency_null));

        if (mCanSave) {
            getTopBarView().setRightTextColor(R.color.main2);
        } else {
            getTopBarView().setRightTextColor(R.color.edit_line);
        }
    }

    private void observeData() {
        // Fires for the group list request made in handleResponse; dismissLoading here closes the
        // loading that getConfig left open in that case.
        mConfigViewModel.getGetFaceGroupListResponse().observe(this, listResponseData -> {
            dismissLoading();

            // 1000 is the success code, as in the command handlers; IVM error codes are checked
            // before the general code table.
            if (listResponseData.getCode() == 1000) {
                handleGetFaceGroupResponse(listResponseData);
            } else {
                if (ErrorUtil.INSTANCE.checkIVMError(listResponseData.getErrorCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(listResponseData.getErrorCode()));
                } else if (ErrorUtil.INSTANCE.checkError(listResponseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(listResponseData.getCode()));
                }
            }

            setRightBtnEnable();
        });
    }

    @SuppressLint("CheckResult")
    private void getConfig() {
        // Closed either by finishRequest or, when a group list request follows, by the observer in
        // observeData.
        loading(false);

        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();

        paramMap.put("method", "people_frequency_param_get");
        // The read command takes an empty JSON object as its parameter.
        paramMap.put("param", "{}");

        // Only a success action is subscribed, so the stream's error path has no handler here.
        SendCmdInterfaceUtils.getInstanse()
                .sendCmd(paramMap, mUserType, mEnterPriseId, mDevBean.getDevice_id(), NVR_CHANNEL_ID)
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> responseData) {
                        if (responseData.getCode() != 1000) {
                            if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                            }

                            finishRequest();
                            return;
                        }

                        // True means a group list request is outstanding, so loading stays up and
                        // the observer finishes the job.
                        if (handleResponse(responseData)) {
                            return;
                        }

                        finishRequest();
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void setConfig(int interval) {
        loading(false);

        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();

        paramMap.put("method", "people_frequency_param_set");
        if (mConfig != null) {
            mConfig.setFreqInterval(interval);
            // Similarity is parsed from the label, which handleResponse or the dialog filled.
            mConfig.setSimilarity(Integer.parseInt(mSsim.getText().toString()));
            mConfig.setGroups(mFaceIds);
            // The whole mConfig is sent, including channels updated in onActivityResult and groups
            // from mFaceIds.
            paramMap.put("param", mConfig);
        }

        SendCmdInterfaceUtils.getInstanse()
                .sendCmd(paramMap, mUserType, mEnterPriseId, mDevBean.getDevice_id(), NVR_CHANNEL_ID)
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> responseData) {
                        dismissLoading();

                        if (responseData.getCode() != 1000) {
                            if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                            }

                            return;
                        }

                        // A nested error object with code 0 is success: toast, then close the
                        // screen.
                        if (responseData.getData() != null && responseData.getData().getError() != null) {
                            if (responseData.getData().getError().getErrorCode() == 0) {
                                ToastUtilsB.show(R.string.devset_success);

                                finish();
                            } else {
                                // Known device error codes get their specific message, and unknown
                                // ones get the generic failure toast.
                                if (DevErrorUtil.INSTANCE.checkError(responseData.getData().getError().getErrorCode())) {
                                    ToastUtils.show(mActivity, DevErrorUtil.INSTANCE.getErrorValue(responseData.getData().getError().getErrorCode()));
                                    return;
                                }

                                ToastUtilsB.show(R.string.opration_fail);
                            }

                            return;
                        }

                        // With no nested error object, the outer data code is looked up in the
                        // device error table.
                        if (responseData.getData() != null) {
                            if (DevErrorUtil.INSTANCE.checkError(responseData.getData().getCode())) {
                                ToastUtils.show(mActivity, DevErrorUtil.INSTANCE.getErrorValue(responseData.getData().getCode()));
                                return;
                            }
                        }

                        ToastUtilsB.show(R.string.opration_fail);
                    }
                });
    }

    private void finishRequest() {
        dismissLoading();
        setRightBtnEnable();
    }

    private boolean handleResponse(ResponseData<CmdResult<Object>> responseData) {
        // Without a nested error the read has failed; mOffline changes only when checkError
        // recognises the code.
        if (responseData.getData() == null || responseData.getData().getError() == null) {
            if (responseData.getData() != null) {
                if (DevErrorUtil.INSTANCE.checkError(responseData.getData().getCode())) {
                    mOffline = responseData.getData().getCode() == OFFLINE_CODE;

                    ToastUtils.show(mActivity, DevErrorUtil.INSTANCE.getErrorValue(responseData.getData().getCode()));
                }
            }

            return false;
        }

        // A non-zero nested code also fails the read, so the fields keep their layout values.
        if (responseData.getData().getError().getErrorCode() != 0) {
            if (DevErrorUtil.INSTANCE.checkError(responseData.getData().getError().getErrorCode())) {
                ToastUtils.show(mActivity, DevErrorUtil.INSTANCE.getErrorValue(responseData.getData().getError().getErrorCode()));
            }

            return false;
        }

        // The result is typed as Object, so it is written back to JSON and parsed again as
        // CMDFrequencyConfig.
        String json = new Gson().toJson(responseData.getData().getResult());

        if (!TextUtils.isEmpty(json)) {
            mConfig = new Gson().fromJson(json, CMDFrequencyConfig.class);

            if (mConfig == null) {
                return false;
            }

            mInterval.setText(String.valueOf(mConfig.getFreqInterval()));

            mSsimDialog.setSsim(mConfig.getSimilarity());
            mSsim.setText(String.valueOf(mConfig.getSimilarity()));

            // Groups are taken only when non-empty, otherwise the empty default stays.
            if (mConfig.getGroups() != null && mConfig.getGroups().length > 0) {
                mFaceIds = mConfig.getGroups();
            }

            if (mConfig.getChannels() != null && mConfig.getChannels().length > 0) {
                if (mDevBean.getChannel_list() != null) {
                    // Equal counts are taken to mean every channel: all beans are checked without
                    // comparing ids, e.g. config [1,2] on a two-channel device shows "all".
                    if (mConfig.getChannels().length == mDevBean.getChannel_list().size()) {
                        for (ChannelBean bean : mDevBean.getChannel_list()) {
                            bean.setChecked(true);
                        }

                        mDeviceName.setText(R.string.face_frequency_device_all);
                    } else {
                        // Otherwise only beans whose id appears in the config are checked; if none
                        // match, the label keeps its current text.
                        StringBuilder name = new StringBuilder();
                        for (ChannelBean bean : mDevBean.getChannel_list()) {
                            for (int id : mConfig.getChannels()) {
                                if (bean.getChannel_id() == id) {
                                    bean.setChecked(true);

                                    name.append(bean.getChannel_name()).append("\u3001");
                                    break;
                                }
                            }
                        }

                        if (name.length() > 0) {
                            mDeviceName.setText(name.substring(0, name.length() - 1));
                        }
                    }
                } else {
                    // Returning false here and below makes getConfig call finishRequest, and the
                    // group label is never resolved.
                    return false;
                }
            } else {
                return false;
            }

            // The group list is requested only after the channel step succeeded, so a config
            // without channels never resolves group names.
            if (mConfig.getGroups() != null && mConfig.getGroups().length > 0) {
                mFaceIds = mConfig.getGroups();

                mConfigViewModel.getFaceGroupList(mDevBean.getDevice_id());
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    @SuppressLint("CheckResult")
    private void handleGetFaceGroupResponse(ResponseData<FaceGroupListBean> responseData) {
        if (responseData.getData() != null && responseData.getData().getGroups() != null) {
            // 如果不一致说明选了部分
            if (mFaceIds.length != responseData.getData().getGroups().size()) {
                StringBuilder name = new StringBuilder();

                for (FaceGroup group : responseData.getData().getGroups()) {
                    // Copies groupId into id, since the id comparison below reads the id field.
                    group.setId(group.getGroupId());
                    group.setName(group.getName());

                    for (long id : mFaceIds) {
                        if (group.getId() == id) {
                            name.append(group.getName()).append("\u3001");
                            break;
                        }
                    }
                }

                // If no id matches any group, the label keeps its previous text.
                if (name.length() > 0) {
                    mGroupName.setText(name.substring(0, name.length() - 1));
                }
            } else {
                mGroupName.setText(R.string.face_frequency_group_all);
            }
        }
    }

}
