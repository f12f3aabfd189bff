/*
 * Form for adding one member to an organization by hand: name and phone are required, position and
 * department are optional, and a switch chooses role value 1 or 2. On start it also asks the
 * server for the enterprise's admin count and limit, and when the limit is reached it greys out
 * the switch and stops it responding. Save runs checkData, which validates name and phone before
 * addUser posts every field together with the org id from the "org_info" extra. A response code of
 * 1000 returns RESULT_OK and closes the screen; otherwise a toast may show.
 */
package com.huawei.holosens.main.fragment.my.organization;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.holobase.bean.DevOrgBean;
import com.huawei.holobase.bean.OrgItemBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.HoloEditTextLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import rx.functions.Action1;

public class AddOrgUserInputActivity extends BaseActivity implements HoloEditTextLayout.TextAfterWatcher {
    private HoloEditTextLayout mEtName;
    private HoloEditTextLayout mEtPhone;
    private HoloEditTextLayout mEtPosition;
    private HoloEditTextLayout mEtPart;
    private ImageView mIvRoleSwitch;
    private TextView mTvHint;
    /**
     * Target organization from the intent; it is null when the extra is absent or not valid JSON,
     * and then addUser does nothing.
     */
    private OrgItemBean mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_org_user_input);
        try {
            mData = new Gson().fromJson(getIntent().getStringExtra("org_info"), OrgItemBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        initTopBarView();
        initView();
        // Runs at once while the user fills in the form, so the switch can be locked only after
        // this response arrives.
        getAdminTotal();
    }

    private void initTopBarView() {
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.input_org_user, this);
    }

    private void initView() {
        mIvRoleSwitch = findViewById(R.id.iv_role_switch);
        mTvHint = findViewById(R.id.tv_admin_hint);
        mEtName = findViewById(R.id.et_name);
        mEtPhone = findViewById(R.id.et_phone);
        // Restricts the keyboard to digits; the phone format itself is checked on save with
        // RegularUtil.isMobile.
        mEtPhone.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtPosition = findViewById(R.id.et_position);
        mEtPart = findViewById(R.id.et_part);
        // Only name and phone are watched, because they are the two required fields that decide
        // whether save is enabled.
        mEtName.setTextAfterWatcher(this);
        mEtPhone.setTextAfterWatcher(this);
        findViewById(R.id.layout_role_switch).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads both fields again on every change instead of using s, because either field can
        // trigger this callback.
        if (!TextUtils.isEmpty(mEtName.getText()) && !TextUtils.isEmpty(mEtPhone.getText())) {
            findViewById(R.id.btn_save).setEnabled(true);
        } else {
            findViewById(R.id.btn_save).setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.layout_role_switch:
                // The selected state is the role flag that addUser reads; the image is only kept
                // in step with it.
                mIvRoleSwitch.setSelected(!mIvRoleSwitch.isSelected());
                if (mIvRoleSwitch.isSelected()) {
                    mIvRoleSwitch.setImageResource(R.mipmap.ic_switch_on);
                } else {
                    mIvRoleSwitch.setImageResource(R.mipmap.ic_switch_off);
                }
                break;
            case R.id.btn_save:
                checkData();
                break;
            default:
                break;
        }
    }

    private void checkData() {
        // Removes every run of spaces before the empty check, so "   " is rejected while "A B"
        // passes.
        if (TextUtils.isEmpty(mEtName.getText().replaceAll(" +", ""))) {
            ToastUtils.show(mActivity, R.string.input_phone_empty);
            return;
        }
        if (RegularUtil.containsEmoji(mEtName.getEditText().getText().toString().trim())) {
            ToastUtils.show(mActivity, R.string.input_phone_emoji);
            return;
        }
        // An empty phone returns without a toast; afterTextChanged normally keeps save disabled in
        // that case anyway.
        if (TextUtils.isEmpty(mEtPhone.getText())) {
            return;
        } else if (!RegularUtil.isMobile(mEtPhone.getText())) {
            ToastUtils.show(mActivity, R.string.input_phone_tip);
            return;
        }
        // Reached only when the name is not blank, has no emoji, and the phone passes isMobile.
        addUser();
    }

    private void addUser() {
        if (mData == null) {
            return;
        }
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        dataMap.put("user_org_id", mData.getUser_org_id());
        // Nickname is sent as typed, without trimming; position and department are not validated
        // and may be empty strings.
        dataMap.put("nickname", mEtName.getText());
        dataMap.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        dataMap.put("account", mEtPhone.getText());
        dataMap.put("user_position", mEtPosition.getText());
        dataMap.put("user_department", mEtPart.getText());
        // Switch on sends role 1, switch off sends role 2.
        dataMap.put("user_role", mIvRoleSwitch.isSelected() ? 1 : 2);
        param.putAll(dataMap);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).inputUserInfo(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                // Code 1000 is success; RESULT_OK also lets AddOrgUserActivity close itself.
                if (responseData.getCode() == 1000) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        ToastUtils.show(AddOrgUserInputActivity.this, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                    }
                }
            }
        });

    }

    private void getAdminTotal() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        dataMap.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        param.putAll(dataMap);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).getAdminTotal(param).subscribe(new Action1<ResponseData<DevOrgBean>>() {
            @Override
            public void call(ResponseData<DevOrgBean> responseData) {
                if (responseData.getCode() == 1000) {
                    // Reaching the configured count disables it. With count 5 and config 5 the
                    // switch is disabled.
                    if (responseData.getData().getAdmin_count() >= responseData.getData().getAdmin_count_config()) {
                        mTvHint.setText(getString(R.string.input_org_user_role_tip_2));
                        // Shows the disabled image and disables the layout's clicks, so the
                        // role-switch case in onClick can no longer run.
                        mIvRoleSwitch.setImageResource(R.mipmap.ic_switch_off_disable);
                        findViewById(R.id.layout_role_switch).setEnabled(false);
                    }
                } else {
                    // On an error code the switch stays usable, and a toast shows only if
                    // CheckError accepts the code.
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        ToastUtils.show(AddOrgUserInputActivity.this, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                    }
                }
            }
        });

    }

}
