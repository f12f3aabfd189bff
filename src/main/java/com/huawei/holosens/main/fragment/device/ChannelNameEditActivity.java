/*
 * Edits a channel's name by writing it into the channel's OSD settings on the device. An intent
 * flag picks the mode: either the channel info and OSD arrive in the intent, or only a channel
 * bean arrives and both are fetched from the server in parallel. The fields mOsd and mChannelInfo
 * are shared by these callbacks, the save-button check and the save request. Saving sends
 * osd_set_param with the edited name and, on success, returns RESULT_OK after a one-second delay.
 */
package com.huawei.holosens.main.fragment.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holobase.bean.CMDChannelBean;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.ChannelInfo;
import com.huawei.holobase.bean.CmdResout;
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

import rx.Observable;
import rx.functions.Action1;

/**
 * Also acts as the edit layout's after-text callback, which decides whether save is enabled.
 */
public class ChannelNameEditActivity extends BaseActivity implements HoloEditTextLayout.TextAfterWatcher {
    private HoloEditTextLayout mDevName;
    private OsdBean mOsd;
    private ChannelInfo mChannelInfo;
    private ChannelBean mChannelBean;
    /**
     * True when opened from the device channel list, where only a ChannelBean is passed and the
     * rest is loaded remotely.
     */
    private boolean isFromDevChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_name_edit);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.edit,
                this);

        isFromDevChannel = getIntent().getBooleanExtra("from_dev_channel", false);
        if (isFromDevChannel) {
            mChannelBean = (ChannelBean) getIntent().getSerializableExtra("channel_bean");
        } else {
            mChannelInfo = (ChannelInfo) getIntent().getSerializableExtra("channel_info");
            mOsd = (OsdBean) getIntent().getSerializableExtra("dev_osd");
        }

        initView();
    }

    private void initView() {
        mDevName = $(R.id.dev_name);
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
            public void afterTextChanged(Editable editable) {
                // Limit counted in bytes of the trimmed text, not in characters.
                int maxLength = 31;
                String trimmedText = "";
                try {
                    trimmedText = new String(editable.toString().trim().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    trimmedText = editable.toString().trim();
                }

                // Once the byte length reaches the limit, lock the input at the current character count
                int selectionEnd = trimmedText.length();
                if (trimmedText.getBytes().length >= maxLength) {
                    mDevName.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(selectionEnd)});
                } else {
                    mDevName.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                }
            }
        });

        if (!isFromDevChannel) {
            // In the intent-supplied mode the first OSD attribute holds the name, so it pre-fills
            // the field.
            mDevName.setText(mOsd.getAttr().get(0).getName());
        } else {
            // Both requests are asynchronous and may finish in either order. The save button's
            // state is recomputed when the text changes and when the OSD loads.
            getOsd();
            getChannelInfo();
        }
    }

    /**
     * Save stays disabled until the OSD is loaded and, if channel info is present, while its state
     * is not 1. Otherwise it follows whether the text is empty. Channel info that has not arrived
     * yet does not block save here.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if ((mChannelInfo != null && mChannelInfo.getChannel_state() != 1) || mOsd == null) {
            findViewById(R.id.btn_save).setEnabled(false);
        } else {
            findViewById(R.id.btn_save).setEnabled(!TextUtils.isEmpty(editable));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.btn_save:
                // Empty and whitespace-only names get different messages; both stop the save.
                if (TextUtils.isEmpty(mDevName.getText())) {
                    ToastUtils.show(this, R.string.device_edit_name_empty_info);
                    return;
                } else if (TextUtils.isEmpty(mDevName.getText().trim())) {
                    ToastUtils.show(this, R.string.input_space_tip);
                    return;
                }

                if (!TextUtils.isEmpty(mDevName.getText())) {
                    // The name-enable flag is sent back unchanged from the loaded OSD; only the
                    // name is edited.
                    setOsd(mDevName.getText(), mOsd.getAttr().get(0).isName_enable());
                }
                break;
        }
    }


    private void getChannelInfo() {
        BaseRequestParam requestParams = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("device_id", mChannelBean.getDevice_id());
        map.put("channel_id", mChannelBean.getChannel_id());
        requestParams.putAll(map);
        // Each request carries headers built from the stored login token.
        requestParams.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getChannelInfo(requestParams).subscribe(new Action1<ResponseData<ChannelInfo>>() {
            @Override
            public void call(ResponseData<ChannelInfo> listResponseData) {
                // Code 1000 means success; other codes show a toast only when ErrorUtil.CheckError
                // accepts them, so some failures pass silently.
                if (listResponseData.getCode() == 1000) {
                    mChannelInfo = listResponseData.getData();

                    if (mChannelInfo != null) {
                        mDevName.setText(mChannelInfo.getChannel_name());
                    }

                    // A missing channel info or a state other than 1 locks the field and the save
                    // button for the rest of the screen's life.
                    if (mChannelInfo == null || mChannelInfo.getChannel_state() != 1) {
                        mDevName.getEditText().setEnabled(false);
                        mDevName.getEditText().setClickable(false);
                        findViewById(R.id.btn_save).setEnabled(false);
                    }
                } else if (ErrorUtil.CheckError(listResponseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(listResponseData.getCode()));
                }
            }
        });
    }

    private void getOsd() {
        String deviceId = mChannelBean.getDevice_id();
        String channelId = mChannelBean.getChannel_id();
        // The command parameter carries only the channel id; device and channel ids also go to
        // sendCmd to address the device.
        CMDChannelBean cmd = new CMDChannelBean(channelId);

        BaseRequestParam requestParams = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("method", "osd_get_param");
        map.put("param", JSONObject.toJSON(cmd));
        requestParams.putAll(map);
        requestParams.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        Observable<ResponseData<CmdResout<Object>>> cmdObservable = AppImpl.getInstance(mActivity).sendCmd(requestParams,
                deviceId, String.valueOf(channelId));
        cmdObservable.subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> cmdData) {
                if (cmdData.getCode() == 1000) {
                    if (cmdData.getData() != null) {
                        Gson gson = new Gson();
                        Object object = cmdData.getData().getResult();
                        // The result arrives as an untyped object, so it is serialized back to
                        // JSON and parsed into an OsdBean.
                        OsdBean osdResult = gson.fromJson(gson.toJson(object), OsdBean.class);
                        mOsd = osdResult;
                        // Re-runs the save-button check now that mOsd is set, since the OSD may
                        // arrive after the text was filled.
                        afterTextChanged(mDevName.getEditText().getText());
                    }
                } else if (ErrorUtil.CheckError(cmdData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(cmdData.getCode()));
                }
            }
        });
    }

    private void setOsd(String name, boolean isNameEnable) {
        // With no OSD or channel info loaded, save does nothing and shows no loading indicator.
        if (mOsd == null || mChannelInfo == null) {
            return;
        } else {
            loading(false);
        }

        String deviceId = mChannelInfo.getDevice_id();
        String channelId = mChannelInfo.getChannel_id();
        // Mutates the first attribute in place, then sends the whole OSD bean as the command
        // parameter.
        mOsd.getAttr().get(0).setName(name);
        mOsd.getAttr().get(0).setName_enable(isNameEnable);
        CMDChannelBean cmd = new CMDChannelBean(channelId);
        BaseRequestParam requestParams = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("method", "osd_set_param");
        map.put("param", JSONObject.toJSON(mOsd));
        requestParams.putAll(map);
        requestParams.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        Observable<ResponseData<CmdResout<Object>>> cmdObservable = AppImpl.getInstance(mActivity).sendCmd(requestParams,
                deviceId, String.valueOf(channelId));
        cmdObservable.subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> cmdData) {
                if (cmdData.getCode() == 1000) {
                    // On success the loading indicator, toast, result and finish all wait one
                    // second.
                    getTopBarView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            ToastUtils.show(mActivity, R.string.save_success);
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }, 1000);
                } else if (ErrorUtil.CheckError(cmdData.getCode())) {
                    // On a reported error the indicator is dismissed at once and the screen stays
                    // open for another try.
                    dismissLoading();
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(cmdData.getCode()));
                }
            }
        });
    }
}
