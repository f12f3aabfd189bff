/*
 * Edits a device's name and saves it back to the device through command calls. The caller either
 * passes the device beans ready-made, or sets "from_dev_channel" and passes only a DevBean. In
 * that case the screen fetches the platform record, the device's "dev_get_info" data and, for
 * non-NVR devices, its OSD settings. Saving sends "dev_set_info" and, when OSD data is held,
 * "osd_set_param" with the new name. Each success sets a flag and posts a delayed message to
 * mHandler, which closes the screen with RESULT_OK only once both flags are true.
 */
package com.huawei.holosens.main.fragment.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holobase.bean.CMDChannelBean;
import com.huawei.holobase.bean.CMDDeviceInfo;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevInfo;
import com.huawei.holobase.bean.OsdBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.HoloEditTextLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

import rx.functions.Action1;

public class DevNameEditActivity extends BaseActivity implements HoloEditTextLayout.TextAfterWatcher {
    private HoloEditTextLayout mDevName;
    private DevInfo mDevInfo;
    private DevBean mDevBean;
    private CMDDeviceInfo mCmdDeviceInfo;
    /**
     * True when the caller sent only a DevBean, so the other beans must be fetched over the
     * network instead of read from the intent.
     */
    private boolean isFromDevChannel;
    private OsdBean mOsd;
    /**
     * Completion flags for the two save requests. onClick resets both to false and presets the OSD
     * flag when no OSD request will be sent; each request's success callback then sets its own
     * flag.
     */
    private boolean isOsdSetSuccess;
    private boolean isDevSetSuccess;
    /**
     * Runs one second after each successful save request and acts only when both flags are true,
     * so the second request to succeed is the one that closes the screen. For example, if the name
     * save succeeds and the OSD save fails, the single message finds isOsdSetSuccess false and the
     * screen stays open.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isDevSetSuccess && isOsdSetSuccess) {
                dismissLoading();
                ToastUtils.show(mActivity, R.string.save_success);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_name_edit);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.edit, this);

        // Which extras are read depends on this flag; the beans not read stay null until a network
        // call fills them.
        isFromDevChannel = getIntent().getBooleanExtra("from_dev_channel", false);
        if (isFromDevChannel) {
            mDevBean = (DevBean) getIntent().getSerializableExtra("dev_bean");
        } else {
            mCmdDeviceInfo = (CMDDeviceInfo) getIntent().getSerializableExtra("dev_cmd_info");
            mDevInfo = (DevInfo) getIntent().getSerializableExtra("dev_info");
            mOsd = (OsdBean) getIntent().getSerializableExtra("dev_osd");
        }
        initView();
    }

    private void initView() {
        mDevName = $(R.id.dev_name);
        mDevName.setMaxLength(32);
        mDevName.setTextAfterWatcher(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        mDevName.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Round-trips the trimmed text through UTF-8 bytes, then measures it in the
                // default charset, so a multi-byte character counts more than once toward the byte
                // limit below.
                String str = null;
                try {
                    str = new String(s.toString().trim().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    str = s.toString().trim();
                }
                int length = str.length();
                byte[] bytes = str.getBytes();

                // Once the text reaches 31 bytes, the filter is pinned to its current character
                // count, so no more characters can be typed; below that, up to 31 characters are
                // allowed. For example, 11 three-byte characters give 33 bytes, so the field locks
                // at 11 characters, while 10 ASCII characters give 10 bytes and the 31-character
                // limit applies. Each call replaces the field's whole filter array.
                if (bytes.length >= 31) {
                    mDevName.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
                } else {
                    mDevName.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(31)});
                }
            }
        });
        // In the channel path the name field is filled only when getDevInfo returns successfully.
        if (!isFromDevChannel) {
            mDevName.setText(mDevInfo.getDevice_name());
        } else {
            getDevInfo();
            getCMDDeviceInfo();
            // No OSD fetch is made for an NVR, so mOsd stays null for it.
            if (!mDevBean.isDeviceNVR()) {
                getOsd();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Saving needs the "dev_get_info" data, since setDeviceInfo sends it back with the new
        // name; without it the button stays disabled whatever is typed.
        if (mCmdDeviceInfo == null) {
            findViewById(R.id.btn_save).setEnabled(false);
        } else {
            findViewById(R.id.btn_save).setEnabled(!TextUtils.isEmpty(s));
        }
    }

    @Override
    public void onClick(View View) {
        switch (View.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.btn_save:
                if (TextUtils.isEmpty(mDevName.getText())) {
                    ToastUtils.show(this, R.string.device_edit_name_empty_info);
                    break;
                } else {
                    // A name made only of spaces passes the first check but is empty once trimmed,
                    // so it gets its own message; the name saved afterwards is the untrimmed text.
                    if (TextUtils.isEmpty(mDevName.getText().trim())) {
                        ToastUtils.show(this, R.string.input_space_tip);
                        break;
                    } else {
                        isOsdSetSuccess = false;
                        isDevSetSuccess = false;
                        // mDevInfo must be set here; in the channel path that happens only after
                        // getDevInfo succeeds.
                        if (mDevInfo.isDeviceNVR()) {
                            isOsdSetSuccess = true; //NVR没有osd
                            if (!TextUtils.isEmpty(mDevName.getText())) {
                                setDeviceInfo(mDevName.getText());
                            }
                        } else {
                            if (!TextUtils.isEmpty(mDevName.getText())) {
                                // With no OSD data there is no second request, so the OSD flag
                                // starts true and the name save alone decides when the screen
                                // closes.
                                isOsdSetSuccess = mOsd == null;
                                setDeviceInfo(mDevName.getText());
                                if (mOsd != null) {
                                    // The first OSD entry's current show-name setting is passed
                                    // back unchanged, so only the text changes.
                                    setOsd(mDevName.getText(), mOsd.getAttr().get(0).isName_enable());
                                }
                            }
                        }

                    }
                }
                break;
        }
    }

    private void getCMDDeviceInfo() {
        String deviceId = mDevBean.getDevice_id();
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("method", "dev_get_info");
        hashMap.put("param", "{}");
        baseRequestParam.putAll(hashMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        // The request targets channel "0" of the device; code 1000 marks success here, as in every
        // callback in this class.
        AppImpl.getInstance(mActivity).sendCmd(baseRequestParam, deviceId, String.valueOf(0)).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> responseData) {
                if (responseData.getCode() == 1000) {
                    if (responseData.getData() != null) {
                        Gson gson = new Gson();
                        // The untyped result is serialized back to JSON and parsed into
                        // CMDDeviceInfo. A null result becomes "null" and parses to null, which
                        // locks the field and the save button below.
                        String user = gson.toJson(responseData.getData().getResult());

                        mCmdDeviceInfo = gson.fromJson(user, CMDDeviceInfo.class);
                        if (mCmdDeviceInfo == null) {
                            mDevName.getEditText().setEnabled(false);
                            mDevName.getEditText().setClickable(false);
                            findViewById(R.id.btn_save).setEnabled(false);
                        }
                    }
                } else {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        String msg = ErrorUtil.getInstance().getErrorValue(responseData.getCode());
                        ToastUtils.show(mActivity, msg);
                    }
                }
            }
        });
    }

    private void getOsd() {
        String deviceId = mDevBean.getDevice_id();
        CMDChannelBean bean = new CMDChannelBean("0");
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("method", "osd_get_param");
        // fastjson turns the channel bean into the request's parameter object, asking for the OSD
        // settings of channel "0".
        hashMap.put("param", JSONObject.toJSON(bean));
        baseRequestParam.putAll(hashMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).sendCmd(baseRequestParam, deviceId, "0").subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> responseData) {
                if (responseData.getCode() == 1000) {
                    if (responseData.getData() != null) {
                        Gson gson = new Gson();
                        String user = gson.toJson(responseData.getData().getResult());
                        // Same JSON round-trip as in getCMDDeviceInfo: a null result leaves mOsd
                        // null and locks editing.
                        mOsd = gson.fromJson(user, OsdBean.class);
                        if (mOsd == null) {
                            mDevName.getEditText().setEnabled(false);
                            mDevName.getEditText().setClickable(false);
                            findViewById(R.id.btn_save).setEnabled(false);
                        }
                    }
                } else {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        String msg = ErrorUtil.getInstance().getErrorValue(responseData.getCode());
                        ToastUtils.show(mActivity, msg);
                    }
                }
            }
        });
    }

    private void getDevInfo() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("device_id", mDevBean.getDevice_id());
        baseRequestParam.putAll(hashMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getDevInfo(baseRequestParam).subscribe(new Action1<ResponseData<DevInfo>>() {
            @Override
            public void call(ResponseData<DevInfo> responseData) {
                if (responseData.getCode() == 1000) {
                    // This sets mDevInfo, which onClick and both save methods read for the NVR
                    // check and the device id.
                    mDevInfo = responseData.getData();
                    mDevName.setText(mDevInfo.getDevice_name());
                } else {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        String msg = ErrorUtil.getInstance().getErrorValue(responseData.getCode());
                        ToastUtils.show(mActivity, msg);
                    }
                }
            }
        });
    }

    private void setDeviceInfo(String name) {
        // Returns before loading is shown, so no request goes out and isDevSetSuccess stays false,
        // leaving the screen open.
        if (mCmdDeviceInfo == null)
            return;
        loading(false);
        String deviceId = mDevInfo.getDevice_id();
        // The fetched device info is updated in place and sent whole as the "dev_set_info"
        // parameter, so all its other fields go back to the device as they were read.
        mCmdDeviceInfo.setName(name);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("method", "dev_set_info");
        hashMap.put("param", JSONObject.toJSON(mCmdDeviceInfo));
        baseRequestParam.putAll(hashMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).sendCmd(baseRequestParam, deviceId, String.valueOf(0)).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> responseData) {
                if (responseData.getCode() == 1000) {
                    isDevSetSuccess = true;
                    // The one-second delay keeps the screen open briefly before mHandler checks
                    // both flags.
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        // Loading is dismissed and the error shown only when ErrorUtil.CheckError
                        // accepts the code.
                        dismissLoading();
                        String msg = ErrorUtil.getInstance().getErrorValue(responseData.getCode());
                        ToastUtils.show(mActivity, msg);
                    }
                }
            }
        });
    }

    private void setOsd(String name, boolean enable) {
        // With no OSD data nothing is sent; onClick has already set isOsdSetSuccess true for that
        // case.
        if (mOsd == null)
            return;
        String deviceId = mDevInfo.getDevice_id();
        // Only the first OSD entry is renamed; the whole OSD object is then sent as the
        // "osd_set_param" parameter.
        mOsd.getAttr().get(0).setName(name);
        mOsd.getAttr().get(0).setName_enable(enable);

        CMDChannelBean bean = new CMDChannelBean("0");
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("method", "osd_set_param");
        hashMap.put("param", JSONObject.toJSON(mOsd));
        baseRequestParam.putAll(hashMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).sendCmd(baseRequestParam, deviceId, String.valueOf(0)).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> responseData) {
                if (responseData.getCode() == 1000) {
                    isOsdSetSuccess = true;
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        dismissLoading();
                        String msg = ErrorUtil.getInstance().getErrorValue(responseData.getCode());
                        ToastUtils.show(mActivity, msg);
                    }
                }
            }
        });
    }
}
