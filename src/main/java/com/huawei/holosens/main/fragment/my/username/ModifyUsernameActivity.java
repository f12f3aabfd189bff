package com.huawei.holosens.main.fragment.my.username;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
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

public class ModifyUsernameActivity extends BaseActivity {
    public static final String USERNAME = "username";
    private HoloEditTextLayout mNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_username_old);
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.modify_username, this);
        getTopBarView().setTitleColor(getResources().getColor(R.color.subtitle));

        AccountInfoBean acountInfoBean = new Gson().fromJson(MySharedPreference.getString("account_info"), AccountInfoBean.class);
        mNickname = findViewById(R.id.et_username);
        mNickname.setMaxLength(20);
        mNickname.setText(acountInfoBean.getNickname());
        mNickname.setTextAfterWatcher(new HoloEditTextLayout.TextAfterWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                findViewById(R.id.btn_save).setEnabled(!TextUtils.isEmpty(s));
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.btn_save://保存
                if (TextUtils.isEmpty(mNickname.getText())) {
                    ToastUtils.show(this, R.string.modify_username_empty);
                    return;
                }
                if (mNickname.getText().contains(" ")) {
                    ToastUtils.show(this, R.string.modify_username_error);
                    return;
                }
                // 匹配基本多文种平面以外的字符（如表情）
                String regex = "[^\\u0000-\\uFFFF]";
                if (RegularUtil.find(regex, mNickname.getText())) {
                    ToastUtils.show(this, R.string.modify_username_emoji);
                    return;
                }

                // 修改昵称
                modifyNickName();

                break;
            default:
                break;
        }
    }

    private void modifyNickName() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> lhm = new LinkedHashMap<>();
        lhm.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        lhm.put("nickname", mNickname.getText());
        baseRequestParam.putAll(lhm);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).modifyNickName(baseRequestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> dataResponseData) {
                if (dataResponseData.getCode() == 1000) {
                    // 修改昵称成功，更新本地账户信息并关闭页面
                    AccountInfoBean accountInfoBean = new Gson().fromJson(MySharedPreference.getString("account_info"), AccountInfoBean.class);
                    accountInfoBean.setNickname(mNickname.getText().toString());
                    MySharedPreference.putString("account_info", new Gson().toJson(accountInfoBean));
                    finish();
                } else if (ErrorUtil.CheckError(dataResponseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(dataResponseData.getCode()));
                }
            }
        });
    }
}
