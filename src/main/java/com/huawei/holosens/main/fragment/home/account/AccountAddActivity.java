/*
 * Screen for adding an account. A text watcher on all four input fields enables save only when
 * account, password and confirmation are non-empty. The first time the account field loses focus,
 * its text is copied into the username. The group link opens AccountGroupActivity for a result and
 * stores the chosen group id. Save checks the inputs in order and then sends an add-user request
 * with a token header. On code 1000 the screen finishes with RESULT_OK.
 */
package com.huawei.holosens.main.fragment.home.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.HoloEditTextLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import rx.functions.Action1;

public class AccountAddActivity extends BaseActivity implements View.OnClickListener, HoloEditTextLayout.TextAfterWatcher {
    /**
     * Request code for the group picker, checked again in onActivityResult.
     */
    public static final int REQUEST_CODE = 1234;
    /**
     * Becomes true after the first copy into the username and never resets, so later focus changes
     * leave the username alone.
     */
    private boolean firstFocusChange;
    private HoloEditTextLayout mInputAccount;
    private HoloEditTextLayout mInputPassword;
    private HoloEditTextLayout mInputPasswordConfirm;
    private HoloEditTextLayout mInputUsername;
    private TextView mTvTargetGroup;
    /**
     * Stays empty until a group is picked and is sent as group_id as it is. Before a pick, the
     * label shows the default group name.
     */
    private String mTargetGroupId = "";

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_account_add);
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.add_account, this);
        getTopBarView().setTitleColor(getResources().getColor(R.color.subtitle));
        initView();
    }

    private void initView() {
        this.mTvTargetGroup = $(R.id.target_group);
        // The group name is wrapped in the "checked" string, and that part is highlighted inside
        // the target_group text.
        String string = getString(R.string.checked, new Object[]{getString(R.string.default_group)});
        this.mTvTargetGroup.setText(SpanStringUtil.highLightKeyword(string, getString(R.string.target_group, new Object[]{string}), getResources().getColor(R.color.edit_text_hint)));
        this.mInputAccount = $(R.id.input_account);
        // The account and username are capped at 20 characters. The password fields get no cap
        // here.
        this.mInputAccount.setMaxLength(20);
        this.mInputUsername = $(R.id.input_username);
        this.mInputUsername.setMaxLength(20);
        this.mInputPassword = $(R.id.input_password);
        this.mInputPasswordConfirm = $(R.id.input_password_confirm);
        // The account field takes a phone number.
        this.mInputAccount.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        this.mInputAccount.setTextAfterWatcher(this);
        this.mInputUsername.setTextAfterWatcher(this);
        this.mInputPassword.setTextAfterWatcher(this);
        this.mInputPasswordConfirm.setTextAfterWatcher(this);
        findViewById(R.id.change_group).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        // copy the account into the username the first time the account field loses focus
        this.mInputAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                // True only when focus is lost before any copy has happened. The copy happens even
                // if the account is empty, and then the flag still blocks any later copy.
                if (!(hasFocus || AccountAddActivity.this.firstFocusChange)) {
                    AccountAddActivity.this.firstFocusChange = true;
                    AccountAddActivity.this.mInputUsername.setText(AccountAddActivity.this.mInputAccount.getText());
                }
            }
        });
    }

    /**
     * Any of the four fields triggers this, but the username is not checked, so an empty username
     * does not disable save.
     */
    public void afterTextChanged(Editable editable) {
        if (TextUtils.isEmpty(this.mInputAccount.getText()) || TextUtils.isEmpty(this.mInputPassword.getText()) || TextUtils.isEmpty(this.mInputPasswordConfirm.getText())) {
            findViewById(R.id.btn_save).setEnabled(false);
        } else {
            findViewById(R.id.btn_save).setEnabled(true);
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.btn_save) {
            if (id != R.id.change_group) {
                // left_btn is handled here because the top bar was given this activity as its
                // click listener.
                if (id == R.id.left_btn) {
                    finish();
                }
            } else {
                startActivityForResult(new Intent(this.mActivity, AccountGroupActivity.class), REQUEST_CODE);
            }
        } else {
            String text = this.mInputAccount.getText();
            // Checks run in this order: account present, username not blank after trimming,
            // password present, password rule, confirmation present, confirmation matching. The
            // first failure shows its toast and stops.
            if (TextUtils.isEmpty(text)) {
                ToastUtils.show(this, R.string.add_account_phone_hint);
            } else if (TextUtils.isEmpty(this.mInputUsername.getText().trim())) {
                ToastUtils.show(this, R.string.input_space_tip);
            } else {
                String password = this.mInputPassword.getText();
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(this, R.string.input_password);
                    return;
                } else if (!RegularUtil.checkUserPwd(text, password)) {
                    ToastUtils.show(this, R.string.input_password_mismatch);
                } else if (TextUtils.isEmpty(this.mInputPasswordConfirm.getText())) {
                    ToastUtils.show(this, R.string.input_password);
                } else if (!TextUtils.equals(password, this.mInputPasswordConfirm.getText())) {
                    ToastUtils.show(this, R.string.confirm_password_not_same);
                } else {
                    // The username is sent as typed, without trimming.
                    addUser(text, TextUtils.isEmpty(this.mInputUsername.getText()) ? text : this.mInputUsername.getText(), password);
                }
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The picker is expected to return group_id and group_name; the label is
        // rebuilt the same way as in initView.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // The picker is read for group_id and group_name. Any other result leaves the current
            // group and label unchanged.
            this.mTargetGroupId = intent.getStringExtra("group_id");
            String string = getString(R.string.checked, new Object[]{intent.getStringExtra("group_name")});
            this.mTvTargetGroup.setText(SpanStringUtil.highLightKeyword(string, getString(R.string.target_group, new Object[]{string}), getResources().getColor(R.color.edit_text_hint)));
        }
    }

    /**
     * Builds the request body from the four values in insertion order, with headers created from
     * the stored token.
     */
    private void addUser(String account, String nickname, String password) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("account", account);
        linkedHashMap.put("nickname", nickname);
        linkedHashMap.put("password", password);
        linkedHashMap.put("group_id", this.mTargetGroupId);
        baseRequestParam.putAll(linkedHashMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).addUser(baseRequestParam).subscribe(new Action1<ResponseData<bean>>() {
            public void call(ResponseData<bean> responseData) {
                // 1000 is the success code, and the caller receives RESULT_OK with an empty
                // intent. For any other code, a message is shown only if ErrorUtil.CheckError
                // accepts the code. Otherwise nothing happens.
                if (responseData.getCode() == 1000) {
                    Intent intent = new Intent();
                    AccountAddActivity.this.setResult(RESULT_OK, intent);
                    AccountAddActivity.this.finish();
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(AccountAddActivity.this.mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }
}
