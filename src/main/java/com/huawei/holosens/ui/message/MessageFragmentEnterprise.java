package com.huawei.holosens.ui.message;

import android.view.View;
import android.widget.ImageView;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.AppUtils;

/**
 * Message page of the enterprise app. Its top bar has the settings button and the multi-select
 * button the alarm lists switch into selection mode with.
 */
public class MessageFragmentEnterprise extends MessageFragmentBase {
    public ImageView settingButton;
    public ImageView multiSelectButton;

    @Override
    public void initViews(View rootView) {
        // setupTopBar dereferences both buttons, so they are looked up first.
        settingButton = rootView.findViewById(R.id.message_topbar_btn_setting_enterprise);
        multiSelectButton = rootView.findViewById(R.id.message_topbar_btn_multi_select);
        settingButton.setOnClickListener(this);
        super.initViews(rootView);
    }

    @Override
    public void setupTopBar(View rootView) {
        topBarLayout.setTitle(R.string.message);
        settingButton.setVisibility(View.VISIBLE);
        multiSelectButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean login = AppUtils.isLogin();
        loginLayout.setVisibility(login ? View.GONE : View.VISIBLE);
        containerLayout.setVisibility(login ? View.VISIBLE : View.GONE);
        settingButton.setVisibility(login ? View.VISIBLE : View.GONE);
        multiSelectButton.setVisibility(login ? View.VISIBLE : View.GONE);
    }

    public ImageView getSettingButton() {
        return settingButton;
    }

    public ImageView getMultiSelectButton() {
        return multiSelectButton;
    }
}
