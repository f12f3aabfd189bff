/*
 * Drives a screen that either sets a first password or changes an existing password on one device,
 * chosen by the state the server reports. On creation it asks the view model for the device's
 * password state, and later it sends the new password through the same request method. Responses
 * to both requests arrive on one LiveData and go to checkViewMode. The fields mViewMode and
 * mSubmitted tell a state reply from a submit reply: the first success picks the layout, and a
 * success after submitting returns RESULT_OK. Text and focus listeners check the inputs and set
 * mCanSubmit, which the Finish button needs before it will send anything.
 */
package com.huawei.holosens.ui.devices.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.data.model.DevicePasswordBean;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import timber.log.Timber;

/**
 * Clicks from the top bar, the background and the hint icon all go to this activity's onClick.
 */
public class SetDevicePasswordActivity extends BaseActivity {
    private DeviceBasicInfoViewModel mViewModel;
    ClearEditText mEtNewDevicePassword;
    ClearEditText mEtOldDevicePassword;
    AlertDialog mPasswordHintDialog;
    AlertDialog mErrorDialog;
    Drawable mShowIcon;
    Drawable mDismissIcon;
    ImageView mIvShowNewPassword;
    ImageView mIvShowOldPassword;
    private LinearLayout mLlOldDevicePassword;
    private ImageView mIvDevicePasswordBottom;
    private TextView mTvPasswordTitle;
    private TextView mTvDevicePasswordTip;
    private RelativeLayout mRlEntireView;
    private ImageView mDevicePasswordHintIcon;

    /**
     * Both flags start false, which matches the masked text set in initEvent. Each click on an eye
     * icon flips its flag.
     */
    boolean mShowNewPassword;
    boolean mShowOldPassword;
    // -1 until the device password state is known, then 0 (set) or 1 (modify)
    private int mViewMode;
    private String mCurrentPassword;
    private String mNewPassword;
    private String mDeviceId;
    private boolean mCanSubmit;
    /**
     * Set just before the submit request, so that any later success is handled as the submit
     * result and not as a state reply.
     */
    private boolean mSubmitted;

