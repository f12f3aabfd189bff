/*
 * Base activity for device and channel info screens that shows the firmware version row and runs
 * the upgrade flow. A click on the firmware row goes through tryStartUpgrade, which checks account
 * limits, the upgrading flag and the result of a version check held in checkBean before asking the
 * view model to upgrade. Callers drive the row by passing an integer state to updateUpgradeStatus
 * and progress fractions to updateProgress. The tip, new-tip and update dialogs are each created
 * once and then reused. startDeviceUpgrade and isUpgradeRetryRequired are hooks that do nothing or
 * return false here.
 */
package com.huawei.holosens.ui.devices.list;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.channel.ChannelBasicInfoActivity;
import com.huawei.holosens.ui.devices.list.data.model.UpdateCheckBean;
import com.huawei.holosens.ui.devices.list.data.model.UpgradeStatus;
import com.huawei.holosens.ui.home.download.DownloadProgressBar;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.ui.widget.UpdateDeviceDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.Locale;

import timber.log.Timber;

/**
 * 设备信息基类
 */
public class DeviceInfoBaseActivity extends BaseActivity {
    public String deviceIdentifier;
    public DeviceBasicInfoViewModel viewModel;

    public RelativeLayout versionLayout;
    public RelativeLayout upgradeLayout;
    public TextView versionText;
    public TextView statusText;
    public TextView actionText;
    public TextView retryText;
    public ImageView arrowIcon;

    public RelativeLayout firmwareLayout;
    public TextView firmwareVersionText;
    public TextView statusBadgeText;
    public DownloadProgressBar progressBar;
    public TextView percentText;
    public LinearLayout upgradingLayout;
    public TextView upgradingText;
    public RelativeLayout retryLayout;
    public RelativeLayout failedLayout;
    public TextView failedText;
    public TextView detailText;
    public RelativeLayout bottomLayout;
    public RelativeLayout infoLayout;
    public TextView firmwareSubtitleText;

    public TextView newVersionText;
    public String currentVersion = "";

    /**
     * Flags shared by the click handlers and updateUpgradeStatus: isUpgrading is set only by state
     * 2 and blocks a new upgrade with a toast, and isProgressVisible decides whether progress
     * values are shown at all.
     */
    public UpgradeStatus upgradeStatus;
    public boolean isUpgradeChecked;
    public boolean hasNewVersion;
    public boolean isUpgrading;
    public boolean isProgressVisible;
    public boolean isUpgradeBlocked;

    /**
     * Fraction of the upgrade that is done, expected in 0..1; refreshProgressView turns it into a
     * whole percent.
     */
    public double curProgress;

    public double nextProgress;

    /**
     * Dialog instances are built lazily on first use and kept in these fields so later calls reuse
     * them.
     */
    public TipDialog tipDialog;
    public NewTipDialog newTipDialog;
    public UpdateDeviceDialog updateDialog;
    public UpdateCheckBean.CheckBean checkBean;

