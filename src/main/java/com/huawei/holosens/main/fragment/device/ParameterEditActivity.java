/*
 * Lets the user rename a device or one of its channels, and for a device also send a username and
 * password, then posts the edit to the server. onCreate reads an IS_CHANNEL flag and a DevBean or
 * ChannelBean from the launching Intent. initView fills the name field and hides the credential
 * fields for channels and for devices whose status is 1. afterTextChanged enables save only while
 * the required fields are filled, and onClick validates the name before calling one of two request
 * methods. Each of those ends the screen with RESULT_OK on a 1000 response code.
 */
package com.huawei.holosens.main.fragment.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.HoloEditTextLayout;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * Registers itself as the text watcher of the three HoloEditTextLayout fields and as click
 * listener of the top bar, encoding label, clear button and save button, so all user input is
 * handled in afterTextChanged and onClick.
 */
public class ParameterEditActivity extends BaseActivity implements HoloEditTextLayout.TextAfterWatcher {

    /**
     * Save button. afterTextChanged recomputes whether it is enabled on every edit of a watched
     * field.
     */
    private TextView mSave;
    /**
     * Label that opens the connect-code explanation dialog when tapped.
     */
    private TextView mEncode;
    //编号的输入框  
    private AppCompatEditText mInputEncode;
    //设备名称  
    private HoloEditTextLayout mInputDeviceName;
    //用户名  
    private HoloEditTextLayout mInputUsername;
    //密码  
    private HoloEditTextLayout mInputPassword;
    //清除按钮  
    private ImageView mClear;

    /**
     * Chooses which bean the screen works on: channelBean when true, devBean when false. initView
     * dereferences the chosen one, so the Intent must carry the matching bean.
     */
    private boolean isChannel;

