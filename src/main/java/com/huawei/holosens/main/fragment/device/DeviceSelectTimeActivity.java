/*
 * Lets the user type a number of days and saves it on the server as the recording storage time of
 * one device channel, then hands the value back to the screen that opened it. The launch method
 * puts the device and channel ids into the intent, and initView reads them back out. The save
 * button runs the validation in onClick, and only input that passes reaches addTimeToServer. That
 * method sends the request and, when the response reports no failed channel, sets the typed value
 * as the activity result and finishes. afterTextChanged keeps the save button disabled while the
 * field is empty.
 */
package com.huawei.holosens.main.fragment.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.huawei.holobase.bean.TimePolicy;
import com.huawei.holobase.bean.VideoPlayResultBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.bean.videoplay.ChannelTimePolicy;
import com.huawei.holosens.bean.videoplay.SetTimePolicyReq;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.IVMErrorUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.HoloEditTextLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

public class DeviceSelectTimeActivity extends BaseActivity
        implements View.OnClickListener, HoloEditTextLayout.TextAfterWatcher {

    private HoloEditTextLayout mName;
    private String deviceID;
    private String channelID;

    /**
     * Starts the screen for a result, so the caller gets the saved day count in onActivityResult
     * under the request code it passes here.
     */
    public static void launch(Activity activity, String deviceID, String channelID, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, DeviceSelectTimeActivity.class);
        intent.putExtra("deviceId", deviceID);
        intent.putExtra("channelId", channelID);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.dev_time_name1, this);
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_save).setOnClickListener(this);
        mName = $(R.id.dev_group_name);
        // Six characters is enough for any value the later 1–365 range check accepts, and it keeps
        // a digit string well inside int range for parseInt.
        mName.setMaxLength(6);
        // Hooks afterTextChanged so the save button's enabled state follows whether the field has
        // text.
        mName.setTextAfterWatcher(this);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // These ids are copied unchanged into the request body, so they are null there if the
        // extras were never set.
        deviceID = intent.getStringExtra("deviceId");
        channelID = intent.getStringExtra("channelId");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.btn_save:
                // Empty input returns silently, because afterTextChanged normally has the button
                // disabled in this state anyway.
                if (TextUtils.isEmpty(mName.getText())) {
                    return;
                }
                // Input made only of spaces passes the empty check above, so it is caught here and
                // the user gets a tip instead.
                if (TextUtils.isEmpty(mName.getText().trim())) {
                    ToastUtils.show(this, R.string.input_space_tip);
                    return;
                }
                // Trims the text and then deletes every run of spaces left inside it, so "1 2"
                // becomes "12" before the numeric check.
                String groupname = mName.getText().toString().trim().replaceAll(" +", "");

                // Input that RegularUtil.checkNum rejects gets the format tip and never reaches
                // parseInt.
                if (!RegularUtil.checkNum(groupname)) {
                    ToastUtils.show(this, R.string.dev_time_tips);
                    return;
                }
                // Allowed range is 1 to 365 inclusive: "0" is rejected here and "366" by the next
                // check, while "365" passes both.
                if (Integer.parseInt(groupname) < 1) {
                    ToastUtils.show(this, R.string.dev_time_tip);
                    return;
                }
                if (Integer.parseInt(groupname) > 365) {
                    ToastUtils.show(this, R.string.dev_time_tip);
                    return;
                }
                addTimeToServer(groupname);
                break;

            default:
                break;
        }

    }

    /**
     * Builds a request with one TimePolicy inside one ChannelTimePolicy inside the request's list,
     * sends it, and handles the reply in the subscriber; groupName is already a checked numeric
     * string.
     */
    private void addTimeToServer(String groupName) {
        loading(false);
        BaseRequestParam paramProperty = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();

        TimePolicy timePolicy = new TimePolicy();
        timePolicy.setStorage_days(Integer.parseInt(groupName));
        // The storage type is fixed to "PLAN_RECORD", and only the number of days comes from the
        // user.
        timePolicy.setStorage_type("PLAN_RECORD");

        ChannelTimePolicy channelTimePolicyList = new ChannelTimePolicy();
        channelTimePolicyList.setDevice_id(deviceID);
        channelTimePolicyList.setChannel_id(channelID);

        List<TimePolicy> timePolicyList = new ArrayList<>();
        timePolicyList.add(timePolicy);
        channelTimePolicyList.setTime_policies(timePolicyList);

        SetTimePolicyReq setTimePolicyReq = new SetTimePolicyReq();
        List<ChannelTimePolicy> list = new ArrayList<>();
        list.add(channelTimePolicyList);
        setTimePolicyReq.setChannel_time_policies(list);

        // The whole request goes as one JSON string under the single key "put_params_key", not as
        // separate parameters.
        map.put("put_params_key", JSONObject.toJSON(setTimePolicyReq).toString());
        paramProperty.putAll(map);
        paramProperty.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

        // The enterprise id in the path is read from shared preferences under the key
        // "current_enterprirse", spelled exactly as stored.
        String url = "/v1/internal/eudms/" + MySharedPreference.getString(
                "current_enterprirse") + "/devices/channels/time-policy";
        AppImpl.getInstance(this).addKeepTimeToServer(url, paramProperty)
                .subscribe(new Action1<ResponseData<VideoPlayResultBean>>() {
                    @Override
                    public void call(ResponseData<VideoPlayResultBean> data) {
                        // The loading view is hidden first on every response that reaches this
                        // callback, whatever its code.
                        dismissLoading();
                        // Code 1000 is treated as overall success, but per-channel failures still
                        // have to be checked through failed_num.
                        if (data.getCode() == 1000) {
                            VideoPlayResultBean resultBean = data.getData();
                            if (resultBean != null) {
                                // A failed_num of zero or less means no channel failed, so the
                                // spaces-stripped input is returned as "keeptime" and the page
                                // closes.
                                if (resultBean.getFailed_num() <= 0) {
                                    ToastUtils.show(mActivity, getString(R.string.devset_success));
                                    Intent intent = new Intent();
                                    intent.putExtra("keeptime", groupName);
                                    // DeviceVideoSetActivity reads the
                                    // "keeptime" string from this intent.
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    // Only one channel was sent, so the first channel's result
                                    // code is the one that explains the failure.
                                    ToastUtils.show(mActivity, IVMErrorUtil.getInstance()
                                            .getErrorValue(resultBean
                                                    .getChannels().get(0).getResult().getCode()));
                                }
                            }
                        } else if (ErrorUtil.CheckError(data.getCode())) {
                            // Other codes show a message only when ErrorUtil.CheckError accepts
                            // them; any other code leaves the page open with no message.
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                        }
                    }
                });

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button is enabled exactly when the field is non-empty, which also keeps the first
        // empty check in onClick from normally firing.
        findViewById(R.id.btn_save).setEnabled(!TextUtils.isEmpty(s));
    }
}