    /**
     * 处理固件升级布局点击事件。
     *
     * <p>当升级布局已展示时，忽略本次点击事件。
     * 否则尝试开始升级流程。</p>
     *
     * @param view 被点击的视图对象，用于判断是否为有效点击
     */
    @SingleClick
    public void onFirmwareLayoutClick(View view) {
        // Upgrading layout is shown in state 3 of updateUpgradeStatus; while it is visible, taps
        // on the firmware row do nothing.
        if (upgradingLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        tryStartUpgrade();
    }

    /**
     * 处理设备升级失败后的重试操作。
     *
     * <p>当设备当前状态允许重试升级时，记录日志并重新启动设备升级流程；
     * 否则显示提示用户设备已离线的对话框。</p>
     */
    @SingleClick
    public void onUpgradeFailedClick(View view) {
        // In this class isUpgradeRetryRequired always returns false, so the offline dialog is
        // shown unless the hook is overridden.
        if (isUpgradeRetryRequired()) {
            Timber.d("device upgrade retry start");
            startDeviceUpgrade(true);
        } else {
            showOfflineDialog();
        }
    }

    /**
     * Hook that starts the upgrade; isRetry is true from the failed-upgrade retry and false from
     * the update dialog confirmation. The body here is empty.
     */
    public void startDeviceUpgrade(boolean isRetry) {
    }

    /**
     * Hook that gates both retry and first start; returning false sends both paths to the offline
     * dialog.
     */
    public boolean isUpgradeRetryRequired() {
        return false;
    }

    public void showNewTipDialog(String title, String content) {
        // Listener is attached only when the dialog is created; both buttons just dismiss, so
        // later calls only change the title and message.
        if (newTipDialog == null) {
            newTipDialog = new NewTipDialog(context);
            newTipDialog.setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onNegativeClick() {
                    newTipDialog.dismiss();
                }

                @Override
                public void onPositiveClick() {
                    newTipDialog.dismiss();
                }
            });
        }
        newTipDialog.setTitleText(title)
                .setTitleTypeface(Typeface.DEFAULT_BOLD)
                .setMessage(content)
                .setPositiveText(getString(R.string.connect_code_know))
                .setPositiveTextColor(R.color.black_0F1015)
                .setSingleButton(true)
                .show();
    }

    /**
     * Hiding first resets the bar and label to 0 and "0%", so the next time they are shown they do
     * not start from an old value.
     */
    public void updateProgressBar(boolean show) {
        if (progressBar == null || percentText == null) {
            return;
        }
        if (!show) {
            progressBar.setProgress(0);
            percentText.setText("0%");
        }
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        percentText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isUpgradeChecked() {
        return isUpgradeChecked;
    }

    /**
     * Integer state picks the row layout: -1 shows the plain version, 1 adds the new-version badge
     * and arrow, 2 shows upgrading text, 3 shows the upgrading layout, and any other value shows
     * the up-to-date badge.
     */
    public void updateUpgradeStatus(int text) {
        if (text == -1) {
            isUpgrading = false;
            upgradingText.setVisibility(View.GONE);
            statusBadgeText.setVisibility(View.GONE);
            versionText.setText(currentVersion);
            versionText.setVisibility(View.VISIBLE);
            arrowIcon.setVisibility(View.GONE);
            updateProgressBar(false);
        } else if (text == 1) {
            isUpgrading = false;
            statusBadgeText.setVisibility(View.VISIBLE);
            statusBadgeText.setText(R.string.device_firmware_new_version);
            statusBadgeText.setTextColor(getColor(R.color.white));
            statusBadgeText.setBackgroundResource(R.drawable.bg_firmware_update_available);
            upgradingText.setVisibility(View.GONE);
            versionText.setText(currentVersion);
            versionText.setVisibility(View.VISIBLE);
            arrowIcon.setVisibility(View.VISIBLE);
            updateProgressBar(false);
        } else if (text == 2) {
            isUpgrading = true;
            upgradingText.setVisibility(View.VISIBLE);
            versionText.setVisibility(View.GONE);
            upgradingLayout.setVisibility(View.GONE);
            statusBadgeText.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.GONE);
            updateProgressBar(isProgressVisible);
        } else if (text == 3) {
            isUpgrading = false;
            upgradingLayout.setVisibility(View.VISIBLE);
            upgradingText.setVisibility(View.GONE);
            versionText.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.GONE);
            updateProgressBar(false);
        } else {
            isUpgrading = false;
            statusBadgeText.setText(R.string.device_firmware_newest);
            statusBadgeText.setBackground(null);
            upgradingText.setVisibility(View.GONE);
            statusBadgeText.setVisibility(View.VISIBLE);
            if (checkBean != null) {
                currentVersion = checkBean.getVersion();
            }
            versionText.setText(currentVersion);
            versionText.setVisibility(View.VISIBLE);
            statusBadgeText.setTextColor(getColor(R.color.gray_1));
            arrowIcon.setVisibility(View.GONE);
            updateProgressBar(false);
        }
    }

    /**
     * Uses the shared tipDialog with a single button; the negative callback is empty because only
     * the positive button is shown.
     */
    public void showOfflineDialog() {
        showTipDialog(
                getString(R.string.dialog_device_offline_title),
                getString(R.string.dialog_device_offline_content),
                getString(R.string.connect_code_know),
                true,
                new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onNegativeClick() {
                    }

                    @Override
                    public void onPositiveClick() {
                        tipDialog.dismiss();
                    }
                });
    }

    /**
     * Checks run in order: account or permission limits return silently, an upgrade in progress or
     * no newer version shows a toast, and a false retry hook shows the offline dialog.
     */
    public void tryStartUpgrade() {
        // isUpgradeBlocked only matters for limited accounts; under permission control, lacking
        // upgrade permission is enough to return.
        if ((AppUtils.isLimitedAccount() && isUpgradeBlocked) ||
                (AppUtils.isPermissionControlled() && !AppUtils.hasUpgradePermission())) {
            return;
        }
        if (isUpgrading) {
            ToastUtils.show(context, R.string.firmware_updating);
            return;
        }

        if (!hasNewVersion || checkBean == null) {
            ToastUtils.show(context, R.string.current_version_is_up_to_date);
            return;
        }

        if (!isUpgradeRetryRequired()) {
            showOfflineDialog();
            return;
        }

        Timber.d("device upgrade start");
        // checkBean is non-null here because of the check above, so its version is the target of
        // the upgrade request.
        viewModel.upgradeDevice(deviceIdentifier,
                checkBean.getVersion());
    }

    public void showTipDialog(String title, String content, String text, boolean cancel,
            TipDialog.OnClickBottomListener listener) {
        // One TipDialog is shared by the offline and confirm prompts; each call replaces its text
        // and listener, so only the latest caller's callbacks fire.
        if (tipDialog == null) {
            tipDialog = new TipDialog(context);
        }
        tipDialog.setTitleText(title)
                .setMessage(content)
                .setSingleButton(cancel)
                .setPositiveText(text)
                .setOnClickBottomListener(listener)
                .show();
    }

    /**
     * Needs a non-null checkBean, because its version and vendor are read without a null check.
     */
    public void showUpdateDialog(String tips) {
        if (updateDialog == null) {
            updateDialog = new UpdateDeviceDialog(context, R.layout.dialog_device_update);
        }
        updateDialog.setContent(tips)
                .setVersion(checkBean.getVersion())
                .setVendor(checkBean.getVendor())
                .setSingle(false)
                .show();
        // Listener is set after show() and replaced on every call; confirming opens a second tip
        // before the upgrade really starts.
        updateDialog.setOnClickBottomListener(new UpdateDeviceDialog.OnClickBottomListener() {
            @Override
            public void onNegtiveClick() {
                updateDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                updateDialog.dismiss();
                showTipDialog(
                        getString(R.string.cloudsee_dialog_kindly_tip_1),
                        getString(R.string.device_upgrade_tips),
                        getString(R.string.start_upgrade),
                        false,
                        new TipDialog.OnClickBottomListener() {
                            @Override
                            public void onNegativeClick() {
                                tipDialog.dismiss();
                            }

                            @Override
                            public void onPositiveClick() {
                                // Dismiss before showLoading(false) so the loading view is not
                                // covered, then start the upgrade as a first attempt, not a retry.
                                tipDialog.dismiss();
                                showLoading(false);
                                startDeviceUpgrade(false);
                            }
                        });
            }
        });
    }

    public void setUpgradeChecked(boolean checked) {
        this.isUpgradeChecked = checked;
    }

    /**
     * When progress is hidden the incoming values are dropped rather than stored, so curProgress
     * keeps its last shown value.
     */
    public void updateProgress(double curProgress, double nextProgress) {
        if (!isProgressVisible) {
            progressBar.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        percentText.setVisibility(View.VISIBLE);
        this.curProgress = curProgress;
        this.nextProgress = nextProgress;
        refreshProgressView();
    }

    public final void refreshProgressView() {
        // Cast truncates: 0.456 becomes 45, which gives "45%"; a value of 1.0 gives 100.
        int percent = (int) (curProgress * 100);
        progressBar.setProgress(percent);
        // Locale.ROOT keeps ASCII digits whatever the device language is; "%%" prints a literal
        // percent sign.
        String text = String.format(Locale.ROOT, "%d%%", percent);
        percentText.setText(text);
        Timber.d("curProgress = %.6f, nextProgress = %.2f", curProgress, nextProgress);
    }

    /**
     * Chooses the title by the runtime subclass; any other subclass keeps the top bar unset and
     * only logs.
     */
    public void setupTopBar() {
        TopBarLayout topBar = getTopBarLayout();
        if (((BaseActivity) this) instanceof DeviceBasicInfoActivity) {
            topBar.setTopBar(R.drawable.ic_login_back_normal, -1, R.string.device_basic_info, this);
        } else if (this instanceof ChannelBasicInfoActivity) {
            topBar.setTopBar(R.drawable.ic_login_back_normal, -1, R.string.channel_point_info, this);
        } else {
            Timber.d("set top bar error");
        }
    }
}
