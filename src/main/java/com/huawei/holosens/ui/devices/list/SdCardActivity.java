/*
 * Shows a device channel's SD card capacity, lets the user format the card, and then polls the
 * channel state until formatting ends. The status passed in the intent picks the first screen:
 * formatting, needs format, mount failed, or normal. Storage-info and format requests go through
 * DeviceBasicInfoViewModel, whose LiveData observers fill the capacity views or open the progress
 * dialog. State polls go through ChannelBaseInfoViewModel. A delayed WHAT_FORMAT_RESULT message
 * triggers one poll, and the channel observer either posts the message again while the status is 3
 * or closes mFormatDialog and acts on the final status.
 */
package com.huawei.holosens.ui.devices.list;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoViewModel;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoViewModelFactory;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.data.model.SdCardInfoBean;
import com.huawei.holosens.ui.home.live.LiveBroadActivity;
import com.huawei.holosens.ui.widget.PaiBarCircle;
import com.huawei.holosens.ui.widget.ProgressTipDialog;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.Locale;

import timber.log.Timber;

public class SdCardActivity extends BaseActivity {

    /**
     * Message id that onHandler matches to run a single status poll.
     */
    public static final int WHAT_FORMAT_RESULT = 20210826;
    /**
     * Delay in milliseconds between status polls (3000 ms = 3 s), passed to
     * sendEmptyMessageDelayed. The first poll after a successful format request waits 5000 ms
     * instead.
     */
    public static final int INTERVAL = 3000;

    private ImageView mIvErrorClose;
    private LinearLayout mLlError;
    private LinearLayout mLlUsefulSpace;
    private TextView mTvUsed;
    private TextView mTvUseful;
    private TextView mTvSize;
    private TextView mTvReadFailed;
    private TextView mTvError;
    private PaiBarCircle mProgressView;

    /**
     * Progress dialog shown while a format is being watched. showFormattingDialog sets it, and
     * each dismiss sets it back to null. The channel observer dismisses it on every result that
     * stops polling.
     */
    private ProgressTipDialog mFormatDialog;

