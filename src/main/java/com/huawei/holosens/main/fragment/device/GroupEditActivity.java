/*
 * Renames an existing video group. The group arrives as JSON in the "dev_org_info" extra, and its
 * current name is prefilled into the input. The save button sends the edited name together with
 * the group id through editDevOrg. A 1000 response shows a confirmation toast, returns RESULT_OK
 * and closes; other codes may show an error toast. Unlike the add screen, the only check made on
 * the name is that it is not blank.
 */
package com.huawei.holosens.main.fragment.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.holobase.bean.DevOrgBean;
import com.huawei.holobase.bean.bean;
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

import java.util.LinkedHashMap;
import java.util.Map;

import rx.functions.Action1;

public class GroupEditActivity extends BaseActivity implements HoloEditTextLayout.TextAfterWatcher {
    //组名输入框
    private HoloEditTextLayout mName;
    //分组
    private DevOrgBean mOrgBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_edit);
        try {
            // Malformed JSON is only logged; mOrgBean then stays null.
            mOrgBean = new Gson().fromJson(getIntent().getStringExtra("dev_org_info"), DevOrgBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        //设置TopBar
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.rename, this);
        initView();
    }

    //初始化界面
    private void initView() {
        mName = $(R.id.group_name);
        // The field starts with the group's current name from the parsed bean.
        mName.setText(mOrgBean.getDevice_org_name());
        mName.setTextAfterWatcher(this);

        //绑定确定按钮回调
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The save button is enabled only while the field has text.
        findViewById(R.id.btn_save).setEnabled(!TextUtils.isEmpty(s));
    }

    //界面点击事件回调
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn://返回
                //关闭界面
                this.finish();
                break;
            //完成按钮
            case R.id.btn_save:
                //验证输入框
                if (TextUtils.isEmpty(mName.getText().trim())) {
                    ToastUtils.show(this, R.string.input_space_tip);
                    break;
                }
                //修改分组名称
                editDevOrg(mName.getText());
                break;
        }
    }

    //修改分组名称
    private void editDevOrg(String groupName) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();

        Map<String, Object> parameters = new LinkedHashMap<String, Object>();
        parameters.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        // device_org_id selects which group is renamed; this requires mOrgBean to have been parsed
        // in onCreate.
        parameters.put("device_org_id", mOrgBean.getDevice_org_id());
        parameters.put("device_org_name", groupName.replace(" ", ""));
        baseRequestParam.putAll(parameters);
        // The token header is read from shared preferences on each call.
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).editDevOrg(baseRequestParam)
                .subscribe(new Action1<ResponseData<bean>>() {//正常返回时候的处理
                    @Override
                    public void call(ResponseData<bean> result) {
                        // 1000 is the success code. A toast confirms the save, then RESULT_OK
                        // is returned to the caller.
                        if (result.getCode() == 1000) {
                            ToastUtils.show(mActivity, R.string.save_success);
                            //修改成功，返回结果
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            //退出
                            finish();
                        } else {
                            // Non-success codes show a toast only when ErrorUtil.CheckError
                            // accepts them.
                            if (ErrorUtil.CheckError(result.getCode())) {
                                //提示错误信息
                                ToastUtils.show(GroupEditActivity.this, ErrorUtil.getInstance().getErrorValue(result.getCode()));
                            }
                        }
                    }
                });
    }
}
