/*
 * Edits a sub-account's nickname and opens screens for its device assignment and password reset.
 * On start it loads the user and then, only after that succeeds, the user's device list, whose
 * size is shown as a count and which is handed to AccountCamerasActivity. Save stays disabled
 * until the name field first gains focus. Saving sends the nickname and, on success, returns
 * RESULT_OK and closes. Returning from the device picker reloads both the user and the device
 * list.
 */
package com.huawei.holosens.main.fragment.home.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.holobase.bean.DevsAdd2UserBean;
import com.huawei.holobase.bean.UserInfo;
import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.commons.BundleKey;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class AccountEditActivity extends BaseActivity implements View.OnClickListener {

    private EditText mUserName;//名称

    private TextView mDevice;//设备数量

    private ImageView mClear;//清除按钮

    /**
     * Non-null only after getUser_2 succeeds with data; the camera row ignores taps until then.
     */
    private UserInfo mUserInfo;//从服务器获取到的数据

    private String userId;//用户 id

    /**
     * Set only after modifyUser succeeds; backMethod reads it to decide whether to report
     * RESULT_OK.
     */
    private boolean editSuccess;

    /**
     * Replaced wholesale by each getUserDevices reply; its size drives the count text, and whether
     * it is empty sets the has-devices flag sent to the picker.
     */
    private List<DevsAdd2UserBean> mList = new ArrayList<>();//从服务器获取到的设备列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_edit);

        userId = getIntent().getStringExtra("user_id");

        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1,
                R.string.edit, this);

        getTopBarView().setTitleColor(getResources().getColor(R.color.subtitle));
        getTopBarView().setRightTextRes(R.string.save);

        initView();

        getUser_2();

    }

    private void initView() {

        mUserName = $(R.id.account_edit_name);

        // Names are capped at 20 characters, whether typed or pasted.
        mUserName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                20)});

        mDevice = $(R.id.device);

        mClear = findViewById(R.id.clear);
        mClear.setOnClickListener(this);

        findViewById(R.id.camera_lay).setOnClickListener(this);//摄像头选择布局

        findViewById(R.id.reset_lay).setOnClickListener(this);//重置布局

        getTopBarView().getmRightText().setTextColor(getResources().getColor(R.color.gray));

        // Save starts gray with no listener, so taps on it do nothing until the focus listener
        // below enables it.
        getTopBarView().setRightListener(null);//初始保存点击不可用

        mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            /**
             *聚焦时显示清除按钮和保存按钮
             * @param v
             * @param hasFocus
             */
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Once the field gains focus, save stays enabled for the rest of the screen's
                // life, because losing focus only hides the clear button.
                if (hasFocus) {

                    mClear.setVisibility(View.VISIBLE);
                    mClear.setOnClickListener(AccountEditActivity.this);

                    //设置保存可以点击
                    getTopBarView().getmRightText().setTextColor(getResources().getColor(R.color.main));

                    getTopBarView().setRightListener(AccountEditActivity.this);

                } else {
                    mClear.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * 获取用户信息
     */
    private void getUser_2() {

        BaseRequestParam param = new BaseRequestParam();

        LinkedHashMap<String, Object> bodyMap = new LinkedHashMap<>();

        bodyMap.put("user_id", userId);

        param.putAll(bodyMap);

        Map<String, Object> headerMap;

        headerMap = HeaderUtil.createHeader(MySharedPreference.getString("token"));

        param.putAllHeader(headerMap);

        AppImpl.getInstance(this).getUser(param).subscribe(new Action1<ResponseData<UserInfo>>() {

            @Override
            public void call(ResponseData<UserInfo> responseData) {
                if (responseData.getCode() != 1000) {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                    }
                } else {
                    mUserInfo = responseData.getData();
                    if (mUserInfo != null) {
                        mUserName.setText(mUserInfo.getNickname());
                    }
                    // Devices are requested only after the user loads, so a failed user request
                    // also leaves the device count text unchanged.
                    getUserDevices();
                }
            }
        });

    }

    /**
     * 获取账户已经过选中的摄像机列表
     */
    private void getUserDevices() {

        BaseRequestParam param = new BaseRequestParam();

        LinkedHashMap<String, Object> bodyMap = new LinkedHashMap<>();

        bodyMap.put("user_id", userId);

        param.putAll(bodyMap);

        Map<String, Object> headerMap;

        headerMap = HeaderUtil.createHeader(MySharedPreference.getString("token"));

        param.putAllHeader(headerMap);

        AppImpl.getInstance(this).getUserDevices(param).subscribe(new Action1<ResponseData<List<DevsAdd2UserBean>>>() {
            @Override
            public void call(ResponseData<List<DevsAdd2UserBean>> listResponseData) {

                if (listResponseData.getCode() == 1000) {
                    mList = listResponseData.getData();
                    // For example, three devices give "3" followed by the dev_num_unit string.
                    mDevice.setText(mList.size() + getString(R.string.dev_num_unit));


                } else {
                    if (ErrorUtil.CheckError(listResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(listResponseData.getCode()));
                    }
                }

            }
        });

    }

    /**
     * 更新用户接口
     */
    private void modifyUser() {

        BaseRequestParam param = new BaseRequestParam();

        LinkedHashMap<String, Object> bodyMap = new LinkedHashMap<>();

        bodyMap.put("user_id", userId);
        // The nickname is sent as typed, without trimming; onClick trims only to reject blank
        // names.
        bodyMap.put("nickname", mUserName.getText().toString());

        param.putAll(bodyMap);

        Map<String, Object> headerMap;

        headerMap = HeaderUtil.createHeader(MySharedPreference.getString("token"));

        param.putAllHeader(headerMap);

        AppImpl.getInstance(this).modifyUser(param).subscribe(new Action1<ResponseData<bean>>() {

            @Override
            public void call(ResponseData<bean> responseData) {
                if (responseData.getCode() == 1000) {
                    ToastUtils.show(mActivity, R.string.save_success);

                    // Set before finish for backMethod's sake, although this path already sets
                    // RESULT_OK itself.
                    editSuccess = true;

                    Intent intent = new Intent();

                    setResult(RESULT_OK, intent);

                    finish();

                } else {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                    }
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Default back handling runs first; backMethod then reports RESULT_OK if a save succeeded,
        // and finishes.
        backMethod();
    }

    //保存成功时返回结果，然后关闭页面
    private void backMethod() {
        if (editSuccess) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
        AccountEditActivity.this.finish();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 100 is the request code used when opening AccountCamerasActivity; the user and
            // device count reload whatever resultCode is, including when the picker closes without
            // saving.
            case 100:
                getUser_2();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                backMethod();
                break;

            case R.id.right_btn:

                // A truly empty field returns silently; a whitespace-only name such as three
                // spaces passes this check, trims to empty and shows input_space_tip.
                if (TextUtils.isEmpty(mUserName.getText().toString())) {
                    return;
                }

                String name = mUserName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(this, R.string.input_space_tip);
                    return;
                }

                modifyUser();

                break;

            case R.id.clear:
                // Clearing leaves save enabled; tapping save then stops at the empty check above.
                mUserName.setText("");
                break;

            case R.id.camera_lay:

                if (mUserInfo == null) {
                    return;
                }

                Intent intent = new Intent(this, AccountCamerasActivity.class);
                intent.putExtra("user_id", userId);
                // The flag is true only when the loaded device list is non-empty.
                intent.putExtra(BundleKey.USER_HAS_DEVICES, !mList.isEmpty());
                intent.putExtra(BundleKey.USER_DEVICES, (java.io.Serializable) mList);
                // Request code 100 ties this launch to the reload in onActivityResult.
                startActivityForResult(intent, 100);

                break;

            case R.id.reset_lay:

                // Reset opens without a request code, so coming back from it triggers no reload.
                Intent i = new Intent(mActivity, AccountResetActivity.class);
                i.putExtra("user_id", userId);
                startActivity(i);
                break;
        }

    }
}
