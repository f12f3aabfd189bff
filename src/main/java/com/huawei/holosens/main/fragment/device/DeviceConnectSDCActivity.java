/*
 * Screen that links an NVR to up to four SDC channel serial numbers typed by the user. onCreate
 * reads the device id from the launch intent and the current enterprise id from shared
 * preferences, fills the device field and wires the confirm button. Confirm calls bindAssociate,
 * which sends the enterprise id, the device id and the four channel texts as a JSON array to the
 * bindAssociate endpoint. Response code 1000 shows a success toast and closes the screen; any
 * other code shows a mapped message only when ErrorUtil recognises it.
 */
package com.huawei.holosens.main.fragment.device;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.HoloEditTextLayout;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * 功能描述： NVR关联SDC
 */
public class DeviceConnectSDCActivity extends BaseActivity {
    private HoloEditTextLayout mEtDevSN;
    private HoloEditTextLayout mEtChannelSN1;
    private HoloEditTextLayout mEtChannelSN2;
    private HoloEditTextLayout mEtChannelSN3;
    private HoloEditTextLayout mEtChannelSN4;
    /**
     * Device id from the "device_id" intent extra; this value, not the text field, is what
     * bindAssociate sends.
     */
    private String mDeviceId;
    /**
     * Enterprise id read once in onCreate from the "current_enterprirse" preference key and sent
     * with the bind request.
     */
    private String mEnterpriseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect_sdc);
        TopBarLayout topbarView = findViewById(R.id.topbar);
        topbarView.setTopBar(R.drawable.selector_back_icon, -1, "NVR关联SDC", this);
        mDeviceId = getIntent().getStringExtra("device_id");
        mEnterpriseId = MySharedPreference.getString("current_enterprirse");
        mEtDevSN = findViewById(R.id.device_sn);
        mEtChannelSN1 = findViewById(R.id.channel_sn1);
        mEtChannelSN2 = findViewById(R.id.channel_sn2);
        mEtChannelSN3 = findViewById(R.id.channel_sn3);
        mEtChannelSN4 = findViewById(R.id.channel_sn4);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        // The device field only displays the id; edits to it are not sent, because bindAssociate
        // uses mDeviceId.
        mEtDevSN.setText(mDeviceId);
    }

    private void bindAssociate() {
        // All four fields are added in order, blank ones included, so the list always has four
        // entries and a field's position is its slot in the request.
        List<String> channels = new ArrayList<>();
        channels.add(mEtChannelSN1.getText());
        channels.add(mEtChannelSN2.getText());
        channels.add(mEtChannelSN3.getText());
        channels.add(mEtChannelSN4.getText());

        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("enterprise_id", mEnterpriseId);
        paramMap.put("device_id", mDeviceId);
        // fastjson turns the list into a JSON array, so "channels" goes out as an array rather
        // than a joined string.
        paramMap.put("channels", JSONObject.toJSON(channels));
        requestParam.putAll(paramMap);
        // The auth header is built from the stored "token" preference on each call.
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

        AppImpl.getInstance(mActivity).bindAssociate(requestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> info) {
                // 1000 is the success code; the screen closes only in this case, so on failure the
                // user's input stays for a retry.
                if (info.getCode() == 1000) {
                    ToastUtils.show(mActivity, "关联成功");
                    finish();
                } else {
                    // Codes that CheckError rejects produce no message at all.
                    if (ErrorUtil.CheckError(info.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(info.getCode()));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                bindAssociate();
                break;
            // left_btn is the top bar's back button; it reaches this method because setTopBar was
            // given this activity as its click listener.
            case R.id.left_btn:
                finish();
                break;
        }
    }
}
