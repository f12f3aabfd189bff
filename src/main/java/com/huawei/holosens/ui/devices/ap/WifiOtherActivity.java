/*
 * Shows a screen for entering a Wi-Fi password, and in one mode the network name as well, then
 * returns them to the calling activity. startActionForResult launches it with a "type" extra.
 * onCreate reads that type and picks which fields, which top-bar title and which colour for the
 * "finish" text to show. The watchers keep the finish colour and the password clear icon in step
 * with what is typed. Pressing finish validates the fields and returns "ssid" and "ssid_password"
 * as a RESULT_OK result.
 */
package com.huawei.holosens.ui.devices.ap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.utils.EditTextUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import timber.log.Timber;

public class WifiOtherActivity extends BaseActivity
        implements HoloEditTextLayout.TextAfterWatcher, View.OnFocusChangeListener {
    /**
     * 输入密码
     */
    public static final int TYPE_INPUT_PASSWORD = 1;
    /**
     * 输入名称和密码
     */
    public static final int TYPE_INPUT_NAME_AND_PASSWORD = 2;

    private HoloEditTextLayout mEtName;
    private HoloEditTextLayout mEtPassword;
    /**
     * Set only in parseIntent. Any value other than TYPE_INPUT_PASSWORD takes the
     * name-and-password branches in onCreate and initView.
     */
    private int mType;

    private RelativeLayout mRlWifiName;

    private TextView mTvWifiName;

    /**
     * Network name read from the launching intent. It is only displayed in password-only mode.
     */
    private String ssid;

    @Override
    @SingleClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            // Finish button. Only an empty name in name-and-password mode blocks the result, and
            // the password is never checked. For example, with name "" and password "" the
            // combined name-and-password tip shows, while with name "" and password "x" only the
            // name tip shows.
            case R.id.event_track_fl_right:
                if (mType == TYPE_INPUT_NAME_AND_PASSWORD && TextUtils.isEmpty(mEtName.getText())) {
                    if (TextUtils.isEmpty(mEtPassword.getText())) {
                        ToastUtils.show(mActivity, R.string.input_wifi_name_pwd_tip);
                    } else {
                        ToastUtils.show(mActivity, R.string.wifi_name_input);
                    }
                } else {
                    Intent intent = new Intent();
                    if (mType == TYPE_INPUT_PASSWORD) {
                        // In password-only mode no name field is shown, so the SSID is passed back
                        // from the extra this screen was started with.
                        intent.putExtra("ssid", getIntent().getStringExtra("ssid"));
                    } else {
                        intent.putExtra("ssid", mEtName.getText());
                    }
                    intent.putExtra("ssid_password", mEtPassword.getText());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.i("WifiOtherActivity - onCreate");
        setContentView(R.layout.activity_wifi_other);
        // Must run before initView, because initView hides fields and fills the name label from
        // mType and ssid.
        parseIntent();
        initView();
        int topName;
        int color;
        // In password-only mode finish starts blue at once, since no name is needed. Otherwise it
        // starts grey and the name watcher in initView recolours it.
        if (mType == TYPE_INPUT_PASSWORD) {
            topName = R.string.ap_input_password;
            color = getColor(R.color.blue_minor_btn);
        } else {
            topName = R.string.wifi_other;
            color = getColor(R.color.gray_3);
        }
        getTopBarView().setTopBar(R.mipmap.icon_close_black, -1, topName,
                WifiOtherActivity.this);
        getTopBarView().setRightTextResAndColor(R.string.finish, color);
    }

    private void initView() {
        mEtName = (HoloEditTextLayout) $(R.id.et_name);
        mEtPassword = (HoloEditTextLayout) $(R.id.et_password);
        mRlWifiName = (RelativeLayout) $(R.id.rl_wifi_name);
        mTvWifiName = (TextView) $(R.id.tv_wifi_name);
        // Turns the finish text blue once the name has at least one character and back to grey
        // when it is emptied.
        mEtName.setTextAfterWatcher(new HoloEditTextLayout.TextAfterWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    getTopBarView().setRightTextColor(R.color.blue_minor_btn);
                } else {
                    getTopBarView().setRightTextColor(R.color.gray_3);
                }
            }
        });
        // The clear icon starts hidden and is shown only by afterTextChanged or by gaining focus
        // with text present.
        mEtPassword.setClearIcon(R.mipmap.ic_clear_edit);
        mEtPassword.setClearIconVisibility(View.GONE);
        mEtPassword.setTextAfterWatcher(this);
        mEtPassword.setOnFocusChangeListener(this);
        mEtPassword.setMaxLength(64);
        EditTextUtil.disableCopy(mEtPassword.getEditText());

        // Exactly one of the editable name field and the read-only name row stays visible.
        if (mType == TYPE_INPUT_PASSWORD) {
            mEtName.setVisibility(View.GONE);
            mTvWifiName.setText(ssid);
        } else {
            mRlWifiName.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus leaves the clear icon as it is, so the icon is only re-evaluated when focus
        // arrives.
        if (!hasFocus) {
            return;
        }
        if (TextUtils.isEmpty(mEtPassword.getText())) {
            mEtPassword.setClearIconVisibility(View.GONE);
        } else {
            mEtPassword.setClearIconVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null && !TextUtils.isEmpty(s.toString())) {
            mEtPassword.setClearIconVisibility(View.VISIBLE);
        } else {
            mEtPassword.setClearIconVisibility(View.GONE);
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing "type" extra defaults to name-and-password. If there is no intent at all,
        // mType stays 0.
        mType = intent.getIntExtra("type", TYPE_INPUT_NAME_AND_PASSWORD);
        ssid = intent.getStringExtra("ssid");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.i("WifiOtherActivity - onDestroy");
    }

    /**
     * Puts only the "type" extra on the intent. The caller reads "ssid" and "ssid_password" from
     * the result for requestCode.
     */
    public static void startActionForResult(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, WifiOtherActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }
}
