/*
 * Shows a page with one toggle that mirrors the SAFE_SETTING boolean in MySharedPreference. The
 * row is set from the stored value on creation, and each click flips the row and saves its new
 * state.
 */
package com.huawei.holosens.main.fragment.my.settings;

import android.os.Bundle;
import android.view.View;

import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.view.OptionItemView;

/**
 * 安全设置页面
 */
public class SafeSettingActivity extends BaseActivity {

    private OptionItemView mLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_settings);

        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.safe_settings, this);
        getTopBarView().setTitleColor(getResources().getColor(R.color.subtitle));

        mLog = $(R.id.log_collect);

        mLog.setChecked(MySharedPreference.getBoolean("SAFE_SETTING"));
        mLog.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.log_collect:
                // The row is flipped before saving, so the stored preference always matches the
                // row after a click.
                mLog.setChecked(!mLog.isChecked());
                MySharedPreference.putBoolean("SAFE_SETTING", mLog.isChecked());
                break;
            default:
                break;
        }
    }
}
