/*
 * Runs a screen for adding one device by hand, either as a holo device (serial number plus
 * verification code) or as a guobiao device (numeric serial number, user name, password and
 * confirmation), chosen by the stored user_type and the selected license string. Text watchers
 * copy every field into a ManualAddData object and recolor the top bar's finish text, while focus
 * loss and the finish tap run the field checks. On finish, AddDeviceViewModel sends the request,
 * and its LiveData observers open DeviceInfoActivity with the entered data. The results of the
 * license, organization and device-info screens come back through onActivityResult, which switches
 * the form, stores the chosen organization, or closes this screen.
 */
package com.huawei.holosens.ui.home.add.manual;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.devices.organization.OrgTreeViewModelFactory;
import com.huawei.holosens.ui.devices.organization.OrganizationTreeActivity;
import com.huawei.holosens.ui.devices.organization.OrganizationTreeViewModel;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.home.add.AddDeviceViewModel;
import com.huawei.holosens.ui.home.add.AddDeviceViewModelFactory;
import com.huawei.holosens.ui.home.add.deviceInfo.DeviceInfoActivity;
import com.huawei.holosens.ui.home.data.model.ManualAddData;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;

public class ManualAddDeviceActivity extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * Request code for DeviceInfoActivity; whatever result that screen returns, onActivityResult
     * passes it on and closes this screen.
     */
    private static final int ADD_DEVICE_MANUAL = 103;
    /**
     * Request codes for the organization and license pickers, matched in onActivityResult.
     */
    private final int SELECT_ORGANIZATION = 110;
    private final int SELECT_LICENSE = 111;
    private RelativeLayout holoDeviceElement;
    private RelativeLayout guobiaoDeviceElement;

    private TextView tvManualAddGroup;
    private TextView tvManualAddLicense;
    private LinearLayout personalNotShowElement;

    private ClearEditText etHoloSnNum;
    private ClearEditText etVerificationCode;
    private ClearEditText etGBSnNum;
    private ClearEditText etUserName;
    ClearEditText etPassword;
    ClearEditText etPasswordConfirm;
    private TextView snTip1;
    private TextView snTip2;
    private TextView snTip3;
    private LinearLayout snTipElement;
    private TextView userTip;
    private TextView passwordTip;
    ImageView ivShowPassword;
    ImageView ivShowPasswordConfirm;

    boolean showPassword;
    boolean showPasswordConfirm;
    Drawable showIcon;
    Drawable dismissIcon;

    AlertDialog licenseDialog;
    AlertDialog verifyDialog;

    private AddDeviceViewModel mAddDeviceViewModel;
    /**
     * Mirror of the form fields, filled only by the TextWatchers and the organization callbacks,
     * and read by the checks and by addDevice.
     */
    private ManualAddData saveData;
    /**
     * First organization loaded by initOrgInfo, or the one picked in OrganizationTreeActivity;
     * while it is null the group picker shows a data error toast instead of opening.
     */
    private DevOrgBean mCurrentDevOrg;
    private SIPInfoBean sipBean;
    /**
     * Message of the last failed add request, starting as "" and overwritten by the observers on
     * each non-1000 code.
     */
    private String failedReason;
    /**
     * Display string of the chosen license; the code picks the holo or guobiao form by comparing
     * it with the holo_license and guobiao_license resource strings, not by a flag.
     */
    private String selectLicense;
    /**
     * Read once from LocalStore; 0 gives the personal holo form, and 1 runs the organization query
     * and allows a license switch.
     */
    private int userType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the layout when the soft keyboard opens so the lower input fields
        // can still be reached.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.layout_dev_manual_add_info);
        // user_type must be read before initView and initData, because both branch on it to choose
        // the license and the visible elements.
        userType = LocalStore.INSTANCE.getInt("user_type");
        initTopBar();
        initView();
        // Order matters: initView binds the views and sets selectLicense, which initData reads,
        // and initData creates saveData and the view model that initObserver and initOrgInfo use;
        // the text watchers come last so they write into an existing saveData.
        initDialogs();
        initButtons();
        initData();
        initObserver();
        // 企业用户查询当前所选组织信息
        if (userType == 1) {
            initOrgInfo();
        }
        initHoloInput();
        initSnNumber();
        initUserName();
        initPassword();
        initPasswordConfirm();
    }

    /**
     * 初始化默认标题
     */
    private void initTopBar() {
        TopBarLayout topBarLayout = getTopBarView();
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, R.string.dev_add_manual, this);
        // The finish text starts gray and turns blue only when checkInputEmpty reports all
        // required fields filled.
        topBarLayout.setRightTextResAndColor(R.string.finish, getColor(R.color.gray_99));
    }

    /**
     * 初始化视图
     */
    private void initView() {
        personalNotShowElement = findViewById(R.id.ll_personal_user_not_show_element);
        holoDeviceElement = findViewById(R.id.manual_add_holo_device_element);
        guobiaoDeviceElement = findViewById(R.id.manual_add_guobiao_element);
        tvManualAddGroup = findViewById(R.id.tv_manual_select_group_name);
        tvManualAddLicense = findViewById(R.id.tv_manual_add_license);
        // Personal users always start on the holo license and everyone else on guobiao, and this
        // string decides which form initData shows.
        if (userType == 0) {
            selectLicense = getString(R.string.holo_license);
        } else {
            selectLicense = getString(R.string.guobiao_license);
        }
        tvManualAddLicense.setText(selectLicense);

        etHoloSnNum = findViewById(R.id.sn);
        etVerificationCode = findViewById(R.id.verification_code);
        // The holo serial and verification code use the visible-password variation so their text
        // is not masked, unlike the guobiao password fields set in initButtons.
        etHoloSnNum.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        etVerificationCode.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        etGBSnNum = findViewById(R.id.tv_manual_add_sn);
        etUserName = findViewById(R.id.tv_manual_add_username);
        etPassword = findViewById(R.id.tv_manual_add_password);
        etPasswordConfirm = findViewById(R.id.tv_manual_add_password_confirm);
        // The guobiao serial accepts digits only, which matches the all-digit rule in
        // checkSnNumber.
        etGBSnNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        etUserName.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        snTip1 = findViewById(R.id.manual_add_sn_tip1);
        snTip2 = findViewById(R.id.manual_add_sn_tip2);
        snTip3 = findViewById(R.id.manual_add_sn_tip3);
        snTipElement = findViewById(R.id.ll_manual_add_sn_tip_element);
        userTip = findViewById(R.id.tv_manual_add_username_tip);
        passwordTip = findViewById(R.id.tv_manual_add_password_tip);
        ivShowPassword = findViewById(R.id.manual_add_show_password);
        ivShowPasswordConfirm = findViewById(R.id.manual_add_show_confirm_password);
        // These four rows go to this activity's onClick, which tells them apart by view id.
        findViewById(R.id.rl_manual_add_device_group_element).setOnClickListener(this);
        findViewById(R.id.rl_manual_change_license_element).setOnClickListener(this);
        findViewById(R.id.iv_question_mark_icon).setOnClickListener(this);
        findViewById(R.id.iv_verify_code_question_mark_icon).setOnClickListener(this);
    }

    private void initDialogs() {
        AlertDialog.Builder licenseDialogBuilder = new AlertDialog.Builder(this);
        View LicenseDialogContent = getLayoutInflater().inflate(R.layout.license_tip_dialog, null);
        licenseDialogBuilder.setView(LicenseDialogContent);
        // Neither dialog can be cancelled by tapping outside, so its confirm button is the only
        // way to close it; the click handlers use the dialog fields, which are assigned just after
        // the listeners are set, before any click can arrive.
        licenseDialogBuilder.setCancelable(false);
        LicenseDialogContent.findViewById(R.id.tv_license_popup_window_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                licenseDialog.dismiss();
            }
        });
        licenseDialog = licenseDialogBuilder.create();
        AlertDialog.Builder verifyDialogBuilder = new AlertDialog.Builder(this);
        View verifyDialogContent = getLayoutInflater().inflate(R.layout.verify_tip_dialog, null);
        verifyDialogBuilder.setView(verifyDialogContent);
        verifyDialogBuilder.setCancelable(false);
        verifyDialogContent.findViewById(R.id.tv_verify_popup_window_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyDialog.dismiss();
            }
        });
        verifyDialog = verifyDialogBuilder.create();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initData() {
        // Starts empty so failedReason is never null before the first failed request.
        failedReason = "";
        showIcon = getDrawable(R.drawable.icon_16px_ico_pwd_eyeopen_n);
        dismissIcon = getDrawable(R.drawable.icon_16px_ico_pwd_eyeclose_n);
        saveData = new ManualAddData();
        // Personal users see only the holo form and lose the personal-not-show element, while
        // users of type 1 see whichever form matches the license chosen in initView.
        if (userType == 0) {
            personalNotShowElement.setVisibility(View.GONE);
            holoDeviceElement.setVisibility(View.VISIBLE);
            guobiaoDeviceElement.setVisibility(View.GONE);
        } else if (userType == 1) {
            if (selectLicense.equals(getString(R.string.guobiao_license))) {
                holoDeviceElement.setVisibility(View.GONE);
                guobiaoDeviceElement.setVisibility(View.VISIBLE);
            } else if (selectLicense.equals(getString(R.string.holo_license))) {
                holoDeviceElement.setVisibility(View.VISIBLE);
                guobiaoDeviceElement.setVisibility(View.GONE);
            }
        }
        // Created here rather than in initObserver, so initObserver must run after initData.
        mAddDeviceViewModel = new ViewModelProvider(this, new AddDeviceViewModelFactory()).get(AddDeviceViewModel.class);
    }

    private void initObserver() {
        mAddDeviceViewModel.getGuobiaoDeviceInfo().observe(this, new Observer<ResponseData<SIPInfoBean>>() {
            @Override
            public void onChanged(ResponseData<SIPInfoBean> responseData) {
                // A code of 1000 keeps the returned SIP data and moves to DeviceInfoActivity, and
                // any other code shows its mapped error message as a toast and leaves the form
                // unchanged.
                if (responseData.getCode() == 1000) {
                    sipBean = responseData.getData();
                    showAddResult(sipBean);
                } else {
                    failedReason = ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode());
                    ToastUtils.show(ManualAddDeviceActivity.this, failedReason);
                }
            }
        });
        mAddDeviceViewModel.getPersonalAddDeviceResult().observe(this, new Observer<ResponseData<AddDeviceBean>>() {
            @Override
            public void onChanged(ResponseData<AddDeviceBean> responseData) {
                if (responseData.getCode() == 1000) {
                    // The personal holo path passes null, which works because showAddResult reads
                    // addInfo only on the guobiao branch.
                    showAddResult(null);
                } else {
                    failedReason = ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode());
                    ToastUtils.show(ManualAddDeviceActivity.this, failedReason);
                }
            }
        });
    }

    /**
     * Builds the DeviceInfoActivity intent from saveData and, for guobiao, from the SIP data the
     * server returned; addInfo must be non-null whenever selectLicense equals the guobiao string.
     * The license is also written to LocalStore under add_select_license.
     */
    private void showAddResult(SIPInfoBean addInfo) {
        LocalStore.INSTANCE.putString("add_select_license", selectLicense);
        Intent intent = new Intent(this, DeviceInfoActivity.class);
        // For guobiao, the serial, credentials, organization id and the server's SIP fields are
        // sent on, while holo sends only its serial number.
        if (selectLicense.equals(getString(R.string.guobiao_license))) {
            intent.putExtra("device_id", saveData.getGBSerialNumber());
            intent.putExtra("sip_id", addInfo.getServer_id());
            intent.putExtra("channel_sip_id", addInfo.getServer_domain());
            intent.putExtra("sip_ip", addInfo.getAccess_gw());
            intent.putExtra("sip_port", addInfo.getAccess_port());
            intent.putExtra("sip_device_id", addInfo.getDevice_id());
            intent.putExtra("user_name", saveData.getUserName());
            intent.putExtra("device_password", saveData.getPassword());
            intent.putExtra("device_org_id", saveData.getOrgId());
        } else {
            intent.putExtra("device_id", saveData.getHoloSerialNumber());
        }
        intent.putExtra("choose_license", selectLicense);
        // The add mode is the scan_camera_add_manual string, and the request code routes the
        // outcome to the ADD_DEVICE_MANUAL branch of onActivityResult.
        intent.putExtra("add_mode", getString(R.string.scan_camera_add_manual));
        startActivityForResult(intent, ADD_DEVICE_MANUAL);
    }

    private void initButtons() {
        // Both password fields start masked, in line with showPassword and showPasswordConfirm
        // starting false.
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etPasswordConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
        findViewById(R.id.manual_add_show_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips between plain and masked text and swaps the eye icon; on the
                // first tap, for example, showPassword is false, so the text is revealed, the
                // open-eye icon is set and the flag becomes true.
                if (!showPassword) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivShowPassword.setImageDrawable(showIcon);
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivShowPassword.setImageDrawable(dismissIcon);
                }
                showPassword = !showPassword;
                etPassword.postInvalidate();
                // Moves the cursor back to the end after the transformation swap, so typing goes
                // on after the last character.
                Editable etable = etPassword.getText();
                if (etable instanceof Spannable) {
                    Selection.setSelection(etable, etable.length());
                }
            }
        });
        findViewById(R.id.manual_add_show_confirm_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!showPasswordConfirm) {
                    etPasswordConfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivShowPasswordConfirm.setImageDrawable(showIcon);
                } else {
                    etPasswordConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivShowPasswordConfirm.setImageDrawable(dismissIcon);
                }
                showPasswordConfirm = !showPasswordConfirm;
                etPasswordConfirm.postInvalidate();
                Editable etable = etPasswordConfirm.getText();
                if (etable instanceof Spannable) {
                    Selection.setSelection(etable, etable.length());
                }
            }
        });
    }

    /**
     * 初始化选择的当前组织
     */
    private void initOrgInfo() {
        // Asks for the organizations under parent id "0" before observing; LiveData delivers its
        // latest value to a new observer, so a result that arrives in between is not lost.
        OrganizationTreeViewModel orgViewModel = new ViewModelProvider(this, new OrgTreeViewModelFactory()).get(OrganizationTreeViewModel.class);
        orgViewModel.requestOrgByParentId("0");
        orgViewModel.getDevOrgs().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> responseData) {
                // Any code other than 1000 shows a toast (the mapped message when ErrorUtil
                // recognises the code, otherwise unknown_error) and leaves mCurrentDevOrg null, so
                // the group picker stays blocked.
                if (responseData.getCode() != 1000) {
                    if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                    } else {
                        ToastUtils.show(mActivity, getString(R.string.unknown_error));
                    }
                    return;
                }
                DevOrgs devOrgs = responseData.getData();
                // The first organization in the list becomes the default group, and an empty or
                // missing list falls back to org id "0" with no name shown.
                if (devOrgs != null && devOrgs.getOrgList() != null && devOrgs.getOrgList().size() > 0) {
                    mCurrentDevOrg = devOrgs.getOrgList().get(0);
                    saveData.setOrgId(mCurrentDevOrg.getDeviceOrgId());
                    saveData.setOrgName(mCurrentDevOrg.getDeviceOrgName());
                    tvManualAddGroup.setText(mCurrentDevOrg.getDeviceOrgName());
                } else {
                    saveData.setOrgId("0");
                }
            }
        });
    }

    private void initHoloInput() {
        etHoloSnNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is copied into saveData at once, so the checks and addDevice read
                // saveData instead of the view.
                saveData.setHoloSerialNumber(s.toString());
                TextView rightTv = getTopBarView().getRightText();
                // Recolors the finish text after every edit; this is only visual, because onClick
                // runs checkInputEmpty again before adding.
                if (checkInputEmpty()) {
                    rightTv.setTextColor(getColor(R.color.blue_2));
                } else {
                    rightTv.setTextColor(getColor(R.color.gray_99));
                }
            }
        });
        etVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                saveData.setVerificationCode(s.toString());
                TextView rightTv = getTopBarView().getRightText();
                if (checkInputEmpty()) {
                    rightTv.setTextColor(getColor(R.color.blue_2));
                } else {
                    rightTv.setTextColor(getColor(R.color.gray_99));
                }
            }
        });
    }

    private void initSnNumber() {
        // Losing focus validates the guobiao serial and colors the three tips, gaining focus shows
        // the tip block, and the event is then passed to ClearEditText's own onFocusChange because
        // this listener takes its place.
        etGBSnNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFucus) {
                if (!hasFucus) {
                    checkSnNumber(saveData.getGBSerialNumber());
                } else {
                    snTipElement.setVisibility(View.VISIBLE);
                }
                etGBSnNum.onFocusChange(view, hasFucus);
            }
        });
        etGBSnNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                saveData.setGBSerialNumber(s.toString());
                TextView rightTv = getTopBarView().getRightText();
                if (checkInputEmpty()) {
                    rightTv.setTextColor(getColor(R.color.blue_2));
                } else {
                    rightTv.setTextColor(getColor(R.color.gray_99));
                }
            }
        });
    }

    private void initUserName() {
        // Losing focus runs checkUser on the saved name, and gaining focus shows the user tip; the
        // event is then passed on to the ClearEditText as well.
        etUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFucus) {
                if (!hasFucus) {
                    checkUser(saveData.getUserName());
                } else {
                    userTip.setVisibility(View.VISIBLE);
                }
                etUserName.onFocusChange(view, hasFucus);
            }
        });
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                saveData.setUserName(s.toString());
                TextView rightTv = getTopBarView().getRightText();
                if (checkInputEmpty()) {
                    rightTv.setTextColor(getColor(R.color.blue_2));
                } else {
                    rightTv.setTextColor(getColor(R.color.gray_99));
                }
            }
        });
    }

    private void initPassword() {
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFucus) {
                if (!hasFucus) {
                    // checkPassword reads both the password and the user name from saveData, so
                    // the result depends on the name typed so far.
                    checkPassword();
                } else {
                    passwordTip.setVisibility(View.VISIBLE);
                }
                etPassword.onFocusChange(view, hasFucus);
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                saveData.setPassword(s.toString());
                TextView rightTv = getTopBarView().getRightText();
                if (checkInputEmpty()) {
                    rightTv.setTextColor(getColor(R.color.blue_2));
                } else {
                    rightTv.setTextColor(getColor(R.color.gray_99));
                }
            }
        });
    }

    private void initPasswordConfirm() {
        etPasswordConfirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFucus) {
                // A mismatch is reported only when this field loses focus, and gaining focus shows
                // no tip here.
                if (!hasFucus) {
                    checkPasswordSame();
                }
                etPasswordConfirm.onFocusChange(view, hasFucus);
            }
        });
        etPasswordConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                saveData.setPasswordConfirm(s.toString());
                TextView rightTv = getTopBarView().getRightText();
                if (checkInputEmpty()) {
                    rightTv.setTextColor(getColor(R.color.blue_2));
                } else {
                    rightTv.setTextColor(getColor(R.color.gray_99));
                }
            }
        });
    }

    /**
     * 输入监听，观察按钮状态
     */
    private boolean checkInputEmpty() {
        // The holo rule applies to personal users and to type-1 users on the holo license, and
        // every other case, including a user_type other than 0 or 1, needs all four guobiao fields
        // to be non-empty.
        if (userType == 0 || (userType == 1 && selectLicense.equals(getString(R.string.holo_license)))) {
            return etHoloSnNum.getText().toString().length() > 0 && etVerificationCode.getText().toString().length() > 0;
        }
        return etGBSnNum.getText().toString().length() > 0 && etUserName.getText().toString().length() > 0 && etPassword.getText().toString().length() > 0 && etPasswordConfirm.getText().toString().length() > 0;
    }

    /**
     * 输入合法校验
     */
    private boolean checkInputValidation() {
        // Holo serials are 8 to 32 characters with no Chinese text and must pass checkNoSymbol: a
        // 7-character serial fails, and a 20-character alphanumeric one reaches true if
        // checkNoSymbol accepts it. The empty middle branch is the accepting case.
        if (userType == 0 || (userType == 1 && selectLicense.equals(getString(R.string.holo_license)))) {
            String trimmedText = saveData.getHoloSerialNumber();
            if (RegularUtil.isContainChinese(trimmedText)) {
                ToastUtils.show(this, R.string.input_holo_sn_error);
                return false;
            } else if (trimmedText != null && trimmedText.length() > 7
                    && trimmedText.length() < 33
                    && RegularUtil.checkNoSymbol(trimmedText)) {
            } else {
                ToastUtils.show(this, R.string.input_holo_sn_error);
                return false;
            }
            return true;
        }
        // All four guobiao checks run even after one fails, so every tip is recolored and every
        // toast is shown in a single tap.
        boolean snValidation = checkSnNumber(saveData.getGBSerialNumber());
        boolean userNameValidation = checkUser(saveData.getUserName());
        boolean passwordValidation = checkPassword();
        boolean passwordSame = checkPasswordSame();
        return snValidation && userNameValidation && passwordValidation && passwordSame;
    }

    /**
     * 重置保存的添加设备的数据
     */
    private void initializeSaveData() {
        // Clearing the views fires their TextWatchers, which also reset the matching saveData
        // fields to "" and gray out the finish text.
        etGBSnNum.setText("");
        etUserName.setText("");
        etPassword.setText("");
        etPasswordConfirm.setText("");
        etHoloSnNum.setText("");
        etVerificationCode.setText("");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.event_track_fl_left) {
            this.onBackPressed();
        } else if (view.getId() == R.id.event_track_fl_right) {
            hideKeyboard();
            // The empty check runs first and short-circuits, so validation toasts appear only once
            // every required field has text.
            if (checkInputEmpty() && checkInputValidation()) {
                addDevice();
            }
        } else if (view.getId() == R.id.iv_question_mark_icon) {
            licenseDialog.show();
        } else if (view.getId() == R.id.iv_verify_code_question_mark_icon) {
            verifyDialog.show();
        } else if (view.getId() == R.id.rl_manual_add_device_group_element) {
            // For personal users initOrgInfo never runs, so mCurrentDevOrg stays null and this
            // branch always shows the data error.
            if (mCurrentDevOrg == null) {
                ToastUtils.show(this, R.string.data_error);
            } else {
                Intent intent = new Intent(this, OrganizationTreeActivity.class);
                intent.putExtra("dev_org_tree_display_mode", 1);
                intent.putExtra("dev_org_bean", mCurrentDevOrg);
                intent.putExtra("select_group", "select_group");
                startActivityForResult(intent, SELECT_ORGANIZATION);
            }
        } else if (view.getId() == R.id.rl_manual_change_license_element) {
            Intent intent = new Intent(this, LicenseSelectActivity.class);
            // The current license is passed along, and the picked one returns under
            // select_license_data with SELECT_LICENSE.
            intent.putExtra("select_license", selectLicense);
            startActivityForResult(intent, SELECT_LICENSE);
        }
    }

    private void addDevice() {
        // Personal users always add a holo device with no organization, while others add a guobiao
        // device under the default unnamed-device name or an enterprise holo device, both with the
        // saved org id.
        if (userType == 0) {
            mAddDeviceViewModel.personalAddHoloDevice(saveData.getHoloSerialNumber(), saveData.getVerificationCode());
        } else {
            if (selectLicense.equals(getString(R.string.guobiao_license))) {
                mAddDeviceViewModel.addGuoBiaoDev(getString(R.string.add_unnamed_device), saveData.getGBSerialNumber(), saveData.getUserName(), saveData.getPassword(), saveData.getOrgId());
            } else {
                mAddDeviceViewModel.enterpriseAddHoloDevice(saveData.getHoloSerialNumber(), saveData.getVerificationCode(), saveData.getOrgId());
            }
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results from the pickers change state, and a cancelled or other result
        // from DeviceInfoActivity is still passed on to this screen's caller before it closes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_LICENSE) {
                if (data == null) {
                    return;
                }
                selectLicense = data.getStringExtra("select_license_data");
                tvManualAddLicense.setText(selectLicense);
                // Switching to either known license shows its form and clears all six fields, so
                // no values carry over between forms; the license is saved even when it matches
                // neither string.
                if (selectLicense.equals(getString(R.string.guobiao_license))) {
                    holoDeviceElement.setVisibility(View.GONE);
                    guobiaoDeviceElement.setVisibility(View.VISIBLE);
                    initializeSaveData();
                } else if (selectLicense.equals(getString(R.string.holo_license))) {
                    holoDeviceElement.setVisibility(View.VISIBLE);
                    guobiaoDeviceElement.setVisibility(View.GONE);
                    initializeSaveData();
                }
                saveData.setLicense(selectLicense);
            } else if (requestCode == SELECT_ORGANIZATION) {
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                // The picked organization replaces the default from initOrgInfo, so later adds use
                // its id.
                mCurrentDevOrg = (DevOrgBean) bundle.getSerializable("dev_org_bean");
                saveData.setOrgId(mCurrentDevOrg.getDeviceOrgId());
                saveData.setOrgName(mCurrentDevOrg.getDeviceOrgName());
                tvManualAddGroup.setText(mCurrentDevOrg.getDeviceOrgName());
            } else if (requestCode == ADD_DEVICE_MANUAL) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (requestCode == ADD_DEVICE_MANUAL) {
            setResult(resultCode);
            finish();
        }
    }

    private boolean checkSnNumber(String trimmedText) {
        // A valid guobiao serial has exactly 20 digits, and the three characters at indexes 10 to
        // 12 must appear inside the scan_camera_add_manual_sn_tip3 string. For
        // "12345678901234567890" they are "123"; a 19-digit value or any non-digit fails at once
        // and turns all three tips to the warning color.
        if (trimmedText != null && trimmedText.length() == 20) {
            char[] chars = trimmedText.toCharArray();
            for (char c : chars) {
                if (c < '0' || c > '9') {
                    colorWrongSnNumber();
                    return false;
                }
            }
            String type = trimmedText.substring(10, 13);
            // Uses String.contains on the tip text, so the code is accepted if its three
            // characters appear anywhere in that string.
            if (getString(R.string.scan_camera_add_manual_sn_tip3).contains(type)) {
                snTip1.setTextColor(getColor(R.color.device_org_label));
                snTip2.setTextColor(getColor(R.color.device_org_label));
                snTip3.setTextColor(getColor(R.color.device_org_label));
            } else {
                colorWrongSnNumber();
                return false;
            }
        } else {
            colorWrongSnNumber();
            return false;
        }
        return true;
    }

    /**
     * Warning color for all three serial tips; the valid case in checkSnNumber restores the label
     * color.
     */
    private void colorWrongSnNumber() {
        snTip1.setTextColor(getColor(R.color.manual_add_tip));
        snTip2.setTextColor(getColor(R.color.manual_add_tip));
        snTip3.setTextColor(getColor(R.color.manual_add_tip));
    }

    private boolean checkUser(String trimmedText) {
        // Rules are applied in order: not empty, no Chinese, no leading digit, and 5 to 32
        // characters. For example, "1abcd" fails on its first digit, "abcd" is too short and
        // "a1234" passes, and each failure turns the tip to the warning color.
        if (trimmedText == null || trimmedText.length() == 0) {
            userTip.setTextColor(getColor(R.color.manual_add_tip));
            return false;
        } else if (RegularUtil.isContainChinese(trimmedText)) {
            userTip.setTextColor(getColor(R.color.manual_add_tip));
            return false;
        } else if (trimmedText.charAt(0) >= '0' && trimmedText.charAt(0) <= '9') {
            userTip.setTextColor(getColor(R.color.manual_add_tip));
            return false;
        } else if (trimmedText.length() < 5 || trimmedText.length() > 32) {
            userTip.setTextColor(getColor(R.color.manual_add_tip));
            return false;
        } else {
            userTip.setTextColor(getColor(R.color.device_org_label));
            return true;
        }
    }

    private boolean checkPassword() {
        // Chinese text is rejected with a toast, and otherwise RegularUtil.checkUserPwd judges the
        // password against the user name, with the tip color showing the outcome and no toast.
        if (RegularUtil.isContainChinese(saveData.getPassword())) {
            passwordTip.setTextColor(getColor(R.color.manual_add_tip));
            ToastUtils.show(this, getString(R.string.input_contain_chinese_error));
            return false;
        } else {
            if (RegularUtil.checkUserPwd(saveData.getUserName(), saveData.getPassword())) {
                passwordTip.setTextColor(getColor(R.color.device_org_label));
                return true;
            } else {
                passwordTip.setTextColor(getColor(R.color.manual_add_tip));
                return false;
            }
        }
    }

    private boolean checkPasswordSame() {
        // The values are null only if the field was never edited, because any edit sets at least
        // ""; two empty strings count as equal here, and checkInputEmpty blocks that case before
        // submit.
        if (saveData.getPassword() == null || saveData.getPasswordConfirm() == null) {
            ToastUtils.show(this, R.string.password_cant_be_empty);
            return false;
        } else {
            if (saveData.getPassword().equals(saveData.getPasswordConfirm())) {
                return true;
            } else {
                ToastUtils.show(this, R.string.confirm_password_not_same2);
                return false;
            }
        }
    }
}
