/*
 * Lets the user pick normal or motion recording for one device channel and mirrors the choice as
 * two checkbox images. The starting mode comes from the intent and is normalized by
 * transformToValid. Taps send a set request, and later resumes send a query, both through
 * LocalStorageViewModel. Both kinds of result reach the single observer in observeData, which
 * checks the storage card status before redrawing. mSwitching is set only by a tap, so the
 * observer can tell a completed switch (success toast) from a plain refresh.
 */
package com.huawei.holosens.ui.devices.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.RecordModeEnum;
import com.huawei.holosens.ui.devices.list.data.model.LocalStorageBean;
import com.huawei.holosens.ui.widget.ProgressTipDialog;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

public class LocalStorageSettingActivity extends BaseActivity {
    private ImageView mNormalRecord;
    private ImageView mMotionRecord;
    private RelativeLayout mNormalRecordOption;
    private RelativeLayout mMotionRecordOption;
    private LocalStorageViewModel mLocalStorageViewModel;
    private String mDeviceId;
    private String mChannelId;
    private String mCurrentRecordMode;
    /**
     * True from a tap until the next result is handled; it decides whether updateSelectedMode
     * shows the success toast, and every failure path resets it.
     */
    private boolean mSwitching;
    /**
     * False until the first onResume finishes, so the query is skipped on the first resume, where
     * the intent already supplied the mode.
     */
    private boolean isInitialized;
    /**
     * Non-null while the no-card dialog is open; it blocks a second dialog and pauses the onResume
     * query.
     */
    private ProgressTipDialog mSDCardDialog;

