/*
 * Lets the user rename a device or channel and hands the checked name to a presenter that saves
 * it. The caller opens the screen through launch, whose extras supply the old name and the device
 * type. onCreate then builds the presenter, finds the views, fills them from the intent and
 * attaches listeners, in that order, because initData writes into views that initView has found.
 * While the user types, the allowed input length is reset from the text's byte length. Save only
 * passes a trimmed name on to the presenter after it meets the length and character rules for its
 * type. The presenter reports back through showMsg, closedPage and the loading callbacks.
 */
package com.huawei.holosens.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.presenter.UI.NewDeviceEditNameUI;
import com.huawei.holosens.presenter.presenter.NewDeviceEditNamePresenter;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.HoloEditTextLayout;

import java.io.UnsupportedEncodingException;

public class NewDeviceEditNameActivity extends BaseActivity implements NewDeviceEditNameUI {

    public static final int DEVICE_TYPE_NVR = 0;

    public static final int DEVICE_TYPE_IPC = 1;

    public static final int DEVICE_TYPE_NVRCHANNEL = 2;

    private HoloEditTextLayout textLayoutName;

    private NewDeviceEditNamePresenter namePresenter;

    // 防止间隔过快点击
    private long lastClickTime = 0;

    private TextView textViewSave;

    private int deviceType;

    /**
     * Starts with request code 1001, so the caller's onActivityResult should match that code to
     * receive the new name that closedPage returns.
     */
    public static void launch(Activity activity, String deviceId, String channelId, int deviceType, String devName) {
        Intent intent = new Intent();
        intent.setClass(activity, NewDeviceEditNameActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("channelId", channelId);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("sourceName", devName);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editname);
        namePresenter = new NewDeviceEditNamePresenter(this);
        initView();
        initData();
        setListener();
    }

    private void setListener() {
        textViewSave.setOnClickListener(this);
        // Save is enabled only while the field holds any text, including spaces alone; the save
        // handler rejects names that trim to empty.
        textLayoutName.setTextAfterWatcher(new HoloEditTextLayout.TextAfterWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                textViewSave.setEnabled(!TextUtils.isEmpty(s));
            }
        });

        textLayoutName.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // setFilters replaces the EditText's whole filter array on every edit, so this watcher
            // sets the live length limit from the byte length of the trimmed text. Once that
            // length reaches 31 bytes, the limit is pinned to the current character count and no
            // more characters fit. Below 31 bytes, up to 31 characters are allowed. Example:
            // eleven three-byte characters give 33 bytes, which is at least 31, so the filter is
            // set to 11 characters.
            @Override
            public void afterTextChanged(Editable s) {
                String newRemark = null;
                try {
                    newRemark = new String(s.toString().trim().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    newRemark = s.toString().trim();
                }
                int charLengthStr = newRemark.length();
                // getBytes() with no argument uses the platform default charset, and that byte
                // count decides the limit below.
                byte byte_len[] = newRemark.getBytes();
                int j = byte_len.length;
                if (j >= 31) {
                    textLayoutName.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(charLengthStr)});
                } else {
                    textLayoutName.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(31)});
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Drops any click that comes within 500 ms of the last accepted click. Only accepted
        // clicks move lastClickTime, so with an accepted click at 1000 ms, a click at 1400 is
        // ignored and one at 1600 is accepted.
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastClickTime <= 500) {
            return;
        } else {
            lastClickTime = nowTime;
        }

        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.btn_save:
                String name = textLayoutName.getText().trim();
                // 判断是否有空格
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(NewDeviceEditNameActivity.this, R.string.input_space_tip);
                    return;
                }

                // Device names may have up to 128 characters and must pass checkDeviceName.
                // Channel names may have up to 64 characters and must pass checkChannelName. Each
                // failure shows its own message and stops the save.
                if (deviceType != DEVICE_TYPE_NVRCHANNEL) {
                    if (name.length() > 128) {
                        ToastUtils.show(mActivity, getString(R.string.device_name_tip));
                        return;
                    }

                    // 判断是否含有非法字符
                    if (!RegularUtil.checkDeviceName(name)) {
                        ToastUtils.show(mActivity, getString(R.string.device_name_tip2));
                        return;
                    }
                } else {
                    if (name.length() > 64) {
                        ToastUtils.show(mActivity, getString(R.string.channel_name_tip));
                        return;
                    }

                    // 判断是否含有非法字符
                    if (!RegularUtil.checkChannelName(name)) {
                        ToastUtils.show(mActivity, getString(R.string.channel_name_tip2));
                        return;
                    }
                }

                // The outcome returns through the UI callbacks: closedPage on success, or showMsg
                // with the message to show.
                namePresenter.saveDeviceName(name);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        String oldName = intent.getStringExtra("sourceName");
        // When the extra is absent, the type is taken as NVR, so the device rules apply on save.
        deviceType = intent.getIntExtra("deviceType", DEVICE_TYPE_NVR);

        textLayoutName.setText(oldName);
        // The presenter gets the same intent that launch filled with the device and channel ids.
        namePresenter.getDataFromIntent(intent);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // This activity is registered as the top bar's listener, so the back button reaches
        // onClick as left_btn and closes the screen.
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.rename, this);


        textViewSave = findViewById(R.id.btn_save);

        textLayoutName = findViewById(R.id.dev_name);

        textLayoutName.setMaxLength(32);
    }


    @Override
    public void showMsg(String msg) {
        ToastUtils.show(getContext(), msg);
    }

    @Override
    public void closedPage() {
        ToastUtils.show(mActivity, R.string.save_success);
        Intent intent = new Intent();
        // Returns the trimmed field text under "title" with RESULT_OK so the caller can show the
        // new name without reloading it.
        intent.putExtra("title", textLayoutName.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void loadding(boolean isLoadding) {
        super.loading(false);
    }

    @Override
    public void dismiss() {
        // The loading dialog is closed only while the activity is still active, so a callback that
        // comes after finish does nothing.
        if (!isFinishing()) {
            dismissLoading();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
