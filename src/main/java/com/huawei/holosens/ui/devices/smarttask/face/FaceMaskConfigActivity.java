/*
 * Activity that loads a device channel's face-attribute settings, shows its mask-alarm condition
 * as a yes/no radio pair, and writes the choice back. onCreate reads the device and channel ids
 * from the intent and the user type and enterprise id from LocalStore, then getData sends
 * face_attrs_param_get. A good reply is re-serialized with Gson and parsed by setView into mData,
 * which also sets the radios. A click on event_track_fl_right calls setData, which needs mData
 * already loaded, edits that same bean and sends it with face_attrs_param_set, closing the screen
 * on success.
 */
package com.huawei.holosens.ui.devices.smarttask.face;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceAttrParamBean;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.LinkedHashMap;

import rx.functions.Action1;

/**
 * 口罩识别配置
 */
public class FaceMaskConfigActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private String mDeviceId;
    private int mChannelId;

    private RadioButton mYes;
    private RadioButton mNo;

    private int userType;
    private String enterPriseId;

    /**
     * Null until a get reply succeeds; setData refuses to send while it is null and otherwise
     * edits it in place.
     */
    private FaceAttrParamBean mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDeviceId = getIntent().getStringExtra("device_id");
        // A missing channel_id extra falls back to channel 0, which is also sent to the device.
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        userType = LocalStore.INSTANCE.getInt("user_type", 0);
        enterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");

        setContentView(R.layout.activity_face_mask_config);
        // Passing this as listener routes top-bar clicks to onClick.
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.alarm_setting_mask, this);
        getTopBarView().setRightText(getResources().getString(R.string.finish));

        // initView must run before getData, because the reply handler calls setView, which checks
        // the radio buttons.
        initView();
        getData();
    }

    private void getData() {
        // The spinner stays up until the reply callback calls dismissLoading.
        loading(false);
        //获取人脸属性配置参数
        JSONObject data = new JSONObject();
        try {
            data.put("channel_id", mChannelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("method", "face_attrs_param_get");
        params.put("param", data);
        SendCmdInterfaceUtils.getInstanse()
                .sendCmd(params, userType, enterPriseId, mDeviceId, String.valueOf(mChannelId))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> responseData) {
                        dismissLoading();
                        // Two levels of success: code 1000 for the request, then error code 0
                        // inside CmdResult for the device command; a non-1000 code shows a message
                        // only if ErrorUtil accepts it.
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null && responseData.getData().getError() != null && responseData.getData().getError().getErrorCode() == 0) {
                                // The untyped CmdResult is turned back into JSON so Gson can read
                                // it as a FaceAttrParamBean, whose result holds the settings.
                                String json = new Gson().toJson(responseData.getData());
                                setView(json);
                            } else {
                                //操作失败
                                ToastUtilsB.show(R.string.opration_fail);
                            }
                        } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode()))
                            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                    }
                });
    }

    private void setView(String json) {
        mData = new Gson().fromJson(json, FaceAttrParamBean.class);
        // Both buttons are set explicitly so that exactly one shows as checked.
        if (mData.getResult().isMask_alarm_condition()) {
            mYes.setChecked(true);
            mNo.setChecked(false);
        } else {
            mYes.setChecked(false);
            mNo.setChecked(true);
        }

    }

    private void initView() {
        mYes = (RadioButton) $(R.id.face_mask_yes);
        mNo = (RadioButton) $(R.id.face_mask_no);
        mYes.setOnCheckedChangeListener(this);
        mNo.setOnCheckedChangeListener(this);
    }

    @SingleClick(1000)
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                finish();
                break;
            case R.id.event_track_fl_right:
                setData();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the whole fetched result object back, so every other face-attribute field keeps the
     * value the device reported.
     */
    private void setData() {
        //设置人脸属性配置参数
        if (mData == null) {
            ToastUtils.show(mActivity, R.string.alarm_setting_not_acquired);
            return;
        }
        loading(false);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("method", "face_attrs_param_set");
        // Only mYes is read; anything other than yes saves false.
        if (mYes.isChecked()) {
            mData.getResult().setMask_alarm_condition(true);
        } else {
            mData.getResult().setMask_alarm_condition(false);
        }
        // Each save also forces the overall enable and mask_alarm_enable on and overwrites
        // channel_id with this screen's channel, even if the device reported them off.
        mData.getResult().setEnable(true);
        mData.getResult().setMask_alarm_enable(true);
        mData.getResult().setChannel_id(mChannelId);
        // fastjson's toJSON turns the bean into a JSON object tree for the param entry.
        params.put("param", JSON.toJSON(mData.getResult()));
        SendCmdInterfaceUtils.getInstanse()
                .sendCmd(params, userType, enterPriseId, mDeviceId, String.valueOf(mChannelId))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> data) {
                        dismissLoading();
                        if (data.getCode() == 1000) {
                            // Only success closes the screen; any failure keeps it open so the
                            // user can retry.
                            if (data.getData() != null && data.getData().getError() != null && data.getData().getError().getErrorCode() == 0) {
                                //操作成功
                                finish();
                            } else {
                                ToastUtilsB.show(R.string.opration_fail);
                            }
                        } else if (ErrorUtil.INSTANCE.checkError(data.getCode()))
                            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                    }
                });
    }

    /**
     * Checked state is read only when saving, in setData, so nothing happens here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
