/*
 * Collects a new member's name, phone or email, role and a captcha answer for one organization,
 * checks them, and asks AddOrgUserViewModel to add the user. The organization arrives as a JSON
 * string that onCreate parses before any view is bound. onResume requests a captcha image on every
 * return to the screen, and for enterprise managers it also requests the role headcount that
 * decides whether the enterprise-manager option is enabled. The contact picker returns a
 * ContactItem through onActivityResult, which pre-fills the name and phone. The finish button is
 * enabled only while all four inputs are non-empty, and an add result with code 1000 sets
 * RESULT_OK and closes the screen.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.departmanagement.data.CaptchaCodeBean;
import com.huawei.holosens.ui.mine.departmanagement.data.ContactItem;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.RoleUsersBean;
import com.huawei.holosens.ui.mine.departmanagement.view.SelectBottomDialog;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.AddOrgUserViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

public class AddOrgUserActivity extends BaseActivity {
    /**
     * Used both to start AddOrgUserSelectActivity and to match its reply in onActivityResult, so
     * the two must stay equal.
     */
    private static final int REQ_PHONE_CONTACT = 100;

    private ClearEditText nameEdit;
    private ClearEditText phoneEdit;
    private TextView departmentText;
    private TextView memberTypeText;
    private TextView finishButton;
    private AddOrgUserViewModel viewModel;
    private SelectBottomDialog memberTypeDialog;
    /**
     * Parsed from the "org_info" extra. When it is null, submit does nothing and the role dialog
     * shows a data-error toast instead of opening.
     */
    private OrgItemBean orgItem;
    private String userOrgId;
    private EditText verifyCodeEdit;
    private ImageView verifyCodeImage;
    /**
     * Null until the picker returns a contact; refreshContactFields only copies it into the inputs
     * when it is set.
     */
    private ContactItem contactItem;
    /**
     * Filled only by a successful role-users response, which is requested only for enterprise
     * managers, so for other users it stays null.
     */
    private RoleUsersBean roleUsers;

    /**
     * orgItem must be a JSON form of OrgItemBean, and orgId is the caller's own organization id,
     * which canChangeOrg compares against the target organization.
     */
    public static void launch(Activity activity, String orgItem, String orgId) {
        Intent intent = new Intent(activity, AddOrgUserActivity.class);
        intent.putExtra("org_info", orgItem);
        intent.putExtra("user_org_id", orgId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_department_layout);
        initIntentData();
        initViewModel();
        initViews();
        initTextWatchers();
        observeViewModel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the return from the contact picker, so the captcha
        // is reloaded each time. The loading indicator shown here is dismissed only by the
        // role-users observer, which is why it is shown only when that query is made.
        if (NetWorkUtil.isNetworkAvailable()) {
            if (AppUtils.isEnterpriseManager()) {
                showLoading(false);
                viewModel.queryRoleUsers();
            }
            viewModel.requestCaptcha();
        } else {
            ToastUtils.showRes(this, R.string.network_invalid);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // 1000 is the READ_CONTACTS request made in onClick. On denial the picker is still opened,
        // and it then has no device contacts to list.
        if (requestCode == 1000) {
            AddOrgUserSelectActivity.startForResult(this, REQ_PHONE_CONTACT);
        }
    }

    /**
     * Returns true only for an enterprise manager whose headcount has loaded and still has room.
     * For example, max 3 and current 2 gives true, while max 3 and current 3 gives false and
     * disables the enterprise-manager button.
     */
    private boolean canChangeRole() {
        if (AppUtils.isEnterpriseManager()) {
            if (roleUsers != null) {
                if (roleUsers.getMaxCount() > roleUsers.getCurrentCount()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Controls whether the company-member option (button 3) is visible.
     */
    private boolean isOrgAdmin() {
        return AppUtils.isEnterpriseManager() || AppUtils.isOrgManager();
    }

    /**
     * Controls whether the department-manager option (button 2) is visible. It dereferences
     * orgItem, which showMemberTypeDialog checks for null before it builds the dialog.
     */
    private boolean canChangeOrg() {
        // 当前组织与用户所属组织相同时不可选
        return !TextUtils.equals(orgItem.getOrgId(), userOrgId) && AppUtils.isEnterpriseManager();
    }

    /**
     * Checks run in order, and only the first failure shows a toast. The button-enable check in
     * isInputComplete tests for non-empty fields only, so the format checks happen here.
     */
    private void submit() {
        if (orgItem == null) {
            return;
        }
        String userName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showText(this, getString(R.string.user_name_not_empty));
            return;
        }
        if (!RegularUtil.isValidUserName(userName)) {
            ToastUtils.showRes(this, R.string.user_name_regular_tip);
            return;
        }
        // Rejects names whose computed display length is over 20. The tip string gets 10 and 20 as
        // its format arguments.
        if (AppUtils.computeDisplayLength(userName) > 20) {
            ToastUtils.showTextWithDuration(mActivity,
                    getString(R.string.max_display_length_tip, 10, 20),
                    1);
            return;
        }
        // Unlike the name, the phone text is not trimmed before it is checked or sent.
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtils.showText(this, getString(R.string.user_phone_not_empty));
            return;
        }
        // The field accepts either a phone number or an email address.
        if (!RegularUtil.isValidPhoneOrEmail(phoneEdit.getText().toString())) {
            ToastUtils.showRes(mActivity, R.string.phone_email_invalid_tips);
            return;
        }
        if (TextUtils.isEmpty(memberTypeText.getText().toString())) {
            ToastUtils.showText(this, getString(R.string.select_user_role));
            return;
        }
        if (TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
            ToastUtils.showText(this, getString(R.string.input_verify_code));
            return;
        }
        // 1：企业管理员，2：企业成员，3：部门管理员
        int role;
        // The role comes from the displayed label, so these strings must match the labels the
        // dialog sets. Any other label becomes 3: for example, the department-manager label falls
        // through to role 3, and the company-member label gives role 2.
        if (memberTypeText.getText().toString().equals(getString(R.string.company_manager))) {
            role = 1;
        } else if (memberTypeText.getText().toString().equals(getString(R.string.company_member))) {
            role = 2;
        } else {
            role = 3;
        }
        // The reply arrives through getAddMemberResult, not as a return value.
        viewModel.addUser(orgItem.getOrgId(), userName,
                phoneEdit.getText().toString(), "", "", role,
                verifyCodeEdit.getText().toString());
    }

    /**
     * Reached from the dialog callback for any button value other than 1 to 3. It copies a fixed
     * string resource and leaves the dialog open.
     */
    private void copyManagerNumEmail() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", getString(R.string.assign_manager_num_email));
        cm.setPrimaryClip(mClipData);
        ToastUtils.showText(this, getString(R.string.copy_success));
    }

    /**
     * On a failed response an error toast may be shown. On success with an empty captcha URL, the
     * image view keeps whatever it showed before.
     */
    private void loadCaptchaImage(ResponseData<CaptchaCodeBean> bean) {
        if (bean.isFailed()) {
            showErrorToastIfNeed(bean);
            return;
        }
        String imageUrl = bean.getData().getCaptcha();
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        ((RequestBuilder) Glide.with(verifyCodeImage)
                .load(imageUrl)
                .centerInside())
                .into(verifyCodeImage);
    }

    /**
     * The picker stores the chosen contact under the "data" key. An absent intent leaves the
     * current inputs unchanged.
     */
    private void handleContactResult(@Nullable Intent data) {
        if (data == null) {
            return;
        }
        contactItem = (ContactItem) data.getSerializableExtra("data");
        refreshContactFields();
    }

    private void initViewModel() {
        ViewModelProvider viewModelProvider = new ViewModelProvider(this, new OrgDeviceViewModelFactory());
        viewModel = viewModelProvider.get(AddOrgUserViewModel.class);
    }

    /**
     * The same enable check runs after each edit of the three text inputs. The role label is not
     * an EditText, so the dialog callback repeats the check itself after setting the label.
     */
    private void initTextWatchers() {
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                finishButton.setEnabled(isInputComplete());
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                finishButton.setEnabled(isInputComplete());
            }
        });
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                finishButton.setEnabled(isInputComplete());
            }
        });
    }

    private void observeViewModel() {
        // 1000 is treated as success. The empty result intent only tells the caller that a member
        // was added. On failure, the message mapped to the code is shown if one exists, otherwise
        // a generic failure text.
        viewModel.getAddMemberResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> objectResponseData) {
                if (objectResponseData.getCode() == 1000) {
                    ToastUtils.showText(AddOrgUserActivity.this, getString(R.string.add_success_and_wait));
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    if (ErrorUtil.INSTANCE.hasErrorMsg(objectResponseData.getCode())) {
                        ToastUtils.showText(mActivity, ErrorUtil.INSTANCE.getErrorMsg(objectResponseData.getCode()));
                    } else {
                        ToastUtils.showRes(mActivity, R.string.opration_fail);
                    }
                }
            }
        });
        // This pairs with the showLoading call in onResume. On success the headcount is stored for
        // canChangeRole and for the dialog hint.
        viewModel.getRoleUsersResult().observe(this, new Observer<ResponseData<RoleUsersBean>>() {
            @Override
            public void onChanged(ResponseData<RoleUsersBean> roleUsersBeanResponseData) {
                dismissLoading();
                if (roleUsersBeanResponseData.getCode() == 1000) {
                    roleUsers = roleUsersBeanResponseData.getData();
                } else {
                    showErrorToastIfNeed(roleUsersBeanResponseData);
                }
            }
        });
        viewModel.getCaptchaResult().observe(this, responseData -> loadCaptchaImage(responseData));
    }

    /**
     * The finish button starts disabled. At this point contactItem is still null, so
     * refreshContactFields only fills in the department name.
     */
    private void initViews() {
        getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.add_member, this);
        nameEdit = findViewById(R.id.cet_name);
        phoneEdit = findViewById(R.id.cet_phone);
        departmentText = findViewById(R.id.tv_department);
        memberTypeText = findViewById(R.id.tv_memberType_content);
        finishButton = findViewById(R.id.tv_finish);
        verifyCodeEdit = findViewById(R.id.et_verify_code);
        verifyCodeImage = findViewById(R.id.iv_verify_code);
        finishButton.setEnabled(false);
        refreshContactFields();

        // Every one of these clicks is handled in this activity's onClick.
        findViewById(R.id.rl_select_contact_user).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
        findViewById(R.id.rl_memberType_element).setOnClickListener(this);
        findViewById(R.id.iv_verify_code).setOnClickListener(this);
        findViewById(R.id.tv_refresh_code).setOnClickListener(this);
    }

    /**
     * A missing "org_info" extra leaves orgItem null, which the null checks in submit and
     * showMemberTypeDialog handle.
     */
    private void initIntentData() {
        orgItem = JSON.parseObject(getIntent().getStringExtra("org_info"), OrgItemBean.class);
        userOrgId = getIntent().getStringExtra("user_org_id");
    }

    private void refreshContactFields() {
        if (contactItem != null) {
            nameEdit.setText(contactItem.getName());
            // Spaces are removed so that stored formatting passes the phone check. For example,
            // "123 456 789" becomes "123456789".
            String phoneNum = contactItem.getPhone().replace(" ", "");
            phoneEdit.setText(phoneNum);
        }
        if (orgItem != null) {
            departmentText.setText(orgItem.getOrgName());
        }
    }

    private boolean isInputComplete() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            return false;
        } else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            return false;
        } else if (TextUtils.isEmpty(memberTypeText.getText().toString())) {
            return false;
        } else if (TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Button 1 (enterprise manager) is enabled according to canChangeRole, button 2 (department
     * manager) is shown according to canChangeOrg, and button 3 (company member) is shown
     * according to isOrgAdmin. Enterprise managers also get the current and maximum counts as a
     * hint once they have loaded.
     */
    private void updateDialogState() {
        memberTypeDialog.setBtn1Enabled(canChangeRole());
        memberTypeDialog.setBtn2Visible(canChangeOrg());
        memberTypeDialog.setBtn3Visible(isOrgAdmin());
        // 是否需要设置人数限制
        if (AppUtils.isEnterpriseManager()) {
            if (roleUsers != null) {
                memberTypeDialog.setHintParams(true, roleUsers.getCurrentCount(), roleUsers.getMaxCount());
            }
        }
    }

    private void showMemberTypeDialog() {
        // Enterprise managers need the headcount before the dialog can open, while other users go
        // ahead without it. The dialog is built once, on the first tap, and then reused.
        if (orgItem != null && (roleUsers != null || !AppUtils.isEnterpriseManager())) {
            if (memberTypeDialog == null) {
                memberTypeDialog = new SelectBottomDialog(this);
                updateDialogState();
                memberTypeDialog.setType(3)
                        .setBtn1Label(getString(R.string.company_manager))
                        .setBtn2Label(getString(R.string.department_manager))
                        .setBtn3Label(getString(R.string.company_member));
                // Buttons 1 to 3 set the matching label, close the dialog and re-evaluate the
                // finish button. Any other value copies text to the clipboard and keeps the dialog
                // open.
                memberTypeDialog.setClickListener(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (integer == 1) {
                            memberTypeText.setText(getString(R.string.company_manager));
                            memberTypeDialog.dismiss();
                            finishButton.setEnabled(isInputComplete());
                        } else if (integer == 2) {
                            memberTypeText.setText(getString(R.string.department_manager));
                            memberTypeDialog.dismiss();
                            finishButton.setEnabled(isInputComplete());
                        } else if (integer == 3) {
                            memberTypeText.setText(getString(R.string.company_member));
                            memberTypeDialog.dismiss();
                            finishButton.setEnabled(isInputComplete());
                        } else {
                            copyManagerNumEmail();
                        }
                    }
                });
            }
            // This prevents a second show call while the dialog is already open.
            if (memberTypeDialog.isShowing()) {
                return;
            }
            memberTypeDialog.show();
        } else {
            ToastUtils.showRes(this, R.string.data_error);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results are ignored, so the inputs keep their current text.
        if (requestCode == REQ_PHONE_CONTACT && resultCode == Activity.RESULT_OK) {
            handleContactResult(data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Both the image and the refresh link fetch a new captcha, which reaches loadCaptchaImage
        // through the captcha observer.
        if ((id == R.id.iv_verify_code) || (id == R.id.tv_refresh_code)) {
            viewModel.requestCaptcha();
        } else if (id == R.id.rl_select_contact_user) {
            // The request code 1000 is the one matched in onPermissionsDenied.
            String[] permissions = {"android.permission.READ_CONTACTS"};
            if (hasPermissions(permissions)) {
                AddOrgUserSelectActivity.startForResult(this, REQ_PHONE_CONTACT);
            } else {
                requestPermissions(1000, permissions);
            }
        } else if (id == R.id.tv_finish) {
            submit();
        } else if (id == R.id.rl_memberType_element) {
            showMemberTypeDialog();
        } else {
            Timber.d("unknown condition");
        }
    }
}