    /**
     * The caller gets RESULT_OK for this requestCode only after a successful submit. Backing out
     * returns without setting a result.
     */
    public static void startAction(Activity activity, String deviceId, int requestCode) {
        Intent intent = new Intent(activity, SetDevicePasswordActivity.class);
        intent.putExtra("device_id", deviceId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.layout_set_device_password);
        TopBarLayout topBar = getTopBarView();
        // initData has not run yet, so mViewMode still holds the int default 0 and the title uses
        // the "set" string. initView sets the title again once the state is known.
        topBar.setTopBar(R.drawable.selector_back_icon, -1,
                mViewMode == 0 ? R.string.setting_device_password : R.string.modify_device_password, this);
        topBar.setRightTextResAndColor(R.string.finish, getColor(R.color.gray_99));
        // initData must run first because it finds the views and creates mViewModel, which the
        // later init methods use. The observer is attached after the state query has been sent,
        // and LiveData hands a newly active observer its latest value.
        initData();
        initEvent();
        initObserver();
        initInput();
        initDialogs();
        loading(false);
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (v.getId() == R.id.event_track_fl_right) {
            // Taps on Finish do nothing until the inputs have passed checkInputEmpty.
            if (!mCanSubmit) {
                return;
            }
            submitDevicePassword();
        } else if (v.getId() == R.id.rl_device_password_view) {
            // Clearing focus fires the field's focus listener, which checks the inputs again and
            // may enable Finish.
            if (mEtOldDevicePassword.hasFocus()) {
                mEtOldDevicePassword.clearFocus();
                hideKeyboard(mEtOldDevicePassword);
            } else if (mEtNewDevicePassword.hasFocus()) {
                mEtNewDevicePassword.clearFocus();
                hideKeyboard(mEtNewDevicePassword);
            }
        } else if (v.getId() == R.id.iv_device_password_question_mark_icon) {
            mPasswordHintDialog.show();
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initData() {
        Intent intent = getIntent();
        // -1 means the password state is not known yet, and checkViewMode uses it to spot the
        // first state reply.
        mViewMode = -1;
        mDeviceId = intent.getStringExtra("device_id");
        mShowIcon = getDrawable(R.drawable.icon_16px_ico_pwd_eyeopen_n);
        mDismissIcon = getDrawable(R.drawable.icon_16px_ico_pwd_eyeclose_n);
        mLlOldDevicePassword = findViewById(R.id.ll_old_device_password_element);
        mIvDevicePasswordBottom = findViewById(R.id.iv_old_device_username_element_bottom);
        mTvPasswordTitle = findViewById(R.id.tv_device_password_title);
        mEtOldDevicePassword = findViewById(R.id.tv_set_old_device_password);
        mEtNewDevicePassword = findViewById(R.id.tv_set_device_password);
        mTvDevicePasswordTip = findViewById(R.id.tv_set_device_password_tip);
        mIvShowOldPassword = findViewById(R.id.tv_set_old_device_password_icon);
        mIvShowNewPassword = findViewById(R.id.tv_set_new_device_password_icon);
        mRlEntireView = findViewById(R.id.rl_device_password_view);
        mDevicePasswordHintIcon = findViewById(R.id.iv_device_password_question_mark_icon);
        mViewModel = new ViewModelProvider(this, new DeviceBasicInfoViewModelFactory()).get(DeviceBasicInfoViewModel.class);
        // Empty passwords with a last argument of 0 make this the state query.
        // submitDevicePassword calls the same method with real values and 1.
        mViewModel.requestDevicePasswordStatus("", "", mDeviceId, 0);
        // Starting from empty strings means a field the user never edited is sent as "" and not
        // null.
        mCurrentPassword = "";
        mNewPassword = "";
    }

    private void initDialogs() {
        AlertDialog.Builder passwordHintDialog = new AlertDialog.Builder(this);
        View passwordHintDialogView = getLayoutInflater().inflate(R.layout.device_password_dialog, null);
        passwordHintDialog.setView(passwordHintDialogView);
        // Neither dialog can be cancelled by tapping outside or pressing back, so only its confirm
        // button closes it.
        passwordHintDialog.setCancelable(false);
        passwordHintDialogView.findViewById(R.id.tv_device_password_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                mPasswordHintDialog.dismiss();
            }
        });
        mPasswordHintDialog = passwordHintDialog.create();

        AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);
        View errorDialogView = getLayoutInflater().inflate(R.layout.sdc_password_error_dialog, null);
        errorDialog.setView(errorDialogView);
        errorDialog.setCancelable(false);
        errorDialogView.findViewById(R.id.tv_sdc_password_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                mErrorDialog.dismiss();
            }
        });
        mErrorDialog = errorDialog.create();
    }

    private void initEvent() {
        // Text starts masked, which matches mShowNewPassword being false.
        mEtNewDevicePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        findViewById(R.id.tv_set_new_device_password_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                // Hidden text becomes plain with the open-eye icon, and shown text becomes masked
                // with the closed-eye icon.
                if (!mShowNewPassword) {
                    mEtNewDevicePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvShowNewPassword.setImageDrawable(mShowIcon);
                } else {
                    mEtNewDevicePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvShowNewPassword.setImageDrawable(mDismissIcon);
                }
                mShowNewPassword = !mShowNewPassword;
                mEtNewDevicePassword.postInvalidate();
                // Changing the transformation method can move the cursor, so the selection is set
                // to the end of the text again.
                Spannable content = mEtNewDevicePassword.getText();
                if (content instanceof Spannable) {
                    Selection.setSelection(content, content.length());
                }
            }
        });
        mEtOldDevicePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        findViewById(R.id.tv_set_old_device_password_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (!mShowOldPassword) {
                    mEtOldDevicePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvShowOldPassword.setImageDrawable(mShowIcon);
                } else {
                    mEtOldDevicePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvShowOldPassword.setImageDrawable(mDismissIcon);
                }
                mShowOldPassword = !mShowOldPassword;
                mEtOldDevicePassword.postInvalidate();
                Spannable content = mEtOldDevicePassword.getText();
                if (content instanceof Spannable) {
                    Selection.setSelection(content, content.length());
                }
            }
        });
        // Both views go to this activity's onClick, which tells them apart by view id.
        mRlEntireView.setOnClickListener(this);
        mDevicePasswordHintIcon.setOnClickListener(this);
    }

    private void initInput() {
        mEtNewDevicePassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (isFocused) {
                    mTvDevicePasswordTip.setVisibility(View.VISIBLE);
                } else {
                    // The helper returns true when the inputs are valid, despite its name. Leaving
                    // the field turns Finish on or off to match.
                    setFinishBtnEnable(checkInputEmpty());
                }
                // Passes the event on to the field's own onFocusChange as well.
                mEtNewDevicePassword.onFocusChange(view, isFocused);
            }
        });
        mEtNewDevicePassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit stores the text and checks it again. The Chinese-character check
                // toasts on every keystroke while such characters are present.
                mNewPassword = s.toString();
                if (checkInputEmpty()) {
                    setFinishBtnEnable(true);
                } else {
                    setFinishBtnEnable(false);
                }
            }
        });
        mEtOldDevicePassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setFinishBtnEnable(checkInputEmpty());
                }
                mEtOldDevicePassword.onFocusChange(v, hasFocus);
            }
        });
        mEtOldDevicePassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only warns. A 21-character entry shows the toast but is still stored and
                // can be submitted.
                if (s.length() > 20) {
                    ToastUtils.show(SetDevicePasswordActivity.this, R.string.old_device_password_error);
                }
                // An empty field turns Finish off. A non-empty one does not turn it on here; that
                // waits for a blur or an edit in the new-password field.
                if (s.length() == 0) {
                    setFinishBtnEnable(false);
                }
                mCurrentPassword = s.toString();
            }
        });
    }

    private void initObserver() {
        // State replies and submit replies both arrive through this one observer.
        mViewModel.getDevicePasswordStatus().observe(this, new Observer<ResponseData<DevicePasswordBean>>() {
            @Override
            public void onChanged(ResponseData<DevicePasswordBean> data) {
                checkViewMode(data);
            }
        });
    }

    private void setFinishBtnEnable(boolean canSubmit) {
        // Keeps the Finish text colour and the mCanSubmit flag in step.
        getTopBarView().getRightText().setTextColor(getColor(canSubmit ? R.color.blue_2 : R.color.gray_99));
        mCanSubmit = canSubmit;
    }

    private void submitDevicePassword() {
        hideKeyboard();
        // Must be set before the request so that the reply takes the submit branch in
        // checkViewMode.
        mSubmitted = true;
        mViewModel.requestDevicePasswordStatus(mCurrentPassword, mNewPassword, mDeviceId, 1);
    }

    private boolean checkInputEmpty() {
        // In set mode only the new password counts. Modify mode and the unknown mode -1 both take
        // the else branch and need both fields.
        if (mViewMode == 0) {
            return checkNewPassword();
        } else {
            // With && the old-password check is skipped whenever the new password fails.
            return (checkNewPassword() && checkOldPassword());
        }
    }

    private boolean checkOldPassword() {
        return mEtOldDevicePassword.getText().toString().length() > 0;
    }

    private boolean checkNewPassword() {
        // Chinese characters fail the check at once: the tip turns the warning colour and a toast
        // is shown before the rule check runs.
        if (RegularUtil.isContainChinese(mEtNewDevicePassword.getText().toString())) {
            mTvDevicePasswordTip.setTextColor(getColor(R.color.manual_add_tip));
            ToastUtils.show(this, getString(R.string.input_contain_chinese_error));
            return false;
        }
        // Passes the admin string as the first argument, along with the new password. The tip
        // colour shows whether the password passed.
        if (RegularUtil.checkDevicePwd(getString(R.string.admin), mEtNewDevicePassword.getText().toString())) {
            mTvDevicePasswordTip.setTextColor(getColor(R.color.device_org_label));
            return true;
        } else {
            mTvDevicePasswordTip.setTextColor(getColor(R.color.manual_add_tip));
            return false;
        }
    }

    /**
     * Code 1000 is success. While mViewMode is -1 and nothing has been submitted, a success is the
     * state query. Otherwise, a success means the submit worked.
     */
    private void checkViewMode(ResponseData<DevicePasswordBean> data) {
        // Any other code goes to the error branch below.
        if (data.getCode() == 1000) {
            if (mViewMode == -1 && !mSubmitted) {
                if (data.getData().getSecurityKeyState().equals("SET")) {
                    mViewMode = 0;
                } else if (data.getData().getSecurityKeyState().equals("MODIFY")) {
                    mViewMode = 1;
                } else {
                    mViewMode = 0;
                    Timber.d("caught other device status");
                }
                initView();
            } else {
                // A success after a submit, or one that arrives once the mode is known, closes the
                // screen and reports RESULT_OK.
                ToastUtils.show(mActivity, R.string.opration_success);
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else {
            // A failed state query leaves mViewMode at -1, so the next success is still treated as
            // the state query unless a submit has been sent.
            if (ErrorUtil.INSTANCE.checkIVMError(data.getErrorCode())) {
                // This one IVM code opens the error dialog. Other IVM codes show their mapped
                // message as a toast.
                if (data.getErrorCode().equals("IVM.20140009")) {
                    mErrorDialog.show();
                } else {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
                    // In modify mode this code also shows a second toast about the old password,
                    // then empties and focuses the old field. Emptying it fires afterTextChanged
                    // with length 0, which turns Finish off.
                    if (mViewMode == 1 && data.getErrorCode().equals("IVM.20140006")) {
                        ToastUtils.show(mActivity, R.string.old_device_password_error);
                        mEtOldDevicePassword.setText("");
                        mEtOldDevicePassword.requestFocus();
                    }
                }
            } else {
                // Error codes that checkIVMError rejects get a generic message.
                ToastUtils.show(mActivity, R.string.unknown_error);
            }
        }
    }

    private void initView() {
        TopBarLayout topBar = getTopBarView();
        // Sets the title again now that mViewMode is 0 or 1, and resets the Finish colour to grey.
        topBar.setTopBar(R.drawable.selector_back_icon, -1,
                mViewMode == 0 ? R.string.setting_device_password : R.string.modify_device_password, this);
        topBar.setRightTextResAndColor(R.string.finish, getColor(R.color.gray_99));
        if (mViewMode == 0) {
            mTvPasswordTitle.setText(getString(R.string.device_password));
            mEtNewDevicePassword.setHint(getString(R.string.device_password_hint));
            // Set mode hides the old-password row and the divider under it. Modify mode shows both
            // and renames the new-password field.
            mLlOldDevicePassword.setVisibility(View.GONE);
            mIvDevicePasswordBottom.setVisibility(View.GONE);
        } else {
            mTvPasswordTitle.setText(getString(R.string.new_device_password));
            mEtNewDevicePassword.setHint(getString(R.string.new_device_password_hint));
            mLlOldDevicePassword.setVisibility(View.VISIBLE);
            mIvDevicePasswordBottom.setVisibility(View.VISIBLE);
        }
        // Called only from the first successful state reply, so the loading indicator stays until
        // the mode is known.
        dismissLoading();
    }
}