    /**
     * Read only in device mode, for the name, the status checks and the device request.
     */
    private DevBean devBean;
    /**
     * Read only in channel mode, for the name and the ids sent by the channel request.
     */
    private ChannelBean channelBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parameter_edit);
        // Defaults to false, so an Intent without the flag is handled as a device edit and must
        // carry dev_bean.
        isChannel = getIntent().getBooleanExtra("IS_CHANNEL", false);
        devBean = (DevBean) getIntent().getSerializableExtra("dev_bean");
        channelBean = (ChannelBean) getIntent().getSerializableExtra("channel_bean");

        // Runs after the beans are read because it fills the name field from them.
        initView();

    }

    private void initView() {
        TopBarLayout mTopBar = findViewById(R.id.topbar);
        // The top bar's left button reports to this activity and arrives in onClick as
        // R.id.left_btn.
        mTopBar.setTopBar(R.drawable.selector_back_icon, -1, R.string.parameter_edit, this);

        mEncode = $(R.id.encoding);
        mClear = $(R.id.btn_clear);
        mInputDeviceName = $(R.id.device_name);
        mInputEncode = $(R.id.encode);
        mInputUsername = $(R.id.username);
        mInputPassword = $(R.id.password);
        mSave = $(R.id.btn_save);

        // Only name, username and password are watched; text in the encode field never changes the
        // save button's state.
        mInputDeviceName.setTextAfterWatcher(this);
        mInputUsername.setTextAfterWatcher(this);
        mInputPassword.setTextAfterWatcher(this);

        mEncode.setOnClickListener(this);
        mClear.setOnClickListener(this);
        mSave.setOnClickListener(this);

        // The clear button is visible only while the encode field has focus.
        mInputEncode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mClear.setVisibility(View.VISIBLE);
                } else {
                    mClear.setVisibility(View.GONE);
                }
            }
        });

        // Channels never show credentials. Devices hide them only when status is 1, so a device
        // with any other status shows both fields.
        if (isChannel) {
            mInputDeviceName.setText(channelBean.getChannel_name());
            mInputUsername.setVisibility(View.GONE);
            mInputPassword.setVisibility(View.GONE);
        } else {
            mInputDeviceName.setText(devBean.getDevice_name());
            //已经连接设备了
            if (devBean.getDevice_status() == 1) {
                mInputUsername.setVisibility(View.GONE);
                mInputPassword.setVisibility(View.GONE);
            }
        }

    }

    /**
     * For a device with status 0, all three fields must be non-empty to enable save. In every
     * other case only the name is checked. Example: device status 0, name "Gate", username filled,
     * password empty gives a disabled button. A channel named "Gate" gives an enabled one.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!isChannel && devBean.getDevice_status() == 0) {
            if (TextUtils.isEmpty(mInputDeviceName.getText()) || TextUtils.isEmpty(mInputUsername.getText()) || TextUtils.isEmpty(mInputPassword.getText())) {
                mSave.setEnabled(false);
            } else {
                mSave.setEnabled(true);
            }
        } else {
            if (TextUtils.isEmpty(mInputDeviceName.getText())) {
                mSave.setEnabled(false);
            } else {
                mSave.setEnabled(true);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                //返回
                finish();
                break;
            case R.id.encoding:
                explainDialog(getString(R.string.connect_code), getString(R.string.connect_code_tip));
                break;
            case R.id.btn_clear:
                mInputEncode.setText("");
                break;
            // Validation runs in a fixed order: empty name, then length, then pattern, then
            // credentials. Each failure shows one toast and returns before any request is sent.
            case R.id.btn_save:
                //保存
                String deviceName = mInputDeviceName.getText().toString();
                if (TextUtils.isEmpty(deviceName)) {
                    ToastUtils.show(ParameterEditActivity.this, R.string.dev_edit_hint);
                    return;
                }

                // Device names allow up to 128 characters and channel names up to 64, and each is
                // checked against its own RegularUtil pattern. Example: a 100-character name
                // passes the length step as a device name but is rejected as a channel name.
                if (!isChannel) {
                    if (deviceName.length() > 128) {
                        ToastUtils.show(mActivity, getString(R.string.device_name_tip));
                        return;
                    }
                    if (!RegularUtil.checkDeviceName(deviceName)) {
                        ToastUtils.show(mActivity, getString(R.string.device_name_tip2));
                        return;
                    }
                }else {
                    if (deviceName.length() > 64) {
                        ToastUtils.show(mActivity, getString(R.string.channel_name_tip));
                        return;
                    }
                    if (!RegularUtil.checkChannelName(deviceName)) {
                        ToastUtils.show(mActivity, getString(R.string.channel_name_tip2));
                        return;
                    }
                }

                if (!isChannel) {
                    String username = mInputUsername.getText();
                    String password = mInputPassword.getText();

                    // Credentials are required for any status other than 1. For status 1 the
                    // hidden fields' current text is still passed on, possibly empty.
                    if (devBean.getDevice_status() != 1) {
                        if (TextUtils.isEmpty(username)) {
                            ToastUtils.show(ParameterEditActivity.this, R.string.modify_username_empty);
                            return;
                        }
                        if (TextUtils.isEmpty(password)) {
                            ToastUtils.show(ParameterEditActivity.this, R.string.input_password);
                            return;
                        }
                    }
                    postGB28181EditDevInfo(deviceName, username, password);
                } else {
                    postGB28181EditChannelInfo(deviceName);
                }

                break;
        }
    }

    /**
     * Sends the enterprise id, the channel's device and channel ids and the new name through
     * editGBChannelName. The loading(false) shown here is closed by dismissLoading in the callback
     * whatever the response code.
     */
    private void postGB28181EditChannelInfo(String deviceName) {
        loading(false);
        String enterpriseId = MySharedPreference.getString("current_enterprirse");
        BaseRequestParam param = new BaseRequestParam();
        // LinkedHashMap keeps the keys in insertion order when they are copied into param.
        LinkedHashMap<String, Object> requestData = new LinkedHashMap<>();
        requestData.put("enterprise_id", enterpriseId);
        requestData.put("device_id", channelBean.getDevice_id());
        requestData.put("channel_id", channelBean.getChannel_id());
        requestData.put("channel_name", deviceName);

        param.putAll(requestData);
        // Headers are built from the stored token on each call, so the request uses whatever token
        // is current when save is tapped.
        Map<String, Object> headers = HeaderUtil.createHeader(MySharedPreference.getString("token"));
        param.putAllHeader(headers);
        AppImpl.getInstance(this).editGBChannelName(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                dismissLoading();
                // Code 1000 returns RESULT_OK with an empty Intent and closes the screen, so the
                // caller gets only the result code. For other codes a toast is shown only when
                // ErrorUtil.CheckError accepts the code, and the screen stays open.
                if (responseData.getCode() == 1000) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Differs from the channel request in two ways: the channel id comes from the device's ipc
     * channel id, and username and password are always included.
     */
    private void postGB28181EditDevInfo(String deviceName, String username, String password) {
        loading(false);
        String enterpriseId = MySharedPreference.getString("current_enterprirse");
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> requestData = new LinkedHashMap<>();
        requestData.put("enterprise_id", enterpriseId);
        requestData.put("device_id", devBean.getDevice_id());
        requestData.put("channel_id", devBean.getIpc_device_channel_id());
        requestData.put("device_name", deviceName);
        requestData.put("device_username", username);
        requestData.put("device_password", password);

        param.putAll(requestData);
        Map<String, Object> headers = HeaderUtil.createHeader(MySharedPreference.getString("token"));
        param.putAllHeader(headers);
        AppImpl.getInstance(this).editDeviceInfo(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                dismissLoading();
                // Same outcome handling as the channel request: 1000 finishes with RESULT_OK,
                // other codes may only show a toast.
                if (responseData.getCode() == 1000) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Single-button tip dialog whose two callbacks only dismiss it, so it changes no state of the
     * screen.
     */
    private void explainDialog(String title, String message) {
        TipDialog dialog = new TipDialog(this);
        dialog.setTitle(title).
                setMessage(message)
                .setPositive(getString(R.string.I_know))
                .setSingle(true)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
    }


}
