/*
 * Renames an existing user group. The group arrives in the intent extra "group" and its current
 * name prefills the field. The save button stays disabled, with no click handler, until the field
 * first gains focus. Saving sends the group id and the new name to the server. On code 1000 the
 * screen returns RESULT_OK with an empty intent and closes; on any other code it stays open and
 * may show an error toast.
 */
package com.huawei.holosens.main.fragment.home.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.holobase.bean.AccountGroupBean;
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

import rx.functions.Action1;

/**
 * 编辑用户分组名称
 */
public class AccountGroupEditActivity extends BaseActivity implements HoloEditTextLayout.TextAfterWatcher {

    private HoloEditTextLayout mName;
    private TextView mSave;
    /**
     * Required: onCreate reads it from the "group" extra and initView dereferences it straight
     * away, so the launching intent must carry an AccountGroupBean.
     */
    private AccountGroupBean mGroupBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_group_edit);
        mGroupBean = (AccountGroupBean) getIntent().getSerializableExtra("group");
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.group_name_edit, this);
        initView();
    }


    private void initView() {
        mName = $(R.id.group_name);
        mName.setText(mGroupBean.getGroup_name());
        mName.setTextAfterWatcher(this);
        mSave = findViewById(R.id.btn_save);
        // Clearing the listener and disabling the button leave it inert until focus; the focus
        // listener below is the only place the click handler is attached.
        mSave.setOnClickListener(null);
        mSave.setEnabled(false);
        mName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus does not undo this. Once attached, the handler stays for the life
                // of the screen, though afterTextChanged can still disable the button when the
                // field is emptied.
                if (hasFocus) {
                    mSave.setEnabled(true);
                    mSave.setOnClickListener(AccountGroupEditActivity.this);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_save) {
            // The trimmed text is used only for this check. The untrimmed text is what gets sent,
            // so "  Lobby " is saved with its spaces.
            if (TextUtils.isEmpty(mName.getText().trim())) {
                ToastUtils.show(this, R.string.input_space_tip);
                return;
            } else {
                editGroup(mName.getText());
            }
        } else if (viewId == R.id.left_btn) {
            finish();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        findViewById(R.id.btn_save).setEnabled(!TextUtils.isEmpty(mName.getText()));
    }

    /**
     * 编辑分组
     */
    private void editGroup(String name) {
        BaseRequestParam params = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The body carries group_id and then group_name; the token header comes from shared
        // preferences.
        map.put("group_id", mGroupBean.getGroup_id());
        map.put("group_name", name);
        params.putAll(map);
        params.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).modifyGroup(params)
                .subscribe(new Action1<ResponseData<bean>>() {
                    @Override
                    public void call(ResponseData<bean> responseData) {
                        if (responseData.getCode() == 1000) {
                            ToastUtils.show(mActivity, R.string.save_success);
                            Intent intent = new Intent();
                            // The result intent carries no extras, so the caller learns only that
                            // the save succeeded, not the new name.
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            if (ErrorUtil.CheckError(responseData.getCode())) {
                                ToastUtils.show(AccountGroupEditActivity.this, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                            }
                        }
                    }
                });
    }



}
