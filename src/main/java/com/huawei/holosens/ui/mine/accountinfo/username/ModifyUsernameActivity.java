package com.huawei.holosens.ui.mine.accountinfo.username;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.mine.accountinfo.ModifyUserInfoViewModel;
import com.huawei.holosens.ui.mine.accountinfo.ModifyUserInfoViewModelFactory;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import timber.log.Timber;

/**
 *
 * ModifyUsernameActivity
 *
 */
public class ModifyUsernameActivity extends BaseActivity {
    EditText mNickname;

    TextView mSaveTv;

    // nickname ViewModel
    private ModifyUserInfoViewModel mModifyUsernameViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_username);
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1,
                R.string.modify_username, ModifyUsernameActivity.this);

        // obtain account information from local storage
        Gson gson = new Gson();
        AccountInfoBean accountInfoBean = gson.fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
        mNickname = findViewById(R.id.et_username);
        if (accountInfoBean != null) {
            mNickname.setText(accountInfoBean.getNickname());
        }
        mSaveTv = findViewById(R.id.btn_save);
        // Used to limit the maximum input length
        mNickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // Set listening monitor input box
        mNickname.addTextChangedListener(new ModifyUsernameTextWatcher(this));
        // add a click event
        mSaveTv.setOnClickListener(this);

        mModifyUsernameViewModel = new ViewModelProvider(this, new ModifyUserInfoViewModelFactory()).get(ModifyUserInfoViewModel.class);
        mModifyUsernameViewModel.getModifyNickNameResult().observe(this, new ModifyUsernameObserver(this));
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                if (TextUtils.isEmpty(mNickname.getText())) {
                    ToastUtils.show(ModifyUsernameActivity.this, R.string.modify_username_empty);
                    return;
                }
                if (mNickname.getText().toString().contains(" ")) {
                    ToastUtils.show(ModifyUsernameActivity.this, R.string.modify_username_error);
                    return;
                }
                // reject characters outside the basic multilingual plane (e.g. emoji)
                if (RegularUtil.find("[^\\u0000-\\uFFFF]", mNickname.getText())) {
                    ToastUtils.show(ModifyUsernameActivity.this, R.string.modify_username_emoji);
                    return;
                }
                mModifyUsernameViewModel.modifyNickName(this, mNickname.getText().toString());
                break;
            case R.id.event_track_fl_left:
                // click to the back
                onBackPressed();
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

}
