/*
 * Collects a device id and a verification code, and enables the add button only while both are
 * non-blank. It then posts them, with the enterprise and group ids, to the add-device call.
 * initView reads every input from the launching intent, and onClick routes the top bar's back
 * button and the add button. addDevice builds the request and turns the response code into a
 * toast, plus a result for the caller on success.
 */
package com.huawei.holosens.main.fragment.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.holobase.bean.SIPInfoBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import rx.functions.Action1;

/**
 * Adds a device by its id and verification code (typed, or prefilled from a scanned code as
 * hwdevice_sn and hwdevice_password) into the group named by device_org_id. The request is the one
 * the scan page sends; on success the page finishes with RESULT_OK so the device tree reloads.
 */
public class ManualAddDevActivity extends BaseActivity implements View.OnClickListener {

    private EditText mSn;
    private EditText mCode;
    private String mEnterpriseId;
    private String mOrgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_add_dev);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.add_device, this);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        mEnterpriseId = intent.getStringExtra("device_enterprise_id");
        // An empty or missing device_enterprise_id falls back to the enterprise id kept in shared
        // preferences.
        if (TextUtils.isEmpty(mEnterpriseId)) {
            mEnterpriseId = MySharedPreference.getString("current_enterprirse");
        }
        // mOrgId is not checked: if the extra is missing it stays null and goes into the request
        // as it is.
        mOrgId = intent.getStringExtra("device_org_id");
        String deviceType = intent.getStringExtra("device_type");
        ((TextView) findViewById(R.id.tv_device_type)).setText(TextUtils.isEmpty(deviceType) ? "" : deviceType);
        String orgName = intent.getStringExtra("device_org_name");
        ((TextView) findViewById(R.id.tv_org_name)).setText(getString(R.string.manual_add_dev_org) + ": "
                + (TextUtils.isEmpty(orgName) ? "" : orgName));
        mSn = findViewById(R.id.et_device_sn);
        mCode = findViewById(R.id.et_device_code);
        // One watcher serves both fields. After any edit it enables the add button only if both
        // trimmed texts are non-empty, so whitespace alone keeps the button disabled.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                findViewById(R.id.btn_add).setEnabled(!TextUtils.isEmpty(mSn.getText().toString().trim())
                        && !TextUtils.isEmpty(mCode.getText().toString().trim()));
            }
        };
        // The watcher is attached before the prefill below, so setting the scanned values runs
        // afterTextChanged; a scan that supplied both values leaves the button enabled without any
        // typing.
        mSn.addTextChangedListener(watcher);
        mCode.addTextChangedListener(watcher);
        mSn.setText(intent.getStringExtra("hwdevice_sn"));
        mCode.setText(intent.getStringExtra("hwdevice_password"));
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // left_btn belongs to the top bar, which was given this activity as its listener in
        // onCreate.
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.btn_add:
                addDevice(mSn.getText().toString().trim(), mCode.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    private void addDevice(String deviceId, String code) {
        // A direct call with blank input sends nothing; the button state normally keeps this from
        // happening.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(code)) {
            return;
        }
        // The loading indicator is dismissed at the start of the response callback, whatever the
        // code.
        loading(true);
        BaseRequestParam requestParam = new BaseRequestParam();
        // A LinkedHashMap keeps the parameters in insertion order when they are copied into the
        // request.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", mEnterpriseId);
        map.put("device_org_id", mOrgId);
        map.put("device_id", deviceId);
        map.put("verification_code", code);
        requestParam.putAll(map);
        // Each request carries headers built from the saved login token.
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).addHWDevice(requestParam).subscribe(new Action1<ResponseData<SIPInfoBean>>() {
            @Override
            public void call(ResponseData<SIPInfoBean> data) {
                dismissLoading();
                // 1000 is the success code: it shows a toast, returns RESULT_OK with an empty
                // intent and finishes. Codes that ErrorUtil recognises show its message, and any
                // other code shows the generic add_fail text, leaving the page open for another
                // try.
                if (data.getCode() == 1000) {
                    ToastUtils.show(ManualAddDevActivity.this, getString(R.string.add_device_success));
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else if (ErrorUtil.CheckError(data.getCode())) {
                    ToastUtils.show(ManualAddDevActivity.this, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                } else {
                    ToastUtils.show(ManualAddDevActivity.this, getString(R.string.add_fail));
                }
            }
        });
    }
}
