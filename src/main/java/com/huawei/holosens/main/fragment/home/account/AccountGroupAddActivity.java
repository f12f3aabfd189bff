/*
 * Collects a new group name of at most 20 characters and keeps the save button enabled only while
 * the field has text. Pressing save checks the name and shows a hint toast when it is empty or
 * consists only of spaces.
 */
package com.huawei.holosens.main.fragment.home.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.HoloEditTextLayout;

/**
 * 添加用于分组
 */
public class AccountGroupAddActivity extends BaseActivity implements View.OnClickListener, HoloEditTextLayout.TextAfterWatcher {
    private HoloEditTextLayout mInputName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_add_group);
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.group_add,this);
        getTopBarView().setTitleColor(getResources().getColor(R.color.subtitle));
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_save).setOnClickListener(this);
        mInputName = $(R.id.input_name);
        mInputName.setMaxLength(20);
        mInputName.setTextAfterWatcher(this);
        mInputName.getEditText().setBackground(null);
    }


    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after each edit. Any non-empty text enables the button, including text made only of
        // spaces, which onClick then catches.
        findViewById(R.id.btn_save).setEnabled(!TextUtils.isEmpty(mInputName.getText()));
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_save) {
            // The two checks run in order: an empty field shows the add-group hint, while text
            // that trims to empty, for example "   ", shows the spaces warning.
            if (TextUtils.isEmpty(mInputName.getText())) {
                ToastUtils.show(this, R.string.add_group_hint);
                return;
            }else if(TextUtils.isEmpty(mInputName.getText().trim())){
                ToastUtils.show(this, R.string.input_space_tip);
                return;
            }
        } else if (viewId == R.id.left_btn) {
            finish();
        }
    }

}