    private String mUserId = "";
    private String mDeviceId;
    private int mChannelId;
    /**
     * Status from the "sd_card_info" extra. onCreate treats 0 as normal, 1 as needs format, 3 as
     * formatting and 4 as mount failed, and reports any other value as abnormal.
     */
    private int mSdCardStatus;
    private DeviceBasicInfoViewModel viewModel;
    private ChannelBaseInfoViewModel mChannelViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sd_card);
        mUserId = LocalStore.INSTANCE.getString("user_id");
        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        // If the extra is missing the value defaults to 0, so the screen falls back to a plain
        // info fetch.
        mSdCardStatus = getIntent().getIntExtra("sd_card_info", 0);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.dev_edit_sd_card, this);
        getTopBarView().setRightTextRes(R.string.format);
        mProgressView = findViewById(R.id.progress_view);
        mTvSize = findViewById(R.id.tv_size);
        mTvUsed = findViewById(R.id.tv_used);
        mTvUseful = findViewById(R.id.tv_useful);
        mLlUsefulSpace = findViewById(R.id.ll_use_space);
        mTvReadFailed = findViewById(R.id.tv_read_failed);
        mLlError = findViewById(R.id.ll_error);
        mTvError = findViewById(R.id.tv_error);
        mIvErrorClose = findViewById(R.id.iv_error_close);
        mIvErrorClose.setOnClickListener(this);
        // observeData creates both view models, so it must run before the switch below sends a
        // request or schedules a poll; otherwise viewModel would still be null.
        observeData();

        // judge sd card status
        switch (mSdCardStatus) {
            // Status 3 means a format is already running, so the screen shows the progress dialog
            // and schedules the first poll after INTERVAL without loading capacity.
            case 3:
                handler.sendEmptyMessageDelayed(WHAT_FORMAT_RESULT, INTERVAL);
                showFormattingDialog();
                break;
            // Status 1 shows the needs-format banner but still loads capacity, so the numbers
            // appear beneath it.
            case 1:
                showFormatErrorView();
                getSdCardInfo();
                break;
            // Status 4 sends no info request. The format action is disabled and the read-failed
            // text takes the place of the capacity block.
            case 4:
                showMountingFailedView();
                break;
            case 0:
                getSdCardInfo();
                break;
            default:
                Timber.e("unknown SDCardStatus %s", mSdCardStatus);
                ToastUtils.show(this, R.string.sd_card_abnormal);
                break;
        }
    }

    private void showFormatErrorView() {
        mTvError.setText(R.string.sdcard_need_format);
        mLlError.setVisibility(View.VISIBLE);
    }

    /**
     * Greys the right top-bar text and clears its listener with null, then shows the error banner
     * and the read-failed text instead of the capacity block.
     */
    private void showMountingFailedView() {
        getTopBarView().getRightText().setTextColor(getColor(R.color.black_73));
        getTopBarView().setRightListener(null);
        mTvError.setText(R.string.sdcard_error);
        mLlError.setVisibility(View.VISIBLE);
        mTvReadFailed.setVisibility(View.VISIBLE);
        mLlUsefulSpace.setVisibility(View.GONE);
    }

    /**
     * Confirmation dialog. Only the positive button goes on to formatSdCard; cancel just closes
     * it.
     */
    private void showFormatDialog() {
        ProgressTipDialog dialog = new ProgressTipDialog(mActivity, false);
        dialog.setTitle(getResources().getString(R.string.format_sd_card_confirm))
                .setMessage(getResources().getString(R.string.format_sd_card_tip))
                .setPositive(getResources().getString(R.string.sure))
                .setPositiveColorResId(R.color.blue_2)
                .setNegtive(getResources().getString(R.string.cancel))
                .setSingle(false)
                .setOnClickBottomListener(new ProgressTipDialog.OnClickBottomListener() {
                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        formatSdCard();
                    }
                })
                .show();
    }

    /**
     * Shown when a poll reports a status other than 0, 2 or 3. Its button reopens the confirmation
     * dialog rather than formatting at once, so a retry still has to be confirmed.
     */
    private void showFormatFailedDialog() {
        ProgressTipDialog dialog = new ProgressTipDialog(mActivity, false);
        dialog.setTitle(getResources().getString(R.string.format_sd_card_failed))
                .setPositive(getResources().getString(R.string.format))
                .setOnClickBottomListener(new ProgressTipDialog.OnClickBottomListener() {
                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        showFormatDialog();
                    }
                })
                .show();
    }

    /**
     * Shows loading and sends the format request. The getFormatSdCard observer receives the result
     * and hides loading.
     */
    private void formatSdCard() {
        loading(false);
        viewModel.requestFormatSdCard(mDeviceId, mChannelId);
    }

    /**
     * Converts bytes to gigabytes by dividing by 1024 three times and keeps two decimals. For
     * example, 32212254720 bytes / 1024^3 = 30.0, shown as "30.00". Locale.ROOT keeps a dot as the
     * decimal separator whatever the device locale is. A null value gives "-".
     */
    private String getFormatSpace(Long space) {
        if (space == null) {
            return "-";
        }
        double gb = space / 1024.0 / 1024.0 / 1024.0;
        return String.format(Locale.ROOT, "%.2f", gb);
    }

    private void getSdCardInfo() {
        loading(false);
        viewModel.requestStorageCardInfo(mDeviceId, mChannelId);
    }

    /**
     * Runs a single poll; the channel observer decides whether another one is scheduled.
     */
    private void getFormatState() {
        mChannelViewModel.requestHoloChannelInfo(mDeviceId, String.valueOf(mChannelId));
    }

    private void observeData() {
        viewModel = new ViewModelProvider(this, new DeviceBasicInfoViewModelFactory()).get(DeviceBasicInfoViewModel.class);
        mChannelViewModel = new ViewModelProvider(this, new ChannelBaseInfoViewModelFactory()).get(ChannelBaseInfoViewModel.class);
        viewModel.getStorageCardInfo().observe(this, new Observer<ResponseData<SdCardInfoBean>>() {
            @Override
            public void onChanged(ResponseData<SdCardInfoBean> responseData) {
                // Code 1000 counts as success here and in the other two observers.
                if (responseData.getCode() == 1000) {
                    mTvUseful.setText(getFormatSpace(responseData.getData().getRemainSpace()));
                    mTvSize.setText(getFormatSpace(responseData.getData().getAllSpace()));
                    mTvUsed.setText(getFormatSpace(responseData.getData().getUsedSpace()));
                    // A null used space is shown as a read failure, with the text in place of the
                    // ring. Only the non-null branch computes the ring angle.
                    if (responseData.getData().getUsedSpace() == null) {
                        mTvReadFailed.setVisibility(View.VISIBLE);
                        mLlUsefulSpace.setVisibility(View.GONE);
                    } else {
                        mTvReadFailed.setVisibility(View.GONE);
                        mLlUsefulSpace.setVisibility(View.VISIBLE);
                        // The angle is the used share of 360 degrees. For example, 8 GB used of 32
                        // GB gives 8 * 360 / 32 = 90 degrees.
                        mProgressView.setSweepAngle(responseData.getData().getUsedSpace() * 360.0F / responseData.getData().getAllSpace());
                    }
                    // Disk state 3 in the info response also starts polling and the progress
                    // dialog, so a format that is already running when the info arrives is
                    // followed as well.
                    if (responseData.getData().getDiskState() == 3) {
                        handler.sendEmptyMessageDelayed(WHAT_FORMAT_RESULT, INTERVAL);
                        showFormattingDialog();
                    }
                    dismissLoading();
                } else {
                    dismissLoading();
                    // The IVM error code is checked before the general code, so a recognised IVM
                    // message takes priority. If neither code is recognised, only the loading
                    // indicator is hidden and no toast appears.
                    if (ErrorUtil.INSTANCE.checkIVMError(responseData.getErrorCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(responseData.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                    }
                }
            }
        });
        viewModel.getFormatSdCard().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> objectResponseData) {
                if (objectResponseData.getCode() == 1000) {
                    // After a successful request, the first poll waits 5000 ms rather than
                    // INTERVAL.
                    handler.sendEmptyMessageDelayed(WHAT_FORMAT_RESULT, 5000);
                    showFormattingDialog();
                    dismissLoading();
                } else {
                    dismissLoading();
                    if (ErrorUtil.INSTANCE.checkIVMError(objectResponseData.getErrorCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(objectResponseData.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.checkError(objectResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(objectResponseData.getCode()));
                    }
                }
            }
        });
        mChannelViewModel.getHoloChannelInfo().observe(this, new Observer<ResponseData<HoloChannelInfo>>() {
            @Override
            public void onChanged(ResponseData<HoloChannelInfo> channelInfoResponseData) {
                // Ignores results that arrive while the activity is finishing or destroyed, so no
                // dialog is touched or shown on a closing screen.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (channelInfoResponseData.getCode() == 1000) {
                    // Status 3 means formatting is still running, so the next poll is scheduled
                    // and the dialog stays open. No other branch posts a message, so polling stops
                    // in all of them.
                    if (channelInfoResponseData.getData().getStorageCardStatus() == 3) {
                        handler.sendEmptyMessageDelayed(WHAT_FORMAT_RESULT, INTERVAL);
                    } else if (channelInfoResponseData.getData().getStorageCardStatus() == 0) {
                        mFormatDialog.dismiss();
                        mFormatDialog = null;
                        getSdCardInfo();
                    } else if (channelInfoResponseData.getData().getStorageCardStatus() == 2) {
                        mFormatDialog.dismiss();
                        mFormatDialog = null;
                        ProgressTipDialog dialog = new ProgressTipDialog(mActivity, false);
                        dialog.setTitle(getResources().getString(R.string.no_sd_card))
                                .setMessage(getResources().getString(R.string.no_sd_card_tip))
                                .setPositive(getResources().getString(R.string.I_know))
                                .setSingle(true)
                                .setOnClickBottomListener(new ProgressTipDialog.OnClickBottomListener() {
                                    @Override
                                    public void onNegativeClick() {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onPositiveClick() {
                                        dialog.dismiss();
                                        finish();
                                    }
                                })
                                .show();
                    } else {
                        // Any other status counts as a failed format.
                        mFormatDialog.dismiss();
                        mFormatDialog = null;
                        showFormatFailedDialog();
                    }
                } else {
                    // A failed poll stops polling and closes the progress dialog. Only the general
                    // code is checked here, not the IVM error code.
                    if (ErrorUtil.INSTANCE.checkError(channelInfoResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(channelInfoResponseData.getCode()));
                    }
                    mFormatDialog.dismiss();
                    mFormatDialog = null;
                }
            }
        });
    }

    private void showFormattingDialog() {
        mFormatDialog = new ProgressTipDialog(mActivity, true);
        mFormatDialog.setTitle(getResources().getString(R.string.formatting_sd_card))
                .setMessage(getResources().getString(R.string.formatting_sd_card_tip))
                .setPositive(getResources().getString(R.string.background_work))
                .setShowProgress(true)
                .setSingle(true)
                .setOnClickBottomListener(new ProgressTipDialog.OnClickBottomListener() {
                    @Override
                    public void onNegativeClick() {
                        mFormatDialog.dismiss();
                        mFormatDialog = null;
                    }

                    // The background button closes the dialog and pops DeviceBasicInfoActivity,
                    // DeviceDetailActivity and LiveBroadActivity through ActivityManager. It then
                    // finishes this screen without waiting for the format result.
                    @Override
                    public void onPositiveClick() {
                        mFormatDialog.dismiss();
                        mFormatDialog = null;
                        ActivityManager.getInstance().pop(DeviceBasicInfoActivity.class);
                        ActivityManager.getInstance().pop(DeviceDetailActivity.class);
                        ActivityManager.getInstance().pop(LiveBroadActivity.class);
                        finish();
                    }
                });
        mFormatDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The left top-bar view goes back, the right one opens the format confirmation, and the
        // close icon only hides the error banner.
        if (v.getId() == R.id.event_track_fl_left) {
            finish();
        } else if (v.getId() == R.id.event_track_fl_right) {
            showFormatDialog();
        } else if (v.getId() == R.id.iv_error_close) {
            mLlError.setVisibility(View.GONE);
        }
    }

    // polls the card state while formatting is in progress
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Messages with any other what value are ignored here.
        if (what == WHAT_FORMAT_RESULT) {
            getFormatState();
        }
    }
}