    /**
     * 30 * 1000 = 30000, passed as the timeout to every loading call on this screen.
     */
    private static int REQUEST_TIMEOUT = 30 * 1000;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_local_storage_detail);

        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.storage_mode, this);
        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getStringExtra("channel_id");
        mCurrentRecordMode = transformToValid(getIntent().getStringExtra("record_mode"));

        mLocalStorageViewModel = new ViewModelProvider(this, new LocalStorageViewModelFactory()).get(LocalStorageViewModel.class);

        initView();
        registerListener();
        observeData();
    }

    private void initView() {
        mNormalRecord = findViewById(R.id.normal_record);
        mMotionRecord = findViewById(R.id.motion_record);
        mNormalRecordOption = findViewById(R.id.choose_normal_record);
        mMotionRecordOption = findViewById(R.id.choose_motion_record);

        // An empty mode leaves both checkboxes unchanged, so an unrecognized extra shows no
        // selection and no error toast.
        if (!TextUtils.isEmpty(mCurrentRecordMode)) {
            updateSelectedMode();
        }
    }

    // Status codes reported by the device for its storage card
    private boolean isStorageCardStatusNormal(int status) {
        // Only 0 lets the result through. Codes 2, 1, 3, 4 and -1 each give the user feedback and
        // block it; any other code blocks it silently.
        switch (status) {
            case 0:
                return true;
            case 2:
                showNoSDCardDialog();
                return false;
            case 1:
                ToastUtils.show(mActivity, R.string.sd_card_abnormal);
                return false;
            case 3:
                ToastUtils.show(mActivity, R.string.formatting_sd_card);
                return false;
            case 4:
                ToastUtils.show(mActivity, R.string.sd_card_mounting_failed);
                return false;
            case -1:
                ToastUtils.show(mActivity, R.string.not_support_to_query_sd_card);
                return false;
            default:
                return false;
        }
    }

    private void observeData() {
        mLocalStorageViewModel.getCurrentRecordMode().observe(this, new Observer<ResponseData<LocalStorageBean>>() {
            @Override
            public void onChanged(ResponseData<LocalStorageBean> response) {
                // The loading indicator is hidden first, so it closes on every outcome, including
                // the early returns below.
                dismissLoading();
                if (response.isSuccess()) {
                    if (response.getData() == null) {
                        mSwitching = false;
                        ToastUtils.show(mActivity, R.string.unknown_error);
                        return;
                    }

                    int storageCardStatus = response.getData().getStorageCardStatus();
                    // A non-normal card status discards the reported mode and keeps the checkboxes
                    // as they were.
                    if (!isStorageCardStatusNormal(storageCardStatus)) {
                        mSwitching = false;
                        return;
                    }

                    // A null mode becomes "", which makes updateSelectedMode take its default
                    // branch and show the parameter error.
                    mCurrentRecordMode = response.getData().getRecordMode() == null ? "" : response.getData().getRecordMode();
                    updateSelectedMode();
                } else {
                    // An IVM error code is preferred over the generic response code when both
                    // exist.
                    if (response.getErrorCode() != null) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(response.getErrorCode()));
                    } else {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(response.getCode()));
                    }
                    mSwitching = false;
                }
            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        Timber.d("onClick");
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                finish();
                break;
            case R.id.choose_normal_record:
                // Tapping the option that is already selected sends no request and shows no
                // loading indicator.
                if (mCurrentRecordMode != null && mCurrentRecordMode.equals("NORMAL_RECORD")) {
                    return;
                }

                loading(false, false, REQUEST_TIMEOUT);
                // Set before the request so the resulting update shows the switch-success toast.
                mSwitching = true;
                mLocalStorageViewModel.setCurrentRecordMode(mDeviceId, mChannelId, "NORMAL_RECORD");
                break;
            case R.id.choose_motion_record:
                if (mCurrentRecordMode != null && mCurrentRecordMode.equals("MOTION_RECORD")) {
                    return;
                }

                loading(false, false, REQUEST_TIMEOUT);
                mSwitching = true;
                mLocalStorageViewModel.setCurrentRecordMode(mDeviceId, mChannelId, "MOTION_RECORD");
                break;
            default:
                break;
        }
    }

    private void registerListener() {
        // Only the two option rows are registered here; the back button id handled in onClick is
        // not registered in this method.
        mNormalRecordOption.setOnClickListener(this);
        mMotionRecordOption.setOnClickListener(this);
    }

    private void showNoSDCardDialog() {
        // Returns early when a dialog is already open, so repeated status 2 results do not stack
        // dialogs.
        if (mSDCardDialog != null) {
            return;
        }
        mSDCardDialog = new ProgressTipDialog(mActivity, false);
        mSDCardDialog.setTitle(getResources().getString(R.string.no_sd_card)).setMessage(getResources().getString(R.string.no_sd_card_tip))
                .setPositive(getResources().getString(R.string.I_know)).setPositiveColorResId(R.color.black).setSingle(true)
                .setOnClickBottomListener(new ProgressTipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        mSDCardDialog.dismiss();
                        // The field is cleared on both buttons and on cancel, so a later status 2
                        // can show the dialog again and onResume resumes querying.
                        mSDCardDialog = null;
                    }

                    @Override
                    public void onNegativeClick() {
                        mSDCardDialog.dismiss();
                        mSDCardDialog = null;
                    }
                }).setOnCancelListener(dialog -> mSDCardDialog = null);
        mSDCardDialog.show();
    }

    /**
     * recordMode may be a localized label or a mode name; either form is accepted because onCreate
     * runs it through transformToValid.
     */
    public static void startAction(Context context, String deviceId, String channelId, String recordMode) {
        Intent intent = new Intent(context, LocalStorageSettingActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("record_mode", recordMode);
        context.startActivity(intent);
    }

    /**
     * Maps the localized normal and motion labels to "NORMAL_RECORD" and "MOTION_RECORD". Values
     * that RecordModeEnum.checkValid accepts are kept as they are, and anything else becomes "".
     * For example, the sd_motion_storage string gives "MOTION_RECORD".
     */
    private String transformToValid(String recordMode) {
        if (getString(R.string.sd_normal_storage).equals(recordMode)) {
            recordMode = "NORMAL_RECORD";
        } else if (getString(R.string.sd_motion_storage).equals(recordMode)) {
            recordMode = "MOTION_RECORD";
        } else if (!RecordModeEnum.checkValid(recordMode)) {
            recordMode = "";
        }
        return recordMode;
    }

    private void updateSelectedMode() {
        if (mCurrentRecordMode == null) {
            return;
        }

        switch (mCurrentRecordMode) {
            case "NORMAL_RECORD":
                mNormalRecord.setImageResource(R.drawable.ic_checkbox_active);
                mMotionRecord.setImageResource(R.drawable.ic_checkbox_normal);
                break;
            case "MOTION_RECORD":
                mNormalRecord.setImageResource(R.drawable.ic_checkbox_normal);
                mMotionRecord.setImageResource(R.drawable.ic_checkbox_active);
                break;
            // Any value other than the two mode names, including "", shows the parameter error and
            // redraws nothing.
            default:
                ToastUtils.show(this, R.string.param_error);
                mSwitching = false;
                return;
        }

        if (mSwitching) {
            ToastUtils.show(mActivity, R.string.switch_success);
        }
        // Cleared after a successful redraw so a later refresh does not repeat the success toast.
        mSwitching = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume");
        // The query is skipped while the no-card dialog is open, which avoids a refresh result
        // that could trigger status handling under the dialog.
        if (isInitialized && mSDCardDialog == null) {
            loading(false, false, REQUEST_TIMEOUT);
            mLocalStorageViewModel.queryCurrentRecordMode(mDeviceId, mChannelId);
        }
        isInitialized = true;
    }
}
