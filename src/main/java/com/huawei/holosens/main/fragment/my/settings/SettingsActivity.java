/*
 * Acts as the settings hub: rows open the password, push settings, safe settings and about
 * screens, and one row clears cached alarm images. onCreate adds up the size of the three alarm
 * image locations and shows it as bytes, KB or MB on the clear-cache row. Confirming the
 * clear-cache dialog deletes those same three locations and resets the shown size to "0B".
 */
package com.huawei.holosens.main.fragment.my.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.consts.AppConsts;
import com.huawei.holobasic.utils.FileUtil;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.main.fragment.my.about.AboutActivity;
import com.huawei.holosens.main.fragment.my.safe.PasswordManageActivity;
import com.huawei.holosens.view.OptionItemView;

import java.io.File;

/**
 * 设置页面
 */
public class SettingsActivity extends BaseActivity {

    private OptionItemView mAccount;
    private OptionItemView mAboat;
    private OptionItemView mSageSetting;
    private OptionItemView mOivPushSettings;
    private OptionItemView mOivClearCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.setting, this);
        getTopBarView().setTitleColor(getResources().getColor(R.color.subtitle));

        mAccount = $(R.id.account_and_safe);
        mAccount.setBottomLineHeight(getResources().getDimensionPixelSize(R.dimen.normal_dev_divide_line));
        mAccount.setOnClickListener(this);

        mOivPushSettings = $(R.id.push_settings);
        mOivPushSettings.setBottomLineHeight(getResources().getDimensionPixelSize(R.dimen.normal_dev_divide_line));
        mOivPushSettings.setOnClickListener(this);

        mSageSetting = $(R.id.safe_setting);
        mSageSetting.setBottomLineHeight(getResources().getDimensionPixelSize(R.dimen.normal_dev_divide_line));
        mSageSetting.setOnClickListener(this);

        mOivClearCache = $(R.id.oiv_clear_cache);
        mOivClearCache.setVisibility(View.VISIBLE);
        mOivClearCache.setBottomLineHeight(getResources().getDimensionPixelSize(R.dimen.normal_dev_divide_line));
        mOivClearCache.setOnClickListener(this);

        mAboat = $(R.id.aboat);
        mAboat.setBottomLineHeight(getResources().getDimensionPixelSize(R.dimen.normal_dev_divide_line));
        mAboat.setOnClickListener(this);
        // Total bytes across the three alarm image locations, computed once when the screen is
        // created; it is not updated later except by the clear action.
        long size = FileUtil.calcSize(new File(AppConsts.ALARM_IMG_PATH)) +
                FileUtil.calcSize(new File(AppConsts.ALARM_IMG_PATH_E)) +
                FileUtil.calcSize(new File(AppConsts.ALARM_IMG_PATH_DETAIL));
        // Integer division picks the largest unit that fits and drops the remainder. For example,
        // 1536 bytes shows "1KB", and 3,145,728 bytes gives 3072 KB, which is above 1024, so it
        // shows "3MB".
        String sizeStr = size + "B";
        if (size > 1024) {
            sizeStr = (size / 1024) + "KB";
        }
        if (size / 1024 > 1024) {
            sizeStr = (size / 1024 / 1024) + "MB";
        }
        mOivClearCache.setContent(sizeStr);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.account_and_safe:
                startActivity(new Intent(mActivity, PasswordManageActivity.class));
                break;
            case R.id.aboat:
                startActivity(new Intent(mActivity, AboutActivity.class));
                break;
            case R.id.push_settings:
                startActivity(new Intent(this, PushSettingsActivity.class));
                break;
            case R.id.oiv_clear_cache:
                TipDialog dialog = new TipDialog(mActivity);
                dialog.setTitle(getResources().getString(R.string.clear_cache))
                        .setMessage(getResources().getString(R.string.clear_cache_tip, mOivClearCache.getContent()))
                        .setSingle(false)
                        .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                // Deletes the same three locations whose sizes were added in
                                // onCreate. The row is then set to "0B" directly rather than
                                // measured again.
                                FileUtil.deleteDirOrFile(AppConsts.ALARM_IMG_PATH);
                                FileUtil.deleteDirOrFile(AppConsts.ALARM_IMG_PATH_E);
                                FileUtil.deleteDirOrFile(AppConsts.ALARM_IMG_PATH_DETAIL);
                                mOivClearCache.setContent("0B");
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegtiveClick() {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.safe_setting:
                startActivity(new Intent(this, SafeSettingActivity.class));
                break;
            default:
                break;
        }
    }
}
